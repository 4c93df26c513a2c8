/*
 * Robolectric tests of the news tabs, the article screen, the comment popup and the login checks
 * that guard posting, run against the AppCase backend. Login state lives in two stores: files in
 * DIR on external storage, written through SDUtil, and the ACache keys login and userName. logIn
 * fills both stores. article opens ShowNewsContentActivity with the news id in the "url" extra.
 * popup clicks the comment button and returns the latest popup window, and send fills and submits
 * it. Stored comments are read straight from the backend with AppCase.backend, so the checks do
 * not depend on the UI refreshing.
 */
package cn.fentato.fctvw;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.view.activity.LoginActivity;
import cn.fentato.fctvw.view.activity.MainActivity;
import cn.fentato.fctvw.view.activity.ShowNewsContentActivity;
import cn.fentato.fctvw.view.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppCase {
    static final String DIR = "智慧方城";

    // Each of the ten category tabs lists its backend titles and a tap on an item opens that article by id.
    @Test
    public void newsTabsListTitlesAndOpenArticle() {
        String[] first = {"方城县城区新添三处街心公园", "方城县召开全县经济工作会议", "县政府常务会议研究城区道路改造",
                "方城烩面的讲究", "七峰山踏青好时节", "春季养生注意事项", "县城新能源汽车充电桩增至百个",
                "文明出行从我做起", "城区部分路段临时停水通知", "方城县入选省级文明县城"};
        MainActivity m = start(MainActivity.class);
        m.findViewById(R.id.news).performClick();
        waitUntil(() -> m.findViewById(R.id.viewPager) != null);
        // Tab t is clicked through the id named "new" + t, and its list is found through
        // "listView_tab" + t. Both are resolved by name.
        for (int t = 1; t <= 10; t++) {
            m.findViewById(id("new" + t)).performClick();
            int list = id("listView_tab" + t);
            waitUntil(() -> m.findViewById(list) != null && ((ListView) m.findViewById(list)).getAdapter() != null);
            ListView lv = m.findViewById(list);
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals(first[t - 1], ((TextView) row.findViewById(R.id.news_title)).getText().toString());
            // Each tab lists two items. The second one opens the article whose id is 100 + 2t, so
            // tab 1 opens "102" and tab 10 opens "120".
            assertEquals(2, lv.getAdapter().getCount());
            lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
            Intent i = opened();
            assertEquals(ShowNewsContentActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(String.valueOf(100 + 2 * t), i.getStringExtra("url"));
        }
    }

    // The article shows content, author, time, clicks, comments with count, the ad, the jump to comments and share.
    @Test
    public void articleShowsContentCommentsAdAndShare() {
        ShowNewsContentActivity a = article("101");
        waitUntil(() -> text(a, R.id.newsName).equals("方城县城区新添三处街心公园"));
        assertEquals("作者：王记者", text(a, R.id.tv_Author));
        assertEquals("2024-05-06 09:30", text(a, R.id.tv_AddTime));
        // The read count is parsed after stripping its label, and only a lower bound is checked.
        assertTrue(Integer.parseInt(text(a, R.id.dianji).replace("阅读数：", "")) > 35);
        assertTrue(text(a, R.id.textView).contains("街心公园完工开放"));
        // The count text keeps its tab characters inside the brackets, so the comparison is on
        // that exact form.
        waitUntil(() -> text(a, R.id.news_counts).equals("(\t2\t)"));
        assertTrue(listed(a.findViewById(R.id.listView_Show)).contains("希望多种些树。"));
        assertEquals(View.GONE, a.findViewById(R.id.no_commit).getVisibility());
        // The ad view becomes visible only after its own reply arrives, so the test waits before
        // clicking it.
        waitUntil(() -> a.findViewById(R.id.show_add_1).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.show_add_1).performClick();
        Intent web = opened();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // host() ends with a slash, so the ad URL is the backend base followed by page/ad.html.
        assertEquals(host() + "page/ad.html", web.getStringExtra("url"));
        a.findViewById(R.id.btn_ping_List).performClick();
        // The jump to comments scrolls through posted work, so the looper is idled briefly before
        // reading scrollY.
        settle(100);
        assertTrue(a.findViewById(R.id.scrollView).getScrollY() > 0);
        a.findViewById(R.id.btn_more).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());
        assertEquals("分享到", shadowOf(share).getTitle().toString());
        assertEquals(5, shadowOf(share).getItems().length);
    }

    // A comment posted through PopMenuWindow is stored and then listed with the new count.
    @Test
    public void commentPostedThroughPopupIsListed() {
        logIn("张三");
        // nanoTime makes the text unique, because comments the backend stored earlier stay in
        // place.
        String text = "评论" + System.nanoTime();
        // The count of "name" keys in the stored reply is the number of comments. A limit of -1
        // keeps trailing empty pieces, so a reply with two names splits into three pieces and
        // gives 2.
        int before = backend("api/newscomments.ashx?nid=120").split("\"name\"", -1).length - 1;
        send(popup(article("120")), text);
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new article screen loads the list again and must show exactly one more comment than
        // before.
        ShowNewsContentActivity b = article("120");
        waitUntil(() -> text(b, R.id.news_counts).equals("(\t" + (before + 1) + "\t)"));
        assertTrue(listed(b.findViewById(R.id.listView_Show)).contains(text));
    }

    // The exact empty reply for news 102 gives count 0 and the no-comment note.
    @Test
    public void emptyCommentReplyShowsNoComment() {
        ShowNewsContentActivity a = article("102");
        waitUntil(() -> a.findViewById(R.id.no_commit).getVisibility() == View.VISIBLE);
        assertEquals("(\t0\t)", text(a, R.id.news_counts));
    }

    // Login checks read the SD file first, ACache second: none or emptied opens login, ACache-only posts as its userName,
    // SD wins, and a missing SD name file falls back to ACache userName.
    @Test
    public void commentLoginChecksReadSdFileThenACache() {
        ShowNewsContentActivity a = article("118");
        String none = "无" + System.nanoTime();
        // Neither store is set yet, so both opening the popup and sending from it must route to
        // LoginActivity.
        refused(a, none);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("login", "1");
        cache.put("userName", "李四");
        String byCache = "缓存" + System.nanoTime();
        PopupWindow pop = popup(a);
        // With only ACache set, opening the popup no longer starts the login screen.
        assertNull(opened());
        send(pop, byCache);
        waitUntil(() -> backend("api/newscomments.ashx?nid=118").contains("\"name\":\"李四\",\"content\":\"" + byCache));
        // The SD files now carry a different name from ACache, and the stored comment must use the
        // SD name.
        SDUtil.saveDataIntoSD("1".getBytes(), DIR, "loginStatic.txt");
        SDUtil.saveDataIntoSD("张三".getBytes(), DIR, "UserName.txt");
        String bySd = "文件" + System.nanoTime();
        send(popup(a), bySd);
        assertNull(opened());
        waitUntil(() -> backend("api/newscomments.ashx?nid=118").contains("\"name\":\"张三\",\"content\":\"" + bySd));
        // The login flag file stays set while the name file is removed, so the name must fall back
        // to ACache's userName.
        new File(Environment.getExternalStorageDirectory(), DIR + "/UserName.txt").delete();
        String noName = "无名" + System.nanoTime();
        send(popup(a), noName);
        waitUntil(() -> backend("api/newscomments.ashx?nid=118").contains("\"name\":\"李四\",\"content\":\"" + noName));
        // Both stores are emptied, by an empty file and an empty cache value, which must again
        // count as logged out.
        SDUtil.saveDataIntoSD("".getBytes(), DIR, "loginStatic.txt");
        cache.put("login", "");
        refused(a, none);
        settle(500);
        // The backend is checked after a pause: neither refused send of this text may have reached
        // it.
        assertFalse(backend("api/newscomments.ashx?nid=118").contains(none));
    }

    // The news view made again on the same fragment keeps ten pages.
    @Test
    public void recreatedNewsViewKeepsTenPages() {
        MainActivity m = start(MainActivity.class);
        m.findViewById(R.id.news).performClick();
        FragmentManager fm = m.getSupportFragmentManager();
        // executePendingTransactions applies each commit at once. Detach and attach destroy and
        // rebuild the fragment's view on the same instance, and the pager must still report ten
        // pages.
        fm.executePendingTransactions();
        Fragment f = fm.findFragmentById(R.id.main_fragment);
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertEquals(10, ((ViewPager) m.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    // Empty text is refused with its toast before any request: a blank news comment, a login without password.
    @Test
    public void emptyTextRefusedBeforeRequest() {
        logIn("张三");
        // Whitespace-only text counts as empty.
        send(popup(article("117")), "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        LoginActivity l = start(LoginActivity.class);
        ((EditText) l.findViewById(R.id.login_Name)).setText("张三");
        l.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        settle(1000);
        // Exactly two toasts means neither refusal sent a request whose reply raised a toast of
        // its own. The login screen also stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(l.isFinishing());
    }

    /**
     * Writes both stores, so the SD file check and the ACache check both see the user as logged
     * in.
     */
    static void logIn(String name) {
        SDUtil.saveDataIntoSD("1".getBytes(), DIR, "loginStatic.txt");
        SDUtil.saveDataIntoSD(name.getBytes(), DIR, "UserName.txt");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("login", "1");
        cache.put("userName", name);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getIdentifier returns 0 for an unknown name, and findViewById then returns null.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "cn.fentato.fctvw");
    }

    private static ShowNewsContentActivity article(String nid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsContentActivity.class);
        return start(ShowNewsContentActivity.class, intent.putExtra("url", nid));
    }

    private static PopupWindow popup(ShowNewsContentActivity a) {
        a.findViewById(R.id.btn_ping).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The popup from the first click is still used to send, so the check covers both opening and
     * submitting.
     */
    private static void refused(ShowNewsContentActivity a, String text) {
        PopupWindow pop = popup(a);
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        send(pop, text);
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
    }

    private static void send(PopupWindow pop, String text) {
        ((EditText) pop.getContentView().findViewById(R.id.edit_ping)).setText(text);
        pop.getContentView().findViewById(R.id.btn_fabiao).performClick();
    }

    /**
     * Concatenates every TextView text of every row, one per line, building the rows through the
     * adapter. A list with no adapter yields an empty string.
     */
    private static String listed(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            texts(lv.getAdapter().getView(i, null, lv), s);
        }
        return s.toString();
    }

    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), s);
        }
    }
}
