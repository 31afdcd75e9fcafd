/*
 * Binds enterprise search results to rows that show company details, pay figures, a coloured
 * status dot and a wrapping set of exception tags. The context must be an Activity, because the
 * constructor reads display metrics through it and row clicks start activities from it. setData
 * appends a page of results and stores the search keyword, which setHolderContent uses to
 * highlight the company name, and clearData empties the list. Each bind rebuilds the exception
 * tags and replaces the click handlers, so a recycled row reflects only its current item.
 */
package com.lc.xzbbusinesshelper.adapter.enterprisedata;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.enterprisedata.EnterpriseAddition;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_SchEnterprise;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.FlowLayout;
import com.lc.xzbbusinesshelper.utils.GsonUtil;

import java.util.List;

public class EnterpriseDataAdapter extends BaseAdapter {

    private Context                                                  m_Context              = null;
    /**
     * The adapter changes this list in place, with addAll in setData and clear in clearData, and
     * reads it without null checks, so the list given to the constructor must be non-null and
     * modifiable.
     */
    private List<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity> m_aryCompanyInfoEntity = null;
    /**
     * An empty keyword turns off name highlighting in setHolderContent.
     */
    private String                                                   m_keyword              = "";
    private LayoutInflater m_inflater;
    /**
     * A single LayoutParams instance is shared by every view added to the exception layout, so
     * every tag gets the same left and top margin.
     */
    private FlowLayout.LayoutParams flowLayoutParam;
    private Resources               m_resource;

    /**
     * These pixel sizes are computed once in the constructor from the screen density.
     */
    private int leftAndRightPadding = 0;
    private int topAndBottomPadding = 0;
    private int LeftAndTopMargin    = 0;

    /**
     * Tag colour is for the leading label of the exception layout, and content colour is for each
     * exception's text.
     */
    private int abNnormalTagColor     = 0;
    private int abNnormalContentColor = 0;

    public EnterpriseDataAdapter(Context context, List<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity> aryCompanyInfoEntity, String keyword) {
        m_Context = context;
        m_inflater = LayoutInflater.from(m_Context);
        m_aryCompanyInfoEntity = aryCompanyInfoEntity;
        m_keyword = keyword;

        // 获取当前手机分辨率
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取手机像素密度
        float scale = dm.density;
        // 设置Padding参数
        leftAndRightPadding = (int) (10.0f * scale);
        // Density turns dp into pixels, and the int cast truncates: at density 2.0 the horizontal
        // padding is 20 px, the vertical padding 8 px and the margin 20 px; at density 1.5 the
        // vertical padding is 4 × 1.5 = 6 px.
        topAndBottomPadding = (int) (4.0f * scale);
        LeftAndTopMargin = (int) (10.0f * scale);

        flowLayoutParam = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        flowLayoutParam.setMargins(LeftAndTopMargin, LeftAndTopMargin, 0, 0);   // 设置Margin参数

        m_resource = m_Context.getResources();

        // Both colours are resolved once here and reused for every row bound later.
        abNnormalTagColor = m_resource.getColor(R.color.black_color_50);
        abNnormalContentColor = m_resource.getColor(R.color.white);

    }

