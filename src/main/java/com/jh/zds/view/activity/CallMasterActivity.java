/*
 * Shows a full-screen window, typed as a keyguard dialog, from which the user sends a REJECT push
 * message to the user whose id arrived in the launch bundle. initView reads that id, onClick posts
 * the message from the logged-in user, and the back key is consumed so the window stays open.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.model.PushBack;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class CallMasterActivity extends BaseActivity{

    private PushBack pushBack;
    private String fromUserId;

    public static void launch(Context context) {
        Intent intent = new Intent(context, CallMasterActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate sets the content, and configure a window with no
        // title that covers the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN   ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_callmaster);
        pushBack=new PushBack();
        // fromUserId stays null when no bundle was supplied.
        if(bundle!=null) {
            fromUserId = bundle.getString("fromUserId");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {

    }

    public void onAttachedToWindow() {
        // Sets the window type before the base class finishes attaching.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the window open; every other key falls through to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @OnClick({R.id.ac_callmaster_wait_reject_btn, R.id.ac_callmaster_wait_grab_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_callmaster_wait_reject_btn:
                Map<String, String> map = new HashMap<String, String>();
                // The sender is the logged-in user and the recipient is the user read from the
                // bundle.
                map.put("fromUserId", ""+MasterApplication.context().getmUser().getUserId());
                map.put("toUserId", fromUserId);
                map.put("msgType", "REJECT");
                getNetPostData(Urls.PUSHMSG, pushBack, map, true);
                break;
            case R.id.ac_callmaster_wait_grab_btn:
                break;
        }
    }

    @Override
    public void AcdoStuffWithResult(Object result) {

    }

    @Override
    public void AcdoError(String errorMsg, Object result) {

    }

}
