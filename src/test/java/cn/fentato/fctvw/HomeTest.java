/*
 * Robolectric tests of the home screen and the life-services grid, run against the backend that
 * AppCase starts. Each test starts an activity and drives it with tab clicks, "live" broadcasts or
 * grid taps. It then reads the fragment in R.id.main_fragment, the tint of the tab labels, toasts
 * and the next started intent. The private helpers idle the main looper after every action,
 * because fragment commits and broadcast delivery run as posted main-thread work and would not be
 * visible yet otherwise. Menus are filled from backend replies, so tests wait for a grid adapter
 * before tapping.
 */
package cn.fentato.fctvw;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.fentato.fctvw.model.bean.MenuBean;
import cn.fentato.fctvw.view.activity.MainActivity;
import cn.fentato.fctvw.view.activity.MoreActivity;
import cn.fentato.fctvw.view.activity.ShuoShuoActivity;
import cn.fentato.fctvw.view.activity.WebViewActivity;
import cn.fentato.fctvw.view.fragment.AllFragment;
import cn.fentato.fctvw.view.fragment.LiveFragment;
import cn.fentato.fctvw.view.fragment.MainFragment;
import cn.fentato.fctvw.view.fragment.MineFragment;
import cn.fentato.fctvw.view.fragment.NewsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppCase {

    // 五个标签各换上自己的页面并高亮；移动网络提示流量；无更新时不弹框
    @Test
    public void tabsSwapFragments() {
        MainActivity home = start(MainActivity.class);
        // No network is set up here, and Robolectric's default active network is a connected
        // mobile one, so the traffic toast is expected without any setup.
        assertEquals("当前为移动网络，请注意流量消耗", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainFragment.class, current(home).getClass());
        // The three arrays are parallel: index i pairs a tab view, its label and the fragment it
        // must show. The order ends on main, so that last click is a switch away from mine and not
        // a tap on the tab already shown.
        int[] tabs = {R.id.live, R.id.all, R.id.news, R.id.mine, R.id.main};
        int[] texts = {R.id.live_text, R.id.all_text, R.id.news_text, R.id.mine_text, R.id.main_text};
        Class<?>[] pages = {LiveFragment.class, AllFragment.class, NewsFragment.class, MineFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], current(home).getClass());
            // The clicked tab's label must be the one tinted yellow.
            assertEquals(home.getColor(R.color.yellow), ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
        }
    }

    // WiFi 下不提示，无网络时提示未连接
    @Test
    public void networkToastFollowsConnection() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are the detailed state, type WiFi, subtype 0, available and connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start(MainActivity.class);
        // A count of zero proves WiFi produces no toast at all, not just a different one.
        assertEquals(0, ShadowToast.shownToastCount());
        // A null active network is the no-connection case. The second launch is checked by its
        // latest toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        start(MainActivity.class);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }

    // 点当前标签不重建页面；广播到当前标签则换新页面，之后再点它仍不重建
    @Test
    public void currentTabTapKeepsFragmentButBroadcastReplacesIt() {
        MainActivity home = start(MainActivity.class);
        Fragment first = current(home);
        home.findViewById(R.id.main).performClick();
        // assertSame checks identity, so re-tapping the current tab must not commit a new fragment
        // instance.
        assertSame(first, current(home));
        home.findViewById(R.id.mine).performClick();
        Fragment mine = current(home);
        home.findViewById(R.id.mine).performClick();
        assertSame(mine, current(home));
        home.findViewById(R.id.live).performClick();
        Fragment live = current(home);
        cast(home, "直播");
        Fragment cast = current(home);
        // Unlike a tap, a broadcast naming the current tab must put a fresh LiveFragment in place.
        assertNotSame(live, cast);
        assertEquals(LiveFragment.class, cast.getClass());
        home.findViewById(R.id.live).performClick();
        // After that, tapping the tab keeps the instance the broadcast made.
        assertSame(cast, current(home));
    }

    // live 广播的每个 cast 换到对应标签并高亮，其他值不动
    @Test
    public void eachCastSwitchesToItsTab() {
        MainActivity home = start(MainActivity.class);
        // Parallel arrays again. Several cast values share a tab: 商家会展, 阳光政务 and 图说 all land on
        // NewsFragment, and 返回 goes back to MainFragment. The sequence also moves between tabs so
        // each switch is a real change.
        String[] casts = {"直播", "返回", "广播", "更多", "商家会展", "返回", "阳光政务", "更多", "图说"};
        Class<?>[] pages = {LiveFragment.class, MainFragment.class, LiveFragment.class, AllFragment.class,
                NewsFragment.class, MainFragment.class, NewsFragment.class, AllFragment.class, NewsFragment.class};
        int[] texts = {R.id.live_text, R.id.main_text, R.id.live_text, R.id.all_text, R.id.news_text,
                R.id.main_text, R.id.news_text, R.id.all_text, R.id.news_text};
        for (int i = 0; i < casts.length; i++) {
            cast(home, casts[i]);
            // The cast value is passed as the assertion message, so a failure names the value that
            // went wrong.
            assertEquals(casts[i], pages[i], current(home).getClass());
            assertEquals(casts[i], home.getColor(R.color.yellow), ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
        }
        Fragment last = current(home);
        // 新闻 is not a value that changes tabs, so the fragment must be the very same instance.
        cast(home, "新闻");
        assertSame(last, current(home));
    }

    // 首页菜单来自后台：直播切到直播标签，说说、生活服务打开各自页面
    @Test
    public void homeMenuJumps() {
        MainActivity home = start(MainActivity.class);
        // The menu grid belongs to MainFragment's view, so it is looked up there and not in the
        // activity.
        GridView menu = current(home).getView().findViewById(R.id.shouye_grid);
        waitUntil(() -> menu.getAdapter() != null);
        // getNextStartedActivity removes each intent it returns. This loop drains whatever startup
        // queued, so opened() after a tap sees only that tap's screen.
        while (opened() != null) {
        }
        tap(menu, "说说");
        assertEquals(ShuoShuoActivity.class.getName(), opened().getComponent().getClassName());
        tap(menu, "生活服务");
        assertEquals(MoreActivity.class.getName(), opened().getComponent().getClassName());
        // This menu entry switches the tab inside MainActivity instead of opening a screen.
        tap(menu, "直播");
        assertEquals(LiveFragment.class, current(home).getClass());
    }

    // 生活服务宫格来自后台：天气查询带网址打开网页，二手交易只提示尚未开通
    @Test
    public void lifeServicesOpenPagesOrToast() {
        MoreActivity more = start(MoreActivity.class);
        GridView grid = more.findViewById(R.id.shenghuo);
        waitUntil(() -> grid.getAdapter() != null);
        tap(grid, "天气查询");
        Intent page = opened();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The intent the grid produced is fed to WebViewActivity, to check that the page loaded is
        // the one carried in the intent.
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals("http://e.weather.com.cn/d/index/101180703.shtml",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(grid, "二手交易");
        assertEquals("尚未开通，敬请期待", ShadowToast.getTextOfLatestToast());
        // The weather intent was already taken by opened() above, so null here means this tap
        // started nothing.
        assertNull(opened());
    }

    /**
     * Idles first, so that pending commits from a click or broadcast are applied before the
     * container is read.
     */
    private static Fragment current(MainActivity home) {
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /**
     * Sends an intent with action "live" and extra "cast", then idles so that the app's receiver
     * for that action runs before returning.
     */
    private static void cast(MainActivity home, String value) {
        home.sendBroadcast(new Intent("live").putExtra("cast", value));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the adapter position whose MenuBean.MytestBean title matches and clicks it with a null
     * view and id equal to the position. If no item has that title, it fails with the title as the
     * message.
     */
    private static void tap(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuBean.MytestBean) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                grid.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(title);
    }
}
