/*
 * Drives the account screens end to end against the backend: password and QQ login, registration,
 * the Mine tab's profile, password change, cache clearing, the about screen, logout and rename.
 * Each case checks both places where login state is kept: the SD files loginStatic.txt and
 * UserName.txt, and the ACache keys. It also queries the backend directly to confirm changes on
 * the server. Names carry System.nanoTime(), so repeated runs never collide with stored accounts,
 * while "张三" and "李四" must already exist. Inherited and NewsTest helpers start activities, wait
 * for asynchronous results and call the backend.
 */
package cn.fentato.fctvw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.view.activity.AboutUsActivity;
import cn.fentato.fctvw.view.activity.LoginActivity;
import cn.fentato.fctvw.view.activity.MainActivity;
import cn.fentato.fctvw.view.activity.RePsdActivity;
import cn.fentato.fctvw.view.activity.RegisterActivity;

import static cn.fentato.fctvw.NewsTest.DIR;
import static cn.fentato.fctvw.NewsTest.logIn;
import static cn.fentato.fctvw.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppCase {

    // A wrong password shows the failure code and writes nothing; the right one writes both login stores and finishes.
    @Test
    public void loginWritesBothStoresOrShowsFailureCode() {
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.login_Name, "张三");
        type(l, R.id.login_Psd, "bad");
        l.findViewById(R.id.btn_login).performClick();
        // The failure toast ends with the server's code, here 0. Waiting for it also means the
        // request has finished before the file check.
        waitUntil(() -> "登录失败0".equals(ShadowToast.getTextOfLatestToast()));
        // getDataFromSD returns null here, which shows the failed attempt wrote no login file.
        assertNull(SDUtil.getDataFromSD(DIR, "loginStatic.txt"));
        type(l, R.id.login_Psd, "123456");
        l.findViewById(R.id.btn_login).performClick();
        // Finishing is the success signal, so the stores are checked only after it.
        waitUntil(l::isFinishing);
        assertLoggedIn("张三");
        assertEquals("123456", cache().getAsString("userPsd"));
    }

    // WeChat without its app toasts; QQ registers its nickname and logs it in.
    @Test
    public void weChatToastsAndQqRegistersNickname() {
        // Unique per run, so the QQ path has to create a new account rather than find an existing
        // one.
        String nick = "qq" + System.nanoTime();
        // Supplies a fake QQ identity to the SDK. The finally block clears it so later tests see
        // no account.
        Tencent.setTestAccount("open" + nick, "token" + nick, nick);
        try {
            LoginActivity l = start(LoginActivity.class);
            l.findViewById(R.id.weixin_login).performClick();
            // Checked straight after the click with no wait, so this toast must appear
            // synchronously when WeChat is missing.
            assertEquals("没有安装微信,请先安装微信!", ShadowToast.getTextOfLatestToast());
            l.findViewById(R.id.qq_login).performClick();
            waitUntil(l::isFinishing);
            assertLoggedIn(nick);
            // A successful login with 123456 shows the QQ flow registered the nickname on the
            // server with that password.
            assertEquals("{\"code\":\"1\"}", backend("api/login.ashx?uname=" + nick + "&pwd=123456"));
        } finally {
            Tencent.setTestAccount(null, null, null);
        }
    }

    // A new name registers and logs in; a taken name toasts and stays.
    @Test
    public void registerLogsInNewUserAndRefusesTakenName() {
        String name = "reg" + System.nanoTime();
        RegisterActivity r = register(name);
        waitUntil(r::isFinishing);
        assertLoggedIn(name);
        // Asked of the backend directly: the account exists with the password typed into the form.
        assertEquals("{\"code\":\"1\"}", backend("api/login.ashx?uname=" + name + "&pwd=pw1"));
        // "李四" must already exist in the backend for the -2 branch to run.
        RegisterActivity taken = register("李四");
        waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // On a taken name the screen stays open so the user can pick another.
        assertFalse(taken.isFinishing());
    }

    // Mine shows the backend's user, changes the password through RePsdActivity, clears cache, opens about, logs out.
    @Test
    public void mineShowsUserChangesPasswordAndLogsOut() {
        String name = "mine" + System.nanoTime();
        // The account is created straight through the backend, so only login and Mine go through
        // the UI.
        backend("api/register.ashx?uname=" + name + "&phone=13911112222&pwd=old1");
        logIn(name);
        MainActivity m = mine();
        waitUntil(() -> text(m, R.id.userName).equals(name));
        assertEquals("13911112222", text(m, R.id.userPhone));
        m.findViewById(R.id.btn_replace_psd).performClick();
        // The intent captured from the click is used to start RePsdActivity, which checks the real
        // target class.
        Intent psd = opened();
        assertEquals(RePsdActivity.class.getName(), psd.getComponent().getClassName());
        RePsdActivity p = start(RePsdActivity.class, psd);
        type(p, R.id.old_Psd, "old1");
        type(p, R.id.new_Psd, "new2");
        p.findViewById(R.id.btn_commit).performClick();
        // RePsdActivity finishes only when the reply's result is "1".
        waitUntil(p::isFinishing);
        assertEquals("{\"code\":\"1\"}", backend("api/login.ashx?uname=" + name + "&pwd=new2"));
        // External storage is reported as mounted before the clear action runs and its toast is
        // awaited.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        m.findViewById(R.id.clear).performClick();
        waitUntil(() -> "缓存清除完成".equals(ShadowToast.getTextOfLatestToast()));
        m.findViewById(R.id.about).performClick();
        assertEquals(AboutUsActivity.class.getName(), opened().getComponent().getClassName());
        m.findViewById(R.id.btn_exit).performClick();
        // In this dialog, the negative button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> m.findViewById(R.id.userInfo).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_to_login).getVisibility());
        // Logout leaves loginStatic.txt in place but empty, and sets the cached login to an empty
        // string, instead of deleting either one.
        assertEquals("", new String(SDUtil.getDataFromSD(DIR, "loginStatic.txt")));
        assertEquals("", cache().getAsString("login"));
    }

    // Renaming in Mine updates the backend, the SD UserName.txt and ACache userName, and the shown name.
    @Test
    public void renameUpdatesBackendAndBothStores() {
        String old = "ren" + System.nanoTime();
        String neu = old + "x";
        backend("api/register.ashx?uname=" + old + "&phone=13933334444&pwd=pw");
        logIn(old);
        MainActivity m = mine();
        waitUntil(() -> text(m, R.id.userName).equals(old));
        m.findViewById(R.id.btn_replace_info).performClick();
        // The rename dialog's content view is the EditText for the new name, and its negative
        // button submits.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(neu);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> text(m, R.id.userName).equals(neu));
        assertEquals(neu, new String(SDUtil.getDataFromSD(DIR, "UserName.txt")));
        assertEquals(neu, cache().getAsString("userName"));
        // The phone from the original registration now appears under the new name, so the record
        // was renamed, not recreated.
        assertTrue(backend("api/userinfo.ashx?uname=" + neu).contains("13933334444"));
    }

    // A password with "&" logs in whole; a login kept in ACache alone renames without the SD name file.
    @Test
    public void ampersandPasswordLogsInAndCacheOnlyLoginRenames() {
        String name = "amp" + System.nanoTime();
        // The backend query pre-encodes the password: a%26b registers "a&b", which the login form
        // then types raw.
        backend("api/register.ashx?uname=" + name + "&phone=13955556666&pwd=a%26b");
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.login_Name, name);
        type(l, R.id.login_Psd, "a&b");
        l.findViewById(R.id.btn_login).performClick();
        waitUntil(l::isFinishing);
        // Deleting both SD files leaves ACache as the only record of the login.
        new File(Environment.getExternalStorageDirectory(), DIR + "/loginStatic.txt").delete();
        new File(Environment.getExternalStorageDirectory(), DIR + "/UserName.txt").delete();
        MainActivity m = mine();
        waitUntil(() -> text(m, R.id.userName).equals(name));
        m.findViewById(R.id.btn_replace_info).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name + "y");
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> text(m, R.id.userName).equals(name + "y"));
        // The rename still reaches the backend, so Mine works from ACache without UserName.txt.
        assertTrue(backend("api/userinfo.ashx?uname=" + name + "y").contains("13955556666"));
    }

    /**
     * Starts MainActivity, switches to the Mine tab and waits until its user info view exists.
     */
    private static MainActivity mine() {
        MainActivity m = start(MainActivity.class);
        m.findViewById(R.id.mine).performClick();
        waitUntil(() -> m.findViewById(R.id.userInfo) != null);
        return m;
    }

    /**
     * Fills the form and taps register without waiting, so each caller chooses which outcome to
     * wait for.
     */
    private static RegisterActivity register(String name) {
        RegisterActivity r = start(RegisterActivity.class);
        type(r, R.id.register_Name, name);
        type(r, R.id.register_Phone, "13900000009");
        type(r, R.id.register_Psd, "pw1");
        r.findViewById(R.id.btn_register).performClick();
        return r;
    }

    /**
     * Checks all four login values: "1" and the name, in both the SD files and ACache.
     */
    private static void assertLoggedIn(String name) {
        assertEquals("1", new String(SDUtil.getDataFromSD(DIR, "loginStatic.txt")));
        assertEquals(name, new String(SDUtil.getDataFromSD(DIR, "UserName.txt")));
        assertEquals("1", cache().getAsString("login"));
        assertEquals(name, cache().getAsString("userName"));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Opened from the application context, so tests can read what the activities wrote.
     */
    private static ACache cache() {
        return ACache.get(RuntimeEnvironment.getApplication());
    }
}
