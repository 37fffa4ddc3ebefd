/*
 * Shows the order tab fragment in this screen's container and refreshes it whenever an
 * "action.refreshorder" broadcast arrives. The receiver is registered in initView and unregistered
 * in onDestroy, so those two calls must stay paired.
 */
package com.jh.zds.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.view.fragment.MyOrderTabFragment;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    /**
     * Created in initView before the receiver is registered, so a refresh broadcast normally finds
     * it in place.
     */
    MyOrderTabFragment fragment;

    public static void launch (Context context){
        Intent _intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(_intent);
    }

    @Override
    public void initView() {
        fragment = new MyOrderTabFragment();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshorder");
        // Registered here and released only in onDestroy; Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so removing this line
        // would break onDestroy.
        registerReceiver(mRefreshBroadcastReceiver,filter);
        setContentView(R.layout.activity_myorder);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is in ac_myorder_tab; commit schedules the change,
        // it does not run it at once.
        transaction.replace(R.id.ac_myorder_tab,fragment).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("我的订单");
    }

    @Override
    public void AcdoStuffWithResult(Object obj) {

    }

    /**
     * 错误回调
     * @param errorMsg
     * @param obj
     */
    @Override
    public void AcdoError(String errorMsg, Object obj) {

    }


    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshorder")) {
                RefreshFragments();
            }
        }
    };

    public void RefreshFragments(){
        // Guards against a broadcast delivered before initView has created the fragment.
        if(fragment!=null){
            fragment.RefreshFragment();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }


}
