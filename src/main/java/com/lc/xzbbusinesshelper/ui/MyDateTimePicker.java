/*
 * Lets the user pick a year-month, a date or a date and time within limits set by a type code, and
 * writes the result as text into a TextView or a pair of Buttons. The constructor splits the
 * initial text into m_strArrDate and records the construction time. A dialog method then builds an
 * AlertDialog around inflated DatePicker and TimePicker views, sets their limits, seeds them
 * through init and registers this object as their listener. Each change goes through
 * onDateChanged, which resets an out-of-range time, formats the selection into m_strDateTime and
 * puts it in the title; the positive button copies m_strDateTime out. showDatePickerDialog is a
 * separate path that uses a DatePickerDialog and its own callback.
 */
package com.lc.xzbbusinesshelper.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择类 <br>
 * 功能：时间选择类
 */
public class MyDateTimePicker implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

    /** 0-无任何效果;
     *  1-显示年月，不能选择未来时间;
     *  2-显示年月，不做判断;
     *  3-显示年月，只能选择当前及之后的时间;
     *  4-显示年月日，不能选择未来时间;
     *  5-显示年月日，不做判断;
     *  6-显示年月日，只能选择当前及之后的时间;
     *  7-显示时间到分钟，不能选择未来时间;
     *  8-显示时间到分钟，不做判断;
     *  9-显示时间到分钟，只能选择当前及之后的时间;
     * 1000:时间日期选择框时间选择开始时间
     * 1001:时间日期选择框时间选择结束时间*/
    public static final int DATE_TYPE_NULL               = 0X00;
    public static final int DATE_TYPE_YM_AGO             = 0X01;
    public static final int DATE_TYPE_YM_NORMAL          = 0X02;
    public static final int DATE_TYPE_YM_FUTURE          = 0X03;
    public static final int DATE_TYPE_YMD_AGO            = 0X04;
    public static final int DATE_TYPE_YMD_NORMAL         = 0X05;
    public static final int DATE_TYPE_YMD_FUTURE         = 0X06;
    public static final int DATE_TYPE_YMDHM_AGO          = 0X07;
    public static final int DATE_TYPE_YMDHM_NORMAL       = 0X08;
    public static final int DATE_TYPE_YMDHM_FUTURE       = 0X09;
    public static final int DATE_TYPE_YMDHM_HISTORY_START   = 0X3E8;//时间日期选择框时间选择开始时间
    public static final int DATE_TYPE_YMDHM_HISTORY_END     = 0X3E9;//时间日期选择框时间选择结束时间
    /**
     * Seven full days are 604,800,000 ms, so this span is one second shorter; a range that reaches
     * it is cut to start plus this value.
     */
    public static final int DATE_7_DAY                      = 604799000;



    protected int m_nDateType;                                  /* 时间界面所需要的时间界面类型 */
    /**
     * The current selection in the type's format; the positive buttons copy it out, so it must be
     * updated by onDateChanged or the constructor before confirm.
     */
    protected String m_strDateTime;                             /* 时间界面展示的时间值 */
    protected String  m_strInitDateTime;                        /* 时间界面展示的时间初始值 */
    /**
     * Holds the construction moment, not the initial text's time; every "past only" or "from now
     * on" check compares against this fixed value for the picker's whole life.
     */
    protected long m_nInitDateTimeUnix;                         /* 时间初始值Unix时间戳 */
    protected TimePicker m_TimePicker;
    protected DatePicker m_DatePicker;
    protected Activity m_Activity;
    /**
     * Slots 0 to 4 hold year, month, day, hour and minute as text; onDateChanged reads slots 3 and
     * 4 to put back the initial time when a choice is rejected.
     */
    protected String[] m_strArrDate = new String[5];            /* 存放时分秒年月日的数组 */
    protected  AlertDialog m_ad;                                /* 时间框实例 */
    /**
     * Both default to the construction time and are replaced only if the two-button dialog parses
     * its buttons' text.
     */
    protected Date m_DateHisStart = new Date();        /** 开始日期*/
    protected Date m_DateHisEnd = new Date();       /** 结束日期*/

    /**
     * Stays true while init seeds the pickers during dialog setup, so the no-future toast is not
     * shown for values the user did not pick.
     */
    protected boolean m_bIsFirst = true;

    /**
     * MyDateTimePicker 构造函数 <br>
     * 描述：初始化所需的参数
     * @param atyCaller              (Activity.class) 调用的Activity
     * @param strInitDateTime              (String.class) 初始化的时间值
     * @param nDateType              (int.class) 所处的时间选择类型
     */
    public MyDateTimePicker(Activity atyCaller,String strInitDateTime,int nDateType){
        m_Activity = atyCaller;
        m_strInitDateTime = strInitDateTime;
        m_nDateType = nDateType;
        // Types up to 6 call substring, so the initial text must be non-null and at least 10
        // characters for them; only types 7 and up reach SplitDateForStrArr's fallback to the
        // current time with null or empty input.
        String strTimeDate = strInitDateTime;
        // Type 0 also takes this path. For example "yyyy-MM-dd HH:mm" with type 2 becomes its
        // first 7 characters, "yyyy-MM", yet SplitDateForStrArr still parses the full text, which
        // therefore needs its day part.
        if(nDateType <= DATE_TYPE_YMD_FUTURE){
            strTimeDate = strInitDateTime.substring(0,10);   //只展示年月日，不需要时分秒
            if (nDateType <= DATE_TYPE_YM_FUTURE) {

                strTimeDate = strInitDateTime.substring(0,7);   //只展示年月，不需要时分秒
            }
        }
        m_strDateTime =  strTimeDate;
        m_nInitDateTimeUnix = System.currentTimeMillis(); /* 时间初始值Unix时间戳 */
        SplitDateForStrArr();
    }

    /**
     * 初始化时间选择框
     *
     * @param dp	   (DatePicker.class) 选择年月日时间框
     * @param tp    	   (TimePicker.class) 选择时分秒时间框
     */
    public void init(DatePicker dp,TimePicker tp){
        // Must run after the limits are set and with m_DatePicker and m_TimePicker assigned,
        // because the listener this registers reads both fields.
        Calendar cal = getCalendarByInintData();
        dp.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DATE), this);
        // Setting the hour and minute can fire onTimeChanged, which goes through the range checks
        // while m_bIsFirst is still true.
        tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        tp.setCurrentMinute(cal.get(Calendar.MINUTE));
    }


    /*
     * 显示日期选择框，选中的日期以 yyyy-MM-dd 格式写入文本框
     * @param txtDataTime 日期展示框
     * */
    public void showDatePickerDialog(final TextView txtDataTime) {


        // Seeds from the initial text; this path never uses m_DatePicker, m_TimePicker or
        // m_strDateTime.
        Calendar cal = getCalendarByInintData();

        DatePickerDialog dialog = new DatePickerDialog(m_Activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {


                Calendar c = Calendar.getInstance();
                // Midnight of the chosen day, so today passes the no-future check; seconds and
                // milliseconds keep the values Calendar.getInstance took from the clock.
                c.set(year, monthOfYear, dayOfMonth, 0, 0);

                long changTime = c.getTime().getTime();

                // A date after the construction time is rejected for the no-future types (% 3 == 1).
                if (m_nDateType % 3 == 1 && changTime > m_nInitDateTimeUnix) {

                    Toast.makeText(m_Activity, "不能选择未来时间", Toast.LENGTH_SHORT).show();

                    return;
                }

                String Month;
                // monthOfYear is zero-based: 0 becomes "01" and 9 becomes "10". The text is always
                // yyyy-MM-dd, whatever the type.
                if (monthOfYear + 1 > 9) {
                    Month = String.valueOf(monthOfYear + 1);
                } else {
                    Month = "0" + String.valueOf(monthOfYear + 1);
                }
                String Day;
                if(dayOfMonth > 9){
                    Day = String.valueOf(dayOfMonth);
                } else {
                    Day ="0" + String.valueOf(dayOfMonth);
                }

                txtDataTime.setText(year + "-" + Month + "-" + Day);


            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        dialog.show();

        // Types 1, 4, 7 and also 1000 leave 1 when divided by 3, so all of them get a maximum at
        // the construction time.
        if (m_nDateType % 3 == 1) {

            dialog.getDatePicker().setMaxDate(m_nInitDateTimeUnix);
        }

        // Types 0, 3, 6 and 9 leave 0, so they get a minimum at the construction time.
        if (m_nDateType % 3 == 0) {

            dialog.getDatePicker().setMinDate(m_nInitDateTimeUnix);
        }

        dialog.show();


    }

    /**
     * AlertDialog弹出框中的DatePicker和TimePicker 加载方法<br>
     * 描述:AlertDialog弹出框中的DatePicker和TimePicker 加载方法，供调用函数显示
     *
     * @param txtDataTime  时间展示框
     * @return AlertDialog  时间展示框
     */
    @SuppressLint("NewApi")
    public AlertDialog dateTimePicKDialog(final TextView txtDataTime) {

        LinearLayout dateTimeLayout = (LinearLayout) m_Activity.getLayoutInflater().inflate(R.layout.dlg_datetime, null);
        m_DatePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        m_TimePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        m_TimePicker.setIs24HourView(true);
        m_TimePicker.setOnTimeChangedListener(this);

        m_ad = new AlertDialog.Builder(m_Activity)
                .setTitle(m_strInitDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // If nothing was changed, this writes the constructor's trimmed text
                        // rather than a value formatted by onDateChanged.
                        txtDataTime.setText(m_strDateTime);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

        // Types up to 6 hide the time spinners; types up to 3 also hide the day spinner, leaving
        // year and month.
        if (m_nDateType <= DATE_TYPE_YMD_FUTURE)  {
            m_TimePicker.setVisibility(View.GONE);
            if (m_nDateType <= DATE_TYPE_YM_FUTURE) {
                // The search runs after show() so the dialog's view tree exists. The day spinner is
                // found by its system id, as the locale orders the spinners.
                DatePicker dp = findDatePicker((ViewGroup) m_ad.getWindow().getDecorView());
                if (dp != null) {
                    dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                }
            }
        }

        if (m_nDateType % 3 == 1) {

            m_DatePicker.setMaxDate(m_nInitDateTimeUnix);
        }

        if (m_nDateType % 3 == 0) {

            m_DatePicker.setMinDate(m_nInitDateTimeUnix);
        }

        // Runs after the limits so the seeded date is placed inside the range the picker now
        // enforces.
        init(m_DatePicker, m_TimePicker);

        m_bIsFirst = false;

        return m_ad;
    }

    @SuppressLint({ "NewApi", "SimpleDateFormat" })
    // 根据开始时间和结束时间创建dateTimePicKDialog
    public AlertDialog dateTimePicKDialog(final Button btnStarDateTime, final Button btnEndDateTime) {

        LinearLayout dateTimeLayout = (LinearLayout) m_Activity.getLayoutInflater().inflate(R.layout.dlg_datetime, null);
        m_DatePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        m_TimePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        m_TimePicker.setIs24HourView(true);
        m_TimePicker.setOnTimeChangedListener(this);

        m_ad = new AlertDialog.Builder(m_Activity)
                .setTitle(m_strInitDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Only the two history types act on confirm; any other type leaves both
                        // buttons unchanged.
                        if (m_nDateType == DATE_TYPE_YMDHM_HISTORY_START) {

                            btnStarDateTime.setText(m_strDateTime);

                            String starTime = m_strDateTime;
                            String endTime = btnEndDateTime.getText().toString();

                            SimpleDateFormat fmt = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm");

                            Date StartDate = new Date();
                            Date EndDate = new Date();

                            try {
                                StartDate = fmt.parse(starTime);

                                EndDate = fmt.parse(endTime);

                                // Example: start day 1 08:00 and end day 9 08:00 differ by 8 days,
                                // at least DATE_7_DAY, so the end becomes start + DATE_7_DAY,
                                // shown as day 8 07:59 because the format drops seconds.
                                if ((EndDate.getTime() - StartDate.getTime()) >= DATE_7_DAY) {

                                    EndDate = new Date(StartDate.getTime() + DATE_7_DAY);
                                    btnEndDateTime.setText(fmt.format(EndDate));
                                }

                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // The end value is written as chosen; onDateChanged has already held it at
                        // or below the maximum.
                        if (m_nDateType == DATE_TYPE_YMDHM_HISTORY_END) {
                            btnEndDateTime.setText(m_strDateTime);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // 取消时恢复原来的开始和结束时间
                        SimpleDateFormat fmt = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm");

                        // The buttons' text is only changed by the positive button, so restoring
                        // the values parsed at setup puts back whatever was shown when the dialog
                        // opened.
                        btnStarDateTime.setText(fmt.format(m_DateHisStart));
                        btnEndDateTime.setText(fmt.format(m_DateHisEnd));

                    }
                }).show();

        init(m_DatePicker, m_TimePicker);

        m_bIsFirst = false;

        // Parsed after the dialog is shown, so the buttons must already hold yyyy-MM-dd HH:mm
        // text. If the end text fails to parse, the start value may already be replaced while the
        // end keeps its previous value.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            m_DateHisStart = fmt.parse(btnStarDateTime.getText().toString());
            m_DateHisEnd = fmt.parse(btnEndDateTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The start cannot pass the current end; because 1000 leaves 1 when divided by 3,
        // onDateChanged also rejects a start after the construction time.
        if (m_nDateType == DATE_TYPE_YMDHM_HISTORY_START) {

            /** 开始日期的结束时间处理*/
            m_DatePicker.setMaxDate(m_DateHisEnd.getTime());


        }

        if (m_nDateType == DATE_TYPE_YMDHM_HISTORY_END) {

            Date nowDate = new Date(System.currentTimeMillis());

            // The end is capped at the earlier of now and start + DATE_7_DAY. A start 3 days ago
            // caps at now; a start 10 days ago caps at start + 7 days - 1 s.
            long MaxDate = 0;
            if (nowDate.getTime() > (m_DateHisStart.getTime() + DATE_7_DAY)) {
                MaxDate = m_DateHisStart.getTime() + DATE_7_DAY;
            } else {
                MaxDate = nowDate.getTime();
            }

            /** 结束日期的结束时间处理*/
            m_DatePicker.setMaxDate(MaxDate);

            // An end may not come before the start.
            m_DatePicker.setMinDate(m_DateHisStart.getTime());

        }

        return m_ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        // The time callback's own arguments are ignored; re-reading both pickers lets one method
        // check and format every change.
        onDateChanged(m_DatePicker, m_DatePicker.getYear(),
                m_DatePicker.getMonth(), m_DatePicker.getDayOfMonth());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

        // Reads m_DatePicker and m_TimePicker, not the arguments, so a dialog method must have
        // assigned them first; seconds and milliseconds come from the clock.
        Calendar calendar = Calendar.getInstance();
        calendar.set(m_DatePicker.getYear(), m_DatePicker.getMonth(),
                m_DatePicker.getDayOfMonth(), m_TimePicker.getCurrentHour(),
                m_TimePicker.getCurrentMinute());

        // Example: constructed at 14:30 and the user picks 16:00 today; that is after the
        // construction time, so the time spinners go back to the initial hour and minute, while
        // the date stays as picked.
        if (m_nDateType % 3 == 1) {

            long changTime = calendar.getTime().getTime();
            if (changTime > m_nInitDateTimeUnix) {

                int hour = Integer.valueOf(m_strArrDate[3].trim());

                int minute = Integer.valueOf(m_strArrDate[4].trim());

                m_TimePicker.setCurrentHour(hour);
                m_TimePicker.setCurrentMinute(minute);

                calendar.set(m_DatePicker.getYear(), m_DatePicker.getMonth(),
                        m_DatePicker.getDayOfMonth(), m_TimePicker
                                .getCurrentHour(), m_TimePicker
                                .getCurrentMinute());

                // The toast is held back only while init seeds the pickers.
                if (!m_bIsFirst) {
                // 不能选择未来时间
                    Toast.makeText(m_Activity, "不能选择未来时间", Toast.LENGTH_SHORT)
                        .show();
                }


            }
        }

        // Type 0 also leaves 0 when divided by 3, so it gets this from-now-on check as well.
        if (m_nDateType % 3 == 0) {

            long changTime = calendar.getTime().getTime();

            if (changTime < m_nInitDateTimeUnix) {

                int hour = Integer.valueOf(m_strArrDate[3].trim());

                int minute = Integer.valueOf(m_strArrDate[4].trim());

                m_TimePicker.setCurrentHour(hour);
                m_TimePicker.setCurrentMinute(minute);

                calendar.set(m_DatePicker.getYear(), m_DatePicker.getMonth(),
                        m_DatePicker.getDayOfMonth(), m_TimePicker
                                .getCurrentHour(), m_TimePicker
                                .getCurrentMinute());

                // 不能选择过去时间
                Toast.makeText(m_Activity, R.string.str_datetime_error_one, Toast.LENGTH_SHORT).show();

            }

        }

        // Uses the end parsed from the buttons at dialog setup, not the end button's current text.
        if (m_nDateType == DATE_TYPE_YMDHM_HISTORY_START) {

            long changTime = calendar.getTime().getTime();

            if (changTime > m_DateHisEnd.getTime()) {

                int hour = Integer.valueOf(m_strArrDate[3].trim());

                int minute = Integer.valueOf(m_strArrDate[4].trim());

                m_TimePicker.setCurrentHour(hour);
                m_TimePicker.setCurrentMinute(minute);

                calendar.set(m_DatePicker.getYear(), m_DatePicker.getMonth(),
                        m_DatePicker.getDayOfMonth(), m_TimePicker
                                .getCurrentHour(), m_TimePicker
                                .getCurrentMinute());

                Toast.makeText(m_Activity, R.string.str_datetime_error_two, Toast.LENGTH_SHORT).show();
            }
        }

        if (m_nDateType == DATE_TYPE_YMDHM_HISTORY_END) {

            long changTime = calendar.getTime().getTime();

            Date nowDate = new Date(System.currentTimeMillis());

            // Recomputed from the clock on each change with the same rule as the dialog's maximum
            // date, so the cap moves forward as time passes.
            long MaxDate = 0;
            if (nowDate.getTime() > (m_DateHisStart.getTime() + DATE_7_DAY)) {
                MaxDate = m_DateHisStart.getTime() + DATE_7_DAY;
            } else {
                MaxDate = nowDate.getTime();
            }
            if (changTime > MaxDate) {

                int hour = Integer.valueOf(m_strArrDate[3].trim());

                int minute = Integer.valueOf(m_strArrDate[4].trim());

                m_TimePicker.setCurrentHour(hour);
                m_TimePicker.setCurrentMinute(minute);

                calendar.set(m_DatePicker.getYear(), m_DatePicker.getMonth(),
                        m_DatePicker.getDayOfMonth(), m_TimePicker
                                .getCurrentHour(), m_TimePicker
                                .getCurrentMinute());

                Toast.makeText(m_Activity, R.string.str_datetime_error_three, Toast.LENGTH_SHORT).show();
            }

        }


        // Type 0 falls under the year-month format; types 7 and up, including 1000 and 1001,
        // format to the minute.
        SimpleDateFormat sdf = null;
        if (m_nDateType <= DATE_TYPE_YMD_FUTURE)  {

            if (m_nDateType <= DATE_TYPE_YM_FUTURE) {
                sdf = new SimpleDateFormat("yyyy-MM");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        m_strDateTime = sdf.format(calendar.getTime());

        // m_ad is null until a dialog method has run, and the title starts as the unformatted
        // initial text.
        if (m_ad != null) {

            m_ad.setTitle(m_strDateTime);
        }
    }

    /**
     * 时间控件显示的初始化时间 <br>
     * 描述：时间控件显示的初始化时间
     *
     * @return Calendar  初始化时间对应的Calendar
     */
    protected Calendar getCalendarByInintData() {
        Calendar calendar = Calendar.getInstance();

        // Integer.valueOf throws NumberFormatException on any non-numeric part of the initial
        // text.
        int year = Integer.valueOf(m_strArrDate[0].trim());
        // Calendar months are zero-based, so "05" becomes 4.
        int month = Integer.valueOf(m_strArrDate[1].trim()) - 1;
        int day = Integer.valueOf(m_strArrDate[2].trim());

        /* 初始化时、分、秒 */
        int hour = 0;
        int minute = 0;

        // Below type 7 the picked time is midnight, matching the "0" values SplitDateForStrArr
        // stores.
        if (m_nDateType >= DATE_TYPE_YMDHM_AGO) {

            hour = Integer.valueOf(m_strArrDate[3].trim());
            minute = Integer.valueOf(m_strArrDate[4].trim());
        }

        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    /**
     * 时间控件显示的初始化时间 <br>
     * 描述：初始化时间的冲分割：形成年月日时分秒数组
     */
    @SuppressLint("SimpleDateFormat")
    protected void SplitDateForStrArr() {

        /*-- 初始化时间的冲分割：形成年月日时分秒数组 --*/

        if (m_strInitDateTime == null || "".equals(m_strInitDateTime)) {

            Date nowDate = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            m_strInitDateTime = sdf.format(nowDate);

        }
        // Expects yyyy-MM-dd, followed for types 7 and up by a space and HH:mm; any other shape
        // makes the index reads below throw. For types below 7, slots 3 and 4 hold 00:00, the
        // time getCalendarByInintData gives them.
        String[] strTemp = m_strInitDateTime.split(" ");

        // Only the part before the first space is treated as the date; for types below 7 any time
        // part is ignored.
        String[] strDataTemp = strTemp[0].split("-");

        for (int i = 0; i < 3; ++i) {
            m_strArrDate[i] = strDataTemp[i];
        }
        if (m_nDateType >= DATE_TYPE_YMDHM_AGO){
            String[] strTimeTemp = strTemp[1].split(":");
            for (int i = 0; i < 2; ++i) {
                m_strArrDate[3 + i] = strTimeTemp[i];
            }
        } else {
            m_strArrDate[3] = "0";
            m_strArrDate[4] = "0";
        }
    }

    /**
     * 查找时间选择控件 <br>
     * 描述：层层递归查找时间选择插件：用于显示时间选择类中的显示布局删除是年月日的控件
     *
     * @param group  View集合对象
     * @return DatePicker  时间选择控件对象
     */
    protected DatePicker findDatePicker(ViewGroup group) {
        // Depth-first in child order: the first DatePicker found is returned; null comes back for
        // a null group or a tree with none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
    }
