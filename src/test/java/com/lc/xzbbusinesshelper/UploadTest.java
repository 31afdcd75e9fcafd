/*
 * Tests the background picture upload queue. Pictures enter the queue through
 * UpLoadService.addPicToUploadList or through the scene picture screen. Each test then polls the
 * "updata_pic" preference, which holds the queue as JSON, until the queue drains or an entry shows
 * it has failed. Results are checked against the server through the EnterpriseDataTest helpers
 * (open, search, post), against drafts in DBHelper, and against the drafts box and company list on
 * the main screen. Run login or freshProcess first, because the draft helper reads user_id from
 * preferences.
 */
package com.lc.xzbbusinesshelper;

import static com.lc.xzbbusinesshelper.EnterpriseDataTest.app;
import static com.lc.xzbbusinesshelper.EnterpriseDataTest.open;
import static com.lc.xzbbusinesshelper.EnterpriseDataTest.post;
import static com.lc.xzbbusinesshelper.EnterpriseDataTest.pref;
import static com.lc.xzbbusinesshelper.EnterpriseDataTest.search;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.drafts.DraftsAty;
import com.lc.xzbbusinesshelper.activities.openaccount.ScenePicAty;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_AddCustomerInfo;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.net.HttpUrl;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.common.util.MD5;

import java.io.File;

