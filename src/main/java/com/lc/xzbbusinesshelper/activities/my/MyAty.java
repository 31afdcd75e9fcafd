/*
 * Shows the signed-in user's profile in a fragment and lets the user replace the head image or log
 * out. initView reads the user name and head path from preferences, loads the matching TUser row
 * from DBHelper, and fills a six-row list through UserInfoListViewAdapter. Changing the head image
 * is a chain of picker results: headOnClick starts a gallery or camera pick, onActivityResult
 * sends the picked image to crop, and the crop result is compressed, confirmed and queued with
 * UpLoadService. The fields m_strFileName and m_strNewFilePath carry file names from one step to
 * the next, so each step relies on the one before it having set them.
 */
package com.lc.xzbbusinesshelper.activities.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.startup.StartUpAty;
import com.lc.xzbbusinesshelper.adapter.setting.UserInfoListViewAdapter;
import com.lc.xzbbusinesshelper.base.BaseFragment;
import com.lc.xzbbusinesshelper.bean.local.UpDataPicBean;
import com.lc.xzbbusinesshelper.bean.local.UserInfoBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TUser;
import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.MyListView;
import com.lc.xzbbusinesshelper.ui.PicHelper;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的页面
 */
@ContentView(R.layout.activity_my)
public class MyAty extends BaseFragment{

    /** 选择图片所拍照得到的文件名称 */
    private String m_strFileName;
    /**
     * Path of the cropped output image. A gallery or camera result sets it when it starts the
     * crop, and the crop result and the confirm listener read it to compress, upload, show and
     * store the new head image.
     */
    private String m_strNewFilePath;

    /** 头像资源引用 */
    private String m_strHeadPath;

    @ViewInject(R.id.imgv_head)
    private ImageView m_imgvHead; // 头像

    @ViewInject(R.id.imgbtn_left)
    private ImageButton m_imgbtnLeft; // 左按钮

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight; // 右按钮

    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle; // 标题文本

    @ViewInject(R.id.lv_user_msg)
    private MyListView m_lvUserMsg; // ListView

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView(){
        // INVISIBLE rather than GONE hides both title-bar buttons but keeps their space, so the
        // title stays where the layout puts it.
        m_imgbtnLeft.setVisibility(View.INVISIBLE);// 设置左按钮不可见
        m_imgbtnRight.setVisibility(View.INVISIBLE);// 设置右按钮不可见
        // 设置标题
        m_txtvTitle.setText(R.string.s_txtv_my_info);


        // 从SharePreference获取数据并且初始化数据
        m_strHeadPath = (String)SharePreferenceUtil.get(getActivity(),"user_head_local","");

        // 获取用户名
        String strUserName = (String)SharePreferenceUtil.get(getActivity(),"user_name","");

        // The user row is looked up by the name saved at login, and each value below goes through
        // GsonUtil.getContext with "-" as the fallback text.
        TUser m_tUser = DBHelper.getInstance().getUserInfoByName(strUserName);

        String strPhone = GsonUtil.getContext(m_tUser.getPhoneNumber(),"-");
        String strOrgName = GsonUtil.getContext(m_tUser.getOrgName(),"-");
        String strOrgManager = GsonUtil.getContext(m_tUser.getOrgManager(),"-");
        String strLeaderName = GsonUtil.getContext(m_tUser.getLeaderName(),"-");

        // For the position string compared here, the four contact and organisation values are
        // forced to "-" whatever the database holds, while name and position still show their
        // stored values.
        if("渠道合作商".equals(m_tUser.getPosition())){// 如果职位是渠道合作商，部分数据显示为空
            strPhone = "-";
            strLeaderName = "-";
            strOrgName = "-";
            strOrgManager = "-";
        }

        // 设置用户信息
        List<UserInfoBean> m_ary_userInfoBean = new ArrayList<UserInfoBean>();


        // Rows are added in display order (name, phone, position, leader, organisation,
        // organisation manager), and the adapter shows each one as a left label and a right value.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setS_left_text("姓名");
        userInfoBean.setS_right_text(GsonUtil.getContext(m_tUser.getRealName(),"-"));
        m_ary_userInfoBean.add(userInfoBean); // 姓名

        UserInfoBean userInfoBean1 = new UserInfoBean();
        userInfoBean1.setS_left_text("手机号");
        userInfoBean1.setS_right_text(strPhone);
        m_ary_userInfoBean.add(userInfoBean1); // 手机号

        UserInfoBean userInfoBean2 = new UserInfoBean();
        userInfoBean2.setS_left_text("职位");
        userInfoBean2.setS_right_text(GsonUtil.getContext(m_tUser.getPosition(),"-"));
        m_ary_userInfoBean.add(userInfoBean2); // 职位

        UserInfoBean userInfoBean3 = new UserInfoBean();
        userInfoBean3.setS_left_text("直属上级");
        userInfoBean3.setS_right_text(strLeaderName);
        m_ary_userInfoBean.add(userInfoBean3); // 直属上级

        UserInfoBean userInfoBean4 = new UserInfoBean();
        userInfoBean4.setS_left_text("所属机构");
        userInfoBean4.setS_right_text(strOrgName);
        m_ary_userInfoBean.add(userInfoBean4); // 所属机构

        UserInfoBean userInfoBean5 = new UserInfoBean();
        userInfoBean5.setS_left_text("机构负责人");
        userInfoBean5.setS_right_text(strOrgManager);
        m_ary_userInfoBean.add(userInfoBean5); // 机构负责人

        // The list is rebuilt from scratch on every initView, and the head image after it comes
        // from the preference path, with img_default_photo as the placeholder.
        UserInfoListViewAdapter m_userInfoListViewAdapter = new UserInfoListViewAdapter(getActivity(),m_ary_userInfoBean);
        m_lvUserMsg.setAdapter(m_userInfoListViewAdapter);

        // 显示头像
        ImageUtil.showNetImageView(m_imgvHead,m_strHeadPath, R.drawable.img_default_photo,80,80,5);

    }

