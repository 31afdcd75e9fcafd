/*
 * Tests the "my" tab: the six profile rows, a profile without a position when opened offline,
 * adapter row recycling, choosing a head picture by camera or gallery, and logging out. Picture
 * tests answer each started-for-result request by writing a card picture to the file the request
 * named. Host.output maps content URIs back to files, and the chosen picture is tracked through
 * the user_head_local and updata_pic preferences until the upload empties the queue. Tests that
 * set stubs.unreachable clear it in finally, so later tests in the same JVM reach the server
 * again.
 */
package com.lc.xzbbusinesshelper;

import static com.lc.xzbbusinesshelper.StartUpLoginTest.loginAs;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.message;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.nextScreen;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.press;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.pref;
import static com.lc.xzbbusinesshelper.StartUpLoginTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.loginandregister.LoginAty;
import com.lc.xzbbusinesshelper.activities.startup.StartUpAty;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TUser;
import com.lc.xzbbusinesshelper.service.UpLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.CardPicture;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /** Opens the "my" tab and returns its page. */
    static View myPage(MainFragmentAty main) {
        // The tab's fragment is found by the string form of the tab button's id, the tag the main
        // screen gives it, after 500 ms lets the switch commit.
        main.findViewById(R.id.rbtn_my).performClick();
        Host.idle(500);
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbtn_my)).getView();
    }

    /** The information rows as "left=right". */
    static String rows(View page) {
        // Only rows currently attached as children are read, so rows scrolled out of the list
        // would be missing from the result.
        ViewGroup list = page.findViewById(R.id.lv_user_msg);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.txtv_left)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.txtv_right)).getText()).append(';');
        }
        return out.toString();
    }

    /** Taps the head picture and picks camera (0) or gallery (1). */
    private static void choose(View page, int item) {
        Host.click(page.findViewById(R.id.imgv_head));
        Host.idle(100);
        // Item 0 of the chooser is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Plays the app started for a result (camera, gallery, crop): writes its output, answers OK. */
    private static File answer(MainFragmentAty main, boolean writeOutput, Intent data) throws Exception {
        // Taking the request removes it from the queue. A picture is written to its output only
        // when writeOutput is set, and the returned file is null otherwise.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        File out = null;
        if (writeOutput) {
            out = Host.output(asked);
            CardPicture.write(out, "FN:头像");
        }
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data);
        Host.idle(100);
        return out;
    }

    /** Crops what the crop was asked for, confirms: shown, queued as kind 2, then sent. */
    private static void cropAndConfirm(MainFragmentAty main, String source) throws Exception {
        // peek leaves the crop request for answer to take. Its source must be the camera file or
        // the gallery file that was just returned.
        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(source, crop.getData().getPath());
        String path = Host.output(crop).getPath();
        answer(main, true, new Intent());
        assertEquals("确定使用这张图片作为头像吗？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(path, pref("user_head_local"));
        // The queued JSON must hold the cropped path with upload type 2. Waiting for "[]" means
        // the upload service has taken the entry off the queue.
        assertTrue(pref("updata_pic").contains("\"m_filePath\":\"" + path + "\",\"n_uploadType\":2"));
        until(() -> "[]".equals(pref("updata_pic")));
    }

    @Test
    public void myPageShowsSixRows() {
        View page = myPage(loginAs("13800000001", "135790"));
        assertEquals("姓名=张伟;手机号=13800000001;职位=客户经理;直属上级=李强;所属机构=上海浦东业务部;机构负责人=王芳;", rows(page));
    }

    @Test
    public void userWithoutPositionOpensHomeOfflineAndMyPage() {
        // The first login stores the user. The position is then nulled locally, and the launch
        // with the server unreachable must work from that stored row alone.
        loginAs("13800000001", "135790").finish();
        TUser user = DBHelper.getInstance().getUserInfoByName("13800000001");
        user.setPosition(null);
        DBHelper.getInstance().setUserInfo(user);
        System.setProperty("stubs.unreachable", "true");
        try {
            Host.launch();
            MainFragmentAty main = nextScreen();
            TextView phone = main.findViewById(R.id.txtv_phone);
            until(() -> "13800000001".contentEquals(phone.getText()));
            // A missing position shows as "-", the same way the other empty values do.
            assertEquals("姓名=张伟;手机号=13800000001;职位=-;直属上级=李强;所属机构=上海浦东业务部;机构负责人=王芳;", rows(myPage(main)));
        } finally {
            System.clearProperty("stubs.unreachable");
        }
    }

    @Test
    public void recycledRowShowsItsNewItem() {
        ListView list = myPage(loginAs("13800000001", "135790")).findViewById(R.id.lv_user_msg);
        // The row built for position 0 is passed back as convertView for position 2, so both texts
        // must be rebound to the new item rather than kept from the old one.
        View row = list.getAdapter().getView(0, null, list);
        row = list.getAdapter().getView(2, row, list);
        assertEquals("职位", ((TextView) row.findViewById(R.id.txtv_left)).getText().toString());
        assertEquals("客户经理", ((TextView) row.findViewById(R.id.txtv_right)).getText().toString());
    }

    @Test
    public void headPictureFromCameraIsCroppedShownAndQueued() throws Exception {
        MainFragmentAty main = loginAs("13800000003", "112233");
        choose(myPage(main), 0);
        cropAndConfirm(main, answer(main, true, new Intent()).getPath());
    }

    @Test
    public void headPictureFromGalleryWithoutNetworkSaysItWaits() throws Exception {
        MainFragmentAty main = loginAs("13800000003", "112233");
        View page = myPage(main);
        choose(page, 1);
        // A gallery answer with null data cannot be read, which gives the read-failure toast and
        // no crop.
        answer(main, false, null);
        assertEquals("读取文件失败~~", ShadowToast.getTextOfLatestToast());

        File picked = new File(main.getCacheDir(), "picked.jpg");
        CardPicture.write(picked, "FN:相册");
        choose(page, 1);
        answer(main, false, new Intent().setData(Uri.fromFile(picked)));
        // The network is removed after the crop request starts but before the crop is confirmed.
        // The confirmation then ends in the message saying the upload will wait for a network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cropAndConfirm(main, picked.getPath());
        assertEquals("当前没有网络，头像将在联网后上传", message());
    }

    @Test
    public void twoHeadPicturesQueuedWhileServerIsUnreachableLetTheServiceGoIdle() throws Exception {
        MainFragmentAty main = loginAs("13800000003", "112233");
        View page = myPage(main);
        System.setProperty("stubs.unreachable", "true");
        try {
            // Each round picks the camera, answers the camera and then the crop, and confirms, so
            // two type 2 entries end up queued.
            for (int i = 0; i < 2; i++) {
                choose(page, 0);
                answer(main, true, new Intent());
                answer(main, true, new Intent());
                press(DialogInterface.BUTTON_POSITIVE);
            }
            // split(...).length - 1 counts occurrences when the text does not end with the
            // separator. Two entries give three parts, so the result is 2.
            assertEquals(2, pref("updata_pic").split("\"n_uploadType\":2").length - 1);
            // once idle, the service is started anew when asked
            assertTrue(Host.waitFor(() -> {
                UpLoadService.startUpLoadService(main);
                return shadowOf(main.getApplication()).peekNextStartedService() != null;
            }, 20000));
            // By then both entries must record four failures.
            assertEquals(2, pref("updata_pic").split("\"m_nFailedTimes\":4").length - 1);
        } finally {
            System.clearProperty("stubs.unreachable");
        }
    }

    @Test
    public void logOutAsksThenReturnsToLoginScreen() {
        MainFragmentAty main = loginAs("13800000001", "135790");
        View page = myPage(main);
        Host.click(page.findViewById(R.id.btn_log_out));
        assertEquals("确定要退出登录吗？", message());
        // The negative button keeps the main screen. The positive one finishes it and starts the
        // start screen, which hands over to login with the user name filled in and the password
        // empty.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        Host.click(page.findViewById(R.id.btn_log_out));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        StartUpAty start = Host.follow();
        Host.idle(1000);
        LoginAty login = Host.follow();
        assertTrue(start.isFinishing());
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
    }
}
