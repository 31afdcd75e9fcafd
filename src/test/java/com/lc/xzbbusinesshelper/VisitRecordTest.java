/*
 * Tests a customer's visit records as user 13800000003: adding a record from the list, the list
 * merging locally stored unsent records with server pages, the server's check before adding, and
 * editing an unsent record. The CustomerTest helpers come in by static import. visits opens the
 * list from the customer's row, sent reads the server's first record, stored reads the single
 * local record, and pickDate drives the date dialog. Expected dates are worked out from the day
 * the test runs.
 */
package com.lc.xzbbusinesshelper;

import static com.lc.xzbbusinesshelper.CustomerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.lc.xzbbusinesshelper.activities.customerinfo.AddVisitRecordAty;
import com.lc.xzbbusinesshelper.activities.customerinfo.VisitRecordAty;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TVisitRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** A customer's visit records, new and edited, as 13800000003. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordTest {

    static String date(int fromToday) {
        // LocalDate.toString gives yyyy-MM-dd, the form the screen shows and the server returns,
        // so the strings compare directly.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** The customer's visit records, from its row in the customer list. */
    static ListView visits(Activity main, String company) {
        // Tapping ll_visit_record on the customer's row starts VisitRecordAty, and Host.follow
        // picks up that started screen.
        tap(row(openList(main, company), company).findViewById(R.id.ll_visit_record));
        return Host.<VisitRecordAty>follow().findViewById(R.id.xlv_visit_record);
    }

    /** The newest record the server holds for the customer, and the one stored here. */
    static JsonObject sent(int customer) {
        return server("VisitRecord", "\"n_customer_id\":" + customer).getAsJsonObject()
                .getAsJsonArray("ary_visit_info").get(0).getAsJsonObject();
    }

    static TVisitRecord stored(int customer) {
        List<TVisitRecord> records = DBHelper.getInstance().getVisitRecord(USER_ID, customer);
        // Exactly one record must be stored, so editing an unsent record has to replace it rather
        // than add a second one.
        assertEquals(1, records.size());
        return records.get(0);
    }

    static void pickDate(AddVisitRecordAty edit, int fromToday) {
        LocalDate d = LocalDate.now().plusDays(fromToday);
        tap(edit.findViewById(R.id.btn_choose_date));
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        // DatePickerDialog months are zero-based, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback write the chosen date into txtv_date before the caller
        // reads it.
        Host.idle(100);
    }

    @Test
    public void newRecordIsStoredSentAndMarkedSent() {
        // The customer is added on the server before login, so the customer list fetched after
        // login includes it.
        int customer = addCustomer("拜访一号公司", "郑一", "13900000021");
        Activity main = login();
        VisitRecordAty screen = (VisitRecordAty) visits(main, "拜访一号公司").getContext();
        assertTrue(shown(screen, R.id.txtv_never_visit));
        tap(screen.findViewById(R.id.imgbtn_right));
        // Waiting is needed because the add screen is only started after the server allows it (see
        // newRecordOnlyWhenTheServerAllows).
        assertTrue(Host.waitFor(() -> started(AddVisitRecordAty.class), 10000));
        AddVisitRecordAty add = Host.follow();
        assertEquals("添加拜访记录", text(add.findViewById(R.id.txtv_title)));
        assertEquals(date(0), text(add.findViewById(R.id.txtv_date)));
        ((EditText) add.findViewById(R.id.edt_content)).setText("介绍了开户流程");
        add.findViewById(R.id.rb_interest).performClick();
        tap(add.findViewById(R.id.btn_save));
        assertTrue(Host.waitFor(add::isFinishing, 10000));
        assertEquals("拜访记录添加成功", ShadowToast.getTextOfLatestToast());
        TVisitRecord stored = stored(customer);
        assertEquals("介绍了开户流程", stored.getContent());
        // 1 means the record reached the server after it was stored locally.
        assertEquals(1, stored.getIsUploaded());
        // the list again: the stored record, then the server's; sent, so not opened for editing
        ListView lv = visits(main, "拜访一号公司");
        ListAdapter storedRows = lv.getAdapter();
        // The stored rows are shown first; the adapter is replaced once the server page arrives.
        // More than two children means header, local row and at least one server row.
        assertTrue(Host.waitFor(() -> lv.getAdapter() != storedRows && lv.getChildCount() > 2, 10000));
        View row = lv.getChildAt(1);
        assertEquals("介绍了开户流程", text(row.findViewById(R.id.text_content)));
        assertEquals("有意向", text(row.findViewById(R.id.txtv_is_interest)));
        // The updated tip stays hidden for a sent record and is shown for an unsent one (see the
        // edit test).
        assertEquals(View.GONE, row.findViewById(R.id.text_updated_tip).getVisibility());
        pace();
        lv.performItemClick(row, 1, 1);
        // Clicking a sent record must not open the editor.
        assertFalse(started(AddVisitRecordAty.class));
    }

    @Test
    public void unsentRecordStaysWithTheServerPageAndAFailedLoadMoreLoadsThatPageAgain() {
        int customer = addCustomer("拜访翻页公司", "陈一", "13900000031");
        // Eleven records with pages of ten make two pages: ten rows on the first page, one on the
        // second.
        for (int i = 1; i <= 11; i++) {
            server("VisitRecord/Add", "\"n_customer_id\":" + customer + ",\"str_content\":\"第" + i + "次拜访\"");
        }
        Activity main = login();
        TVisitRecord unsent = new TVisitRecord();
        unsent.initItem(0, USER_ID, customer, "未发送的拜访", date(-1), 0, 0);
        DBHelper.getInstance().insertVisitRecord(unsent);
        ListView lv = visits(main, "拜访翻页公司");
        // 13 is the header, the local unsent record, ten server rows and the footer.
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 13, 10000)); // with header and footer
        assertEquals("未发送的拜访", text(lv.getChildAt(1).findViewById(R.id.text_content)));
        View footer = failedLoadMore(lv);
        Host.scroll(lv, 1);
        tap(footer);
        // Going from 13 to 14 rows means only page 2's single record was added after the retry,
        // with no page repeated or skipped.
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 14, 10000));
    }

    @Test
    public void newRecordOnlyWhenTheServerAllows() {
        login();
        // Customer 999999 and this company are not among the user's customers, so the server's
        // check refuses the new record.
        VisitRecordAty visits = Host.start(new Intent(RuntimeEnvironment.getApplication(), VisitRecordAty.class)
                .putExtra("client_id", 999999).putExtra("company_name", "不是我的客户公司"));
        tap(visits.findViewById(R.id.imgbtn_right));
        assertTrue(Host.waitFor(() -> "该企业不是您的客户，不能添加拜访记录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(started(AddVisitRecordAty.class));
    }

    @Test
    public void unsentRecordIsEditedWithAPastDateAndSent() {
        int customer = addCustomer("拜访编辑公司", "王二", "13900000022");
        Activity main = login();
        TVisitRecord unsent = new TVisitRecord(); // as a record stays when sending failed
        unsent.initItem(0, USER_ID, customer, "待补充的拜访", date(-3), 0, 0);
        DBHelper.getInstance().insertVisitRecord(unsent);
        ListView lv = visits(main, "拜访编辑公司");
        View row = lv.getChildAt(1);
        assertEquals("待补充的拜访", text(row.findViewById(R.id.text_content)));
        // The updated tip marks the record as not yet sent, and only such rows open the editor.
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_updated_tip).getVisibility());
        pace();
        lv.performItemClick(row, 1, 1);
        AddVisitRecordAty edit = Host.follow();
        // The editor shows "拜访记录" when editing, rather than the "添加拜访记录" shown when adding.
        assertEquals("拜访记录", text(edit.findViewById(R.id.txtv_title)));
        assertEquals("待补充的拜访", text(edit.findViewById(R.id.edt_content)));
        assertEquals(date(-3), text(edit.findViewById(R.id.txtv_date)));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_uninterest)).isChecked());
        // the date picker opens at the record's date and refuses the future
        tap(edit.findViewById(R.id.btn_choose_date));
        DatePicker opened = ((DatePickerDialog) shownDialog()).getDatePicker();
        // getMonth is zero-based, hence the plus one.
        assertEquals(date(-3), LocalDate.of(opened.getYear(), opened.getMonth() + 1, opened.getDayOfMonth()).toString());
        shownDialog().dismiss();
        pickDate(edit, 30);
        // ISO dates sort as strings in date order, so this checks that choosing thirty days ahead
        // did not leave a date after today.
        assertFalse(text(edit.findViewById(R.id.txtv_date)).compareTo(date(0)) > 0);
        pickDate(edit, -5);
        assertEquals(date(-5), text(edit.findViewById(R.id.txtv_date)));
        ((EditText) edit.findViewById(R.id.edt_content)).setText("补充：客户有开户意向");
        edit.findViewById(R.id.rb_interest).performClick();
        tap(edit.findViewById(R.id.btn_save));
        assertTrue(Host.waitFor(edit::isFinishing, 10000));
        JsonObject sent = sent(customer);
        assertEquals("补充：客户有开户意向", sent.get("str_content").getAsString());
        // The server received the re-picked past date, not the record's original date.
        assertEquals(date(-5), sent.get("str_data_time").getAsString());
        assertEquals(1, sent.get("n_interest").getAsInt());
        TVisitRecord stored = stored(customer);
        assertEquals("补充：客户有开户意向", stored.getContent());
        // Still one local record, now with the edited content and marked as sent.
        assertEquals(1, stored.getIsUploaded());
    }
}
