/*
 * Sets the combined registration-or-login layout; its other setup hooks and result callbacks do
 * nothing.
 */
package com.jh.zds.view.activity;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;

/**
 * 注册或登录
 */
public class RegistrationAndLoginActivity extends BaseActivity {

    @Override
    public void initView() {
        // The screen's only behaviour is showing this layout; no views are bound here.
        setContentView(R.layout.activity_registrationandlogin);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {


    }

    @Override
    public void AcdoStuffWithResult(Object ob) {

    }

    @Override
    public void AcdoError(String errorMsg, Object ob) {

    }


}
