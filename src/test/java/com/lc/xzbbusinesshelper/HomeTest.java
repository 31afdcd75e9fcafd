/*
 * Checks the main screen after a login: the home page's profile and counts, the pull-down refresh,
 * the call icon's dialog and permission check, the four tiles, settings and feedback, tab
 * switching and the double back press. Each test starts from StartUpLoginTest.loginAs and drives
 * the app through Host, so the looper, started services and started activities move on only when a
 * test calls idle, follow, until or press. The expected counts come from the stored login answer,
 * because the server's figures change with what other tests have done.
 */
package com.lc.xzbbusinesshelper;

import static com.lc.xzbbusinesshelper.StartUpLoginTest.loginAs;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.message;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.press;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.enterprisedata.SchEnterpriseDataAty;
import com.lc.xzbbusinesshelper.activities.home.HomeAty;
import com.lc.xzbbusinesshelper.activities.my.MyAty;
import com.lc.xzbbusinesshelper.activities.setting.SettingAty;
import com.lc.xzbbusinesshelper.activities.setting.SuggestAty;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The main screen (tabs, back) and its home page, with settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Reads a view's text by id; throws ClassCastException if the id does not belong to a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        // Builds the event with MotionEvent.obtain(downTime, eventTime, action, x, y, metaState),
        // so x stays at 100 and only y varies. That makes every gesture in this class a purely
        // vertical one.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    /** The tiles and the call icon answer to touch, not click. */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
        // The 100 ms of looper time lets the handlers posted by the touch run before the test
        // looks for a dialog or a started activity.
        Host.idle(100);
    }

    @Test
    public void homeShowsLoginAnswerAndPullDownRefreshes() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        // the figures are the server's counts of what other tests did: as the login answer gave them
        TUser answer = DBHelper.getInstance().getUserInfoByName("13800000001");
        // The pay count holds two space-separated parts: the first fills the amount view and the
        // second the unit view. A value with no space would make pay[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] pay = answer.getPayCount().split(" ");
        String[] shown = {"张伟", "客户经理", "13800000001", "上海浦东业务部", "直属上级:李强", "机构负责人:王芳",
                "" + answer.getClientVisitCount(), "" + answer.getOpenAccountCount(), pay[0], pay[1],
                "" + answer.getNewOpenAccountCount()};
        int[] ids = {R.id.txtv_username, R.id.txtv_jop, R.id.txtv_phone, R.id.txtv_mechanism, R.id.txtv_leader,
                R.id.txtv_principal, R.id.txtv_all_visit, R.id.txtv_visit, R.id.txtv_wages, R.id.txtv_unit,
                R.id.txtv_month_wages};
        // shown and ids are parallel arrays, so an entry added to one must go in at the same place
        // in the other.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(main, ids[i]));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_call).getVisibility());

        // a stale copy here: pulling down fetches the server's
        TUser user = DBHelper.getInstance().getUserInfoByName("13800000001");
        // Changing the position only in the local database gives the refresh something visible to
        // overwrite.
        user.setPosition("旧职位");
        DBHelper.getInstance().setUserInfo(user);
        View page = main.findViewById(R.id.refresh_view);
        TextView hint = main.findViewById(R.id.xlistview_header_hint_textview);
        // One down event at y=100 is followed by moves from 140 to 700 in steps of 40, which is 15
        // moves and 600 pixels of pull. That is enough for the header to switch to its release
        // hint before the up event.
        touch(page, MotionEvent.ACTION_DOWN, 100);
        for (int y = 140; y <= 700; y += 40) {
            touch(page, MotionEvent.ACTION_MOVE, y);
        }
        assertEquals("松开刷新数据", hint.getText().toString());
        touch(page, MotionEvent.ACTION_UP, 700);
        // Right after release the header shows its loading text. until then waits for the pull
        // hint to come back, which happens only once the reload has finished.
        assertEquals("正在加载…", hint.getText().toString());
        until(() -> "下拉刷新".contentEquals(hint.getText()));
        assertEquals("客户经理", text(main, R.id.txtv_jop));
        // Both the view and the stored user must show the server's position again, proving the
        // refresh wrote through to the database.
        assertEquals("客户经理", DBHelper.getInstance().getUserInfoByName("13800000001").getPosition());
    }

    @Test
    public void channelPartnerSeesNoLeaderNorOrganisation() {
        MainFragmentAty main = loginAs("13800000002", "246802");
        assertEquals("渠道合作商", text(main, R.id.txtv_jop));
        assertEquals("-", text(main, R.id.txtv_phone));
        assertEquals("直属上级:  - ", text(main, R.id.txtv_leader));
        assertEquals("机构负责人:  - ", text(main, R.id.txtv_principal));
        assertEquals(View.GONE, main.findViewById(R.id.ll_mechanism).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_call).getVisibility());
        // Reuses MyTest's helpers to check that the "my" tab shows the same dashes as the home
        // page for this role.
        assertEquals("姓名=李娜;手机号=-;职位=渠道合作商;直属上级=-;所属机构=-;机构负责人=-;", MyTest.rows(MyTest.myPage(main)));
    }

    @Test
    public void callIconAsksThenCallsOnlyWithPermission() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        // ShadowApplication records both the permissions granted and the activities started, which
        // the test reads after each press.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        tap(main.findViewById(R.id.img_call));
        assertEquals("是否拨打电话", message());
        // Without CALL_PHONE the positive button only shows a toast, so nothing is in the
        // started-activity queue.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("没有拨打电话的权限，请在系统设置中开启", ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());

        app.grantPermissions(Manifest.permission.CALL_PHONE);
        tap(main.findViewById(R.id.img_call));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is not the user's own phone. It comes from the profile data the login
        // returned.
        assertEquals("tel:13800000009", call.getDataString());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        int[] tiles = {R.id.lay_quick_account, R.id.lay_new_client, R.id.lay_client_info, R.id.lay_draft};
        // Parallel to tiles. The screens are compared by simple class name, so the test needs no
        // imports for them.
        String[] screens = {"SchEnterpriseAty", "AddCustomerInfoAty", "SchCustomerInfoAty", "DraftsAty"};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            Activity opened = Host.follow();
            assertEquals(screens[i], opened.getClass().getSimpleName());
            // Each opened screen is finished before the next tap, and follow has already removed
            // its intent from the queue, so each tile's start is read on its own.
            opened.finish();
        }
    }

    @Test
    public void settingsShowVersionAndFeedbackIsSent() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        Host.click(main.findViewById(R.id.img_setting_photo));
        SettingAty setting = Host.follow();
        assertEquals("1.0.0", text(setting, R.id.txtv_proposal));
        Host.click(setting.findViewById(R.id.rl_1));
        SuggestAty suggest = Host.follow();
        View send = suggest.findViewById(R.id.btn_send);
        EditText msg = suggest.findViewById(R.id.edt_suggest_msg);
        // Send stays disabled while the feedback box is empty.
        assertFalse(send.isEnabled());

        // Text made only of spaces enables Send, but the send fails and shows an error dialog that
        // leaves the screen open.
        msg.setText("   ");
        Host.click(send);
        until(() -> "反馈发送失败，请稍后重试".equals(message()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(suggest.isFinishing());

        // Real text gets the thank-you dialog, and its positive button finishes the screen.
        msg.setText("希望客户列表能按拜访时间排序");
        Host.click(send);
        until(() -> "感谢您的反馈，我们会尽快处理！".equals(message()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(suggest.isFinishing());
    }

    private static Fragment page(FragmentManager fm, int tab) {
        // The main screen tags each tab's fragment with the string form of that tab button's
        // resource id, so the fragment is looked up the same way.
        return fm.findFragmentByTag(String.valueOf(tab));
    }

    @Test
    public void tabsSwitchPagesAndKeepThem() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = page(fm, R.id.rbtn_home);
        assertTrue(home instanceof HomeAty && home.isVisible());

        main.findViewById(R.id.rbtn_data).performClick();
        // The 500 ms lets the fragment transaction started by the tab click commit before
        // visibility is checked.
        Host.idle(500);
        Fragment data = page(fm, R.id.rbtn_data);
        assertTrue(data instanceof SchEnterpriseDataAty && data.isVisible());
        assertTrue(home.isHidden());

        main.findViewById(R.id.rbtn_my).performClick();
        Host.idle(500);
        Fragment my = page(fm, R.id.rbtn_my);
        assertTrue(my instanceof MyAty && my.isVisible());
        assertTrue(data.isHidden());

        main.findViewById(R.id.rbtn_home).performClick();
        Host.idle(500);
        assertTrue(home.isVisible() && my.isHidden());
        main.findViewById(R.id.rbtn_data).performClick();
        Host.idle(500);
        // assertSame shows the data page is reused rather than rebuilt. A count of exactly three
        // fragments shows no tab added a second copy.
        assertSame(data, page(fm, R.id.rbtn_data));
        assertTrue(data.isVisible() && home.isHidden() && my.isHidden());
        assertEquals(3, fm.getFragments().size());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeave() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms of looper time passes the two-second window, so the next press is treated as a
        // first press again. ShadowToast.reset ensures the next assertion sees a newly shown
        // toast.
        Host.idle(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1500 ms stays inside the two-second window, so this press finishes the activity.
        Host.idle(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
