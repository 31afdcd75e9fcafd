package com.lc.xzbbusinesshelper.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.bean.local.UserInfoBean;

import java.util.List;

/**
 * Shows one row per UserInfoBean, with a left text and a right text.
 */
public class UserInfoListViewAdapter extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<UserInfoBean> m_aryUserInfoBean;

    /**
     * The list is kept by reference, so the caller's list is what getCount and getItem read.
     */
    public UserInfoListViewAdapter(Context context, List<UserInfoBean> aryUserInfoBean) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_aryUserInfoBean = aryUserInfoBean;
    }

    @Override
    public int getCount() {
        return m_aryUserInfoBean.size();
    }

    @Override
    public Object getItem(int position) {
        return m_aryUserInfoBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( m_aryUserInfoBean == null || position >= getCount() ) {
            return null;
        }

        Holder holder;

        // The Holder is stored in the row's tag so a recycled row gets it back without another
        // lookup, and is filled with this position's item.
        if ( convertView == null ) {
            convertView = m_inflater.inflate(R.layout.item_lv_user_msg_layout, parent, false);
            holder = new Holder(convertView, m_aryUserInfoBean.get(position));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            holder.txtv_left.setText(m_aryUserInfoBean.get(position).getS_left_text());
            holder.txtv_right.setText(m_aryUserInfoBean.get(position).getS_right_text());
        }

        return convertView;
    }

    class Holder {
        private TextView txtv_left, txtv_right;

        /**
         * Looks up both TextViews and fills them for the row's first item; getView fills them again
         * when the row is reused. If the view or the data is null, the fields stay null and no text
         * is set.
         */
        public Holder(View convertView, UserInfoBean data) {
            if ( convertView != null && data != null ) {
                txtv_left = (TextView) convertView.findViewById(R.id.txtv_left);
                txtv_right = (TextView) convertView.findViewById(R.id.txtv_right);

                txtv_left.setText(data.getS_left_text());
                txtv_right.setText(data.getS_right_text());
            }
        }
    }
}
