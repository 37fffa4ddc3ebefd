/*
 * Displays a static sample layout under the title 示例 (example), with no data loading and empty
 * network callbacks.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;

public class CardCampleActivity extends BaseActivity {

    /**
     * Starts the screen with no extras, since nothing here reads any.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CardCampleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_card_cample);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("示例");
    }

    @Override
    public void AcdoStuffWithResult(Object result) {

    }

    @Override
    public void AcdoError(String errorMsg, Object result) {

    }

}
