/*
 * Robolectric tests that drive the customer screens through the app's own UI after logging in
 * through the launcher, against stubs started by Host.startStubs. Helpers create server data as
 * the same user from outside the app (server, addCustomer), open the customer list and wait for a
 * given row, read rows and dialogs, and walk a card picture through the pick, the first
 * recognition, the crop and the second recognition. Each test then checks what the screens show,
 * what the local database holds, which activities start with which extras, and what the server
 * returns afterwards. Server failures are simulated with the stubs.unreachable system property,
 * always cleared in a finally block.
 */
package com.lc.xzbbusinesshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lc.xzbbusinesshelper.activities.customerinfo.AddCustomerInfoAty;
import com.lc.xzbbusinesshelper.activities.customerinfo.CustomerCardAty;
import com.lc.xzbbusinesshelper.activities.customerinfo.SchCustomerInfoAty;
import com.lc.xzbbusinesshelper.activities.customerinfo.VisitRecordAty;
import com.lc.xzbbusinesshelper.activities.openaccount.SchEnterpriseAty;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.ui.PicHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The new-customer form, the customer list and a row's actions, as 13800000003. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    static final String USER = "13800000003";
    static final int USER_ID = 1003;
    /**
     * Listed in the order the tests give their expected values: name, duties, phone, company name,
     * company address.
     */
    static final int[] FIELDS = {R.id.edt_customer_name, R.id.edt_duties, R.id.edt_phone, R.id.edt_company_name,
            R.id.edt_company_address};
    /** From the launcher: logs in; the main screen. */
    static Activity login() {
        return StartUpLoginTest.loginAs(USER, "112233");
    }

    static void pace() {
        Host.pace();
        Host.idle(100);
    }

    static void tap(View v) {
        Host.click(v);
    }

    /** The home tiles answer the touch. */
    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as none, which is how the waits detect
        // that a progress dialog has closed.
        return d != null && d.isShowing() ? d : null;
    }

    static String dialogMessage() {
        Dialog d = shownDialog();
        // Null when no dialog is showing or when the showing one is not an AlertDialog, such as a
        // progress dialog.
        return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage().toString() : null;
    }

    static void confirm() {
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    static boolean started(Class<?> cls) {
        // peek leaves the intent queued, so a later getNextStartedActivity still returns it.
        Intent next = app().peekNextStartedActivity();
        return next != null && cls.getName().equals(next.getComponent().getClassName());
    }

    /** Another phone of the same user asks the app server: the answer's response. */
    static JsonElement server(String path, String fields) {
        Host.startStubs();
        // The fields argument is spliced in as raw JSON members after the credentials, so it must
        // consist of well-formed members with no leading comma.
        String param = "{\"str_account_number\":\"" + USER
                + "\",\"str_password\":\"d06aeba8c2cb47e45538caf6292b8c77\"," + fields + "}";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/xzbapp/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("param=" + URLEncoder.encode(param, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("response");
        } catch (IOException e) {
            // Network errors fail the test as unchecked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    static int addCustomer(String company, String name, String tel) {
        // Returns the new customer's id, read from n_customer_id in the response.
        return server("Customer/Add", "\"str_company_name\":\"" + company + "\",\"str_user_name\":\"" + name
                + "\",\"str_position\":\"经理\",\"str_tel\":\"" + tel + "\",\"str_company_address\":\"杭州\"")
                .getAsJsonObject().get("n_customer_id").getAsInt();
    }

    /** The customer list from the home tile, once it shows the company. */
    static SchCustomerInfoAty openList(Activity main, String company) {
        touch(main.findViewById(R.id.lay_client_info));
        SchCustomerInfoAty list = Host.follow();
        // Waits up to 10 s for the row to be shown and for the loading dialog to be gone.
        assertTrue(Host.waitFor(() -> row(list, company) != null && shownDialog() == null, 10000));
        return list;
    }

    /** The shown row of the company, or null. */
    static View row(Activity list, String company) {
        ListView lv = list.findViewById(R.id.xlv_customer_info);
        // Only the children currently laid out are searched, so a row scrolled out of view gives
        // null.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View name = lv.getChildAt(i).findViewById(R.id.txtv_company_name);
            if (name != null && company.equals(text(name))) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the list's load-more footer while the server can't be reached: the failure is told. */
    static View failedLoadMore(ListView lv) {
        // Scrolling to the bottom puts the footer in place before it is tapped.
        Host.scroll(lv, 1);
        // The adapter's last position is the footer.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        System.setProperty("stubs.unreachable", "true");
        try {
            tap(footer);
            assertTrue(Host.waitFor(() -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // Cleared in finally so that a failing wait does not leave later requests unreachable.
            System.clearProperty("stubs.unreachable");
        }
        return footer;
    }

    /** Rows, without the pull-down header and the load-more footer. */
    static int rows(Activity list) {
        // The adapter count includes one header and one footer; for example, 12 means 10 customer
        // rows.
        return ((ListView) list.findViewById(R.id.xlv_customer_info)).getAdapter().getCount() - 2;
    }

    /** A card photo or gallery picture, cropped; waits for recognition. */
    static void takeCard(Activity add, boolean camera, String... lines) throws IOException {
        tap(add.findViewById(R.id.imgv_customer_card));
        // Item 0 of the chooser picks the camera, item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        ShadowActivity screen = shadowOf(add);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        // A camera picture goes to the output the camera intent names; a gallery picture is made
        // in the cache directory and returned as the result's data URI.
        File picture = camera ? Host.output(pick)
                : new File(add.getCacheDir(), "gallery.jpg");
        stubs.CardPicture.write(picture, lines);
        screen.receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
        // recognition first runs on the crop before it exists: its dialog opens and closes
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && shownDialog() == null, 5000));
        Dialog first = ShadowDialog.getLatestDialog();
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // Copying the picture to the crop's output makes the crop result carry the same card
        // lines.
        Files.copy(picture.toPath(), Host.output(crop).toPath());
        screen.receiveResult(crop, Activity.RESULT_OK, null);
        app().clearNextStartedActivities();
        // The second recognition's dialog must differ from the first one and must be closed again.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != first && shownDialog() == null, 10000));
    }

    @Test
    public void newCustomerFromCameraCardIsRecognisedStoredSentAndItsCardUploaded() throws IOException {
        Activity main = login();
        touch(main.findViewById(R.id.lay_new_client));
        AddCustomerInfoAty add = Host.follow();
        View save = add.findViewById(R.id.btn_save);
        // Saving stays disabled until a card picture has been taken.
        assertFalse(save.isEnabled());
        takeCard(add, true, "FN:王五", "TITLE:经理", "TEL:13912345678", "ORG:五号名片公司", "ADR:中国;上海市;张江路5号");
        // The card's address parts are joined without separators.
        String[] read = {"王五", "经理", "13912345678", "五号名片公司", "中国上海市张江路5号"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(read[i], text(add.findViewById(FIELDS[i])));
        }
        tap(save);
        assertTrue(Host.waitFor(() -> "客户信息添加成功！".equals(dialogMessage()), 10000));
        // The success dialog keeps the form open until it is confirmed.
        assertFalse(add.isFinishing());
        confirm();
        assertTrue(add.isFinishing());
        assertTrue(DBHelper.getInstance().getAllCustomerInfoByUserID(USER_ID).stream()
                .anyMatch(c -> "13912345678".equals(c.getTelNum())));
        // the queued card (kind 3) reaches the server; the row's card, shown large
        String key = "\"n_type\":1,\"str_search_content\":\"五号名片\"";
        // Polls the server search until the customer's data contains /card/, which shows that the
        // uploaded card arrived.
        assertTrue(Host.waitFor(() -> server("SearchLike", key).toString().contains("/card/"), 10000));
        tap(row(openList(main, "五号名片公司"), "五号名片公司").findViewById(R.id.imgv_card));
        CustomerCardAty card = Host.follow();
        // The card screen has loaded its image once the view holds a drawable.
        assertTrue(Host.waitFor(() -> ((ImageView) card.findViewById(R.id.imgv_card)).getDrawable() != null, 10000));
    }

    @Test
    public void saveNeedsFieldsAndCardAndRefusesWrongPhoneAndExistingCustomer() throws IOException {
        addCustomer("六号重复公司", "赵六", "13900000006");
        SchCustomerInfoAty list = openList(login(), "六号重复公司");
        tap(list.findViewById(R.id.imgbtn_right));
        AddCustomerInfoAty add = Host.follow();
        View save = add.findViewById(R.id.btn_save);
        EditText name = add.findViewById(R.id.edt_customer_name);
        for (int id : FIELDS) {
            ((EditText) add.findViewById(id)).setText("13900000006");
        }
        // Filling every field still leaves saving disabled without a card.
        assertFalse(save.isEnabled()); // no card yet
        takeCard(add, false, "FN:赵六", "TITLE:经理", "TEL:12345678901", "ORG:六号重复公司", "ADR:中国;杭州市;西湖路6号");
        // The recognised phone has 2 as its second digit and is refused with a toast, while the
        // other filled fields keep saving enabled.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isEnabled());
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("赵六");
        tap(save);
        // Saving with the refused phone is stopped by a dialog, which must be confirmed before
        // going on.
        assertEquals("没有有效的手机号码", dialogMessage());
        confirm();
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13900000006");
        tap(save);
        // A valid phone that belongs to a customer already on the server is refused, and the form
        // stays open.
        assertTrue(Host.waitFor(() -> "您添加的该客户已经存在".equals(dialogMessage()), 10000));
        assertFalse(add.isFinishing());
    }

    @Test
    public void failedRecognitionClosesItsDialogAndPhoneTypedLastEnablesSave() throws IOException {
        Activity main = login();
        touch(main.findViewById(R.id.lay_new_client));
        AddCustomerInfoAty add = Host.follow();
        System.setProperty("stubs.unreachable", "true");
        try {
            takeCard(add, true, "FN:王五"); // each recognition fails; its dialog closes
        } finally {
            System.clearProperty("stubs.unreachable");
        }
        String[] typed = {"王五", "经理", "13912345678", "七号手填公司", "杭州"};
        // The order 0, 1, 3, 4, 2 makes the phone the last edit, so the save button must react to
        // edits of the phone field itself.
        for (int i : new int[]{0, 1, 3, 4, 2}) { // the phone last
            ((EditText) add.findViewById(FIELDS[i])).setText(typed[i]);
        }
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void cameraPhotoIsCroppedAfterTheFormWasRecreated() {
        login();
        ActivityController<AddCustomerInfoAty> form = Robolectric.buildActivity(AddCustomerInfoAty.class).setup();
        tap(form.get().findViewById(R.id.imgv_customer_card));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File photo = Host.output(shadowOf(form.get()).getNextStartedActivityForResult().intent);
        // recreate destroys and rebuilds the activity, so only the state it saved and restored
        // survives.
        form.recreate(); // by the system, while the camera is in front
        shadowOf(form.get()).callOnActivityResult(PicHelper.REQUEST_CODE_CAMERA, Activity.RESULT_OK, null);
        Intent crop = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        // The crop must use the photo the camera was told to write, found again after recreation.
        assertEquals(photo.getPath(), crop.getData().getPath());
    }

    @Test
    public void cardThatFailsToDownloadIsNotKept() {
        login();
        String url = "https://helper.test.example/card/none.jpg";
        Host.start(new Intent(RuntimeEnvironment.getApplication(), CustomerCardAty.class).putExtra("customer_card_url", url));
        File kept = new File(PicHelper.s_strTempPath + "/" + url.replaceAll("/", "-").replaceAll(":", "-"));
        // The file must not appear within 3 s.
        assertFalse(Host.waitFor(kept::exists, 3000));
    }

    @Test
    public void listShowsStoredRowsThenServerPagesRefreshAndLoadMore() {
        for (int i = 1; i <= 11; i++) {
            // Phones are 139000001 followed by 11 to 21, such as 13900000111 for i = 1; eleven
            // customers make a first page of 10 plus one more.
            addCustomer("翻页" + i + "公司", "客户" + i, "139000001" + (10 + i));
        }
        Activity main = login();
        // Clearing the local rows leaves the offline list with nothing to show.
        DBHelper.getInstance().removeAllCustomerInfoByUserID(USER_ID); // a phone that stored none yet
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        touch(main.findViewById(R.id.lay_client_info));
        SchCustomerInfoAty offline = Host.follow();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(offline, R.id.txtv_never_customer));
        assertFalse(shown(offline, R.id.xlv_customer_info));
        shadowOf(cm).setActiveNetworkInfo(online);
        SchCustomerInfoAty list = openList(main, "翻页11公司");
        assertFalse(shown(list, R.id.txtv_never_customer));
        assertEquals(10, rows(list));
        // load more: the footer, while pages remain; one that fails is told, and the same page comes next
        ListView lv = list.findViewById(R.id.xlv_customer_info);
        View footer = failedLoadMore(lv);
        // The failed page adds no rows.
        assertEquals(10, rows(list));
        Host.scroll(lv, 1);
        tap(footer);
        assertTrue(Host.waitFor(() -> rows(list) > 10, 10000));
        // With the last page loaded, the footer content is hidden.
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility()); // the last page
        // pull down to refresh: page 1 again
        Host.scroll(lv, -1);
        // A single move of 790px downward at the top of the list is the pull that starts a
        // refresh.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 800, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 800, 0));
        // The refresh reloads page 1, so only 10 rows remain.
        assertTrue(Host.waitFor(() -> rows(list) == 10 && shownDialog() == null, 10000));
        // offline again: the stored rows
        shadowOf(cm).setActiveNetworkInfo(null);
        touch(main.findViewById(R.id.lay_client_info));
        SchCustomerInfoAty stored = Host.follow();
        assertTrue(shown(stored, R.id.xlv_customer_info));
        // Offline, the list falls back to the stored rows, 10 of them.
        assertEquals(10, rows(stored));
    }

    @Test
    public void keywordSearchHighlightsAndClearGoesBackToAll() {
        addCustomer("关键星河公司", "孙七", "13900000007");
        addCustomer("普通公司", "周八", "13900000008");
        SchCustomerInfoAty list = openList(login(), "普通公司");
        EditText search = list.findViewById(R.id.edt_sch_customer);
        assertFalse(shown(list, R.id.btn_clear_sch));
        search.setText("星河");
        // The clear button appears as soon as the box has text.
        assertTrue(shown(list, R.id.btn_clear_sch));
        // Releasing Enter in the box starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Host.waitFor(() -> rows(list) == 1 && shownDialog() == null, 10000));
        Spanned shown = (Spanned) ((TextView) row(list, "关键星河公司").findViewById(R.id.txtv_company_name)).getText();
        // The range 0 to 9 covers the whole name; exactly one span, from character 2 to 4, marks
        // the keyword.
        ForegroundColorSpan[] spans = shown.getSpans(0, 9, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, shown.getSpanStart(spans[0])); // 星河
        assertEquals(4, shown.getSpanEnd(spans[0]));
        // no match: the server's message; the list stays
        search.setText("无此关键词");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A search with no match shows the server's message as a toast.
        assertTrue(Host.waitFor(() -> "没有找到相关的客户".equals(ShadowToast.getTextOfLatestToast()), 10000));
        tap(list.findViewById(R.id.btn_clear_sch));
        assertEquals("", search.getText().toString());
        assertFalse(shown(list, R.id.btn_clear_sch));
        // Clearing the search reloads all customers.
        assertTrue(Host.waitFor(() -> rows(list) > 1 && shownDialog() == null, 10000));
        row(list, "普通公司");
    }

    @Test
    public void rowOpensVisitsAccountOpeningAndCall() {
        addCustomer("已开户公司", "钱九", "13900000009");
        // Marks the first company as opened on the server before the list loads.
        server("QuiklyOpen", "\"str_company_name\":\"已开户公司\",\"n_status\":\"1\"");
        int id = addCustomer("未开户公司", "吴十", "13900000010");
        SchCustomerInfoAty list = openList(login(), "未开户公司");
        View opened = row(list, "已开户公司");
        assertEquals("已开户", text(opened.findViewById(R.id.txtv_is_open)));
        tap(opened.findViewById(R.id.ll_is_open));
        // An already opened company starts nothing.
        assertNull(app().peekNextStartedActivity());
        View row = row(list, "未开户公司");
        assertEquals("未开户", text(row.findViewById(R.id.txtv_is_open)));
        tap(row.findViewById(R.id.ll_is_open));
        SchEnterpriseAty sch = Host.follow();
        // The enterprise search opens with the company name filled in.
        assertTrue(Host.screen(sch).contains("field: 未开户公司"));
        tap(row.findViewById(R.id.ll_visit_record));
        assertTrue(started(VisitRecordAty.class));
        Intent visits = app().getNextStartedActivity();
        // Visits open with the id returned by addCustomer and with the company name.
        assertEquals(id, visits.getIntExtra("client_id", 0));
        assertEquals("未开户公司", visits.getStringExtra("company_name"));
        // the call, asked first
        app().grantPermissions("android.permission.CALL_PHONE");
        tap(row.findViewById(R.id.lin_phone_call));
        assertEquals("是否拨打电话13900000010?", dialogMessage());
        confirm();
        Intent call = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number comes from the row's phone, as a tel: URI.
        assertEquals("tel:13900000010", call.getDataString());
    }
}
