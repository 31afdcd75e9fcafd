/*
 * Tests quick account opening for one account: registry search, company details and agreement,
 * licence and bank details, supplement fields with the industry wheel and the server's phone
 * check, separate or three-in-one certificates, ID cards with recognition and sync, the agreement
 * page, and the live picture with submit. It then checks the stored enterprise's step and the
 * queued type 1 pictures. draft writes an enterprise row and its picture files straight to the
 * database and disk, and resume opens a later screen on it, so a test can start mid-flow. until
 * runs only the main looper, while Host.waitFor also runs started services; both return false on
 * timeout, so callers assert the result.
 */
package com.lc.xzbbusinesshelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.enterprisedata.EnterpriseAddition;
import com.lc.xzbbusinesshelper.activities.openaccount.*;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.ui.PicHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

import stubs.CardPicture;

/** Quick account opening as 13800000002, on the registry's 秦川, 珠江 and 恒顺. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    static final String HENGSHUN = "上海恒顺贸易有限公司";
    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static MainFragmentAty login() {
        return StartUpLoginTest.loginAs("13800000002", "246802");
    }

    /**
     * With a row index the view is treated as a ListView and the item at that position is clicked.
     * Position 1 is the first result, since rows counts two of the adapter's entries as
     * non-results.
     */
    static void click(View v, int... row) {
        if (row.length > 0) {
            assertTrue(v.isShown());
            // Row clicks are paced like view clicks because quick repeated row clicks are dropped
            // the same way.
            Host.pace();
            ((ListView) v).performItemClick(null, row[0], 0);
        } else {
            Host.click(v);
        }
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void touch(Activity a, int id) {
        // Sends only ACTION_DOWN at (0, 0). This is enough for the quick-opening tile, which
        // searchScreen opens this way.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * setText fires the field's text watchers, so typing here can start a search or a field check
     * at once.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper (not the services) until the condition holds. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds, each advancing the looper by 50 ms and sleeping 20 ms. That is
        // 10 s of looper time and at least 4 s of wall clock, after which the condition is checked
        // one last time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    static boolean started() throws InterruptedException {
        // peek leaves the intent in the queue for Host.follow.
        return until(() -> app().peekNextStartedActivity() != null);
    }

    /** Taps a picture; plays the camera and the crop, writing their files. */
    static void photo(Activity a, int id, String... lines) throws Exception {
        // When the tap starts no activity, a chooser dialog is showing, and item 0 picks the
        // camera.
        click(a, id);
        Intent camera = app().getNextStartedActivity();
        if (camera == null) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            camera = app().getNextStartedActivity();
        }
        // The null entry stands for the crop request, which exists only after the camera result
        // has been delivered. Each step's output gets a card picture holding the given lines and
        // is answered RESULT_OK.
        for (Intent step : new Intent[]{camera, null}) {
            step = step != null ? step : app().getNextStartedActivity();
            CardPicture.write(Host.output(step), lines);
            shadowOf(a).receiveResult(step, Activity.RESULT_OK, null);
        }
        // Idling the looper finishes the result handling, which may include recognition, before
        // the caller checks fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a picture and plays the camera; the crop is cancelled. */
    static void cancelCrop(Activity a, int id) throws Exception {
        click(a, id);
        Intent camera = app().getNextStartedActivity();
        if (camera == null) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            camera = app().getNextStartedActivity();
        }
        // The camera file gets a picture without lines, and the crop that follows is answered
        // RESULT_CANCELED, so no cropped file is produced.
        CardPicture.write(Host.output(camera));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(app().getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    static TEnterprise stored(String name) {
        return DBHelper.getInstance().getEnterpriseBaseInfoByName(name);
    }

    /**
     * Keeps only type 1 uploads for this enterprise, in the service's queue order.
     */
    static List<UpDataPicBean> queued(String name) {
        List<UpDataPicBean> mine = new ArrayList<>();
        for (UpDataPicBean b : UpLoadService.getListUpDataPicBean()) {
            if (b.getUploadType() == 1 && name.equals(b.getStrEnterprise())) {
                mine.add(b);
            }
        }
        return mine;
    }

    static String[] paths(TEnterprise t) {
        // Slot 0 is null so that paths(t)[type] gives the field for picture types 1 to 10, in the
        // same order as draft's setters.
        return new String[]{null, t.getAccountImageURL(), t.getBusinessLicenceURL(), t.getOrgCodeCertificateURL(),
                t.getTaxRegCertificateURL(), t.getThreeInOneCardURL(), t.getLegalPersonIDHeadsPath(),
                t.getLegalPersonIDTailsPath(), t.getOwnerIDHeadsPath(), t.getOwnerIDTailsPath(), t.getLivePicUrl()};
    }

    /** A draft of this user at the step, its pictures on disk but missingType's. */
    static TEnterprise draft(String name, int step, int threeInOne, int missingType) throws Exception {
        TEnterprise t = new TEnterprise();
        t.setUserId(1002);
        t.setFullName(name);
        t.setIsThreeInOne(threeInOne);
        t.setOperationStep(step);
        List<Consumer<String>> setters = Arrays.asList(t::setAccountImageURL, t::setBusinessLicenceURL,
                t::setOrgCodeCertificateURL, t::setTaxRegCertificateURL, t::setThreeInOneCardURL,
                t::setLegalPersonIDHeadsPath, t::setLegalPersonIDTailsPath, t::setOwnerIDHeadsPath,
                t::setOwnerIDTailsPath, t::setLivePicUrl);
        for (int type = 1; type <= 10; type++) {
            // Files are named by the temp path, the name's hash code, "_" and the type. Any old
            // file is deleted first so a missing type really has no file. A missingType of 0
            // writes all ten, since types start at 1.
            File picture = new File(PicHelper.s_strTempPath + name.hashCode() + "_" + type);
            setters.get(type - 1).accept(picture.getPath());
            picture.delete();
            if (type != missingType) {
                CardPicture.write(picture);
            }
        }
        DBHelper.getInstance().setEnterpriseInfo(t);
        return t;
    }

    static <T extends Activity> T resume(Class<T> screen, String name) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("enterprise_name", name));
    }

    static int rows(ListView list) {
        // A list without an adapter has no rows. Otherwise two entries are not results.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    static AlertDialog submit(ScenePicAty scene) throws Exception {
        // Upload stays disabled until the live picture is taken.
        assertFalse(scene.findViewById(R.id.btn_up_data).isEnabled());
        photo(scene, R.id.imgbtn_live_pic);
        // Only a dialog other than the one present before the click counts, and only once it has a
        // positive button, so a progress dialog shown in between is not taken as the answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(scene, R.id.btn_up_data);
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The quick-opening tile: the registry search. */
    static Activity searchScreen(MainFragmentAty main) {
        touch(main, R.id.lay_quick_account);
        return Host.follow();
    }

    static EnterpriseInfoAty searchAndOpen(MainFragmentAty main, String keyword) throws Exception {
        Activity search = searchScreen(main);
        type(search, R.id.edt_sch_msg, keyword);
        ListView list = search.findViewById(R.id.lv_enterprise);
        // Exactly one match is required, so clicking position 1 opens that company.
        assertTrue(until(() -> rows(list) == 1));
        click(list, 1);
        EnterpriseInfoAty info = Host.follow();
        assertTrue(until(() -> text(info, R.id.txtv_enterprise_name).contains(keyword)));
        return info;
    }

    static Activity agreeAndNext(EnterpriseInfoAty info) throws Exception {
        assertFalse(info.findViewById(R.id.btn_next).isEnabled());
        click(info, R.id.chk_agree);
        assertTrue(info.findViewById(R.id.btn_next).isEnabled());
        // A null result means no toast appeared and a screen was started, which follow then opens.
        assertNull(next(info));
        return Host.follow();
    }

    static SupplementInfoAty licence(Activity licence) throws Exception {
        photo(licence, R.id.imgv_license);
        // The four text fields alone leave Next disabled until the card number is filled.
        for (int id : new int[]{R.id.edt_open_name, R.id.edt_bank_name, R.id.edt_open_bank, R.id.edt_open_bank_city}) {
            type(licence, id, "x");
        }
        assertFalse(licence.findViewById(R.id.btn_next).isEnabled());
        type(licence, R.id.edt_card_number, "6225880212345678");
        click(licence, R.id.btn_next);
        return Host.follow();
    }

    /** The fields and their checks, the industry wheel turned two rows, the server's check. */
    static UpDataLicenseAty supplement(SupplementInfoAty sup, String phone) throws Exception {
        type(sup, R.id.edt_enterprise_name, "QC");
        type(sup, R.id.edt_enterprise_address, "addr");
        type(sup, R.id.edt_manager_name, "谢");
        type(sup, R.id.edt_manger_email, "mail@");
        // A number the app does not accept as a mobile number gives its toast as soon as it is
        // typed.
        type(sup, R.id.edt_manger_phone, "12345678901");
        assertEquals(s(R.string.str_login_text_name_isnot_phone), toast());
        type(sup, R.id.edt_manger_phone, "13800000001"); // an account's phone
        assertFalse(sup.findViewById(R.id.btn_next).isEnabled());
        click(sup, R.id.rlt_industry);
        View wheel = sup.findViewById(R.id.whv_industry);
        assertTrue(until(() -> wheel.getHeight() > 0));
        // The wheel shows five rows. Pressing at row 3 and moving to row 1 drags it two rows, and
        // spreading the events over 2000 ms of event time keeps the release slow so the wheel does
        // not fling past its target.
        float row = wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 9, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 9, row, 0));
        click(sup, R.id.txtv_confirm);
        assertEquals("信息传输、软件和信息技术服务业", text(sup, R.id.txtv_industry));
        assertTrue(sup.findViewById(R.id.btn_next).isEnabled());
        // Failures come one per Next press in this order: name, then email, then the server's
        // phone check. Each shows a toast and starts no screen.
        assertEquals(s(R.string.str_login_text_name_isnot_name), next(sup));
        type(sup, R.id.edt_manager_name, "谢军");
        assertEquals(s(R.string.str_login_text_name_isnot_email), next(sup));
        type(sup, R.id.edt_manger_email, "xj@example.com");
        assertEquals("手机号已经注册", next(sup));
        assertNull(app().peekNextStartedActivity());
        type(sup, R.id.edt_manger_phone, phone);
        assertNull(next(sup));
        return Host.follow();
    }

    /** The legal person read and synced to the agent, the agent's front read; the checks. */
    static AgreementContentAty idCards(UpDataPersonnelCardAty cards) throws Exception {
        photo(cards, R.id.imgv_corporation_card_heads, "NAME:谢", "ID_NUMBER:6101021980");
        // Recognition fills the legal person's name and ID number from the picture's lines.
        assertTrue(until(() -> text(cards, R.id.edt_enterprise_card_number).equals("6101021980")));
        assertEquals("谢", text(cards, R.id.edt_enterprise_name));
        // Sync stays disabled until the tails picture is taken as well.
        assertFalse(cards.findViewById(R.id.btn_sync).isEnabled());
        photo(cards, R.id.imgv_corporation_card_tails);
        click(cards, R.id.btn_sync);
        assertEquals("谢", text(cards, R.id.edt_manager_name));
        assertEquals("6101021980", text(cards, R.id.edt_manager_card_number));
        // The recognized one-character name fails the name check, so a full name is typed next.
        assertEquals(s(R.string.str_login_text_name_isnot_name), next(cards));
        type(cards, R.id.edt_enterprise_name, "谢军");
        photo(cards, R.id.imgv_manager_card_heads, "NAME:马超", "ID_NUMBER:32050019850101123X");
        assertTrue(until(() -> text(cards, R.id.edt_manager_name).equals("马超")));
        // The recognized ten-digit ID fails the ID check, and the typed 18-character number
        // passes.
        assertEquals(s(R.string.str_login_text_name_isnot_id_number), next(cards));
        type(cards, R.id.edt_enterprise_card_number, "610102198001011234");
        assertNull(next(cards));
        return Host.follow();
    }

    static String next(Activity a) throws InterruptedException {
        // Resetting first keeps a toast from an earlier step from being returned. null means the
        // press started a screen without any toast.
        ShadowToast.reset();
        click(a, R.id.btn_next);
        until(() -> toast() != null || app().peekNextStartedActivity() != null);
        return toast();
    }

    /** From the home tile through the eight screens back to the main screen. */
    private void openAccount(String keyword, String name, String phone, boolean threeInOne) throws Exception {
        Activity licence = agreeAndNext(searchAndOpen(login(), keyword));
        // The stored step rises as each screen is completed: 1 after the agreement, 2 after the
        // licence, 5 after the ID cards and 6 after submit.
        assertEquals(1, stored(name).getOperationStep());
        SupplementInfoAty sup = licence(licence);
        assertEquals(2, stored(name).getOperationStep());
        UpDataLicenseAty certificates = supplement(sup, phone);
        // Industry id 3 is what the two-row wheel turn in supplement selects.
        assertEquals(3, stored(name).getIndustryID());
        if (threeInOne) {
            click(certificates, R.id.txtv_type_two);
            photo(certificates, R.id.imgv_card_all);
        } else {
            photo(certificates, R.id.imgv_card_one);
            photo(certificates, R.id.imgv_card_two);
            assertFalse(certificates.findViewById(R.id.btn_next).isEnabled());
            photo(certificates, R.id.imgv_card_three);
        }
        click(certificates, R.id.btn_next);
        assertEquals(threeInOne ? 1 : 0, stored(name).getIsThreeInOne());
        AgreementContentAty agreement = idCards(Host.follow());
        TEnterprise t = stored(name);
        assertEquals(5, t.getOperationStep());
        assertEquals("610102198001011234 马超 32050019850101123X",
                t.getLegalPersonID() + " " + t.getOwnerName() + " " + t.getOwnerID());
        // No agent tails photo is taken, so the agent's tails path must be the legal person's,
        // copied by sync.
        assertEquals(t.getLegalPersonIDTailsPath(), t.getOwnerIDTailsPath());
        assertEquals("file:///android_asset/index.html",
                shadowOf((WebView) agreement.findViewById(R.id.webv_agree_content)).getLastLoadedUrl());
        click(agreement, R.id.btn_agree);
        ScenePicAty scene = Host.follow();
        AlertDialog done = submit(scene);
        assertEquals(s(R.string.s_txtv_text_open_finish), message(done));
        t = stored(name);
        assertEquals(6, t.getOperationStep());
        List<UpDataPicBean> queued = queued(name);
        // Three-in-one queues type 5 in place of types 2, 3 and 4; separate certificates queue 2,
        // 3 and 4 and no 5. Types 1 and 6 to 10 are common to both.
        int[] types = threeInOne ? new int[]{1, 5, 6, 7, 8, 9, 10} : new int[]{1, 2, 3, 4, 6, 7, 8, 9, 10};
        assertEquals(types.length, queued.size());
        for (int i = 0; i < types.length; i++) {
            UpDataPicBean b = queued.get(i);
            // Every queued picture must come in type order, carry a positive company customer id,
            // exist on disk and match the stored path for its type.
            assertTrue(b.getType() == types[i] && b.getCompanyCustomerId() > 0 && new File(b.getFilePath()).exists());
            assertEquals(paths(t)[types[i]], b.getFilePath());
        }
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(started());
        assertTrue(Host.follow() instanceof MainFragmentAty);
        // The result is ignored, but services run so the queued pictures are uploaded before the
        // next test.
        Host.waitFor(() -> queued(name).isEmpty(), 10000); // lets the pictures go out
    }

    @Test
    public void separateCertificatesFromHomeTileToMainScreen() throws Exception {
        openAccount("秦川", "西安秦川软件科技有限公司", "13912340001", false);
    }

    @Test
    public void threeInOneFromHomeTileToMainScreen() throws Exception {
        openAccount("珠江", "广州珠江环保科技有限公司", "13912340002", true);
    }

    @Test
    public void registrySearchShowsTotalLoadsMoreAndSaysWhenNothingMatches() throws Exception {
        Activity search = searchScreen(login());
        ListView list = search.findViewById(R.id.lv_enterprise);
        type(search, R.id.edt_sch_msg, "星");
        // The second text is typed before the looper runs, so the list must end with only the
        // second search's single result and a total of 1.
        type(search, R.id.edt_sch_msg, "星辰"); // while the first search is out
        assertTrue(until(() -> rows(list) == 1 && text(search, R.id.txtv_all_num).equals("1")));
        type(search, R.id.edt_sch_msg, "有限公司");
        // Sixteen matches arrive as a first page of 10. Scrolling to the end shows the footer, and
        // clicking it loads the other 6 and hides it.
        assertTrue(until(() -> text(search, R.id.txtv_all_num).equals("16")));
        assertEquals(10, rows(list));
        Host.scroll(list, 1);
        View more = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        Host.click((View) more.getParent());
        assertTrue(until(() -> rows(list) == 16));
        assertEquals(View.GONE, more.getVisibility());
        // Enter searches again from the first page, so the list drops back to 10.
        search.findViewById(R.id.edt_sch_msg).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(until(() -> rows(list) == 10));
        type(search, R.id.edt_sch_msg, "没有这家企业");
        assertTrue(until(() -> s(R.string.str_no_result_from_hehe).equals(toast())));
    }

    @Test
    public void typingAfterTheBoxWasEmptiedSearchesAgain() throws Exception {
        Activity search = searchScreen(login());
        ListView list = search.findViewById(R.id.lv_enterprise);
        type(search, R.id.edt_sch_msg, "星辰");
        assertTrue(until(() -> rows(list) == 1));
        type(search, R.id.edt_sch_msg, "");
        // Emptying the box hides the list, and typing again must start a new search that shows it.
        assertEquals(View.GONE, list.getVisibility());
        type(search, R.id.edt_sch_msg, "有限公司");
        assertTrue(until(() -> list.getVisibility() == View.VISIBLE && text(search, R.id.txtv_all_num).equals("16")));
    }

    @Test
    public void companyAlreadyOpenedIsRefusedAtSubmitAndAtTheRegistryCheck() throws Exception {
        MainFragmentAty main = login();
        draft(HENGSHUN, 5, 0, 0);
        // The first submit of a draft at step 5 succeeds. A second draft with the same name is
        // then refused as a duplicate, and its stored row is removed.
        assertEquals(s(R.string.s_txtv_text_open_finish), message(submit(resume(ScenePicAty.class, HENGSHUN))));
        DBHelper.getInstance().removeEnterpriseByFullName(HENGSHUN);
        draft(HENGSHUN, 5, 0, 0);
        assertEquals("企业名称有重名，该企业已经开户", message(submit(resume(ScenePicAty.class, HENGSHUN))));
        assertNull(stored(HENGSHUN));
        EnterpriseInfoAty info = searchAndOpen(main, "恒顺");
        assertFalse(info.findViewById(R.id.btn_next).isEnabled());
        click(info, R.id.chk_agree);
        assertEquals("该企业已经开户", next(info));
        // The details screen's registry check also refuses the company and starts nothing.
        assertNull(app().getNextStartedActivity());
        assertNull(stored(HENGSHUN));
        // Services run so the pictures queued by the first submit are uploaded before the next
        // test.
        Host.waitFor(() -> queued(HENGSHUN).isEmpty(), 10000);
    }

    @Test
    public void detailsThatCannotBeLoadedKeepNextOnTheScreen() throws Exception {
        Activity search = searchScreen(login());
        type(search, R.id.edt_sch_msg, "星辰");
        ListView list = search.findViewById(R.id.lv_enterprise);
        assertTrue(until(() -> rows(list) == 1));
        // The server goes unreachable only after the search, so only the details load fails. Next
        // then gives the no-data toast and stays on the screen.
        System.setProperty("stubs.unreachable", "true");
        try {
            click(list, 1);
            EnterpriseInfoAty info = Host.follow();
            assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
            click(info, R.id.chk_agree);
            assertEquals(s(R.string.str_error_no_data), next(info));
            assertNull(app().peekNextStartedActivity());
        } finally {
            System.clearProperty("stubs.unreachable");
        }
    }

    @Test
    public void cancelledCropGivesNoLicenceOrLivePicture() throws Exception {
        login();
        String name = "取消裁剪企业";
        draft(name, 1, 0, 0);
        LicenseInfoAty licence = resume(LicenseInfoAty.class, name);
        // A cancelled crop leaves no licence picture, so Next stays disabled even with every field
        // filled.
        cancelCrop(licence, R.id.imgv_license);
        for (int id : new int[]{R.id.edt_open_name, R.id.edt_bank_name, R.id.edt_open_bank, R.id.edt_open_bank_city, R.id.edt_card_number}) {
            type(licence, id, "x");
        }
        assertFalse(licence.findViewById(R.id.btn_next).isEnabled());
        ScenePicAty scene = resume(ScenePicAty.class, name);
        cancelCrop(scene, R.id.imgbtn_live_pic);
        assertFalse(scene.findViewById(R.id.btn_up_data).isEnabled());
        // A cancelled live-picture crop keeps the tip text and leaves Upload disabled.
        assertEquals(s(R.string.s_txtv_text_since_pic), text(scene, R.id.txtv_photo_tip));
    }

    @Test
    public void cameraPhotoIsCroppedAfterThePictureScreenWasRecreated() throws Exception {
        login();
        draft("重建企业", 1, 0, 0);
        // screens and pictures are parallel arrays: each screen is tapped on its own picture view.
        Class<?>[] screens = {LicenseInfoAty.class, ScenePicAty.class, EnterpriseAddition.class};
        int[] pictures = {R.id.imgv_license, R.id.imgbtn_live_pic, R.id.imgv_exception_pic};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]).putExtra("enterprise_name", "重建企业");
            org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
            click(screen.get(), pictures[i]);
            Intent camera = app().getNextStartedActivity();
            if (camera == null) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
                camera = app().getNextStartedActivity();
            }
            // After recreate, the camera result goes to the new instance using the camera request
            // code. The crop it starts must still read the file that the first instance asked the
            // camera to write, and the screen's name labels any failure.
            screen.recreate(); // by the system, while the camera is in front
            shadowOf(screen.get()).callOnActivityResult(PicHelper.REQUEST_CODE_CAMERA, Activity.RESULT_OK, null);
            assertEquals(screens[i].getSimpleName(), Host.output(camera).getPath(), app().getNextStartedActivity().getData().getPath());
        }
    }

    @Test
    public void idCardRecognitionThatCannotReachItsServerClosesTheScanningDialog() throws Exception {
        login();
        draft("识别失败企业", 4, 0, 0);
        UpDataPersonnelCardAty cards = resume(UpDataPersonnelCardAty.class, "识别失败企业");
        System.setProperty("stubs.unreachable", "true");
        try {
            // Recognition cannot reach its server, so the progress dialog must appear, then close,
            // and leave the name field empty.
            photo(cards, R.id.imgv_corporation_card_heads, "NAME:谢", "ID_NUMBER:6101021980");
            assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
            assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            System.clearProperty("stubs.unreachable");
        }
        assertEquals("", text(cards, R.id.edt_enterprise_name));
    }
}
