/*
 * Robolectric tests of the start-up flow across the welcome, guide and home screens, driven
 * through the AppCase helpers start, waitUntil, opened and settle. The tests share the ACache
 * store through the isLogin and login keys: one seeds both before the welcome screen is created,
 * one checks that login survives, and one checks what the guide writes.
 */
package cn.fentato.fctvw;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.view.activity.ExampleGuideActivity;
import cn.fentato.fctvw.view.activity.MainActivity;
import cn.fentato.fctvw.view.activity.WelComeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppCase {

    // 首次启动：绑定后台的欢迎图，1 秒后自行打开引导页
    @Test
    public void firstRunShowsPictureThenOpensGuide() {
        WelComeActivity welcome = start(WelComeActivity.class);
        ImageView picture = welcome.findViewById(R.id.loading_img);
        // Waiting for a BitmapDrawable, not just any drawable, means the picture must have been
        // bound as a bitmap before the test goes on.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        // A lambda cannot assign a local variable, so a one-slot array keeps the Intent the wait
        // saw, and opened() is not called a second time.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = opened()) != null);
        assertEquals(ExampleGuideActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    // 看过引导后点“进入”打开首页，计时线程不再另开一屏，缓存的登录状态保留
    @Test
    public void tapAfterGuideOpensHomeOnceKeepingLogin() {
        // isLogin "yes" is the value the guide test shows the guide writing. Both keys go in
        // before the activity is created.
        ACache.get(RuntimeEnvironment.getApplication()).put("isLogin", "yes");
        ACache.get(RuntimeEnvironment.getApplication()).put("login", "1");
        // Only create() runs on this controller, so the button is clicked without driving the
        // activity through start or resume.
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).create().get();
        welcome.findViewById(R.id.btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
        // More than a second must pass so that any timed hand-off would have fired before opened()
        // is checked for null.
        settle(1500);
        assertNull(opened());
        assertEquals("1", ACache.get(welcome).getAsString("login"));
    }

    // 引导页可翻到第三页，“立即进入”记下已看过并打开首页
    @Test
    public void guideEnterMarksSeenAndOpensHome() {
        ExampleGuideActivity guide = start(ExampleGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(2);
        // Idling the main looper lets the pager finish the change to index 2, the third page,
        // before its last child is read as a TextView.
        ShadowLooper.idleMainLooper();
        assertEquals("说说", ((TextView) pager.getChildAt(pager.getChildCount() - 1)).getText().toString());
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals("yes", ACache.get(guide).getAsString("isLogin"));
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