    /**
     * 头像图片被点击后的回调
     * @param view 头像视图
     */
    @Event(R.id.imgv_head)
    private void headOnClick(View view){
        // 找到最外层的Fragment，由它接收选图结果
        Fragment fragment = MyAty.this;
        // Climbs the getParentFragment chain until a fragment has no parent. For a MyAty that is
        // not nested in another fragment the loop body never runs, and MyAty itself starts the
        // pick.
        while(fragment.getParentFragment()!=null)
            fragment = fragment.getParentFragment();

        // The timestamped name, for example 1234567890123.jpg, is kept in a field because the
        // camera result later rebuilds the photo path from s_strTempPath plus this name.
        m_strFileName = System.currentTimeMillis() + ".jpg";
        PicHelper.choosePicForFragment(fragment,m_strFileName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, photo or crop returns before any branch runs, so m_strNewFilePath
        // keeps its previous value and no dialog appears.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        if (requestCode == PicHelper.REQUEST_CODE_GALLERY) // 读取相册返回
        {

            if (data == null) // 若选取图片文件过程中信息丢失，返回文件错误，重新获取
            {
                Toast.makeText(getActivity(), "读取文件失败~~", Toast.LENGTH_SHORT).show();
            } else {
                // 获取图片路径
                String strPicturePath = PicHelper.getLocalChoosePicName(getActivity(), data);
                // The crop writes to a second timestamped file in the temp folder and leaves the
                // picked image untouched; the crop size requested is 300 by 300.
                m_strNewFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
                PicHelper.progressCutPic(getActivity(), strPicturePath, m_strNewFilePath, 300, 300);// 裁剪图片
            }
        } else if (requestCode == PicHelper.REQUEST_CODE_CAMERA) // 照相返回
        {
            // 获取图片路径
            String strfilePath = PicHelper.s_strTempPath + m_strFileName;
            // Unlike the gallery branch, the source path here is built from m_strFileName, which
            // headOnClick set on this instance before the camera was opened.
            m_strNewFilePath = PicHelper.s_strTempPath + System.currentTimeMillis() + ".jpg";
            PicHelper.progressCutPic(getActivity(), strfilePath, m_strNewFilePath, 300, 300);// 裁剪图片
        }else if(requestCode == PicHelper.REQUEST_CODE_CUT){// 裁剪照片返回
            // The cropped file at m_strNewFilePath is compressed with the argument 70 before it is
            // offered for upload.
            PicHelper.compressPic(getActivity(), m_strNewFilePath, 70);

            ImageUtil.setImageOptions(80,80,0);


            // The upload happens only when the user confirms. The cancel button just closes the
            // dialog, which leaves the cropped file unused and the stored head path unchanged.
            showDialog(R.string.str_text_dialog_title, R.string.str_text_dialog_change_icon, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpDataPicBean tempBean = new UpDataPicBean();
                    // The bean is queued with upload type 2 and the cropped path. UpLoadService
                    // does the sending, and this listener only adds the bean to its list.
                    tempBean.setN_uploadType(2);
                    tempBean.setFilePath(m_strNewFilePath);
                    UpLoadService.addPicToUploadList(getActivity(),tempBean);
                    ImageUtil.showNetImageView(m_imgvHead,m_strNewFilePath, 0,80,80,5);
                    // Saving the local path under user_head_local makes the next initView show
                    // this file instead of the earlier head image.
                    SharePreferenceUtil.put(getActivity(),"user_head_local",m_strNewFilePath);
                    dialog.dismiss();

                    // The image is queued and saved even when there is no network. The extra
                    // dialog only informs the user, and because its listener is null its OK button
                    // just closes it.
                    if(!CommonTools.isHaveNet(MyAty.this.getContext()))
                    {
                        showDialog(R.string.str_text_dialog_title,R.string.str_text_dialog_change_icon_hint
                                ,null);
                    }
                }
            });

        }
    }

    /**
     * 登出应用确认回调
     * @param view 登出按钮
     */
    @Event(R.id.btn_log_out)
    private void logoutConfirm(View view){

        showDialog(R.string.str_text_dialog_title, R.string.str_text_dialog_logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the stored password is removed; user_name and the other preference values
                // stay.
                SharePreferenceUtil.remove(getActivity(),"pass_word");// 清除密码
                //返回启动页面
                startActivity(new Intent(getActivity(), StartUpAty.class));
                // Finishing the host activity keeps the back button from returning to this screen
                // after logout.
                getActivity().finish();
            }
        });

    }

    /**
     * 显示对话框
     */
    private void showDialog(int titleId, int msgId, DialogInterface.OnClickListener listener) {
        // 创建Builder构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 设置提示框显示内容
        builder.setMessage(msgId);
        // 设置提示框的标题
        builder.setTitle(titleId);

        // With a null listener the positive button only dismisses the dialog, which the offline
        // hint relies on. Otherwise the caller's listener runs on confirm.
        if (listener == null) {
            // 为Builder 设置参数 ok

            builder.setPositiveButton(R.string.str_text_dialog_commit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton(R.string.str_text_dialog_commit, listener);
        }

        //为Builder 设置参数  cancel
        builder.setNegativeButton(R.string.str_text_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 隐藏对话框
                dialog.dismiss();
            }
        });

        // 显示对话框
        Dialog dialog = builder.create();
        dialog.show();
    }
}
