/*
 * Binds a list of customer records to list rows and reuses row views through a Holder kept as each
 * view's tag. getView fills the row through Holder.setHolderContent, then sets the account-state
 * icon and text. It then attaches click handlers that open the visit-record, enterprise-search or
 * card screens, or confirm and place a phone call. The keyword in m_keyword, replaced by
 * notifyDataSetChanged(String), decides on every redraw whether the company name is highlighted.
 * Card images load from a network URL built from the customer's card path, or else from a local
 * file path saved in shared preferences under company name plus customer name.
 */
package com.lc.xzbbusinesshelper.adapter.customerinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.customerinfo.CustomerCardAty;
import com.lc.xzbbusinesshelper.activities.customerinfo.VisitRecordAty;
import com.lc.xzbbusinesshelper.activities.openaccount.SchEnterpriseAty;
import com.lc.xzbbusinesshelper.db.TCustomer;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.utils.ImageUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;
import com.lc.xzbbusinesshelper.utils.StringMatcher;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoAdapter extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;
    private List<TCustomer> m_aryCustomer;

    /**
     * setHolderContent skips highlighting only when this equals the empty string.
     */
    private String m_keyword = "";


    /**
     * @param context  上下文
     * @param datalist 公司列表
     */
    public CustomerInfoAdapter(Context context, List<TCustomer> datalist, String keyword) {

        m_Context = context;
        m_inflater = LayoutInflater.from(context);

        // A null list becomes an empty one so getCount and getItem need no null check; a non-null
        // list is kept by reference, so later changes by the caller show after
        // notifyDataSetChanged.
        if (datalist == null) {
            m_aryCustomer = new ArrayList<TCustomer>();
        } else {
            m_aryCustomer = datalist;
        }

        m_keyword = keyword;

    }

    /**
     * Replaces the highlight keyword and redraws the visible rows in one call, so highlighting
     * follows the latest search without building a new adapter.
     */
    public void notifyDataSetChanged(String keyword) {
        m_keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_aryCustomer.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing; negative positions are not
        // checked.
        if (position >= m_aryCustomer.size()) {
            return null;
        }
        return m_aryCustomer.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position >= getCount()) {
            return null;
        }
        Holder holder = null;
        // A new row is inflated with parent for layout params but not attached (false), and its
        // Holder is stored as the tag; a recycled row reuses that Holder, so findViewById runs
        // once per inflated view.
        if (convertView == null) {

            convertView = m_inflater
                    .inflate(R.layout.item_customer_info_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Declared final so the click listeners can capture it; every bind sets fresh listeners,
        // so a recycled row acts on its current customer.
        final TCustomer tCustomer = (TCustomer) getItem(position);

        holder.setHolderContent(tCustomer);

        // State 0 shows the create-account icon and closed text, and state 1 shows the
        // existing-account icon and open text; any other value sets neither, so the views keep
        // what they showed before.
        if (tCustomer.getState() == 0) {
            holder.imgIsOpen.setImageResource(R.drawable.img_create_account);
            holder.txtvIsOpen.setText(m_Context.getResources().getString(R.string.s_txtv_test_closed));
        } else if (1 == tCustomer.getState()) {
            holder.imgIsOpen.setImageResource(R.drawable.img_account_exist);
            holder.txtvIsOpen.setText(m_Context.getResources().getString(R.string.s_txtv_test_open));

        }

        // Opens the visit records and passes the customer id and company name under keys read from
        // string resources.
        holder.llVisitRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tCustomer != null) {
                    Intent intent = new Intent(m_Context, VisitRecordAty.class);
                    intent.putExtra(m_Context.getString(R.string.intent_key_client_id), tCustomer.getId());
                    intent.putExtra(m_Context.getString(R.string.intent_key_company_name), tCustomer.getCompanyName());
                    m_Context.startActivity(intent);
                }

            }
        });

        // Only state 0 opens enterprise search with the company name filled in; taps in any other
        // state do nothing.
        holder.llIsOpened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 == tCustomer.getState()) {
                    Intent intent = new Intent(m_Context, SchEnterpriseAty.class);
                    intent.putExtra(m_Context.getString(R.string.intent_key_company_name), tCustomer.getCompanyName());
                    m_Context.startActivity(intent);
                }
            }
        });

        // Only numbers that pass StringMatcher.isMobileNO get a confirm dialog whose message is
        // the prompt text, then the number, then "?"; other numbers only get a toast. The negative
        // button has a null listener, so it just closes the dialog.
        holder.linPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tCustomer != null) {
                    final String tel = tCustomer.getTelNum();
                    if (StringMatcher.isMobileNO(tel)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        builder.setMessage(m_Context.getResources().getString(R.string.str_text_dialog_call) + tel + "?");
                        builder.setTitle(R.string.str_text_dialog_title);
                        builder.setPositiveButton(R.string.str_text_dialog_commit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // The CALL_PHONE permission is checked when the user confirms, not
                                // when the dialog opens; without it a toast is shown instead of
                                // starting ACTION_CALL.
                                if (ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(m_Context, R.string.str_text_dialog_no_permission, Toast.LENGTH_SHORT).show();
                                } else {
                                    ((Activity) m_Context).startActivity(intent);
                                }
                            }

                        });
                        builder.setNegativeButton(R.string.str_text_dialog_cancel, null);
                        builder.create().show();
                    } else {
                        Toast.makeText(m_Context, R.string.str_text_dialog_no_call, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.imgvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same URL as setHolderContent and hands it to CustomerCardAty.
                String strImageUrl = "https://helper.test.example" + tCustomer.getVCardURL();
                Intent intent = new Intent();
                intent.setClass(m_Context, CustomerCardAty.class);
                intent.putExtra(m_Context.getResources().getString(R.string.intent_key_customer_card_url), strImageUrl);
                m_Context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * An inner, non-static class, so it reads the adapter's m_keyword and m_Context directly while
     * binding.
     */
    class Holder {
        private ImageView imgvCard = null;
        private TextView txtvCompanyName = null;
        private TextView txtvName = null;
        private TextView txtvDuties = null;
        private TextView txtvPhone = null;

        private LinearLayout llVisitRecord = null;
        private LinearLayout llIsOpened = null;
        private LinearLayout linPhoneCall = null;

        private ImageView imgvTel = null;
        private ImageView imgIsOpen = null;
        private TextView txtvIsOpen = null;

        public Holder(View convertView) {
            // With a null view every field stays null.
            if (convertView != null) {
                imgvCard = (ImageView) convertView.findViewById(R.id.imgv_card);
                txtvCompanyName = (TextView) convertView.findViewById(R.id.txtv_company_name);
                txtvName = (TextView) convertView.findViewById(R.id.txtv_name);
                txtvDuties = (TextView) convertView.findViewById(R.id.txtv_duties);
                txtvPhone = (TextView) convertView.findViewById(R.id.txtv_phone);

                llVisitRecord = (LinearLayout) convertView.findViewById(R.id.ll_visit_record);

                linPhoneCall = (LinearLayout) convertView.findViewById(R.id.lin_phone_call);

                llIsOpened = (LinearLayout) convertView.findViewById(R.id.ll_is_open);

                imgvTel = (ImageView) convertView.findViewById(R.id.imgv_tel);

                imgIsOpen = (ImageView) convertView.findViewById(R.id.img_is_open);
                txtvIsOpen = (TextView) convertView.findViewById(R.id.txtv_is_open);

            }
        }

        public void setHolderContent(TCustomer data) {
            if (data != null) {


                // With a keyword set, CommonTools.textViewSpanColor applies the red_theme colour
                // using that keyword; any result other than 1 falls back to the plain company
                // name.
                if (!"".equals(m_keyword)) {
                    int result = CommonTools.textViewSpanColor(txtvCompanyName, m_keyword, m_Context.getResources().getColor(R.color.red_theme), data.getCompanyName());
                    if (result != 1) {
                        txtvCompanyName.setText(data.getCompanyName());
                    }
                } else {
                    txtvCompanyName.setText(data.getCompanyName());
                }

                txtvName.setText(data.getCustomerName());
                txtvDuties.setText(data.getPosition());
                txtvPhone.setText(data.getTelNum());

                // With a card path, the network image loads at 180 by 180 with img_card as the
                // placeholder, and the local entry is removed. For company "North Trade" and
                // customer "Wang" the key is "North TradeWang", so once a card exists the local
                // fallback is dropped.
                if (!"".equals(data.getVCardURL())) {
                    String strImageUrl = "https://helper.test.example" + data.getVCardURL();
                    ImageUtil.showNetImageView(imgvCard, strImageUrl, R.drawable.img_card, 180, 180, 0);
                    SharePreferenceUtil.remove(m_Context, data.getCompanyName() + data.getCustomerName());
                } else {
                    // No uploaded card yet: fall back to a locally stored card image
                    String localUrl = (String) SharePreferenceUtil.get(m_Context, data.getCompanyName() + data.getCustomerName(), "");
                    if (!"".equals(localUrl)) {
                        // decodeFile returns null when the file is missing or cannot be decoded,
                        // and the placeholder is then used.
                        Bitmap localBmp = BitmapFactory.decodeFile(localUrl);
                        if (localBmp != null) {
                            imgvCard.setImageBitmap(localBmp);
                        } else {
                            imgvCard.setImageResource(R.drawable.img_card);
                        }
                    } else {
                        imgvCard.setImageResource(R.drawable.img_card);
                    }
                }

                // Numbers that fail the mobile check disable the call row and hide the phone icon;
                // both branches set the state, so a recycled row never keeps the previous
                // customer's setting.
                if (!StringMatcher.isMobileNO(data.getTelNum())) {
                    linPhoneCall.setEnabled(false);
                    imgvTel.setVisibility(View.GONE);
                } else {
                    linPhoneCall.setEnabled(true);
                    imgvTel.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
