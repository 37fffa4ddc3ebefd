/*
 * Lets the logged-in user change their password. The save button checks the three fields in order,
 * stops at the first failure with an error on that field, and otherwise posts the user id with the
 * old and new passwords. On a zero result the fields are cleared, the application's user is set to
 * null and the saved Password preference is emptied; errors are ignored. A checkbox switches all
 * three fields between masked and plain text.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.SharedPreferencesUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ChangPasswordModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class ChangPasswordActivity extends BaseActivity {

    @ViewInject(R.id.ac_change_password_et_old)
    private EditText etOld;
    @ViewInject(R.id.ac_change_password_et_new)
    private EditText etNew;
    @ViewInject(R.id.ac_change_password_et_confirm)
    private EditText etConfirm;
    @ViewInject(R.id.ac_change_show_cb_pwd)
    private CheckBox showPassword;

    private String oldPW;
    private String newPW;
    private String confirmPW;

    private long userId;
    /**
     * Passed as the response type for the save request and replaced by the parsed result.
     */
    private ChangPasswordModel changPasswordModel;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ChangPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_password);
        changPasswordModel = new ChangPasswordModel();
    }

    @Override
    public void initData() {
        // Reads the user once here; the save request uses this id, as the user is cleared after a change.
        userId = MasterApplication.context().getmUser().getUserId();
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("修改密码");
    }

    @Override
    public void AcdoStuffWithResult(Object result) {
        if (result instanceof ChangPasswordModel) {
            changPasswordModel = (ChangPasswordModel) result;
            // Only a zero result counts as success; any other result leaves the fields and stored
            // state untouched.
            if (changPasswordModel.getResult() == 0) {
                ToastUtils.showToast(this, "修改成功");
                etOld.setText("");
                etNew.setText("");
                etConfirm.setText("");
                // Clearing the user and the stored password means the old credentials are no
                // longer kept after a change.
                MasterApplication.context().setmUser(null);
                SharedPreferencesUtils.setParam(mContext,"Password","");
            }
        }
    }

    @Override
    public void AcdoError(String errorMsg, Object result) {

    }

    @OnClick({R.id.ac_change_show_cb_pwd, R.id.ac_change_password_btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_change_show_cb_pwd:
                // Reads the box state after the click has toggled it: unchecked masks the text,
                // checked shows it.
                if (!showPassword.isChecked()) {
                    etOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    etNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    etConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                }
                break;
            case R.id.ac_change_password_btn_save:
                oldPW = etOld.getText().toString();
                newPW = etNew.getText().toString();
                confirmPW = etConfirm.getText().toString();
                if (StringUtil.isEmpty(oldPW)) {
                    etOld.requestFocus();
                    etOld.setError(getString(R.string.old_password_is_empty));
                } else if (StringUtil.isEmpty(newPW)) {
                    etNew.requestFocus();
                    etNew.setError(getString(R.string.new_password_is_empty));
                } else if (newPW.length()<6) {
                    etNew.requestFocus();
                    etNew.setError(getString(R.string.register_input_pwd_err));
                } else if (newPW.length()>20) {
                    etNew.requestFocus();
                    etNew.setError(getString(R.string.register_input_pwd_err));
                } else if (StringUtil.isEmpty(confirmPW)) {
                    etConfirm.requestFocus();
                    etConfirm.setError(getString(R.string.confirm_password_is_empty));
                } else if (!newPW.equals(confirmPW)) {
                    etConfirm.requestFocus();
                    etConfirm.setError(getString(R.string.register_input_pwd_again_err));
                } else {
                    Map<String, String> passwordmap=new HashMap<String,String>();
                    // userId comes from initData rather than from the current application user.
                    passwordmap.put("userId",""+userId);
                    passwordmap.put("oldPassword",oldPW);
                    passwordmap.put("newPassword",newPW);
                    getNetPostData(Urls.CHANGEPASSWORD,changPasswordModel,passwordmap,true);
                }
                break;
        }
    }

}
