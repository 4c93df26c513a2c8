/*
 * Robolectric tests of the posts feature: the four-tab list screen, picture rows, login-gated
 * buttons, publishing through PicTureActivity, the my-posts list and FriendAroundActivity. POST1
 * to POST4 are the backend's seeded posts, and the first test maps them to their types. Pages are
 * found by their position inside the ViewPager (page), and rows by matching their content text
 * (row). Both helpers return null until data arrives, so they can be polled through waitUntil.
 * Login state is written to the same SD folder as in NewsTest and to ACache, with a password key
 * added here.
 */
package cn.fentato.fctvw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.view.activity.FriendAroundActivity;
import cn.fentato.fctvw.view.activity.LoginActivity;
import cn.fentato.fctvw.view.activity.MyShuoShuoActivity;
import cn.fentato.fctvw.view.activity.PicTureActivity;
import cn.fentato.fctvw.view.activity.ShuoShuoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShuoShuoTest extends AppCase {
    private static final String POST1 = "建设路口的红绿灯坏了，大家注意安全。";
    private static final String POST2 = "文化广场的演出开始了，人真多！";
    private static final String POST3 = "今天在公交车上捡到钱包，已交给司机。";
    private static final String POST4 = "城东菜市场周末有促销。";

    // Each type tab lists the backend's posts of its type only; 全部 lists them all.
    @Test
    public void typeTabsListPostsOfTheirType() {
        ShuoShuoActivity s = start(ShuoShuoActivity.class);
        // Parallel arrays: tab k, the type label its rows must show, and the posts it must list.
        // The label is null for the 全部 tab, whose rows are not label-checked.
        int[] tabs = {R.id.quanbu, R.id.baoliao, R.id.xianchang, R.id.nengliang};
        String[] names = {null, "爆料", "现场", "能量"};
        String[][] posts = {{POST1, POST2, POST3, POST4}, {POST1, POST4}, {POST2}, {POST3}};
        for (int k = 0; k < 4; k++) {
            final int tab = k;
            s.findViewById(tabs[k]).performClick();
            // The wait polls for the page's first expected post, because the page list and its
            // adapter appear only after the reply.
            waitUntil(() -> row(page(s, tab), posts[tab][0]) != null);
            assertEquals(k, ((ViewPager) s.findViewById(R.id.viewpager)).getCurrentItem());
            ListView list = page(s, k);
            for (String post : new String[]{POST1, POST2, POST3, POST4}) {
                // For each seeded post, presence on the page must match membership in the expected
                // set, and the post is used as the failure message.
                assertEquals(post, Arrays.asList(posts[k]).contains(post), row(list, post) != null);
            }
            // The k > 0 guard skips the mixed 全部 page, and every row of the other pages must carry
            // that tab's type name.
            for (int i = 0; k > 0 && i < list.getAdapter().getCount(); i++) {
                assertEquals(names[k], text(list.getAdapter().getView(i, null, list), R.id.tv_shuo_type));
            }
        }
    }

    // Only filetype 1 splits filepath into pictures (post 1 two, post 3 none); a picture tap enlarges it, a text tap shows it whole.
    @Test
    public void rowShowsSplitPicturesEnlargedAndFullText() throws Exception {
        ShuoShuoActivity s = start(ShuoShuoActivity.class);
        waitUntil(() -> row(page(s, 0), POST1) != null);
        // Live Volley NetworkDispatcher threads are counted before and after building rows with
        // getView. An equal count shows that binding rows starts no new request queue, since a
        // started queue spawns dispatcher threads.
        long queues = dispatchers();
        View one = row(page(s, 0), POST1);
        View three = row(page(s, 0), POST3);
        assertEquals(queues, dispatchers());
        // Post 1 has two pictures, so the second slot is shown and the third hidden. Post 3 has
        // none, so even the first slot is gone.
        assertEquals(View.VISIBLE, one.findViewById(R.id.pic2).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.pic3).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.pic1).getVisibility());
        one.findViewById(R.id.pic2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NetworkImageView big = (NetworkImageView) dialog.findViewById(R.id.big_img);
        assertTrue(dialog.isShowing());
        // The enlarged image's URL is read from the private mUrl field by reflection.
        assertTrue(url(big).endsWith("img/post1b.png"));
        big.performClick();
        // Tapping the enlarged image must dismiss its dialog.
        assertFalse(dialog.isShowing());
        one.findViewById(R.id.shuoshuo_content).performClick();
        assertEquals(POST1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Logged out, publish and my posts open LoginActivity; logged in, the lists ask with the SD user name and both buttons open their screens.
    @Test
    public void buttonsFollowLoginStateAndListsAskWithUserName() {
        ShuoShuoActivity out = start(ShuoShuoActivity.class);
        out.findViewById(R.id.btn_to_edt).performClick();
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        out.findViewById(R.id.btn_to_myshuoshuo).performClick();
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        logIn("张三", "123456");
        // Logs are cleared first, so the count covers only the requests made by this start. Four
        // log lines must end with the SD user name.
        ShadowLog.clear();
        ShuoShuoActivity in = start(ShuoShuoActivity.class);
        long asked = ShadowLog.getLogsForTag("ShuoShuoActivity").stream().filter(l -> l.msg.endsWith("&uname=张三")).count();
        assertEquals(4, asked);
        in.findViewById(R.id.btn_to_edt).performClick();
        assertEquals(PicTureActivity.class.getName(), opened().getComponent().getClassName());
        in.findViewById(R.id.btn_to_myshuoshuo).performClick();
        assertEquals(MyShuoShuoActivity.class.getName(), opened().getComponent().getClassName());
    }

    // A post with text, type 现场 and a picture is published, then listed in 全部, in 现场 and in my posts.
    @Test
    public void publishedPostIsListedInFriendCircleAndMyPosts() throws Exception {
        logIn("李四", "654321");
        String words = "广场新景" + System.nanoTime();
        PicTureActivity p = start(PicTureActivity.class);
        ((EditText) p.findViewById(R.id.edt_content)).setText(words);
        p.findViewById(R.id.type_xianchang).performClick();
        p.findViewById(R.id.btn_add_pic).performClick();
        // The picker is an ACTION_GET_CONTENT request for a result. Its answer is simulated with a
        // file Uri pointing to a four-byte file in the cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(p.getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture must appear as the single grid entry before publishing.
        assertEquals(1, ((GridView) p.findViewById(R.id.pic_grid)).getAdapter().getCount());
        p.findViewById(R.id.btn_fabu).performClick();
        // Publishing ends with the activity finishing itself, which is the signal that the reply
        // came back.
        waitUntil(p::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        ShuoShuoActivity s = start(ShuoShuoActivity.class);
        waitUntil(() -> row(page(s, 0), words) != null);
        View row = row(page(s, 0), words);
        // The new post's row must show the logged-in name and the chosen type, with its picture
        // slot visible.
        assertEquals("李四", text(row, R.id.tv_shuo_name));
        assertEquals("现场", text(row, R.id.tv_shuo_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pic1).getVisibility());
        s.findViewById(R.id.xianchang).performClick();
        waitUntil(() -> row(page(s, 2), words) != null);
        MyShuoShuoActivity mine = start(MyShuoShuoActivity.class);
        waitUntil(() -> row((ListView) mine.findViewById(R.id.listView), words) != null);
    }

    // My posts lists only the user's own; a freshly registered user gets the exact empty reply and the empty text.
    @Test
    public void myPostsListOwnPostsOrEmptyState() {
        logIn("张三", "123456");
        MyShuoShuoActivity mine = start(MyShuoShuoActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitUntil(() -> row(list, POST1) != null && row(list, POST3) != null);
        assertNull(row(list, POST2));
        assertEquals(View.GONE, mine.findViewById(R.id.text).getVisibility());
        String name = "new" + System.nanoTime();
        // A freshly registered unique user has no posts. The backend's reply for them is compared
        // as exact text, and the screen must show its empty note with no adapter set.
        assertTrue(backend("api/register.ashx?uname=" + name + "&phone=1&pwd=1").contains("\"1\""));
        assertEquals("[{\"mytest\":]}]", backend("api/myshuoshuo.ashx?uname=" + name + "&wx=&PageSize=100&page=1"));
        logIn(name, "1");
        MyShuoShuoActivity none = start(MyShuoShuoActivity.class);
        waitUntil(() -> none.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertNull(((ListView) none.findViewById(R.id.listView)).getAdapter());
    }

    // Logged in but the SD user-name file is gone: both lists still load, my posts by the cached name.
    @Test
    public void listsLoadWithoutUserNameFile() {
        logIn("张三", "123456");
        // Only the name file is deleted, while the login flag file and the ACache entries stay.
        new File(Environment.getExternalStorageDirectory(), "智慧方城/UserName.txt").delete();
        ShuoShuoActivity s = start(ShuoShuoActivity.class);
        waitUntil(() -> row(page(s, 0), POST1) != null);
        MyShuoShuoActivity mine = start(MyShuoShuoActivity.class);
        waitUntil(() -> row((ListView) mine.findViewById(R.id.listView), POST1) != null);
    }

    // FriendAroundActivity sets up its tabs and attaches its pages.
    @Test
    public void friendAroundTabsSwitchAttachedPages() {
        FriendAroundActivity f = start(FriendAroundActivity.class);
        f.findViewById(R.id.baoliao).performClick();
        // Clicking 爆料 moves the pager to item 1, and the fragment at the pager's id must be added.
        assertEquals(1, ((ViewPager) f.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(f.getSupportFragmentManager().findFragmentById(R.id.viewpager).isAdded());
        f.findViewById(R.id.btn_to_edt).performClick();
        // No login was written in this test, so publishing routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances, by scanning every thread in
     * the JVM.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /**
     * Besides the SD files and the ACache login and name, this also stores userPsd.
     */
    private static void logIn(String name, String pwd) {
        SDUtil.saveDataIntoSD("1".getBytes(), "智慧方城", "loginStatic.txt");
        SDUtil.saveDataIntoSD(name.getBytes(), "智慧方城", "UserName.txt");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("userName", name);
        cache.put("userPsd", pwd);
        cache.put("login", "1");
    }

    /**
     * ViewPager lays pages side by side, so page k starts at k times the pager width: with a width
     * of 480, page 2 is at left 960. The width > 0 guard returns null before layout, when every
     * left of 0 would wrongly match page 0.
     */
    private static ListView page(Activity a, int k) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == k * pager.getWidth()) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.listView);
            }
        }
        return null;
    }

    /**
     * Checks for a null list and adapter, so it can be polled before the page exists. Rows are
     * built fresh through getView and matched on their exact content text.
     */
    private static View row(ListView list, String content) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.shuoshuo_content).equals(content)) {
                return row;
            }
        }
        return null;
    }

    private static String url(NetworkImageView image) throws Exception {
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(image);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
