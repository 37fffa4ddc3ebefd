/*
 * Shows the income layout under its title; it sends no requests and leaves both result callbacks
 * empty.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;

public class MyIncomeActivity extends BaseActivity{

    /**
     * Starts the screen with no extras, since it reads no bundle values.
     */
    public static void launch(Context context){
        Intent intent=new Intent(context,MyIncomeActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_myincome);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("我的收益");
    }

    @Override
    public void AcdoError(String message, Object obj) {

    }

    @Override
    public void AcdoStuffWithResult(Object obj) {

    }

}
