/*
 * Robolectric tests of the drafts box, driven through the app's own screens from a logged-in main
 * activity. Drafts are either written straight to storage with OpenAccountTest's draft helper or
 * produced by walking the real opening flow. The box is then opened from main, its list is read by
 * rebuilding each row from the adapter, and rows are tapped by position. Each check then looks at
 * the next started activity, the stored TEnterprise records or the upload queue.
 */
package com.lc.xzbbusinesshelper;

import static com.lc.xzbbusinesshelper.OpenAccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.drafts.DraftsAty;
import com.lc.xzbbusinesshelper.activities.openaccount.*;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TEnterprise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The drafts box of 13800000002, on the registry's 申达 and 远航 and names of its own. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    /**
     * Names of the drafts whose rows the tests find by exact match on the enterprise name text.
     */
    private static final String SHENDA = "上海申达建材有限公司";
    private static final String YUANHANG = "上海远航物流有限公司";
    private static final String ALL_IN_ONE = "草稿箱三证合一测试有限公司";

    /**
     * Taps the drafts entry and follows the activity that tap started, so main must be the current
     * screen. The second test calls it again to get a freshly loaded box.
     */
    private static DraftsAty box(MainFragmentAty main) {
        touch(main, R.id.lay_draft);
        return Host.follow();
    }

    /** The row showing the company's name (0 when none). */
    private static int find(DraftsAty box, String name) {
        // Position 0 is never searched, so 0 is free to mean not found. rows(list) bounds the last
        // position, and that position is included.
        ListView list = box.findViewById(R.id.xlv_drafts);
        for (int i = 1; i <= rows(list); i++) {
            // getView with a null convertView inflates a new row each time, so the text reflects
            // the adapter's current data and not a recycled view.
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtv_enterprise_name)).getText().toString())) {
                return i;
            }
        }
        return 0;
    }

    /** The state the box shows under the company's name. */
    private static String row(DraftsAty box, String name) {
        ListView list = box.findViewById(R.id.xlv_drafts);
        // Rebuilds the row at the position find returns and reads its schedule text. The tests
        // compare that text with the state prefix plus the step string.
        View v = list.getAdapter().getView(find(box, name), null, list);
        return ((TextView) v.findViewById(R.id.txtv_schedule)).getText().toString();
    }

    private static void tap(DraftsAty box, String name) throws Exception {
        // Clicks the list item at the found position, which is how the box opens a draft or
        // refuses to.
        click(box.findViewById(R.id.xlv_drafts), find(box, name));
    }

    @Test
    public void eachStepResumesAtItsScreenWithWhatWasEntered() throws Exception {
        MainFragmentAty main = login();
        // SHENDA comes from the real search-and-open flow, while the other drafts are written
        // directly; together they cover steps 1 to 5.
        licence(agreeAndNext(searchAndOpen(main, "申达"))); // 申达 stays at step 2
        // screens and states are indexed by step minus one. For example, step 3 must show
        // s_txtv_text_step3 and open UpDataLicenseAty.
        Class<?>[] screens = {LicenseInfoAty.class, SupplementInfoAty.class, UpDataLicenseAty.class,
                UpDataPersonnelCardAty.class, AgreementContentAty.class};
        int[] states = {R.string.s_txtv_text_step1, R.string.s_txtv_text_step2, R.string.s_txtv_text_step3,
                R.string.s_txtv_text_step4, R.string.s_txtv_text_step5};
        for (int step : new int[]{1, 3, 4, 5}) {
            draft("草稿箱步骤" + step + "测试有限公司", step, 0, 0);
        }
        DraftsAty box = box(main);
        for (int step = 1; step <= 5; step++) {
            String name = step == 2 ? SHENDA : "草稿箱步骤" + step + "测试有限公司";
            assertEquals("状态：" + box.getString(states[step - 1]), row(box, name));
            tap(box, name);
            // peek leaves the intent queued, so for step 2 Host.follow can still launch it. For
            // the other steps it is consumed just below, so the next iteration peeks at its own
            // intent.
            Intent next = app().peekNextStartedActivity();
            assertEquals(screens[step - 1].getName(), next.getComponent().getClassName());
            assertEquals(name, next.getStringExtra("enterprise_name"));
            if (step != 2) {
                app().getNextStartedActivity();
                continue;
            }
            // Completing the supplement screen must save the entered account and administrator and
            // move the stored step from 2 to 3.
            supplement(Host.follow(), "13912340004");
            TEnterprise t = stored(SHENDA);
            assertEquals(3, t.getOperationStep());
            assertEquals("6225880212345678", t.getPublicAccount());
            assertEquals("谢军", t.getAdministratorName());
        }
    }

    @Test
    public void submittedDraftsCountPicturesSentAndAMissingPictureRestartsTheSearch() throws Exception {
        MainFragmentAty main = login();
        draft(YUANHANG, 5, 0, 7); // its legal person's back side is gone from the disk
        draft(ALL_IN_ONE, 5, 1, 0);
        DraftsAty box = box(main);
        // Each draft is resumed, agreed, submitted and confirmed, which must start the upload and
        // end in a new box activity. That is why box is reassigned.
        for (String name : new String[]{YUANHANG, ALL_IN_ONE}) {
            tap(box, name);
            AgreementContentAty agreement = Host.follow();
            click(agreement, R.id.btn_agree);
            submit(Host.follow()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(started());
            box = Host.follow(); // back in the box the flow began from
        }
        // While uploading, a row shows the step-6 state followed by sent over total pictures. Here
        // that is 0 of 9 and 0 of 7, since nothing has gone out yet.
        String sending = "状态：" + s(R.string.s_txtv_text_step6);
        assertEquals(sending + "0/9", row(box, YUANHANG));
        assertEquals(sending + "0/7", row(box, ALL_IN_ONE));
        // A draft that is still sending cannot be opened: tapping it gives the tip toast and
        // starts no activity.
        tap(box, YUANHANG);
        assertEquals(s(R.string.s_txtv_text_step6_tip), toast());
        assertNull(app().getNextStartedActivity());
        // the pictures go out: all of the three-in-one's, and 远航's but the missing one
        assertTrue(Host.waitFor(() -> stored(ALL_IN_ONE) == null && stored(YUANHANG).getOperationStep() == 7, 10000));
        // A new box is opened because the finished ALL_IN_ONE record has been deleted from storage
        // and must no longer be listed.
        box = box(main);
        assertEquals(0, find(box, ALL_IN_ONE));
        assertEquals(s(R.string.s_txtv_text_step_file_missed), row(box, YUANHANG));
        // The missing picture stays behind as one queued entry. Tapping the draft drops that entry
        // and the record, closes the box and reopens the search for that name.
        assertEquals(1, queued(YUANHANG).size());
        tap(box, YUANHANG);
        assertTrue(queued(YUANHANG).isEmpty());
        assertNull(stored(YUANHANG));
        assertTrue(box.isFinishing());
        SchEnterpriseAty search = Host.follow();
        assertEquals(YUANHANG, text(search, R.id.edt_sch_msg));
        // The reopened search runs on its own and must list exactly one company.
        assertTrue(until(() -> rows(search.findViewById(R.id.lv_enterprise)) == 1));
    }

    @Test
    public void cleanEmptiesTheBoxAfterConfirming() throws Exception {
        MainFragmentAty main = login();
        draft("草稿箱清空测试甲有限公司", 1, 0, 0);
        draft("草稿箱清空测试乙有限公司", 3, 0, 0);
        TEnterprise other = draft("草稿箱他人测试有限公司", 2, 0, 0);
        // The third draft is reassigned to user 1003 and saved again, so only two rows, the other
        // two drafts, appear in the box.
        other.setUserId(1003);
        DBHelper.getInstance().setEnterpriseInfo(other);
        DraftsAty box = box(main);
        ListView list = box.findViewById(R.id.xlv_drafts);
        assertEquals(2, rows(list));
        click(box, R.id.txtv_right);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.str_text_dialog_clean_draft), message(ask));
        // Cancelling keeps every draft; only the positive button clears them.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> !ask.isShowing());
        assertEquals(2, rows(list));
        click(box, R.id.txtv_right);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An emptied box hides its list. Storage for user 1002 may then come back null or empty,
        // and the other user's draft must still be at step 2.
        assertTrue(until(() -> list.getVisibility() == View.GONE));
        List<TEnterprise> left = DBHelper.getInstance().getEnterpriseInfo(1002, false);
        assertTrue(left == null || left.isEmpty());
        assertEquals(2, stored(other.getFullName()).getOperationStep());
    }
}
