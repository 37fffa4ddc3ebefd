/*
 * Shows the help centre, a screen of three rows, each of which opens another screen: the complaint
 * screen, a bundled HTML page titled as system instructions, or the about screen. It loads no
 * data, and its network result callbacks do nothing.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HelpActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("帮助中心");
    }

    @OnClick({R.id.ac_help_contact_customer_service_rl, R.id.ac_help_system_instructions_rl,
            R.id.ac_help_about_master_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_help_contact_customer_service_rl://投诉平台
                // Passes zero or empty values for every argument except the final 2.
                OrderComplaintActivity.launch(mContext, 0L, "", 0L, "", "", 2);
                break;
            case R.id.ac_help_system_instructions_rl://系统使用说明
                // Loads a local asset file in the same viewer that the password-reset screen uses
                // for its agreement page.
                AgreementActivity.launch(this, "file:///android_asset/xitongshiyongshuoming.htm", "系统使用说明");
                break;
            case R.id.ac_help_about_master_rl://关于找大师
                AboutActivity.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void AcdoError(String errorMsg, Object result) {

    }

    @Override
    public void AcdoStuffWithResult(Object result) {

    }
}
