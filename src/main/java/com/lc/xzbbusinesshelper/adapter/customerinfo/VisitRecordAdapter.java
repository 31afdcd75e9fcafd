/*
 * Binds visit records to rows of item_visit_record_layout and reuses rows through a Holder kept as
 * each view's tag. Each row shows the content, date, an interest icon and a label (green for
 * intention 1, red otherwise), plus a tip shown only while the record is not uploaded. A null list
 * is treated as empty.
 */
package com.lc.xzbbusinesshelper.adapter.customerinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.db.TVisitRecord;

import java.util.List;

public class VisitRecordAdapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<TVisitRecord> m_aryVisitRecord;

    public VisitRecordAdapter(Context context, List<TVisitRecord> aryVisitRecord) {
        m_context = context;
        // Kept by reference and may be null; getCount, getItem and getView each check for null.
        m_aryVisitRecord = aryVisitRecord;
        m_inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return m_aryVisitRecord == null ? 0 : m_aryVisitRecord.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list or a position past the end, so callers must handle
        // null.
        return (m_aryVisitRecord == null || m_aryVisitRecord.size() == 0 || position >= m_aryVisitRecord.size()) ? null : m_aryVisitRecord.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (m_aryVisitRecord == null || position >= getCount()) {
            return null;
        }
        Holder holder = null;
        // Inflates once per row view and stores the Holder as its tag; a recycled view skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_visit_record_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Reads the list directly because the guard above has already checked null and range.
        holder.setHolderContent(m_aryVisitRecord.get(position));
        return convertView;
    }

    class Holder {
        private ImageView imgvIsInterest = null;
        private TextView txtvContent = null;
        private TextView txtvIsInterest = null;
        private TextView txtvDate = null;
        private TextView txtvIsUpload = null;

        public Holder(View convertView) {
            imgvIsInterest = (ImageView) convertView.findViewById(R.id.imgv_is_interest);
            txtvContent = (TextView) convertView.findViewById(R.id.text_content);
            txtvIsInterest = (TextView) convertView.findViewById(R.id.txtv_is_interest);
            txtvIsUpload = (TextView) convertView.findViewById(R.id.text_updated_tip);
            txtvDate = (TextView) convertView.findViewById(R.id.txtv_date);
        }

        public void setHolderContent(TVisitRecord data) {
            if (data != null) {

                // Only intention 1 counts as interested; any other value, 0 or otherwise, gets the
                // uninterested icon here and the red label below.
                if (data.getIntention() == 1) {
                    imgvIsInterest.setBackgroundResource(R.drawable.img_interested_nor);
                } else {
                    imgvIsInterest.setBackgroundResource(R.drawable.img_uninterested_nor);
                }

                txtvContent.setText(data.getContent());

                if (data.getIntention() == 1) {
                    txtvIsInterest.setText(m_context.getString(R.string.s_txtv_text_interest));
                    txtvIsInterest.setTextColor(m_context.getResources().getColor(R.color.green_theme));
                } else {
                    txtvIsInterest.setText(m_context.getString(R.string.s_txtv_text_uninterest));
                    txtvIsInterest.setTextColor(m_context.getResources().getColor(R.color.red_theme));
                }

                txtvDate.setText(data.getVisitDate());

                // isUploaded 0 shows the not-uploaded tip and any other value hides it; setting
                // both cases resets recycled rows.
                if (data.getIsUploaded() == 0) {
                    txtvIsUpload.setVisibility(View.VISIBLE);
                } else {
                    txtvIsUpload.setVisibility(View.GONE);
                }
            }
        }
    }
}
