/*
 * Feeds a ListView with enterprise search results, one row per ItemsEntity showing the name, the
 * operator name and the start date. The adapter changes the list it was given: setData appends a
 * page and clearData empties it, and each then calls notifyDataSetChanged so the view redraws. The
 * stored keyword decides whether getView passes the name through CommonTools for highlighting.
 */
package com.lc.xzbbusinesshelper.adapter.openaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.bean.hh.HHEnterpriseBean;
import com.lc.xzbbusinesshelper.tools.CommonTools;

import java.util.List;

public class EnterpriseAdapter extends BaseAdapter {

    private Context m_context;
    /**
     * This is the caller's own list. setData and clearData change it in place, so it must be a
     * mutable list.
     */
    private List<HHEnterpriseBean.DataEntity.ItemsEntity> m_aryItemsEntity;
    private LayoutInflater m_inflater;
    /**
     * An empty string turns highlighting off. A null keyword is not equal to "" and so takes the
     * highlighting branch in getView.
     */
    private String m_keyword = "";

    public EnterpriseAdapter(Context context, List<HHEnterpriseBean.DataEntity.ItemsEntity> itemsEntity,String keyword) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_aryItemsEntity = itemsEntity;
        m_keyword = keyword;
    }

    public void setData(List<HHEnterpriseBean.DataEntity.ItemsEntity> itemsEntity, String keyword) {
        // A null or empty page leaves the rows as they are and shows the no-data toast instead.
        // The keyword is replaced in both cases.
        if ( itemsEntity == null || itemsEntity.size() <= 0 ) {
            Toast.makeText(m_context, R.string.str_select_never_data, Toast.LENGTH_SHORT).show();
        } else {
            m_aryItemsEntity.addAll(itemsEntity);
            notifyDataSetChanged();
        }
        m_keyword = keyword;
    }

    public void clearData() {
        m_aryItemsEntity.clear();
        notifyDataSetChanged();
        m_keyword = "";
    }

    @Override
    public int getCount() {
        return m_aryItemsEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return m_aryItemsEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( m_aryItemsEntity == null || position >= getCount() ) {
            return null;
        }

        Holder holder = null;

        // A recycled row carries its Holder in the view tag, so the three TextViews are looked up
        // only once for each inflated row.
        if ( convertView == null ) {
            convertView = m_inflater.inflate(R.layout.item_enterprise_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HHEnterpriseBean.DataEntity.ItemsEntity data = m_aryItemsEntity.get(position);

        if ( !"".equals(m_keyword)) {
            // A result of 1 is taken as done. Any other value, such as 0, makes the next line set
            // the plain name instead.
            int n_result = CommonTools.textViewSpanColor(holder.txtv_enterprise_name, m_keyword,
                    m_context.getResources().getColor(R.color.red_theme), data.getName());
            if (n_result != 1) {
                holder.txtv_enterprise_name.setText(data.getName());
            }
        } else {
            holder.txtv_enterprise_name.setText(data.getName());
        }

        holder.txtv_corporation.setText(data.getOper_name());
        holder.txtv_date.setText(data.getStart_date());

        return convertView;
    }

    class Holder {
        private TextView txtv_enterprise_name, txtv_corporation, txtv_date;

        public Holder(View convertView) {
            // A null view leaves all three fields null.
            if ( convertView != null ) {
                txtv_enterprise_name = (TextView) convertView.findViewById(R.id.txtv_enterprise_name);
                txtv_corporation = (TextView) convertView.findViewById(R.id.txtv_corporation);
                txtv_date = (TextView) convertView.findViewById(R.id.txtv_date);
            }
        }
    }
}
