/*
 * An activity subclass whose setup hooks and result callbacks are all empty, so it sets no layout
 * or title.
 */
package com.jh.zds.view.activity;

import com.jh.zds.base.BaseActivity;

public class ReceivedEvaluationActivity extends BaseActivity {

    @Override
    public void initView() {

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
