/*
 * Robolectric tests of the enterprise data tab on the main screen: paging, pull-to-refresh, search
 * highlighting, row contents, phone calls and supplementing a missing picture. It also holds
 * static helpers that other tests share. Companies are seeded by posting QuiklyOpen requests
 * directly, using the credentials kept in preferences. The tab's list is then read by rebuilding
 * rows from its adapter. Every UI action that triggers a load is followed by settle(), which waits
 * for the progress dialog to go away, so no assertion reads the list in the middle of a request.
 */
package com.lc.xzbbusinesshelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.enterprisedata.EnterpriseAddition;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_LikeSchClientAndEnerprise;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_QuiklyOpen;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_QuiklyOpen;
import com.lc.xzbbusinesshelper.net.HttpUrl;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The enterprise data tab and the supplement of a missing picture; also the helpers UploadTest shares. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDataTest {


    /**
     * Every helper below uses this application for preferences, started activities and strings.
     */
    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Returns the stored value, or an empty string when the key is missing; the cast assumes the
     * key holds a String.
     */
    static String pref(String key) { return (String) SharePreferenceUtil.get(app(), key, ""); }

    /** A new process (UpLoadService's statics outlive Robolectric's app), with the stand-ins. */
    static void freshProcess() {
        // Called by login(), so every test that starts there begins from a restarted process with
        // the stubs running.
        Host.restartProcess();
        Host.startStubs();
    }

    /** From the launcher through the login screen as 13800000001. */
    static MainFragmentAty login() {
        freshProcess();
        // open and search take their credentials from the user_name and pass_word preferences, so
        // they are meant to be called after this.
        return StartUpLoginTest.loginAs("13800000001", "135790");
    }

    /**
     * Serializes the bean to JSON with GsonUtil, sends it as the single form field param, and
     * blocks until the body comes back as a String. Any request failure is thrown to the caller.
     */
    static String post(String url, Object bean) throws Throwable {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param", GsonUtil.getStringForObject(bean));
        return x.http().requestSync(HttpMethod.POST, params, String.class);
    }

    /** QuiklyOpen of a three-in-one company: its id, or -1 when already opened. */
    static int open(String name, String tel) throws Throwable {
        Cmd_C_QuiklyOpen c = new Cmd_C_QuiklyOpen();
        // When no login has stored the credentials, empty strings are sent.
        c.setAccount_Number(pref("user_name"));
        c.setPassword(pref("pass_word"));
        c.setCompany_Name(name);
        c.setManager_Name("王五");
        c.setTel(tel);
        c.setStatus("1");
        // Any response code other than 10000 yields -1; the company id is read from the response
        // only on that code.
        Cmd_S_QuiklyOpen r = GsonUtil.getModle(post(HttpUrl.OPEN_ACCOUNT_URL, c), Cmd_S_QuiklyOpen.class);
        return r.getCode() == 10000 ? r.getResponse().getCompany_Id() : -1;
    }

    /** SearchLike: type 0 companies, 1 customers. */
    static String search(int type, String key) throws Throwable {
        // Always asks for page 1 and returns the raw response body without parsing it.
        Cmd_C_LikeSchClientAndEnerprise c = new Cmd_C_LikeSchClientAndEnerprise();
        c.setStr_account_number(pref("user_name"));
        c.setStr_password(pref("pass_word"));
        c.setStr_search_content(key);
        c.setN_type(type);
        c.setN_page(1);
        return post(HttpUrl.SCH_CLIENT_INFO_LIKE_URL, c);
    }

    static void writePicture(File file, int w, int h) throws IOException {
        // Creates missing folders so that targets in new directories can be written. A blank w by
        // h bitmap is compressed as JPEG at quality 100, and try-with-resources closes the stream
        // even if compress throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Plays the picker (camera), the camera and the crop; the cropped file. */
    static File shoot(Activity a, boolean picker) throws IOException {
        // With the picker, the latest dialog must be showing, and its first item is chosen before
        // any intent is read.
        if (picker) {
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        File out = null;
        // Two rounds: the camera intent first, then the crop intent that the screen starts after
        // receiving the first result.
        for (int step = 0; step < 2; step++) {
            Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
            // Drains the same start from the application's queue, so a later
            // getNextStartedActivity on the app sees only what comes after.
            shadowOf(app()).getNextStartedActivity();
            // A 2000 by 1500 picture is written to the file the intent names before RESULT_OK is
            // delivered, so the screen finds the file when it handles the result.
            out = Host.output(i);
            writePicture(out, 2000, 1500);
            shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        }
        // The second round's file, the crop output, is what gets returned.
        return out;
    }

    static void settle() {
        // Polls for up to 10 seconds until the latest dialog is not a showing ProgressDialog.
        // Having no dialog at all counts as settled, and a timeout fails the assertion.
        assertTrue(Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog && d.isShowing());
        }, 10000));
    }

    /**
     * Checking the radio button switches main to the data tab; settle then waits out the tab's
     * first load.
     */
    static void tab(MainFragmentAty main) {
        ((RadioButton) main.findViewById(R.id.rbtn_data)).setChecked(true);
        settle();
    }

    static void enter(MainFragmentAty main, String text) {
        EditText e = main.findViewById(R.id.edt_sch_msg);
        e.setText(text);
        // Both the down and the up of Enter are dispatched, as a real key press would send them.
        // The text is set first so that the search uses it.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** The rows between the refresh header and the load-more footer. */
    static List<View> rows(MainFragmentAty main) {
        ListView list = main.findViewById(R.id.xlv_enterprise);
        List<View> rows = new ArrayList<>();
        // The first and last positions are skipped. With an adapter count of 12, for example,
        // positions 1 to 10 give 10 rows. A hidden list yields no rows, which the search test
        // relies on.
        for (int i = 1; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount() - 1; i++) {
            // A null convertView builds a fresh row from the adapter's current data.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static View row(MainFragmentAty main, String name) {
        // Returns the first row whose name text matches exactly, or null when no such row is
        // listed.
        return rows(main).stream().filter(r -> name.equals(text(r, R.id.txtv_enterprise_name))).findFirst().orElse(null);
    }

    static List<String> tags(View row) {
        ViewGroup flow = row.findViewById(R.id.fll_exception);
        List<String> tags = new ArrayList<>();
        // Child order is kept, so index 0 is the heading tag and the missing-item tags follow it
        // in the order the tests check.
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    /** Scrolls to the list's end and taps its load-more footer. */
    static void more(MainFragmentAty main) {
        ListView list = main.findViewById(R.id.xlv_enterprise);
        Host.scroll(list, 1);
        Host.click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        settle();
    }

    static void seedPages() throws Throwable {
        // Eleven companies, one more than the 10 rows the first load shows, so a second page
        // exists. %02d turns i=3 into the name ending 03, with phone 13900000013.
        for (int i = 1; i <= 11; i++) {
            open(String.format("数据七分页%02d", i), "139000000" + (10 + i));
        }
    }

    @Test
    public void tabShowsOpenedCompaniesPageByPageAndRefreshes() throws Throwable {
        MainFragmentAty main = login();
        seedPages();
        tab(main);
        // Only 10 rows show even though at least eleven companies exist; the one ending 01, opened
        // first, appears only after loading more.
        assertEquals(10, rows(main).size());
        ListView list = main.findViewById(R.id.xlv_enterprise);
        // These are the same steps as more(), written out inline.
        Host.scroll(list, 1);
        Host.click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        settle();
        assertTrue(rows(main).size() > 10);
        assertNotNull(row(main, "数据七分页01"));

        String name = "数据七刷新企业";
        // This company is opened after the first page has loaded, so only a refresh can show it.
        assertTrue(open(name, "13900000099") > 0);
        Host.scroll(list, -1);
        // With the list at its top, a drag from y=100 down to 500 in 20-pixel moves followed by a
        // release acts as a pull-to-refresh. The list goes back to one page of 10 with the newest
        // company first.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 500, 0));
        settle();
        assertEquals(10, rows(main).size());
        assertEquals(name, text(rows(main).get(0), R.id.txtv_enterprise_name));
    }

    @Test
    public void rowShowsPayStatusFlagFiguresTagsAndCallsItsContact() throws Throwable {
        MainFragmentAty main = login();
        // A company with an empty phone, used to check the no-number branch at the end.
        open("数据七无电话企业", "");
        open("数据七行企业", "13900000077");
        tab(main);
        View r = row(main, "数据七行企业");
        // A freshly opened company is unpaid: orange text, a hidden bottom layout and an orange
        // dot.
        assertEquals("未缴费", text(r, R.id.txtv_wages_type));
        assertEquals(main.getResources().getColor(R.color.orange_theme), ((TextView) r.findViewById(R.id.txtv_wages_type)).getCurrentTextColor());
        assertEquals(View.GONE, r.findViewById(R.id.ll_buttom_layout).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.imgv_dot).getVisibility());
        assertEquals(R.drawable.shape_dot_orange, shadowOf(r.findViewById(R.id.imgv_dot).getBackground()).getCreatedFromResId());
        // figures ("0.00 元", "0 %") split into value and unit; the block is hidden while unpaid
        assertEquals("0.00|元|0|%", text(r, R.id.txtv_pay_count) + "|" + text(r, R.id.txtv_pay_count_unit) + "|"
                + text(r, R.id.txtv_pay_retain_percent) + "|" + text(r, R.id.txtv_pay_retain_percent_unit));
        // The open date is today's date as LocalDate prints it, and the contact is the manager
        // name that open() sends.
        assertEquals("王五|13900000077|" + LocalDate.now() + "|APP开户", text(r, R.id.txtv_user_name) + "|"
                + text(r, R.id.txtv_phone) + "|" + text(r, R.id.txtv_open_date) + "|" + text(r, R.id.txtv_source));
        // The first tag is a heading; the seven after it list every picture a freshly opened
        // company lacks.
        assertEquals("[异常：, 缺少开户许可证, 缺少三证合一营业执照, 缺少法人身份证正面照, 缺少法人身份证背面照, "
                + "缺少实际控制人身份证正面照, 缺少实际控制人身份证背面照, 缺少现场照片]", tags(r).toString());

        r.findViewById(R.id.lin_phone_call).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话", shadowOf(dialog).getMessage().toString());
        // Without the CALL_PHONE permission, confirming must only show a toast. The toast is read
        // after Host.idle(100).
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals("没有拨打电话的权限，请在系统设置中开启", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Once the permission is granted, the same confirmation starts an ACTION_CALL intent whose
        // data is tel: plus the row's number.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        r.findViewById(R.id.lin_phone_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000077", call.getDataString());

        // Resetting means a null latest dialog proves that no confirmation was shown for the
        // company without a number.
        ShadowAlertDialog.reset();
        row(main, "数据七无电话企业").findViewById(R.id.lin_phone_call).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("没有有效的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOnEnterShowsMatchesAndClearRestoresAll() throws Throwable {
        MainFragmentAty main = login();
        seedPages();
        tab(main);
        View clear = main.findViewById(R.id.btn_clear_sch);
        TextView tip = main.findViewById(R.id.txtv_tip_null);
        assertEquals(View.GONE, clear.getVisibility());

        // A search with no match shows the clear button and the empty tip, and leaves no rows.
        enter(main, "没有这家企业七");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("没有找到相关企业", tip.getText().toString());
        assertTrue(rows(main).isEmpty());

        // Of the eleven seeded names, only those ending 01 to 09 contain 分页0, hence 9 rows; the
        // ones ending 10 and 11 do not.
        enter(main, "分页0");
        assertEquals(View.GONE, tip.getVisibility());
        List<View> found = rows(main);
        assertEquals(9, found.size());
        for (View r : found) {
            CharSequence name = ((TextView) r.findViewById(R.id.txtv_enterprise_name)).getText();
            assertTrue(name.toString().startsWith("数据七分页0"));
            // The name is Spanned with one ForegroundColorSpan starting at index 3, where 分页0
            // begins after the three leading characters at indexes 0 to 2.
            Spanned s = (Spanned) name;
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(3, s.getSpanStart(spans[0]));
        }

        // Clearing empties the field, hides the button and reloads the unfiltered first page of
        // 10.
        Host.click(clear);
        settle();
        assertEquals("", ((EditText) main.findViewById(R.id.edt_sch_msg)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(10, rows(main).size());
    }

    @Test
    public void supplementPictureIsQueuedAndItsTagLeavesTheRow() throws Throwable {
        MainFragmentAty main = login();
        String name = "数据七补充企业";
        int id = open(name, "13900000088");
        tab(main);
        // Child 2 is the second tag after the heading. Tapping it opens EnterpriseAddition, titled
        // with that tag's text.
        View tag = ((ViewGroup) row(main, name).findViewById(R.id.fll_exception)).getChildAt(2);
        assertEquals("缺少三证合一营业执照", ((TextView) tag).getText().toString());
        tag.performClick();
        EnterpriseAddition add = Host.follow();
        assertEquals("缺少三证合一营业执照", ((TextView) add.findViewById(R.id.txtv_title)).getText().toString());
        // Done stays disabled until a picture is in place.
        assertFalse(add.findViewById(R.id.btn_done).isEnabled());

        File picture = shoot(add, true);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), o);
        // shoot wrote a 2000 by 1500 picture, so a width of 1280 shows the screen rewrote the
        // cropped file at a smaller size.
        assertEquals(1280, o.outWidth);
        assertTrue(Host.waitFor(() -> ((android.widget.ImageView) add.findViewById(R.id.imgv_exception_pic)).getDrawable() != null, 5000));

        // Done appends an entry to the updata_pic preference. The entry holds the id returned by
        // open, type 5, the picture path and upload type 4, in that field order.
        Host.click(add.findViewById(R.id.btn_done));
        assertTrue(pref("updata_pic").contains("\"n_company_customer_id\":" + id + ",\"n_type\":5,\"m_filePath\":\""
                + picture.getPath() + "\",\"n_uploadType\":4"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资料已加入上传队列，将在后台上传", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(add.isFinishing());
        // Robolectric does not hand a finished activity's result to its caller on its own, so the
        // result code and intent are passed to main here, and main then updates the row.
        shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        List<String> left = tags(row(main, name));
        // Eight tags before (the heading plus seven), one removed, leaves 7.
        assertEquals(7, left.size());
        assertFalse(left.contains("缺少三证合一营业执照"));

        // The queue empties to [] once the background upload has sent the picture; up to 10
        // seconds is allowed.
        assertTrue(Host.waitFor(() -> "[]".equals(pref("updata_pic")), 10000));
    }

    @Test
    public void failedLoadMoreSaysSoAndTheNextOneLoadsThatPage() throws Throwable {
        MainFragmentAty main = login();
        seedPages();
        tab(main);
        // The null pass loads more of the full list. The 分页 pass matches all eleven seeded names,
        // so both passes have a second page to fetch.
        for (String keyword : new String[]{null, "分页"}) { // all companies, then a search
            if (keyword != null) {
                enter(main, keyword);
            }
            assertEquals(10, rows(main).size());
            // The property makes the stubs unreachable for just this load-more. Clearing it in
            // finally keeps later requests working even if more throws.
            System.setProperty("stubs.unreachable", "true");
            try {
                more(main);
            } finally {
                System.clearProperty("stubs.unreachable");
            }
            // The failure shows str_error_no_data and keeps the 10 rows already loaded. The retry
            // then fetches the page that failed, which holds the name ending 01.
            assertEquals(app().getString(R.string.str_error_no_data), ShadowToast.getTextOfLatestToast());
            assertEquals(10, rows(main).size());
            more(main);
            assertNotNull(row(main, "数据七分页01"));
        }
    }

    @Test
    public void cancelledCropLeavesDoneDisabled() throws Throwable {
        MainFragmentAty main = login();
        String name = "数据七行企业";
        // The return value is ignored: a -1 for an already opened company is fine, since only the
        // listing matters here.
        open(name, "13900000077");
        tab(main);
        // Searching by name puts the row in the first page even if the full list would place it
        // further down.
        enter(main, name);
        ((ViewGroup) row(main, name).findViewById(R.id.fll_exception)).getChildAt(1).performClick();
        // The tag clicked is child 1, the first tag after the heading. cancelCrop then backs out
        // of the crop, which must leave done disabled.
        EnterpriseAddition add = Host.follow();
        OpenAccountTest.cancelCrop(add, R.id.imgv_exception_pic);
        assertFalse(add.findViewById(R.id.btn_done).isEnabled());
    }
}