/** UpLoadService: the queue of pictures sent in the background. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Builds one queue entry. In these tests kind 2 is the user's head, kind 3 a customer's card
     * (its stored path shows in str_vcard_path), and kinds 1 and 4 are company pictures, with type
     * as the picture type. A set-aside entry is named "enterprise-type-kind" in getFailedSet, e.g.
     * item(4, 999999, 5, path, "无此企业") becomes "无此企业-5-4".
     */
    private static UpDataPicBean item(int kind, int id, int type, String path, String enterprise) {
        UpDataPicBean b = new UpDataPicBean();
        b.setN_uploadType(kind);
        b.setNCompanyCustomerId(id);
        b.setType(type);
        b.setFilePath(path);
        b.setStrEnterprise(enterprise);
        return b;
    }

    /**
     * Writes a 400 by 300 picture to name.jpg in the cache directory. The same name always gives
     * the same file, so entries built from one call share a single path.
     */
    private static File picture(String name) throws Throwable {
        File f = new File(app().getCacheDir(), name + ".jpg");
        EnterpriseDataTest.writePicture(f, 400, 300);
        return f;
    }

    /** A draft of a three-in-one company as the opening screens store it, with its pictures. */
    private static TEnterprise draft(String name, int step) throws Throwable {
        TEnterprise t = new TEnterprise();
        // The user id comes from preferences and defaults to 0, so the draft only belongs to the
        // logged-in user if login ran before.
        t.setUserId((Integer) SharePreferenceUtil.get(app(), "user_id", 0));
        t.setFullName(name);
        t.setIsThreeInOne(1);
        t.setAdministratorName("赵六");
        t.setAdministratorPhone("13900000066");
        // One file backs all six picture slots, so deleting it, as the missing-file test does,
        // empties every slot at once.
        String path = picture(name).getPath();
        t.setAccountImageURL(path);
        t.setThreeInOneCardURL(path);
        t.setLegalPersonIDHeadsPath(path);
        t.setLegalPersonIDTailsPath(path);
        t.setOwnerIDHeadsPath(path);
        t.setOwnerIDTailsPath(path);
        t.setOperationStep(step);
        // The draft is saved to the database because ScenePicAty, the drafts box and
        // getEnterpriseBaseInfoByName all find it there by company name.
        DBHelper.getInstance().setEnterpriseInfo(t);
        return t;
    }

    private static String draftsBox(MainFragmentAty main) {
        // A single ACTION_DOWN at (1, 1) is enough to open DraftsAty. The returned Host.screen
        // text dump is searched with contains, e.g. a name followed by "\n  text: 状态：…".
        main.findViewById(R.id.lay_draft).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return Host.screen(Host.<DraftsAty>follow());
    }

    @Test
    public void openedCompanyPicturesAreSentAndItsDraftEnds() throws Throwable {
        MainFragmentAty main = EnterpriseDataTest.login();
        String name = "数据七上传企业";
        draft(name, 5);
        // ScenePicAty is given only the company name, and it finds the stored draft by that name.
        Activity scene = Host.start(new Intent(app(), ScenePicAty.class).putExtra("enterprise_name", name));
        Host.click(scene.findViewById(R.id.imgbtn_live_pic));
        EnterpriseDataTest.shoot(scene, false);
        Host.click(scene.findViewById(R.id.btn_up_data));
        assertTrue(Host.waitFor(() -> pref("updata_pic").contains(name), 10000));
        // Counts occurrences by splitting: n matches give n + 1 pieces because the JSON ends in
        // "]", e.g. "a X b X c" splits into 3 pieces, which is 2 matches. Seven kind-1 entries are
        // the six draft slots plus the scene shot.
        assertEquals(7, pref("updata_pic").split("\"n_uploadType\":1").length - 1);

        // "[]" means every entry was sent and removed. Only after that is the draft expected to be
        // deleted.
        assertTrue(Host.waitFor(() -> "[]".equals(pref("updata_pic")), 20000));
        assertNull(DBHelper.getInstance().getEnterpriseBaseInfoByName(name));
        // Completion shows a dialog; pressing its positive button returns to the main screen,
        // which Host.follow then picks up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        main = Host.follow();
        assertFalse(draftsBox(main).contains(name));

        EnterpriseDataTest.tab(main);
        EnterpriseDataTest.enter(main, name);
        android.view.View row = EnterpriseDataTest.row(main, name);
        // A single "异常：无" tag and a green dot mean the server lists no missing pictures for the
        // company.
        assertEquals(1, EnterpriseDataTest.tags(row).size());
        assertEquals("异常：无", EnterpriseDataTest.tags(row).get(0));
        assertEquals(R.drawable.shape_dot_green, shadowOf(row.findViewById(R.id.imgv_dot).getBackground()).getCreatedFromResId());
    }

    @Test
    public void queueKeptAcrossRestartIsSentAtStartUpEachKindToItsAddress() throws Throwable {
        // freshProcess is called both before and after queueing, so the queue can only survive in
        // the stored preference, as it would across a restart.
        EnterpriseDataTest.freshProcess();
        SharePreferenceUtil.put(app(), "user_name", "13800000001");
        SharePreferenceUtil.put(app(), "pass_word", MD5.md5("135790"));
        String company = "数据七重启企业";
        int companyId = open(company, "13900000055");
        Cmd_C_AddCustomerInfo customer = new Cmd_C_AddCustomerInfo();
        customer.setAccount("13800000001");
        customer.setPassword(pref("pass_word"));
        customer.setCompanyName("数据七客户公司");
        customer.setUserName("钱七");
        customer.setTel("13900000044");
        String added = post(HttpUrl.ADD_CLIENT_INFO_URL, customer);
        // Pulls the id out of the raw JSON by replacing the whole answer with the captured digits,
        // e.g. ..."n_customer_id":12}} becomes "12". Without that field, the whole string is left
        // and parseInt throws.
        int customerId = Integer.parseInt(added.replaceAll(".*\"n_customer_id\":(\\d+).*", "$1"));

        String path = picture("restart").getPath();
        UpLoadService.addPicToUploadList(app(), item(2, 0, 0, path, ""));
        UpLoadService.addPicToUploadList(app(), item(3, customerId, 0, path, ""));
        UpLoadService.addPicToUploadList(app(), item(4, companyId, 5, path, company));
        EnterpriseDataTest.freshProcess();
        // Forgets services recorded before the restart, so whatever runs the queue now must have
        // been started by Host.launch.
        shadowOf(app()).clearStartedServices();

        Host.launch();
        assertTrue(Host.waitFor(() -> "[]".equals(pref("updata_pic")), 20000));
        // the head (kind 2) is taken only at its own address: elsewhere it is refused and stays queued
        assertTrue(search(1, "数据七客户公司").contains("\"str_vcard_path\":\"/xzbapp/images/card/" + customerId + "_"));
        String companies = search(0, company);
        // Type 1 was never queued, so it is still missing; type 5 (三证合一) was sent by the kind-4
        // entry, so it is not.
        assertTrue(companies.contains("缺少开户许可证"));
        assertFalse(companies.contains("缺少三证合一营业执照"));
    }

    @Test
    public void refusedPictureMovesToTheEndAndIsSetAsideAfterFourFailures() throws Throwable {
        EnterpriseDataTest.login();
        String company = "数据七拒收企业";
        int companyId = open(company, "13900000033");
        String path = picture("refused").getPath();
        // The entry for an unknown company is queued ahead of the real one, so the real one can
        // only be sent if the refused entry stops blocking the head of the queue.
        UpLoadService.addPicToUploadList(app(), item(4, 999999, 5, path, "无此企业"));
        UpLoadService.addPicToUploadList(app(), item(4, companyId, 5, path, company));
        assertTrue(Host.waitFor(() -> UpLoadService.getFailedSet().contains("无此企业-5-4"), 20000));
        String left = pref("updata_pic");
        assertFalse(left, left.contains(company));
        // The refused entry stays in the queue with m_nFailedTimes at 4, while the later entry for
        // the real company has already gone.
        assertTrue(left, left.contains("\"n_company_customer_id\":999999") && left.contains("\"m_nFailedTimes\":4"));

        // A new entry is still sent after one has been set aside, so a set-aside entry does not
        // stall the queue.
        UpLoadService.addPicToUploadList(app(), item(4, companyId, 6, path, company));
        assertTrue(Host.waitFor(() -> !pref("updata_pic").contains(company), 20000));
    }

    @Test
    public void queuedItemWithoutFilePathIsSetAsideAndTheNextIsSent() throws Throwable {
        EnterpriseDataTest.login();
        String path = picture("after-empty").getPath();
        UpLoadService.addPicToUploadList(app(), item(2, 0, 0, "", ""));
        UpLoadService.addPicToUploadList(app(), item(2, 0, 0, path, ""));
        assertTrue(Host.waitFor(() -> !pref("updata_pic").contains(path), 20000));
        // The entry with an empty path is never removed from the queue; it only stops blocking the
        // entry behind it.
        assertTrue(pref("updata_pic").contains("\"m_filePath\":\"\""));
    }

    @Test
    public void enterprisePictureWhoseFileIsGoneMarksItsDraftStep7() throws Throwable {
        MainFragmentAty main = EnterpriseDataTest.login();
        String name = "数据七缺图企业";
        int id = open(name, "13900000022");
        TEnterprise t = draft(name, 6);
        // Deleting the shared file removes every picture of the draft, not just the account
        // picture.
        new File(t.getAccountImageURL()).delete();
        UpLoadService.addPicToUploadList(app(), item(1, id, 1, t.getAccountImageURL(), name));
        // Key as name-type-kind: type 1, kind 1.
        assertTrue(Host.waitFor(() -> UpLoadService.getFailedSet().contains(name + "-1-1"), 20000));
        assertEquals(7, DBHelper.getInstance().getEnterpriseBaseInfoByName(name).getOperationStep());
        // A missing file goes straight to four failures, the same count that sets a refused entry
        // aside.
        assertTrue(pref("updata_pic").contains("\"m_nFailedTimes\":4"));
        assertTrue(draftsBox(main).contains(name + "\n  text: 状态：照片未提交，点击重新开户"));
    }
}
