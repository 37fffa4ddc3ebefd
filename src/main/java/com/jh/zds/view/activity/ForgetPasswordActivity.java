/*
 * Lets a user reset a password by phone number and an SMS code, then returns them to login.
 * Tapping the code button sends the phone number as "username" to the FORGERASS endpoint and
 * starts a 60-second countdown on that button. The ForgetPasswordModel response fills smsCode and
 * userId. Submitting checks the fields, compares the typed code with smsCode, and posts userId,
 * newPassword and vCode to SAVENEWPASSWORD. A RegisterModel response saves the phone number and
 * opens login. The fields smsCode, userId and phone carry state between these handlers, so a
 * submit depends on an earlier code response.
 */
package com.jh.zds.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.SharedPreferencesUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ForgetPasswordModel;
import com.jh.zds.model.RegisterModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Utils.TLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.et_login_user_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_login_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_login_pverification_code1)
    private EditText et_code;
    /**
     * Read from the inputs on each click; phone is also read again in the success handler to save
     * the user name.
     */
    private String phone, pwd, code;
    private ForgetPasswordModel forgetPasswordModel;
    private RegisterModel registerModel;
    /**
     * Expected code from the last code response; the submit handler compares it against the typed
     * code as a decimal string.
     */
    private long smsCode;
    /**
     * User id from the code response, sent back with the new password.
     */
    private long userId;
    @ViewInject(R.id.btn_code)
    private Button btn_code;
    @ViewInject(R.id.fr_register_cb_agree)
    private CheckBox cb_agree;

    public static void launch(Context context){
        context.startActivity(new Intent(context,ForgetPasswordActivity.class));
    }
    @Override
    public void initView() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register2);
        // Countdown of 60000 ms that ticks every 1000 ms; it drives the code button's label and
        // clickability.
        time=new TimeCount(60000, 1000);

        /**
         * 点击验证码
         */
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone.getText().toString();
                if (StringUtil.isBlank(phone) ) {
                    et_phone.requestFocus();
                    et_phone.setError(getString(R.string.register_input_username));

                }else if (isOk(getApplicationContext())){
                    time.start();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("username", phone);

                    // The existing model instance is passed as the result type; its response
                    // arrives through AcdoStuffWithResult.
                    getNetGetData(Urls.FORGERASS, forgetPasswordModel, params);
                }else {
                    ToastUtils.showToast(getApplicationContext(),"网络不稳定,请检查网络");
                }
            }
        });
    }

    @Override
    public void initData() {
        forgetPasswordModel = new ForgetPasswordModel();
        registerModel=new RegisterModel();
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(R.string.forget_password_title);
    }
    /**
     * Starts true, so submitting works before the checkbox is ever touched; each checkbox click
     * copies its checked state here.
     */
    private boolean isagress = true;
    /**
     * 点击协议勾选、查看协议与提交修改
     *
     * @param v
     */
    @OnClick({R.id.fr_register_btn_register, R.id.tv_register_protocol, R.id.fr_register_cb_show_pwd, R.id.fr_register_cb_agree, R.id.btn_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_register_cb_agree:
                if (cb_agree.isChecked()) {
                    isagress = true;
                } else {
                    isagress = false;
                }
                break;
            case R.id.tv_register_protocol:
                AgreementActivity.launch(this,"file:///android_asset/agreement.html","找大师注册协议");
                break;

            case R.id.fr_register_btn_register:
                if (!isagress) {
                    ToastUtils.showToast(this, R.string.protocol_detail);
                } else {
                    phone = et_phone.getText().toString();
                    pwd = et_pwd.getText().toString();
                    code = et_code.getText().toString();
                    // Checks run in a fixed order: phone, password, code, then password length,
                    // then code match. Each break leaves the switch, so only the first failing
                    // field gets an error.
                    if (StringUtil.isBlank(phone) ) {
                        et_phone.requestFocus();
                        et_phone.setError(getString(R.string.register_input_username));
                        break;
                    }
                    if(StringUtil.isBlank(pwd)){
                        et_pwd.requestFocus();
                        et_pwd.setError(getString(R.string.register_input_pwd));
                        break;
                    }

                    if (StringUtil.isBlank(code)){
                        et_code.requestFocus();
                        et_code.setError(getString(R.string.register_input_code));
                        break;
                    }
                    // Together with the next check, this accepts passwords of 6 to 20 characters
                    // inclusive; for example, a 5-character or 21-character password is rejected.
                    if (pwd.length()<6){
                        et_pwd.requestFocus();
                        et_pwd.setError(getString(R.string.register_input_pwd_err));
                        break;
                    }
                    if (pwd.length()>20){
                        et_pwd.requestFocus();
                        et_pwd.setError(getString(R.string.register_input_pwd_err));
                        break;
                    }
                    // Plain string equality with the long printed in decimal. For example, a vCode
                    // of 482913 matches only the exact text "482913", with no surrounding spaces.
                    if (!code.equals(""+smsCode)) {
                        et_code.requestFocus();
                        et_code.setError(getString(R.string.register_input_code_err));
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userId", "" + userId);
                        params.put("newPassword", pwd);
                        params.put("vCode", code);
                        getNetPostData(Urls.SAVENEWPASSWORD, registerModel, params);
                    }
                }
                break;
            default:
                break;
        }
    }
    public TimeCount time;
    /**
     * Locks the code button while counting down and shows the remaining whole seconds; it restores
     * the button when the count finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setClickable(false);
            btn_code.setBackground(getResources().getDrawable(R.drawable.edit_waild));
            // Integer division truncates; for example, 59999 ms left shows "59秒".
            btn_code.setText(millisUntilFinished / 1000 + "秒");

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {
            btn_code.setText("重新获取");
            btn_code.setBackground(getResources().getDrawable(R.drawable.edit_vaildata));
            // Makes the button clickable again only when the full countdown has run out.
            btn_code.setClickable(true);
        }
    }

    @Override
    public void AcdoError(String errorMsg, Object result) {

    }

    @Override
    public void AcdoStuffWithResult(Object result) {
        // The two response types are told apart by class; each sets the state the next step needs.
        if (result instanceof ForgetPasswordModel) {
            forgetPasswordModel = (ForgetPasswordModel) result;
            ToastUtils.showToast(mContext, "短信获取成功");
            // These values are kept so the later submit can check the code and name the user.
            smsCode=forgetPasswordModel.getData().getvCode();
            userId=forgetPasswordModel.getData().getUserId();
            TLog.error(userId+" eeeee");
        }
        if (result instanceof RegisterModel) {
            registerModel=(RegisterModel)result;
            ToastUtils.showToast(mContext, "修改密码成功");
            // Stores the phone number under "UserName" in shared preferences before moving to
            // login.
            SharedPreferencesUtils.setParam(mContext, "UserName", phone);
            // Stops the countdown so it does not keep updating the button after this screen
            // finishes.
            time.cancel();
            LoginActivity.launch(this);
            finish();
        }


    }
    /**
     * True only for an 11-digit string that starts with one of the listed three-digit prefixes and
     * ends with 8 more digits.
     */
    public static boolean isMobileNO(String mobiles) {

        Pattern pattern = Pattern
                .compile("^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);

        return matcher.matches();
    }

    /**
     * 网络连接情况
     */
    public static boolean isOk(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cManager == null){
            return false;
        }
        NetworkInfo[] info = cManager.getAllNetworkInfo();
        if(info == null){
            return false;
        }else{
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

}
