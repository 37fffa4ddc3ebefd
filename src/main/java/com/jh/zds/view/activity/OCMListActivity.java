/*
 * Menu screen for master management. Each time it resumes it rebuilds which section is visible
 * from the current user's role type, so a role change made on another screen shows up on return.
 * Each clickable row opens one other screen through that screen's static launch method. The
 * "become master" row first checks the user's status so a pending application is not filed twice.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 大师管理大师列表
 */
public class OCMListActivity extends BaseActivity {
    /**
     * Section of master-only rows, shown only when the role type is not 0.
     */
    @ViewInject(R.id.ac_ocm_ll) private LinearLayout ll_part2;
    /**
     * Entry point for applying to become a master, shown only when the role type is 0.
     */
    @ViewInject(R.id.ac_ocm_tobemaster_rl) private RelativeLayout rl_tobemaster;



    /**
     * 跳转到大师管理大师列表
     * @param context
     */
    public static void launch (Context context){
        Intent _intent = new Intent(context, OCMListActivity.class);
        context.startActivity(_intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ocmlist);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no logged-in user neither view is changed, so both keep their layout visibility,
        // and only a toast asks for a new login.
        if(MasterApplication.context().getmUser()!=null){
            // Role type 0 means an ordinary user; every other value is treated as a master.
            if(MasterApplication.context().getmUser().getRoleType() == 0){//普通身份
                ll_part2.setVisibility(View.GONE);
                rl_tobemaster.setVisibility(View.VISIBLE);
            }else{//大师
                ll_part2.setVisibility(View.VISIBLE);
                rl_tobemaster.setVisibility(View.GONE);
            }
        }else{
            ToastUtils.showToast(mContext,"当前数据已过时请重新登录后再试！");
        }
    }

    /**
     * 监听事件
     * @param v
     */
    @OnClick({R.id.ac_ocm_master_data_rl,
            R.id.ac_ocm_tobemaster_rl,
            R.id.ac_ocm_customer_order_rl,
            R.id.ac_ocm_my_income_rl,
            R.id.fr_user_cashing_rl,
            R.id.ac_ocm_service_management_rl,
            R.id.rl_articel_publish,
            R.id.ac_ocm_master_detail_rl})
    public void onClick(View v){
        // Each id listed in @OnClick has its own case; an id without a case does nothing.
        switch (v.getId()){
            case R.id.ac_ocm_master_data_rl://大师资料
                PersonalMasterDataActivity.launch(this);
                break;
            case R.id.ac_ocm_tobemaster_rl://成为大师
                // Status 2 marks an application still under review, so only a toast shows. Any
                // other status opens the application form.
                if(MasterApplication.context().getmUser().getStatus() == 2){
                    //正在审批中
                    ToastUtils.showToast(this,"您的申请已提交，正在审批中");
                }else{
                    //还未发起申请
                    ApplyToBecomeMasterActivity.launch(this);
                }
                break;
            case R.id.ac_ocm_customer_order_rl://客户订单
                CustomerOrderActivity.launch(this);
                break;
            case R.id.ac_ocm_my_income_rl://我的收益
                MyIncomeActivity.launch(this);
                break;
            case R.id.fr_user_cashing_rl://提现
                WithdrawCashActivity.launch(this);
                break;
            case R.id.ac_ocm_service_management_rl://服务管理
                ServiceManagementActivity.launch(this);
                break;
            case R.id.ac_ocm_master_detail_rl://个人简介
                ChangeMasterIntroduce.launch(this);
                break;
            case R.id.rl_articel_publish://发布文章
                ArticlePublishActivity.launch(this);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("大师认证");
    }

    @Override
    public void AcdoStuffWithResult(Object obj) {

    }

    /**
     * 错误回调
     * @param errorMsg
     * @param obj
     */
    @Override
    public void AcdoError(String errorMsg, Object obj) {

    }
}