    /**
     * 设置数据
     */
    public void setData(List<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity> aryCompanyInfoEntity, String keyword) {
        // The keyword is stored even when the incoming page is empty, so later binds highlight
        // with the new keyword.
        m_keyword = keyword;
        // New results are appended after the rows already shown, not put in their place. A null or
        // empty page leaves the list unchanged and only shows a toast.
        if (aryCompanyInfoEntity != null && aryCompanyInfoEntity.size() > 0) {
            m_aryCompanyInfoEntity.addAll(aryCompanyInfoEntity);
            notifyDataSetChanged();
        } else {
            Toast.makeText(m_Context, R.string.str_select_never_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清空页面数据
     */
    public void clearData() {
        // The list is emptied and the view refreshed before the keyword is reset; with no rows
        // left, nothing is bound with the old keyword.
        m_aryCompanyInfoEntity.clear();
        notifyDataSetChanged();
        m_keyword = "";
    }

    @Override
    public int getCount() {
        return m_aryCompanyInfoEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return m_aryCompanyInfoEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever rows are cleared or added ahead of
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The row view and Holder are created on first use; a recycled view brings its Holder back
        // through the tag, so the view lookups run once per view.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_enterprise_data_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.setHolderContent(position);

        return convertView;
    }

    class Holder {
        private ImageView m_imgv_dot          = null;
        private TextView  txtvEnterpriseName  = null;
        private TextView  txtvWagesType       = null;
        private TextView  txtvUserName        = null;
        private TextView  txtvPhone           = null;
        private TextView  txtvOpenDate        = null;
        private TextView  txtvSource          = null;
        private TextView  txtvPayCount        = null;
        private TextView  txtvStandardPayCount= null;
        private TextView  txtvAddPayCount     = null;
        private TextView  txtvPayRetainPercent= null;
        private TextView  txtvPayCountUnit        = null;
        private TextView  txtvStandardPayCountUnit   = null;
        private TextView  txtvPayRetainPercentUnit    = null;
        private FlowLayout   flowExceptionLay = null;
        private LinearLayout callLay          = null;
        private LinearLayout linButtomLayout  = null;

        public Holder(View convertView) {
            if (convertView != null) {
                m_imgv_dot          = (ImageView) convertView.findViewById(R.id.imgv_dot);
                txtvEnterpriseName  = (TextView) convertView.findViewById(R.id.txtv_enterprise_name);
                txtvWagesType       = (TextView) convertView.findViewById(R.id.txtv_wages_type);
                txtvUserName        = (TextView) convertView.findViewById(R.id.txtv_user_name);
                txtvPhone           = (TextView) convertView.findViewById(R.id.txtv_phone);
                txtvOpenDate        = (TextView) convertView.findViewById(R.id.txtv_open_date);
                txtvSource          = (TextView) convertView.findViewById(R.id.txtv_source);
                txtvPayCount        = (TextView) convertView.findViewById(R.id.txtv_pay_count);
                txtvStandardPayCount= (TextView) convertView.findViewById(R.id.txtv_standard_pay_count);
                txtvAddPayCount     = (TextView) convertView.findViewById(R.id.txtv_add_pay_count);
                txtvPayRetainPercent= (TextView) convertView.findViewById(R.id.txtv_pay_retain_percent);
                txtvPayCountUnit        = (TextView) convertView.findViewById(R.id.txtv_pay_count_unit);
                txtvStandardPayCountUnit   = (TextView) convertView.findViewById(R.id.txtv_standard_pay_count_unit);
                txtvPayRetainPercentUnit    = (TextView) convertView.findViewById(R.id.txtv_pay_retain_percent_unit);
                flowExceptionLay        = (FlowLayout) convertView.findViewById(R.id.fll_exception);
                callLay             = (LinearLayout) convertView.findViewById(R.id.lin_phone_call);
                linButtomLayout     = (LinearLayout) convertView.findViewById(R.id.ll_buttom_layout);

            }
        }

        /**
         * 设置单条数据
         */
        public void setHolderContent(final int position) {
            final Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity itemData = m_aryCompanyInfoEntity.get(position);
            // With a keyword set, the helper is given the name view, the keyword, the highlight
            // colour and the name. Whenever its return value is not 1, the name is set again as
            // plain text.
            if (!"".equals(m_keyword)) {
                int keyWordNum = CommonTools.textViewSpanColor(txtvEnterpriseName, m_keyword, m_Context.getResources().getColor(R.color.red_theme), itemData.getStr_company_name());
                if (keyWordNum != 1) {
                    txtvEnterpriseName.setText(itemData.getStr_company_name());
                }
            } else {
                txtvEnterpriseName.setText(itemData.getStr_company_name());
            }

            String strPayStatus = "-";

            // Status 1 and 2 hide the bottom layout and use the orange colour; status 3 shows it
            // and uses green. Any other value keeps "-" as the text but does not set the bottom
            // layout's visibility or the text colour, so these keep whatever the view held before.
            switch (itemData.getN_pay_status()) {
                case 1:
                    linButtomLayout.setVisibility(View.GONE);
                    txtvWagesType.setTextColor(m_Context.getResources().getColor(R.color.orange_theme));
                    strPayStatus = m_Context.getResources().getString(R.string.s_txtv_text_pay_status_one);
                    break;
                case 2:
                    linButtomLayout.setVisibility(View.GONE);
                    txtvWagesType.setTextColor(m_Context.getResources().getColor(R.color.orange_theme));
                    strPayStatus = m_Context.getResources().getString(R.string.s_txtv_text_pay_status_two);
                    break;
                case 3:
                    linButtomLayout.setVisibility(View.VISIBLE);
                    txtvWagesType.setTextColor(m_Context.getResources().getColor(R.color.green_theme));
                    strPayStatus = m_Context.getResources().getString(R.string.s_txtv_text_pay_status_three);
                    break;
            }

            // Flag values 1, 2 and 3 pick the green, orange and red dot. Every other value hides
            // the dot, which also clears a dot left on a recycled row.
            switch (itemData.getN_flag_status()) {
                case 1:
                    m_imgv_dot.setBackgroundResource(R.drawable.shape_dot_green);
                    m_imgv_dot.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    m_imgv_dot.setBackgroundResource(R.drawable.shape_dot_orange);
                    m_imgv_dot.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    m_imgv_dot.setBackgroundResource(R.drawable.shape_dot_red);
                    m_imgv_dot.setVisibility(View.VISIBLE);
                    break;
                default:
                    m_imgv_dot.setVisibility(View.GONE);
                    break;
            }

            txtvWagesType.setText(strPayStatus);
            txtvUserName.setText(itemData.getStr_connection_name());
            txtvPhone.setText(itemData.getStr_connection_tel());
            txtvOpenDate.setText(itemData.getStr_open_date());
            txtvSource.setText(GsonUtil.getContext(itemData.getStr_source(), "-"));
            // Appending "" turns the count into a String; TextView.setText(int) would treat a bare
            // int as a string resource id.
            txtvAddPayCount.setText(itemData.getN_add_pay_count() + "");

            // Each value is split on a single space into number and unit. "12 units" gives "12"
            // and "units", while a value with no space puts the whole text in the number view.
            // These getters must return non-null strings, because split is called on them
            // directly.
            String[] payCount = itemData.getF_pay_count().split(" ");
            String[] standardPayCount = itemData.getF_standard_pay_count().split(" ");
            String[] payRetainPercent = itemData.getF_pay_retain_percent().split(" ");

            txtvPayCount        .setText(payCount[0]);
            txtvStandardPayCount.setText(standardPayCount[0]);
            txtvPayRetainPercent.setText(payRetainPercent[0]);

            // A unit is written only when there are exactly two parts. Otherwise the unit view
            // is cleared, so a recycled row does not keep the previous binding's unit.
            txtvPayCountUnit         .setText(payCount.length == 2 ? payCount[1] : "");
            txtvStandardPayCountUnit .setText(standardPayCount.length == 2 ? standardPayCount[1] : "");
            txtvPayRetainPercentUnit .setText(payRetainPercent.length == 2 ? payRetainPercent[1] : "");

            final List<Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity.AryDataAbnormalEntity> abnormalList = itemData.getAry_data_abnormal();

            // Tags are added fresh on every bind, so the old ones must be removed first; without
            // this, a recycled row would pile up tags from earlier items.
            flowExceptionLay.removeAllViews();
            // 添加“异常：”的值
            TextView firstTag = new TextView(m_Context);
            firstTag.setTextColor(abNnormalTagColor);
            // With a null or empty list, the leading label has the empty-list text added after the
            // exception label; otherwise it shows the label alone and the tags follow it.
            firstTag.setText((abnormalList == null || abnormalList.size() <= 0) ? m_resource.getString(R.string.s_txtv_text_error) + m_resource.getString(R.string.s_txtv_text_error_null) : m_resource.getString(R.string.s_txtv_text_error));
            flowExceptionLay.addView(firstTag, flowLayoutParam);
            // 判断异常list是否为空，如果空什么都不显示，不空循环遍历数据
            if (abnormalList != null) {
                for (final Cmd_S_SchEnterprise.Response.AryCompanyInfoEntity.AryDataAbnormalEntity abnormal : abnormalList) {
                    final TextView txtAbNormal = new TextView(m_Context);
                    // The exception's id becomes the view id, and the click handler below switches
                    // on that id.
                    txtAbNormal.setId(abnormal.getId());
                    txtAbNormal.setTag(itemData);
                    txtAbNormal.setText(abnormal.getMsg());
                    txtAbNormal.setTextColor(abNnormalContentColor);
                    txtAbNormal.setBackgroundResource(R.drawable.border_red_fill);
                    txtAbNormal.setPadding(leftAndRightPadding, topAndBottomPadding, leftAndRightPadding, topAndBottomPadding);
                    flowExceptionLay.addView(txtAbNormal, flowLayoutParam);  // 添加异常内容，并设置边距
                    // The click handler keeps this row's item, exception and position as final
                    // copies, so a click acts on the data from the bind that created the tag.
                    txtAbNormal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemData != null && abnormal != null) {
                                // Only exception ids 1 to 10 open the edit screen; a click on a
                                // tag with any other id does nothing.
                                switch (txtAbNormal.getId()) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                        // The company id and name, the exception id and message,
                                        // and the row position are passed as extras, and the
                                        // screen is started for a result with request code 0 from
                                        // the hosting Activity.
                                        Intent intent = new Intent(m_Context, EnterpriseAddition.class);
                                        intent.putExtra(m_Context.getString(R.string.intent_key_enterprise_id), itemData.getN_company_id());
                                        intent.putExtra(m_Context.getString(R.string.intent_key_enterprise_name), itemData.getStr_company_name());
                                        intent.putExtra(m_Context.getString(R.string.intent_key_exception_id), abnormal.getId());
                                        intent.putExtra(m_Context.getString(R.string.intent_key_exception_msg), abnormal.getMsg());
                                        intent.putExtra(m_Context.getString(R.string.intent_key_enterprise_index), position);
                                        ((Activity) m_Context).startActivityForResult(intent, 0);

                                        break;
                                }
                            }
                        }
                    });
                }
            }

            // The listener is replaced on every bind, so a recycled row dials the phone number of
            // its current item and not of the previous one.
            callLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read when the user clicks. A null or empty number shows a
                    // toast instead of the dialog.
                    final String tel = itemData.getStr_connection_tel();
                    if (tel != null && !"".equals(tel)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        builder.setMessage(R.string.str_text_dialog_call);
                        builder.setTitle(R.string.str_text_dialog_title);
                        builder.setPositiveButton(R.string.str_text_dialog_commit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //调用系统拨号功能
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // The CALL_PHONE permission is checked only when the user
                                // confirms. If it has not been granted, a toast is shown and the
                                // call is not placed; no permission request is made here.
                                if (ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(m_Context, R.string.str_text_dialog_no_permission, Toast.LENGTH_SHORT).show();
                                } else {
                                    ((Activity) m_Context).startActivity(intent);
                                }
                            }
                        });
                        // A null listener means the cancel button only dismisses the dialog.
                        builder.setNegativeButton(R.string.str_text_dialog_cancel, null);
                        builder.create().show();
                    } else {
                        Toast.makeText(m_Context, R.string.str_text_dialog_no_call, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
