/*
 * Activity shell whose lifecycle hooks are all empty, so it sets no layout, shows no title and
 * ignores every result.
 */
package com.jh.zds.view.activity;

import com.jh.zds.base.BaseActivity;

/**
 * 等待大师接听页面
 */
public class WaittingForCall extends BaseActivity{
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
    public void AcdoError(String type, Object ob) {

    }

    @Override
    public void AcdoStuffWithResult(Object ob) {

    }
}
