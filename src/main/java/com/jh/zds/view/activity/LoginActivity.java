/*
 * Drives sign-in. It prefills the credentials from saved preferences or from an incoming
 * "Password" extra, checks the two fields, and posts them to the login URL through the base
 * activity's getNetPostData. When the base class hands a UserModel back to AcdoStuffWithResult, it
 * does several things in turn: stores the user in the application, saves the name (and the
 * password only if auto-login is checked), starts the app service, sets a JPush alias, logs into
 * Easemob chat, posts a status for role type 1, and opens MainActivity. WeChat and QQ start
 * third-party authorization; QQ results return through onActivityResult into the shared listener.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.MD5Utils;
import com.jh.zds.common.utils.SharedPreferencesUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.MasterStatusModel;
import com.jh.zds.model.UserModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * 保存用户信息键名
     */
    public final static String USERKEY = "save_user";

    /**
     * Selectors for doLoginByOtherType; any other value falls through its switch and does nothing.
     */
    private static final int LOGIN_WX = 1;
    private static final int LOGIN_QQ = 2;

    @ViewInject(R.id.et_login_username)
    private EditText mEtUsername;

    @ViewInject(R.id.et_login_pwd)
    private EditText mEtPassword;

    @ViewInject(R.id.cb_login_auto)
    private CheckBox mCbAutoLogin; // 自动登录按钮

    @ViewInject(R.id.cb_show_pwd)
    private CheckBox mCbShowPwd;// 是否显示密码

    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;// 登陆按钮

    @ViewInject(R.id.tv_forget_pwd)
    private TextView mTvForgetPwd;// 忘记密码

    @ViewInject(R.id.iv_login_qq)
    private ImageView mIvLoginQQ;

    @ViewInject(R.id.iv_login_weixin)
    private ImageView mIvLoginWeixin;

    @ViewInject(R.id.iv_login_weibo)
    private ImageView mIvLoginWeibo;

    @ViewInject(R.id.iv_login_alipay)
    private ImageView mIvLoginAlipay;
    /**
     * Reused as the response target for every status post made after a role type 1 login.
     */
    private MasterStatusModel mMasterStatusModel;

    /**
     * Refreshed from the fields on each login click and read again in AcdoStuffWithResult, so they
     * must still hold the values that were sent when the response arrives.
     */
    private String mUserName;// 用户名
    private String mPassword;// 密码

    /**
     * Passed to getNetPostData as the model the login response fills; replaced by the returned
     * result on success.
     */
    private UserModel userModel;

    private Tencent mTencent;

    private String BUserName;
    private String BPassword;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_loging);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mUserName = (String) SharedPreferencesUtils.getParam(mContext, "UserName", "");
        // An intent extra wins over the saved value, so a caller can hand over a password without
        // it being stored first.
        mPassword = getIntent().hasExtra("Password") ? getIntent().getStringExtra("Password")
                : (String) SharedPreferencesUtils.getParam(mContext, "Password", "");
        // Prefills only when no user is held by the application and at least one saved value is
        // non-blank; e.g. saved name "a" with an empty saved password puts "a" in the name field
        // and leaves the password empty.
        if (MasterApplication.context().getmUser() == null && (StringUtils.isNotBlank(mUserName) || StringUtils.isNotBlank(mPassword))) {
            mEtUsername.setText(mUserName);
            mEtPassword.setText(mPassword);
        }
        userModel = new UserModel();
        mMasterStatusModel = new MasterStatusModel();
        // 默认自动登录
        mCbAutoLogin.setChecked(true);

        // 忘记密码
        mTvForgetPwd.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_lost_pwd) + "</u>"));

        // 显示密码
        checkShowPwd();

        // 监听EditText
        mEtUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cached password in step with the other field while the name is typed;
                // the login click reads both fields again anyway.
                mPassword = mEtPassword.getText().toString();
                if (!(s.toString()).isEmpty() && !mPassword.isEmpty()) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 监听EditText
        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserName = mEtUsername.getText().toString();
                if (!(s.toString()).isEmpty() && !mUserName.isEmpty()) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        // The right-hand title text opens RegisterActivity and finishes this screen, so returning
        // from registration does not come back here.
        getTitleBar().showTitle("登录");
        getTitleBar().setRightText("注册");
        getTitleBar().setOnRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RegisterActivity.launch(LoginActivity.this);
                finish();
            }
        });
    }

    /**
     * Single handler for all views bound by the xUtils OnClick annotation; ids without a matching
     * case do nothing.
     */
    @OnClick({R.id.cb_show_pwd, R.id.btn_login, R.id.btn_register, R.id.iv_login_qq, R.id.iv_login_weibo, R.id.iv_login_weixin, R.id.iv_login_alipay, R.id.tv_forget_pwd})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_show_pwd:// 显示密码
                checkShowPwd();
                break;

            case R.id.btn_login:// 登录
                // Reading the fields here, not relying on the watchers, makes the cached values
                // match exactly what is posted and later saved.
                mUserName = mEtUsername.getText().toString();
                mPassword = mEtPassword.getText().toString();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userName", mUserName);
                params.put("password", mPassword);

                // The name is checked before the password, so only the first empty field gets
                // focus and an error; nothing is posted until both are non-empty.
                if (StringUtil.isEmpty(mUserName)) {
                    mEtUsername.requestFocus();
                    mEtUsername.setError(getString(R.string.login_user_name_hint));
                } else if (StringUtil.isEmpty(mPassword)) {
                    mEtPassword.requestFocus();
                    mEtPassword.setError(getString(R.string.login_pwd_hint));
                } else if (!mUserName.isEmpty() && !mPassword.isEmpty()) {
                    getNetPostData(Urls.LOGIN, userModel, params);
                }
                break;

            case R.id.btn_register:// 注册
                // This button opens RegisterActivity1, while the title bar opens RegisterActivity.
                RegisterActivity1.launch(this);
                finish();
                break;
            case R.id.iv_login_qq:
                ToastUtils.showToast(this, "功能尚未发布，敬请期待");
                break;

            case R.id.iv_login_weixin:
                doLoginByOtherType(LOGIN_WX);
                break;

            case R.id.iv_login_weibo:

                break;
            case R.id.iv_login_alipay:

                break;
            case R.id.tv_forget_pwd:// 忘记密码
                ForgetPasswordActivity.launch(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示密码
     */
    private void checkShowPwd() {
        // Unchecked masks the text with the password variation; checked switches to the normal
        // variation so the text shows. It is called once at start-up to match the checkbox's
        // initial state.
        if (!mCbShowPwd.isChecked()) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        }
    }

    private void doLoginByOtherType(int loginType) {

        switch (loginType) {
            case LOGIN_WX:
                doLoginByWX();
                break;
            case LOGIN_QQ:
                doLoginByQQ();
                break;
        }

    }


    /**
     * 微信登录需要微信客户端的支持
     */
    private void doLoginByWX() {
        // The WeChat API object is created on first use and kept in a static on the application,
        // so later calls reuse it.
        if (MasterApplication.mWxApi == null) {
            MasterApplication.mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        }
        // Installation is checked before API support, so a missing client gets the install message
        // rather than the update one.
        if (!MasterApplication.mWxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, "请先安装微信应用");
        } else if (!MasterApplication.mWxApi.isWXAppSupportAPI()) {
            ToastUtils.showToast(this, "请先更新微信应用");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Only sends the authorization request; the WeChat response is not handled by any code
            // in this class.
            MasterApplication.mWxApi.sendReq(req);
            ToastUtils.showToast(this, "授权开始");
        }
    }


    private void doLoginByQQ() {
        // 登陆
        if (mTencent != null && !mTencent.isSessionValid()) {
            mTencent.login(this, "all", listener);

        }
    }

    /**
     * Shared by mTencent.login and by onActivityResult, which forwards QQ results to it; a null
     * response returns early.
     */
    IUiListener listener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            TLog.log("LoginActivity---onComplete");
            if (null == response) {
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
            }
        }

        @Override
        public void onError(UiError uiError) {
            TLog.log("LoginActivity---onError");
        }

        @Override
        public void onCancel() {
            TLog.log("LoginActivity---onCancel");
        }
    };

    /**
     * 标签和别名设置回调
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is logged as success and 6002 as a timeout, as the log text says; every other
            // code is ignored silently.
            switch (code) {
                case 0:
                    TLog.log("Set tag and alias success");
                    break;
                case 6002:
                    TLog.log("Failed to set alias and tags due to timeout. Try again after 60s.");
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLog.log("-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes are passed to the Tencent SDK together with the listener;
        // super still runs for every request code.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("按下了back键 onBackPressed()");

    }

    @Override
    public void AcdoStuffWithResult(Object result) {
        // Results of any other type, such as the status post response, are ignored here.
        if (result instanceof UserModel) {
            userModel = (UserModel) result;
            MasterApplication.context().setmUser(userModel.getData());
            SharedPreferencesUtils.setParam(mContext, "UserName", mUserName);
            // An empty string is saved when auto-login is unchecked, so the next initView prefills
            // only the user name.
            SharedPreferencesUtils.setParam(mContext, "Password", mCbAutoLogin.isChecked() ? mPassword : "");

            TLog.log("username:" + userModel.getData().getUserName());
            startService(MasterApplication.getServiceIntent());
            // The JPush alias is the user name from the server response, not the text typed into
            // the name field.
            JPushInterface.setAliasAndTags(getApplicationContext(), userModel.getData().getUserName(), null, mTagsCallback);
            //环信登录
            EMChatManager.getInstance().login(userModel.getData().getUserName(), MD5Utils.MD5(mPassword), new EMCallBack() {
                @Override
                public void onError(int code, String message) {
                    TLog.log("环信登录失败：错误码：" + code + "错误信息：" + message);
                }

                @Override
                public void onProgress(int progress, String status) {
                    TLog.log("环信登录中");
                }

                @Override
                public void onSuccess() {
                    TLog.log("环信登录成功");
                    // Groups and conversations are loaded into memory only after the chat login
                    // succeeds.
                    EMGroupManager.getInstance().loadAllGroups(); // 需加载群组到内存
                    EMChatManager.getInstance().loadAllConversations(); // 需加载会话到内存
                }
            });
            // For role type 1 only, posts that user's id with status "1"; the response goes back
            // through AcdoStuffWithResult into mMasterStatusModel.
            if (userModel.getData().getRoleType() == 1) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + userModel.getData().getUserId());
                map.put("status", "1");
                getNetPostData(Urls.SAVEMASTERSTATUS, mMasterStatusModel, map, true);
            }

            // Opens MainActivity at once and finishes, without waiting for the chat login or the
            // status post to complete.
            Intent mIntent = new Intent();
            mIntent.setClass(LoginActivity.this, MainActivity.class);
            this.startActivity(mIntent);
            finish();
        }
    }

    @Override
    public void AcdoError(String error, Object result) {

    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this screen instead of going back to the previous
        // one; the method returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent();
            mIntent.setClass(LoginActivity.this, MainActivity.class);
            this.startActivity(mIntent);
            finish();
        }
        return false;
    }
}
