/*
 * Menu screen that opens the avatar, personal-data and password screens and handles logout. Logout
 * asks for confirmation in a dialog. On confirm, a user whose role type is 1 first posts status
 * "0" for their userId. Then the stored user is set to null, the login screen is launched, the
 * app's background service is stopped, the chat session logs out and this screen finishes.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.jh.zds.Dialog.CustomDialog;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.model.MasterStatusModel;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("设置");
    }

    @OnClick({R.id.ac_setting_set_head_rl, R.id.ac_setting_perfect_information_rl, R.id.ac_setting_change_password_rl, R.id.ac_setting_logout_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_setting_set_head_rl://设置头像
                SetHeadPortraitActivity.launch(this);
                break;
            case R.id.ac_setting_perfect_information_rl://完善个人信息
                PersonalDataActivity.launch(this);
                break;
            case R.id.ac_setting_change_password_rl://修改密码
                ChangPasswordActivity.launch(this);
                break;
            case R.id.ac_setting_logout_rl://退出登陆
                // The cancel button only dismisses the dialog; all logout work is in the confirm
                // listener.
                CustomDialog.showDialog(this, "退出登录", "是否确认退出登录", true, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The status request is built before the user is cleared, because its
                        // userId is read from that user. Its reply reaches AcdoStuffWithResult,
                        // which ignores it, and the screen finishes without waiting for it.
                        if (MasterApplication.context().getmUser().getRoleType() == 1) {//如果是大师
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
                            map.put("status", "0");
                            getNetPostData(Urls.SAVEMASTERSTATUS, new MasterStatusModel(), map, true);
                        }
                        // From here on, anything that reads getmUser() gets null until someone
                        // logs in again.
                        MasterApplication.context().setmUser(null);
                        // The login screen is started before finish(), so it takes this screen's
                        // place.
                        LoginActivity.launch(SettingActivity.this);
                        stopService(MasterApplication.getServiceIntent());
                        // Also ends the chat library's session for this user.
                        EMChatManager.getInstance().logout();
                        dialog.dismiss();
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void AcdoError(String errorcode, Object modelObj) {

    }

    @Override
    public void AcdoStuffWithResult(Object modelObj) {

    }
}
