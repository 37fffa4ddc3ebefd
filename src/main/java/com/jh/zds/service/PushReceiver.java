package com.jh.zds.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.db.table.MessageTable;
import com.jh.zds.view.activity.CallMasterActivity;
import com.jh.zds.view.activity.PushMessageActivity;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's push receiver. A notice is kept as a MessageTable row for PushMessageActivity, and tapping
 * it opens that list. A message of type DIAL opens CallMasterActivity for the caller (fromUserId); any
 * other message goes on to the waiting screen as the "android.intent.action.callaction" broadcast.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        try {
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                MasterApplication.context().getDb().save(new Gson().fromJson(extra, MessageTable.class));
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                context.startActivity(new Intent(context, PushMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                JSONObject message = new JSONObject(extra);
                String msgType = message.getString("msgType");
                if ("DIAL".equals(msgType)) {
                    context.startActivity(new Intent(context, CallMasterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("fromUserId", message.getString("fromUserId")));
                } else {
                    context.sendBroadcast(new Intent("android.intent.action.callaction").putExtra("msgType", msgType));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
