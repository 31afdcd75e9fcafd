/*
 * Home-tab fragment that shows the signed-in user's profile and work counts and keeps them current
 * by re-sending the stored login. initView reads the saved account name, password and head URL
 * from SharePreferenceUtil, loads the cached TUser from DBHelper, then calls refreshData. A
 * successful reply overwrites the stored user, head URL and industry list. Any non-OK code erases
 * the credentials and opens LoginAty. onFinished always redraws the screen from the database, and
 * a pull gesture repeats the same request. Touch handlers act on ACTION_DOWN to open the dialer or
 * the other screens.
 */
package com.lc.xzbbusinesshelper.activities.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.activities.customerinfo.AddCustomerInfoAty;
import com.lc.xzbbusinesshelper.activities.customerinfo.SchCustomerInfoAty;
import com.lc.xzbbusinesshelper.activities.drafts.DraftsAty;
import com.lc.xzbbusinesshelper.activities.loginandregister.LoginAty;
import com.lc.xzbbusinesshelper.activities.openaccount.SchEnterpriseAty;
import com.lc.xzbbusinesshelper.activities.setting.SettingAty;
import com.lc.xzbbusinesshelper.base.BaseFragment;
import com.lc.xzbbusinesshelper.base.Bean_S_Base;
import com.lc.xzbbusinesshelper.bean.cmd_c.Cmd_C_LoginBean;
import com.lc.xzbbusinesshelper.bean.cmd_s.Cmd_S_LoginBean;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TIndustry;
import com.lc.xzbbusinesshelper.db.TUser;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.ui.DialogManager;
import com.lc.xzbbusinesshelper.ui.refreshView.RefreshableHelper;
import com.lc.xzbbusinesshelper.ui.refreshView.RefreshableView;
import com.lc.xzbbusinesshelper.utils.GsonUtil;
import com.lc.xzbbusinesshelper.utils.HttpUtil;
import com.lc.xzbbusinesshelper.utils.ImageUtil;
import com.lc.xzbbusinesshelper.utils.SharePreferenceUtil;
import com.lc.xzbbusinesshelper.utils.StringMatcher;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页界面
 */

@ContentView(R.layout.activity_home)
public class HomeAty extends BaseFragment
{
    /**
     * Pull-down container whose helper calls refreshData on reaching the refreshing state;
     * onFinished calls onCompleteRefresh to collapse it.
     */
    @ViewInject(R.id.refresh_view)
    private RefreshableView refreshView;

    @ViewInject(R.id.imgv_head)
    private ImageView m_imgvHead;//图像

    @ViewInject(R.id.img_call)
    private ImageView m_imgvCall;//通话

    @ViewInject(R.id.txtv_phone)
    private TextView m_txtvPhone;//手机号

    @ViewInject(R.id.txtv_jop)
    private TextView m_txtvJop;//职务

    @ViewInject(R.id.txtv_mechanism)
    private TextView m_txtvMechanism;//机构

    @ViewInject(R.id.txtv_leader)
    private TextView m_txtvLeader;//直属上级

    @ViewInject(R.id.txtv_principal)
    private TextView m_txtvPrincipal;//机构负责人

    @ViewInject(R.id.txtv_username)
    private TextView m_txtvUsername;//用户名

    @ViewInject(R.id.txtv_all_visit)
    private TextView m_txtvAllVisit;//总拜访次数

    @ViewInject(R.id.txtv_visit)
    private TextView m_txtvOpenVisit;//拜访家数

    /**
     * Receives only the amount part of PayCount; the unit part goes to m_txtvUnit.
     */
    @ViewInject(R.id.txtv_wages)
    private TextView m_txtvWages;//当月薪水

    /**
     * Despite its name, refreshView fills this with getNewOpenAccountCount.
     */
    @ViewInject(R.id.txtv_month_wages)
    private TextView m_txtvMonthWages;//开户数量

    /**
     * Hidden together with the call icon for the fixed position value checked in refreshView.
     */
    @ViewInject(R.id.ll_mechanism)
    LinearLayout m_llMechanism;

