/*
 * Robolectric tests of the live and category video players: information, ad countdown, controls,
 * tabs, sharing, comments, seek bar and landscape Back handling. Grids and lists are read through
 * rows, pick and all, which flatten each adapter row's TextViews into one string, so assertions
 * match visible text. pick also clicks the matching row and returns the Intent from opened().
 * logIn writes login state both to files on external storage and to ACache. live and demand build
 * the Intents the players start with. Most checks sit behind waitUntil because the screens load
 * their data asynchronously.
 */
package cn.fentato.fctvw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.view.activity.DemandInfoActivity;
import cn.fentato.fctvw.view.activity.DemandPlayActivity;
import cn.fentato.fctvw.view.activity.LoginActivity;
import cn.fentato.fctvw.view.activity.MainActivity;
import cn.fentato.fctvw.view.activity.VideoPlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppCase {

    // Live tab channel opens the player: info, ad countdown, play/pause, full screen, tabs, share.
    @Test
    public void liveChannelPlaysWithInfoAdControlsTabsAndShare() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.live).performClick();
        Intent intent = pick(main, R.id.live_grid, "方城新闻综合");
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The top extra is "1", the same value live() puts on the Intents other tests build by
        // hand.
        assertEquals("1", intent.getStringExtra("top"));
        VideoPlayActivity play = start(VideoPlayActivity.class, intent);
        waitUntil(() -> text(play, R.id.video_info_detail).equals("方城新闻综合频道，全天播出本地新闻与综合节目。"));
        assertEquals("方城新闻综合", text(play, R.id.tv_name));
        assertEquals("方城新闻综合", text(play, R.id.video_info_name));
        // The first wait sees the ad overlay appear and the second sees its countdown hide. By
        // then the overlay itself must be gone too.
        waitUntil(() -> play.findViewById(R.id.video_add).getVisibility() == View.VISIBLE);
        waitUntil(() -> play.findViewById(R.id.add_count).getVisibility() == View.GONE);
        assertEquals(View.GONE, play.findViewById(R.id.video_add).getVisibility());
        VideoView video = (VideoView) play.findViewById(R.id.videoView);
        // The stream URI ends with the channel id 201, the same id that live("201") passes as
        // liveID later.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("live/201.m3u8"));
        checkControls(play);
        play.findViewById(R.id.hudong).performClick();
        waitUntil(() -> rows(play, R.id.hudong_listView).contains("每天都看方城新闻。"));
        play.findViewById(R.id.remen).performClick();
        waitUntil(() -> text(play, R.id.video_info_name).equals("方城新闻综合"));
        play.findViewById(R.id.to_Main).performClick();
        // The share action must show a dialog with exactly five items.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    // Category → its videos → player: name, ad, play/pause, recommendations (and a tap on one), comments.
    @Test
    public void categoryVideoPlaysWithAdRecommendationsAndComments() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.all).performClick();
        DemandInfoActivity list = start(DemandInfoActivity.class, pick(main, R.id.all_grid, "综艺"));
        assertEquals("综艺", text(list, R.id.demand_info_title));
        waitUntil(() -> rows(list, R.id.demand_info_grid).contains("方城大舞台 第二期"));
        // contains matches substrings, so no row in this category may include the text 方城新闻
        // anywhere.
        assertFalse(rows(list, R.id.demand_info_grid).contains("方城新闻"));
        Intent intent = pick(list, R.id.demand_info_grid, "方城大舞台 第一期");
        assertEquals("301", intent.getStringExtra("liveID"));
        DemandPlayActivity play = start(DemandPlayActivity.class, intent);
        waitUntil(() -> text(play, R.id.tuijian_jianjie).equals("本台自办综艺节目。"));
        assertEquals("方城大舞台 第一期", text(play, R.id.tv_name));
        assertEquals("综艺", text(play, R.id.tuijian_name));
        waitUntil(() -> play.findViewById(R.id.video_add).getVisibility() == View.VISIBLE);
        waitUntil(() -> play.findViewById(R.id.add_count).getVisibility() == View.GONE);
        checkControls(play);
        play.findViewById(R.id.hudong).performClick();
        waitUntil(() -> rows(play, R.id.hudong_listView).contains("节目很精彩！"));
        play.findViewById(R.id.remen).performClick();
        waitUntil(() -> rows(play, R.id.tuijian_grid).contains("走进七峰山"));
        // The Intent returned by pick is ignored here. The tap is expected to reload this same
        // screen, which the next wait checks on play.
        pick(play, R.id.tuijian_grid, "走进七峰山");
        waitUntil(() -> text(play, R.id.tv_name).equals("走进七峰山") && text(play, R.id.tuijian_name).equals("专题"));
    }

    // A logged-in user's video comment, with the SD name file gone, is stored under the cached name, the box is cleared,
    // and the list then shows it.
    @Test
    public void videoCommentIsPostedThenListed() {
        logIn("李四", "654321");
        // logIn has just written this file, so deleting it leaves the ACache userName as the only
        // copy of the name.
        new File(Environment.getExternalStorageDirectory(), "智慧方城/UserName.txt").delete();
        // The nanoTime suffix makes the text unique for each run, so both the backend check and
        // the list check find this post and not an earlier one.
        String words = "好节目" + System.nanoTime();
        VideoPlayActivity play = start(VideoPlayActivity.class, live("202"));
        play.findViewById(R.id.hudong).performClick();
        // The comment box is looked up only after the hudong tab has been shown.
        waitUntil(() -> play.findViewById(R.id.edt_pinglun) != null);
        EditText edit = (EditText) play.findViewById(R.id.edt_pinglun);
        edit.setText(words);
        play.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", edit.getText().toString());
        // vid=202 matches the liveID that live("202") put on the Intent.
        assertTrue(backend("api/videocomments.ashx?vid=202").contains(words));
        play.findViewById(R.id.remen).performClick();
        play.findViewById(R.id.hudong).performClick();
        // Name and text are joined with nothing between them because all() concatenates a row's
        // TextViews without a separator.
        waitUntil(() -> rows(play, R.id.hudong_listView).contains("李四" + words));
    }

    // Logged out, a comment opens LoginActivity; logged in, a blank one is refused before any request.
    @Test
    public void videoCommentNeedsLoginAndRefusesBlankText() {
        VideoPlayActivity play = start(VideoPlayActivity.class, live("203"));
        play.findViewById(R.id.hudong).performClick();
        waitUntil(() -> play.findViewById(R.id.edt_pinglun) != null);
        EditText edit = (EditText) play.findViewById(R.id.edt_pinglun);
        edit.setText("没登录的评论");
        play.findViewById(R.id.btn_commit).performClick();
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        // The same EditText is reused after logging in. Three spaces test the blank case, so the
        // text must be trimmed before it is checked.
        logIn("张三", "123456");
        edit.setText("   ");
        play.findViewById(R.id.btn_commit).performClick();
        // settle gives any request time to finish. No failure toast and no new screen show that
        // the blank text was stopped before a request was sent.
        settle(1000);
        assertTrue(ShadowToast.showedToast("评论内容不能为空"));
        assertFalse(ShadowToast.showedToast("评论失败"));
        assertNull(opened());
    }

    // The seek bar follows the prepared video, and again after leaving the screen and returning.
    @Test
    public void demandSeekBarFollowsPlaybackAfterReturning() {
        // setup() drives the activity through create, start and resume. The controller is kept so
        // the test can pause and resume the activity later.
        ActivityController<DemandPlayActivity> c = Robolectric.buildActivity(DemandPlayActivity.class, demand("302")).setup();
        VideoView video = (VideoView) c.get().findViewById(R.id.videoView);
        SeekBar bar = (SeekBar) c.get().findViewById(R.id.seekBar);
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        // The prepared callback is invoked by hand with a 10000 ms duration. Seeking to 2000 ms
        // then gives progress 20 and 5000 ms gives 50, which implies a 0–100 scale.
        shadowOf(video).setDuration(10000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.seekTo(2000);
        waitUntil(() -> bar.getProgress() == 20);
        // A pause, a second of waiting and a resume check that the bar starts following playback
        // again after the screen returns.
        c.pause();
        settle(1000);
        c.resume();
        video.seekTo(5000);
        waitUntil(() -> bar.getProgress() == 50);
    }

    // In landscape Back restores portrait only on a second press within 2 s; in portrait it closes.
    @Test
    public void landscapeBackNeedsTwoPressesWithinTwoSeconds() throws Exception {
        Activity[] players = {start(VideoPlayActivity.class, live("201")), start(DemandPlayActivity.class, demand("303"))};
        for (Activity a : players) {
            // Full screen is entered only after the ad countdown has hidden.
            waitUntil(() -> a.findViewById(R.id.add_count).getVisibility() == View.GONE);
            a.findViewById(R.id.control_full).performClick();
            back(a);
            assertEquals("再按一次退出横屏", ShadowToast.getTextOfLatestToast());
        }
        // Sleeping just past 2 s makes the first loop's presses too old to pair with the next
        // press.
        Thread.sleep(2100);
        for (Activity a : players) {
            // After the wait, this press counts as a first press again, so the screen stays
            // landscape with title2 hidden. The press right after it restores portrait.
            back(a);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            assertEquals(View.GONE, a.findViewById(R.id.title2).getVisibility());
            back(a);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
            assertEquals(View.VISIBLE, a.findViewById(R.id.title2).getVisibility());
            assertFalse(a.isFinishing());
            back(a);
            assertTrue(a.isFinishing());
        }
    }

    /**
     * The player must start out playing. The first click pauses playback and shows
     * R.mipmap.bofang, and the second shows R.mipmap.zanting. The full-screen button then switches
     * to landscape, hiding title2 and l3, and back to portrait.
     */
    private static void checkControls(Activity play) {
        ImageView button = (ImageView) play.findViewById(R.id.control_play);
        button.performClick();
        assertEquals(R.mipmap.bofang, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(((VideoView) play.findViewById(R.id.videoView)).isPlaying());
        button.performClick();
        assertEquals(R.mipmap.zanting, shadowOf(button.getDrawable()).getCreatedFromResId());
        play.findViewById(R.id.control_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        assertEquals(View.GONE, play.findViewById(R.id.title2).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.l3).getVisibility());
        play.findViewById(R.id.control_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        assertEquals(View.VISIBLE, play.findViewById(R.id.l3).getVisibility());
    }

    private static void back(Activity a) {
        // Only ACTION_DOWN is dispatched, so the activities must react to Back on key down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static Intent live(String id) {
        // Unlike demand(), this Intent also carries top "1".
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("liveID", id).putExtra("top", "1");
    }

    private static Intent demand(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), DemandPlayActivity.class).putExtra("liveID", id);
    }

    private static void logIn(String name, String pwd) {
        // Login state is written to two files in the 智慧方城 folder and to three ACache keys. Tests
        // can then delete one copy to see which copy the code reads.
        SDUtil.saveDataIntoSD("1".getBytes(), "智慧方城", "loginStatic.txt");
        SDUtil.saveDataIntoSD(name.getBytes(), "智慧方城", "UserName.txt");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("userName", name);
        cache.put("userPsd", pwd);
        cache.put("login", "1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent pick(Activity a, int grid, String name) {
        // The loop below has no upper bound. It relies on this wait having seen the name in the
        // rows first.
        waitUntil(() -> rows(a, grid).contains(name));
        AdapterView<?> view = (AdapterView<?>) a.findViewById(grid);
        for (int i = 0; ; i++) {
            if (all(view.getAdapter().getView(i, null, view)).contains(name)) {
                // The index serves as both position and id. No row view is passed, so the click
                // listener gets null as its view.
                view.performItemClick(null, i, i);
                return opened();
            }
        }
    }

    private static String rows(Activity a, int id) {
        AdapterView<?> view = (AdapterView<?>) a.findViewById(id);
        StringBuilder out = new StringBuilder();
        // A missing view or adapter yields an empty string instead of an exception, so waitUntil
        // keeps polling while a screen is still loading.
        for (int i = 0; view != null && view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            out.append(all(view.getAdapter().getView(i, null, view))).append('\n');
        }
        return out.toString();
    }

    /**
     * Text from a TextView, including an EditText, is trimmed. A ViewGroup concatenates its
     * children's text depth-first, and any other view yields "".
     */
    private static String all(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(all(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
