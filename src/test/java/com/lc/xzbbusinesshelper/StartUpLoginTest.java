/*
 * Robolectric tests of the start-up and login flow. The helpers build on each other: loginScreen
 * launches and follows to LoginAty, and loginAs then types, clicks and waits for the main screen
 * to load. A successful login saves user_name and pass_word through SharePreferenceUtil, and later
 * launches read them. That is why several tests log in once and then launch again. Toasts and
 * dialogs are read back through Robolectric's shadows, and waits poll through Host.waitFor.
 */
package com.lc.xzbbusinesshelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.loginandregister.LoginAty;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpLoginTest {

    /**
     * Assumes nothing is saved, so the screen the launcher starts is LoginAty. The one-second idle
     * gives the launcher time to start it before Host.follow takes it.
     */
    static LoginAty loginScreen() {
        Host.startStubs();
        Host.launch();
        Host.idle(1000);
        return Host.follow();
    }

    /**
     * The tests below read toasts and button state right after this call, so setting the text
     * alone is expected to trigger the screen's input checks.
     */
    static void type(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
    }

    /** Logs in from the launcher; the main screen with its home page filled. */
    static MainFragmentAty loginAs(String user, String password) {
        LoginAty login = loginScreen();
        type(login, user, password);
        Host.click(login.findViewById(R.id.btn_login));
        // The login screen finishes itself after a successful login. Waiting for that first means
        // Host.follow picks up the main screen and not an activity from before.
        until(login::isFinishing);
        MainFragmentAty main = Host.follow();
        TextView name = main.findViewById(R.id.txtv_username);
        // The user name is filled only after the home data arrives, so non-empty text marks the
        // home page as loaded.
        until(() -> name.getText().length() > 0);
        return main;
    }

    /**
     * Clicks the given DialogInterface button on the latest AlertDialog, which must still be
     * showing. It then idles 100 ms so the click's handler runs.
     */
    static void press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        Host.idle(100);
    }

    /**
     * Returns null before any dialog has been shown, so an until poll on it keeps waiting instead
     * of throwing.
     */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Fails the test when the condition does not hold within ten seconds.
     */
    static void until(java.util.function.BooleanSupplier condition) {
        assertTrue(Host.waitFor(condition, 10000));
    }

    /**
     * Uses an empty default, so a cleared or never-written key reads as the empty string.
     */
    static String pref(String key) {
        return (String) SharePreferenceUtil.get(RuntimeEnvironment.getApplication(), key, "");
    }

    /**
     * Writes the same keys a successful login writes, so the next launch sees a remembered login.
     */
    private static void savedLogin(String user, String passwordMd5) {
        SharePreferenceUtil.put(RuntimeEnvironment.getApplication(), "user_name", user);
        SharePreferenceUtil.put(RuntimeEnvironment.getApplication(), "pass_word", passwordMd5);
    }

    static <T extends Activity> T nextScreen() {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.follow();
    }

    /**
     * Reads a private String field of LoginAty by reflection. A wrong field name throws
     * NoSuchFieldException.
     */
    private static String field(LoginAty login, String name) throws Exception {
        java.lang.reflect.Field f = LoginAty.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(login);
    }

    @Test
    public void savedLoginLogsInAgainAndOpensMainScreen() {
        // Logging in once stores the credentials. Finishing the main screen leaves them saved for
        // the second launch.
        loginAs("13800000001", "135790").finish();
        ShadowToast.reset();
        Activity start = Host.launch();
        assertTrue(nextScreen() instanceof MainFragmentAty);
        assertTrue(start.isFinishing());
        // With a saved login the launcher goes straight to the main screen, and no toast may
        // appear on the way.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedLoginOnLoginScreenAfterRestartLogsInAgain() {
        loginAs("13800000001", "135790").finish();
        String saved = pref("pass_word");
        Host.restartProcess();
        // the login screen as it opens with the saved login: both fields filled, login allowed
        LoginAty login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginAty.class));
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        // Only the length is checked: six characters, while the stored pass_word value checked in
        // the captcha test is 32 characters long.
        assertEquals(6, ((EditText) login.findViewById(R.id.edt_password)).length());
        Host.click(login.findViewById(R.id.btn_login));
        assertTrue(nextScreen() instanceof MainFragmentAty);
        // Logging in again from the remembered fields stores the same pass_word value as the first
        // login.
        assertEquals(saved, pref("pass_word"));
    }

    @Test
    public void refusedSavedLoginReturnsToLoginScreen() {
        Host.startStubs();
        // An unknown saved user sends the launcher to the login screen with the unknown-user toast
        // and clears the saved user name.
        savedLogin("13800000008", "e14fcd72fc01736928c70c08a0328de5");
        Host.launch();
        LoginAty login = nextScreen();
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("user_name"));

        // 20001: the session id goes on to the login screen, where logging in again works
        savedLogin("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        Host.launch();
        login = nextScreen();
        assertNotNull(login.getIntent().getStringExtra("session_id"));
        // In this case the saved password is cleared, and typing the correct password again still
        // logs in.
        assertEquals("", pref("pass_word"));
        type(login, "13800000001", "135790");
        Host.click(login.findViewById(R.id.btn_login));
        assertTrue(nextScreen() instanceof MainFragmentAty);
    }

    @Test
    public void unreachableServerOpensMainScreenOnlyForCachedUser() {
        loginAs("13800000001", "135790").finish();
        // System properties outlive a test, so the finally block clears this one for the tests
        // that follow.
        System.setProperty("stubs.unreachable", "true");
        try {
            Host.launch();
            MainFragmentAty main = nextScreen();
            assertTrue(ShadowToast.showedToast("网络不可用，已进入离线模式"));
            // The condition is never true, so this is a fixed 500 ms pause. It gives the failed
            // data request time to show its toast after the offline toast.
            Host.waitFor(() -> false, 500);
            assertEquals("获取数据失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            // The main screen still shows the user name kept from the earlier online login.
            assertEquals("张伟", ((TextView) main.findViewById(R.id.txtv_username)).getText().toString());

            ShadowToast.reset();
            // This user never logged in on this device, so an offline launch falls back to the
            // login screen without any toast.
            savedLogin("13800000002", "fac816c8756e36c814ded4bdcad415d6");
            Host.launch();
            assertTrue(nextScreen() instanceof LoginAty);
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("stubs.unreachable");
        }
    }

    @Test
    public void loginFieldsEnableLoginAndClear() {
        LoginAty login = loginScreen();
        View button = login.findViewById(R.id.btn_login);
        EditText password = login.findViewById(R.id.edt_password);
        // A number starting 12 is rejected with a toast. With a valid number, the five-character
        // password 13579 keeps login disabled, and seven characters enable it.
        type(login, "12345678901", "135790");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        type(login, "13800000001", "13579");
        assertFalse(button.isEnabled());
        password.setText("135790x");
        assertTrue(button.isEnabled());
        Host.click(login.findViewById(R.id.btn_clear_sch_pwd));
        assertEquals("", password.getText().toString());
        assertFalse(button.isEnabled());
        Host.click(login.findViewById(R.id.btn_clear_sch_user));
        assertEquals("", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        // Clearing the user name also hides its own clear button.
        assertEquals(View.GONE, login.findViewById(R.id.btn_clear_sch_user).getVisibility());
    }

    @Test
    public void loginAnswersUnknownUserWrongPasswordAndCaptcha() throws Exception {
        LoginAty login = loginScreen();
        View button = login.findViewById(R.id.btn_login);
        type(login, "13800000008", "123456");
        Host.click(button);
        until(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        type(login, "13800000002", "111111");
        // The first two wrong passwords each show a dialog counting down the attempts left, 2 and
        // then 1. The third shows the captcha row instead.
        for (int left = 2; left > 0; left--) {
            Host.click(button);
            String expected = "密码错误，还可以尝试" + left + "次";
            until(() -> expected.equals(message()));
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // A session id is already held after the failed attempts.
        assertNotNull(field(login, "m_strSessionId"));
        Host.click(button);
        View codeLayout = login.findViewById(R.id.ll_code_layout);
        until(() -> codeLayout.getVisibility() == View.VISIBLE);
        assertEquals("密码输入错误3次，请输入验证码", ShadowToast.getTextOfLatestToast());
        // Login stays disabled until a captcha is entered, and the picture loads asynchronously.
        assertFalse(button.isEnabled());
        ImageView picture = login.findViewById(R.id.imgv_code);
        until(() -> picture.getDrawable() != null);

        // tapping the picture asks anew, after the login button's checks
        String[][] checks = {{"", "246802", "请输入用户名"}, {"23800000002", "246802", "请输入正确的手机号"},
                {"13800000002", "", "请输入密码"}, {"13800000002", "24680", "密码必须为6位"}};
        // Each row holds a user name, a password and the toast expected. Resetting before the
        // click makes the latest toast the one this click produced.
        for (String[] c : checks) {
            type(login, c[0], c[1]);
            ShadowToast.reset();
            Host.click(picture);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // Because the login below succeeds, 246802 is the password accepted for this user.
        type(login, "13800000002", "246802");
        ((EditText) login.findViewById(R.id.edt_code)).setText(field(login, "m_strCaptchaWord")); // read off the picture
        assertTrue(button.isEnabled());
        Host.click(button);
        assertTrue(nextScreen() instanceof MainFragmentAty);
        assertEquals("13800000002", pref("user_name"));
        assertEquals("fac816c8756e36c814ded4bdcad415d6", pref("pass_word"));
        // A completed login also fills the industry list in DBHelper, checked here by its size.
        assertEquals(8, DBHelper.getInstance().getIndustryList().size());
    }
}