    /**
     * Cached user row, reloaded by name in initView and on every refreshView; callLeader reads the
     * leader phone from it.
     */
    private TUser m_tUser;

    /**
     * Credentials read once in initView and sent as the login body on every refresh.
     */
    private String m_strUserName;
    private String m_strPassWord;
    /**
     * Head image URL, rewritten by progressLogonSuccess and re-read by showHeadView.
     */
    private String m_strHeadPath;
    /**
     * Receives the unit part of PayCount; its text size may be reduced in refreshView.
     */
    @ViewInject(R.id.txtv_unit)
    private TextView m_txtvUnit;//单位

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super so the views injected by the base class already exist.
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView()
    {
        m_strUserName = (String) SharePreferenceUtil.get(getActivity(), "user_name", "");
        m_strPassWord = (String) SharePreferenceUtil.get(getActivity(), "pass_word", "");
        // Gives the first screen a cached user to draw from before the network reply arrives.
        m_tUser = DBHelper.getInstance().getUserInfoByName(m_strUserName);
        m_strHeadPath = (String) SharePreferenceUtil.get(getActivity(), "user_head_local", "");

        // The first request starts before the refresh helper is attached, so data loads without a
        // pull gesture.
        refreshData();

        //刷新控件
        refreshView.setRefreshableHelper(new RefreshableHelper()
        {
            @Override
            public View onInitRefreshHeaderView()
            {
                //初始化，下拉需要显示的头部view,只会执行一次。
                //将此设置为空并且返回false，那么会使用系统默认设置
                View headView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .xlistview_header, null);
                //去除转圈样式
                headView.findViewById(R.id.xlistview_header_arrow).setVisibility(View.GONE);

                // With the arrow hidden, only the hint text shows in the header.
                return headView;
            }

            @Override
            public boolean onInitRefreshHeight(int originRefreshHeight)
            {
                //初始化各个显示高度，不能超过refreshableView#getOriginRefreshHeight()的最大值，不用则不设置，默认为最大值
                refreshView.setRefreshNormalHeight(0);//头部默认隐藏
                // The refreshing and arrived heights both equal the full header height, so the
                // header stays fully shown while loading.
                refreshView.setRefreshingHeight(refreshView.getOriginRefreshHeight());//头部显示全部
                refreshView.setRefreshArrivedStateHeight(refreshView.getOriginRefreshHeight());//头部显示全部
                // Returning false keeps the view's default handling.
                return false;//默认使用系统的标准，使用false则不需要.使用true，请返回相应数据
            }

            @Override
            public void onRefreshStateChanged(View headerView, int refreshState)
            {
                //刷新状态发生改变后调用该方法
                TextView refreshTxt = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);

                // Normal and not-arrived states share one hint; only the ready and loading states
                // change the text.
                switch (refreshState)
                {
                    case RefreshableView.STATE_REFRESH_NORMAL:
                        refreshTxt.setText(getString(R.string.xlistview_header_hint_normal));
                        break;
                    case RefreshableView.STATE_REFRESH_NOT_ARRIVED:
                        refreshTxt.setText(getString(R.string.xlistview_header_hint_normal));
                        break;
                    case RefreshableView.STATE_REFRESH_ARRIVED:
                        refreshTxt.setText(getString(R.string.xlistview_header_hint_ready));
                        break;
                    case RefreshableView.STATE_REFRESHING:
                        refreshTxt.setText(getString(R.string.xlistview_header_hint_loading));
                        // Each entry into the refreshing state sends a new request; the header is
                        // released only by onCompleteRefresh in onFinished.
                        refreshData();
                        break;
                }
            }
        });

    }

    /*
    *
    * 打电话
    *
    * */
    @Event(type = View.OnTouchListener.class, value = R.id.img_call)
    private Boolean callLeader(View view, MotionEvent m)
    {
        // Only ACTION_DOWN acts, and returning true consumes the whole gesture, so later MOVE and
        // UP events trigger nothing more.
        switch (m.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Captured as final so the dialog's click listener can dial the number read at tap
                // time.
                final String tel = m_tUser.getLeaderTel();
                // Re-checked on every tap; a number that fails isMobileNO shows a toast instead of
                // the dialog.
                if (StringMatcher.isMobileNO(tel))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.str_text_dialog_call);
                    builder.setTitle(R.string.str_text_dialog_title);

                    builder.setPositiveButton(R.string.str_text_dialog_commit, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // ACTION_CALL requires CALL_PHONE. Without the grant, the code only
                            // shows a toast and does not ask for the permission here.
                            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission
                                    .CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                            {
                                Toast.makeText(getActivity(), R.string.str_text_dialog_no_permission, Toast
                                        .LENGTH_SHORT).show();
                                return;
                            } else
                            {
                                getActivity().startActivity(intent);
                            }
                        }
                    });

                    // With a null listener, the cancel button just dismisses the dialog.
                    builder.setNegativeButton(R.string.str_text_dialog_cancel, null);
                    builder.create().show();
                } else
                {
                    Toast.makeText(getActivity(), R.string.str_text_dialog_no_call, Toast
                            .LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    /**
     * 设置界面
     */
    @Event(value = R.id.img_setting_photo)
    private void rightOnClick(View v)
    {
        Intent intent = new Intent(getActivity(), SettingAty.class);
        startActivity(intent);
    }

    /*
    *
    * 各个功能点击事件
    *
    * */
    @Event(type = View.OnTouchListener.class, value = {R.id.lay_quick_account, R.id.lay_new_client, R.id
            .lay_client_info, R.id.lay_draft})
    private Boolean onFunctionLayClick(View v, MotionEvent m)
    {
        // As in callLeader, the screen opens on ACTION_DOWN and the gesture is consumed. A single
        // press therefore starts one activity, selected by the touched view's id.
        switch (m.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId())
                {
                    //  快速开户(搜索企业)
                    case R.id.lay_quick_account:
                        Intent intentSh = new Intent(getActivity(), SchEnterpriseAty.class);
                        startActivity(intentSh);
                        break;
                    //  添加客户信息
                    case R.id.lay_new_client:
                        Intent intentAdd = new Intent(getActivity(), AddCustomerInfoAty.class);
                        startActivity(intentAdd);
                        break;
                    //  查询客户信息（搜索）
                    case R.id.lay_client_info:
                        Intent intentSearchInfo = new Intent(getActivity(), SchCustomerInfoAty.class);
                        startActivity(intentSearchInfo);
                        break;
                    //  草稿箱
                    case R.id.lay_draft:
                        Intent intentDraftBox = new Intent(getActivity(), DraftsAty.class);
                        startActivity(intentDraftBox);
                        break;

                }
                break;

        }
        return true;

    }

    /*
    *
    * 刷新数据
    *
    * */
    private void refreshData()
    {
        // The login endpoint also serves as the profile fetch; the reply carries user details,
        // counts and the industry list.
        String strUrl = "https://helper.example/xzbapp/Login";

        //请求对象
        RequestParams requestParams = new RequestParams(strUrl);

        Cmd_C_LoginBean cmdLoginBean = new Cmd_C_LoginBean();
        cmdLoginBean.setStr_account_number(m_strUserName);
        cmdLoginBean.setStr_password(m_strPassWord);
        cmdLoginBean.setStr_chack_code("");
        // The whole request bean goes out as JSON in the single form field param.
        String strBean = GsonUtil.getStringForObject(cmdLoginBean);
        requestParams.addBodyParameter("param", strBean);

        HttpUtil.send(getActivity(), requestParams, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // The reply is parsed twice: first into Bean_S_Base for the code and message, then
                // into the full login bean only when the code is OK.
                Bean_S_Base baseBean = GsonUtil.getModle(result, Bean_S_Base.class);
                int nCode = baseBean.getCode();
                String strMessage = baseBean.getMsg();
                if (nCode == HttpUtil.HTTP_BACK_CODE_OK)
                {
                    Cmd_S_LoginBean loginBackBean = GsonUtil.getModle(result, Cmd_S_LoginBean.class);
                    progressLogonSuccess(loginBackBean);
                } else
                {
                    // Any code other than HTTP_BACK_CODE_OK is handled as a rejected login, which
                    // signs the user out.
                    progressLogonFaile(nCode, strMessage);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // After a network error, the database still holds the previous user, and
                // onFinished redraws that cached data.
                Toast.makeText(refreshView.getContext(), R.string.str_error_no_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {
                // Runs after success and after failure, so the screen always shows what DBHelper
                // holds at that moment.
                refreshView();

                refreshView.onCompleteRefresh();
                DialogManager.showDialog(getActivity(), false, false, "");
            }
        });

    }

    private void refreshView()
    {
        // Reloaded because progressLogonSuccess may have just stored a new row for this name.
        m_tUser = DBHelper.getInstance().getUserInfoByName(m_strUserName);
        //用户名
        m_txtvUsername.setText(m_tUser.getRealName());
        // For this position, dashes replace the phone, leader and manager fields, and the
        // organisation row and call icon are hidden.
        if ("渠道合作商".equals(m_tUser.getPosition()))
        {
            m_txtvJop.setText("渠道合作商");
            m_txtvMechanism.setVisibility(View.GONE);
            m_txtvPhone.setText("-");
            m_txtvLeader.setText("直属上级:  - ");
            m_txtvPrincipal.setText("机构负责人:  - ");
            m_imgvCall.setVisibility(View.GONE);
            m_llMechanism.setVisibility(View.GONE);
        } else
        {
            //职务
            m_txtvJop.setText(m_tUser.getPosition());
            //手机号
            m_txtvPhone.setText(m_tUser.getPhoneNumber());

            //机构
            m_txtvMechanism.setText(m_tUser.getOrgName() != null && !"".equals(m_tUser.getOrgName()) ? m_tUser
                    .getOrgName() : "-");
            //直属上级
            m_txtvLeader.setText(m_tUser.getLeaderName() != null && !"".equals(m_tUser.getLeaderName()) ? "直属上级:" +
                    m_tUser.getLeaderName() : "直属上级:  - ");
            //机构负责人
            m_txtvPrincipal.setText(m_tUser.getOrgManager() != null && !"".equals(m_tUser.getOrgManager()) ? "机构负责人:" +
                    m_tUser.getOrgManager() : "机构负责人:  - ");

            // Shows the call icon only when the leader phone passes the mobile-number check.
            if (StringMatcher.isMobileNO(m_tUser.getLeaderTel()))
            {
                m_imgvCall.setVisibility(View.VISIBLE);
            } else
            {
                m_imgvCall.setVisibility(View.GONE);
            }
        }

        //总拜访次数
        m_txtvAllVisit.setText(String.valueOf(m_tUser.getClientVisitCount()));
        //拜访家数
        m_txtvOpenVisit.setText(String.valueOf(m_tUser.getOpenAccountCount()));
        //当月提成
        String[] strPayCount = m_tUser.getPayCount().split(" ");
        // PayCount must hold an amount and a unit separated by one space, since index 1 is read.
        // For example, "1200 abc" gives "1200" and "abc".
        m_txtvWages.setText(strPayCount[0]);
        m_txtvUnit.setText(strPayCount[1]);
        // Shrinks the unit to 10 only when the amount is longer than 5 characters and the unit
        // longer than 2. "123456 abcd" shrinks (6 > 5, 4 > 2); "1200 abc" keeps its size.
        if (2 < strPayCount[1].length() && 5 < strPayCount[0].length())
        {
            m_txtvUnit.setTextSize(10);
        }
        //开户数量
        m_txtvMonthWages.setText(String.valueOf(m_tUser.getNewOpenAccountCount()));
        //头像
        m_imgvHead.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 200 ms later and reads m_strHeadPath at that point, so a path written in
                // the meantime is the one shown.
                ImageUtil.showNetImageView(m_imgvHead, m_strHeadPath, R.drawable
                        .img_default_photo_big, 120, 120, 5);
            }
        }, 200);

        //如果用户没有上级，隐藏拨打电话
        String strLeaderTel = m_tUser.getLeaderTel();

        // Runs after both branches above, so its result decides the call icon. This holds even for
        // the position branch that hid it earlier.
        if (!StringMatcher.isMobileNO(strLeaderTel))
        {
            m_imgvCall.setVisibility(View.GONE);
        } else
        {
            m_imgvCall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the stored head URL and loads it at once, with no delay, for callers that changed
     * the head image.
     */
    public void showHeadView()
    {
        m_strHeadPath = (String) SharePreferenceUtil.get(getActivity(), "user_head_local", "");
        ImageUtil.showNetImageView(m_imgvHead, m_strHeadPath, R.drawable
                .img_default_photo_big, 120, 120, 5);
    }

    /*
    * 登录成功后，数据同步
    * */
    private void progressLogonSuccess(Cmd_S_LoginBean loginBackBean)
    {
        TUser tUser = new TUser();
        // Fills TUser from the reply in the order initItem expects; the account name comes from
        // preferences, not from the reply.
        tUser.initItem(loginBackBean.getResponse().getUserId(), m_strUserName, loginBackBean
                        .getResponse().getRealName(), loginBackBean.getResponse().getUuser_phone(),
                loginBackBean.getResponse().getHead(), loginBackBean.getResponse()
                        .getPosition(), loginBackBean.getResponse().getDirectlySuperior
                        (), loginBackBean.getResponse().getDirectlySuperiorTel(), loginBackBean
                        .getResponse().getAffiliatedInstitutions(), loginBackBean
                        .getResponse().getInsitutionsManager(), loginBackBean.getResponse()
                        .getClientVisit(), loginBackBean.getResponse().getOpenAccount(),
                loginBackBean.getResponse().getPayCount(), loginBackBean.getResponse()
                        .getAddCompanyCount());

        // refreshView later reads this stored row back by m_strUserName.
        DBHelper.getInstance().setUserInfo(tUser);

        // The reply's head path is joined to the host before being stored, so readers get a full
        // URL.
        String strHeadPath = "https://helper.example" + loginBackBean.getResponse().getHead();
        SharePreferenceUtil.put(getActivity(), "user_head_local", strHeadPath);
        // Read back from preferences so the field matches exactly what was stored.
        m_strHeadPath = (String) SharePreferenceUtil.get(getActivity(), "user_head_local", "");

        //登录成功后，更新行业列表缓存
        CommonTools.INDUSTRY_INFO.clear();
        // CommonTools.INDUSTRY_INFO is a shared static list, cleared just before, so other readers
        // see only the new entries. A non-numeric id makes Integer.valueOf throw.
        for (int i = 0; i < loginBackBean.getResponse().getArrIndustryInfo().size(); i++)
        {
            TIndustry tIndustry = new TIndustry();
            int nId = Integer.valueOf(loginBackBean.getResponse().getArrIndustryInfo().get(i).getId());
            String strName = loginBackBean.getResponse().getArrIndustryInfo().get(i).getName();
            // The parsed id is passed as both the first and the third argument.
            tIndustry.initItem(nId, strName, nId);
            CommonTools.INDUSTRY_INFO.add(tIndustry);
        }
        // The rebuilt list is saved in full, replacing the cached industries through DBHelper.
        DBHelper.getInstance().saveIndustry(CommonTools.INDUSTRY_INFO);

    }

    private void progressLogonFaile(int nCode, String strMsg)
    {
        // The name, password and id are removed before LoginAty opens, so the fields stored here
        // are not reused for a later login.
        SharePreferenceUtil.remove(getActivity(), "user_name");//删除用户名
        SharePreferenceUtil.remove(getActivity(), "pass_word");//删除密码
        SharePreferenceUtil.remove(getActivity(), "user_id");//删除用户id

        DialogManager.showOneButtonMessageBox(getActivity(), strMsg, null, getString(R.string
                .s_txtv_dialog_button));
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginAty.class);
        startActivity(intent);
        // Finishing the host activity means back navigation cannot return to this screen after
        // sign-out.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife binds in addition to the base class's injection; the binding is released in
        // onDestroyView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
