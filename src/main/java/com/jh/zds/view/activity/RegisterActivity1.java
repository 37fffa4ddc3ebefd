/*
 * Registers an account by phone number with an SMS verification code. The code button checks the
 * number's format and connectivity, then starts a 60-second TimeCount and requests an SMS. The
 * returned code is kept in smsCode. The register button validates the fields and sends the request
 * only when the typed code equals smsCode. A RegisterModel result stores the phone as the user
 * name, stops the countdown and opens LoginActivity.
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
import com.jh.zds.model.RegisterModel;
import com.jh.zds.model.ShortMessageModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterActivity1 extends BaseActivity {
    
    @ViewInject(R.id.et_login_user_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_login_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_login_pverification_code)
    private EditText et_code;
    @ViewInject(R.id.btn_code)
    private Button btn_code;
    @ViewInject(R.id.fr_register_cb_agree)
    private CheckBox cb_agree;
    
    /**
     * Fields rather than locals because AcdoStuffWithResult reads phone and pwd after the request
     * returns.
     */
    private String code;

    private String pwd;
    private String phone;
    public TimeCount time;
    private ShortMessageModel shortMessageModel;
    private RegisterModel registerModel;
    /**
     * Set only by an SMS response and 0 until then; the register check compares the typed code
     * with its decimal text.
     */
    private long smsCode;

    /**
     * 1.在其他页面实现只需要调用launch方法
     * 2.此activity属于无参数标准方式启动
     * @param context
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RegisterActivity1.class));
    }

    
    /**
     * Starts true here, so registration is allowed unless the agreement checkbox is clicked into
     * the unchecked state.
     */
    private boolean isagress = true;
    @Override
    public void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register1);
        // A 60000 ms countdown with 1000 ms ticks, so the code button stays disabled for about a
        // minute after each request.
        time = new TimeCount(60000, 1000);
        
        btn_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 phone = et_phone.getText().toString();
				// Format is checked before connectivity; a bad number only marks the field, and no
				// timer or request starts.
				if (isMobileNO(phone)){
				    if (isOk(getApplicationContext())) {
				        // The countdown starts before the request is sent, so the button is locked
				        // even if the SMS call later fails.
				        time.start();
				        HashMap<String, String> params = new HashMap<String, String>();
				        params.put("mobile", phone);
				        getNetPostData(Urls.SENDREGISTERSMS, shortMessageModel, params);
					}else {
					    ToastUtils.showToast(getApplicationContext(),"网络不稳定,请检查网络");
					}
				}else {
	                et_phone.requestFocus();
	                et_phone.setError(getString(R.string.register_input_mobile_err));
                }
			}
		});
    }

    @Override
    public void initData() {
        shortMessageModel = new ShortMessageModel();
        registerModel = new RegisterModel();
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(R.string.register_title);
    }

    /**
     * btn_code is listed here but the switch has no case for it, so on this path it reaches
     * default and does nothing.
     */
    @OnClick({R.id.fr_register_btn_register, R.id.tv_register_protocol, R.id.fr_register_cb_show_pwd, R.id.fr_register_cb_agree, R.id.btn_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_register_cb_agree:
                // Copies the checkbox state into isagress; only this flag is read when
                // registering.
                if (cb_agree.isChecked()){isagress = true;}else {
					isagress = false;
				}
                break;
            case R.id.tv_register_protocol:
                AgreementActivity.launch(this, "file:///android_asset/agreement.html", "找大师注册协议");
                break;
            case R.id.fr_register_btn_register:

                if (!isagress){
                    ToastUtils.showToast(this, R.string.protocol_detail);
                    break;
                }
                phone = et_phone.getText().toString();
                pwd = et_pwd.getText().toString();
                code = et_code.getText().toString();
                // Each check focuses its field, sets an error and breaks, so only the first
                // problem is shown per tap.
                if (StringUtil.isBlank(phone)) {
                    et_phone.requestFocus();
                    et_phone.setError(getString(R.string.register_input_mobile));
                    break;
                }
                if(StringUtil.isBlank(pwd)){
                    et_pwd.requestFocus();
                    et_pwd.setError(getString(R.string.register_input_pwd));
                    break;
                }
                if (StringUtil.isBlank(code)) {
                    et_code.requestFocus();
                    et_code.setError(getString(R.string.register_input_code));
                    break;
                }
                // The password must be 6 to 20 characters inclusive.
                if (pwd.length() < 6) {
                    et_pwd.requestFocus();
                    et_pwd.setError(getString(R.string.register_input_pwd_err));
                    break;
                }
                if (pwd.length() > 20) {
                    et_pwd.requestFocus();
                    et_pwd.setError(getString(R.string.register_input_pwd_err));
                    break;
                }

                // The register path checks only length here, unlike the code button, which applies
                // isMobileNO.
                if (phone.length() != 11) {
                    et_phone.requestFocus();
                    et_phone.setError(getString(R.string.register_input_mobile_err));
                    break;
                }

                // The typed code must equal the last code returned by the SMS response, e.g.
                // smsCode 4821 requires "4821"; a mismatch marks the code field and sends nothing.
                if (code.equals(smsCode+"")) {
                    HashMap<String, String> params = new HashMap<String,String>();
                    params.put("password", pwd);
                    params.put("mobile", phone);
                    params.put("vCode", code);
                    getNetPostData(Urls.FESTREGISTER, registerModel, params);
                    break;
                }else {
                    et_code.requestFocus();
                    et_code.setError(getString(R.string.register_input_code_err));
                    break;
                }
              
            default:
                break;
        }
    }


    @Override
    public void AcdoError(String errorMsg,Object ob) {

    }

    @Override
    public void AcdoStuffWithResult(Object ob) {
    	// The two instanceof checks are independent, so this one callback serves both the SMS and
    	// the register requests.
    	if(ob instanceof ShortMessageModel){
        	shortMessageModel = (ShortMessageModel) ob;
            ToastUtils.showToast(mContext, "短信获取成功");
            // The code from the SMS response is cached locally for the comparison in onClick.
            smsCode = shortMessageModel.getData().getvCode();
    	}
        if (ob instanceof RegisterModel)
        {
            registerModel = (RegisterModel) ob;

            ToastUtils.showToast(mContext, "注册成功");
            SharedPreferencesUtils.setParam(mContext, "UserName", phone);
            SharedPreferencesUtils.setParam(mContext, "Password", "");
            // Cancelling stops further onTick and onFinish calls from touching btn_code after the
            // activity finishes.
            time.cancel();
            startActivity(new Intent(this, LoginActivity.class).putExtra("Password", pwd));
            finish();
        }
    }
    
    //判断手机号是否正确。
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * An inner class so its callbacks can change the activity's btn_code directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button once the time runs out so a new code can be requested.
            btn_code.setText("重新获取");
            btn_code.setBackground(getResources().getDrawable(R.drawable.edit_vaildata));
            btn_code.setClickable(true);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Runs each second: it keeps the button unclickable and shows whole seconds left, e.g.
            // 45800 ms left shows "45".
            btn_code.setClickable(false);

            btn_code.setBackground(getResources().getDrawable(R.drawable.edit_waild));
            btn_code.setText(millisUntilFinished / 1000 + "秒");
        }
        }
    /**
     * Returns true as soon as any reported network is connected. It returns false when the
     * ConnectivityManager or its list is null, or when none is connected.
     */
    public static boolean isOk(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {
                    if (ni.isConnected()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
   }
