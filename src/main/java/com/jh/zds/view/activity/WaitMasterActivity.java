/*
 * Starts a call request to a master. launch puts the caller and callee user ids into the Intent
 * extras, and initView reads them back, posts a DIAL push message to Urls.PUSHMSG and registers a
 * receiver for a custom call broadcast. AcdoStuffWithResult reacts to a PushBack: on result 0 it
 * shows a toast, and on result 1 it shows a toast and closes. The receiver shows the msgType extra
 * of each broadcast, and onDestroy unregisters the receiver that initView registered.
 */
package com.jh.zds.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.PushBack;

import java.util.HashMap;
import java.util.Map;

public class WaitMasterActivity extends BaseActivity{


    private PushBack pushBack;
    private MyReceiver receiver;
    private String fromuserid = "";
    private String touserid = "";


    /**
     * Extra keys shared by launch and initView; both must use the same strings for the ids to
     * arrive.
     */
    public static String FROMUSERID = "fromuserid";
    public static String TOUSERID = "touserid";




    public static void launch(Context mContext,String fromuserid,String touserid) {
        Intent intent = new Intent(mContext, WaitMasterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(FROMUSERID,fromuserid);
        bundle.putString(TOUSERID,touserid);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }





    @Override
    public void initView() {
        setContentView(R.layout.activity_waitmaster);

        // Without extras both ids stay empty strings and are still sent in the push request.
        if (null != bundle) {
            fromuserid = bundle.getString(FROMUSERID);
            touserid = bundle.getString(TOUSERID);
        }
        pushBack = new PushBack();
        // Form fields for the push: the two user ids plus msgType DIAL.
        Map<String, String> map = new HashMap<String, String>();
        map.put("fromUserId", fromuserid);
        map.put("toUserId", touserid);
        map.put("msgType", "DIAL");
        getNetPostData(Urls.PUSHMSG, pushBack, map,true);


            /*注册广播接收器*/
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying this custom action reach MyReceiver.
        filter.addAction("android.intent.action.callaction");
        registerReceiver(receiver, filter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered, so this relies on initView having
        // run.
        unregisterReceiver(receiver);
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
        if (ob instanceof PushBack) {
            pushBack = (PushBack) ob;
            // Result 0 keeps the screen open and result 1 closes it; any other value is ignored.
            if (pushBack.getResult() == 0) {
                ToastUtils.showToast(this, "推送成功显示拨号界面");
            } else if (pushBack.getResult() == 1) {
                ToastUtils.showToast(this, "拨号失败请重试");
                finish();
            }
        }

    }



        /*定义广播接收器*/


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("OnReceiver");
            // Reads the broadcast's msgType extra and shows it as a toast over this activity.
            String msgType = intent.getExtras().getString("msgType");
            ToastUtils.showToast(WaitMasterActivity.this, msgType);
        }
    }


}
