/*
 * Hosts CustomerOrderTabFragment in the ac_myorder_tab container of activity_myorder under the
 * title "客户订单". launch starts it with no extras, and both result callbacks are empty, so this
 * class handles no network results.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.view.fragment.CustomerOrderTabFragment;

public class CustomerOrderActivity extends BaseActivity{
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context, CustomerOrderActivity.class));
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_myorder);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.ac_myorder_tab, new CustomerOrderTabFragment()).commit();
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("客户订单");
	}

	@Override
	public void AcdoError(String message, Object obj) {
		
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		
	}

}
