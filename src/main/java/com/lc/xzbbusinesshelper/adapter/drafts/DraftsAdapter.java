/*
 * Backs a list of draft enterprise records, where each row shows the enterprise's full name and a
 * progress line built from its operation step. A row view is inflated once and then reused through
 * a Holder kept in the view's tag. At the picture-upload step, the progress line also counts
 * matching items in the upload service's shared list, so it reflects that list as it stands when
 * the row is bound.
 */
package com.lc.xzbbusinesshelper.adapter.drafts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.db.TEnterprise;
import com.lc.xzbbusinesshelper.service.UpLoadService;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {

    private Context m_Context;

    private List<TEnterprise> m_enterpriseList;

    private LayoutInflater m_inflater;
    private Resources      m_res;

    /**
     * Indexed by operation step minus one: step 1 picks the first entry and step 6 the last, so
     * steps are expected to be 1 to 6.
     */
    private static final int[] m_aryStatusMsg = new int[]{
            R.string.s_txtv_text_step1,
            R.string.s_txtv_text_step2,
            R.string.s_txtv_text_step3,
            R.string.s_txtv_text_step4,
            R.string.s_txtv_text_step5,
            R.string.s_txtv_text_step6
    };

    public DraftsAdapter(Context context, List<TEnterprise> enterpriseList) {
        m_Context = context;
        m_inflater = LayoutInflater.from(m_Context);
        m_enterpriseList = enterpriseList;
        m_res = context.getResources();
    }

    @Override
    public int getCount() {
        return m_enterpriseList == null ? 0 : m_enterpriseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked here; a null list or a position at or past the size
        // yields null.
        return m_enterpriseList != null && m_enterpriseList.size() > position ? m_enterpriseList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // A row is built only for a position inside the list. On first use the view and its Holder
        // are created; when Android passes back a recycled view, the Holder is fetched from its
        // tag, so the view lookups run once per view.
        if (m_enterpriseList != null && position < m_enterpriseList.size()) {
            if (convertView == null) {
                convertView = m_inflater.inflate(R.layout.item_drafts_layout, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.setHolderContent(m_enterpriseList.get(position));

            return convertView;
        } else {
            return null;
        }
    }

    class Holder {

        private TextView txtv_enterpriseName = null;
        private TextView txtv_schedule       = null;

        public Holder(View convertView) {
            if (convertView != null) {
                txtv_enterpriseName = (TextView) convertView.findViewById(R.id.txtv_enterprise_name);
                txtv_schedule = (TextView) convertView.findViewById(R.id.txtv_schedule);
            }
        }

        public void setHolderContent(TEnterprise enterprise) {
            if (enterprise != null) {
                txtv_enterpriseName.setText(enterprise.getFullName());

                int step = enterprise.getOperationStep();

                // For the picture-upload step, the text becomes the status prefix, the step text
                // and a remaining/total count built from the pending items counted below.
                if (step == TEnterprise.STEP_UPLOAD_PIC) {

                    List<UpDataPicBean> listUpdataBean = UpLoadService.getListUpDataPicBean();

                    int toUpNum = 0;

                    // Counts beans whose upload type is 1 and whose enterprise string equals this
                    // row's full name. The null check lets equals run only on a non-null string,
                    // and an empty list leaves the count at 0.
                    for (UpDataPicBean pic : listUpdataBean) {
                        if (pic.getUploadType() == 1 && pic.getStrEnterprise() != null
                                && pic.getStrEnterprise().equals(enterprise.getFullName())) {
                            toUpNum++;
                        }
                    }

                    // The total is 7 when getIsThreeInOne() is 1 and 9 otherwise, and the first
                    // number subtracts the counted items: with 2 matches and a total of 7, the row
                    // ends with "5/7".
                    if (enterprise.getIsThreeInOne() == 1) {
                        txtv_schedule.setText(m_res.getString(R.string.s_txtv_text_status) + m_res.getString(m_aryStatusMsg[enterprise.getOperationStep() - 1]) + (7 - toUpNum) + "/7");
                    } else {
                        txtv_schedule.setText(m_res.getString(R.string.s_txtv_text_status) + m_res.getString(m_aryStatusMsg[enterprise.getOperationStep() - 1]) + (9 - toUpNum) + "/9");
                    }
                } else if (step == TEnterprise.STEP_UPLOAD_PIC_FAILED) {
                    // The failed-upload step shows only its own message, with no status prefix and
                    // no step text.
                    txtv_schedule.setText(m_res.getString(R.string.s_txtv_text_step_file_missed));
                } else {
                    // Any other step shows the status prefix followed by the text chosen from
                    // m_aryStatusMsg.
                    txtv_schedule.setText(m_res.getString(R.string.s_txtv_text_status) + m_res.getString(m_aryStatusMsg[enterprise.getOperationStep() - 1]));
                }
            }
        }
    }
}
