/*
 * Stand-in for the JPush SDK's push service (no registry serves it; there is no push server): the
 * app starts it after login and stops it at logout. While it runs, a daemon thread asks the stand-in
 * server (the "zds.server" setting, path push/fetch/<alias>) for what it holds for the device's alias
 * and delivers each item to the app's receiver as the SDK does: a notice as ACTION_NOTIFICATION_RECEIVED
 * and a notification (its title and text) whose tap broadcasts ACTION_NOTIFICATION_OPENED, a message
 * as ACTION_MESSAGE_RECEIVED; the item's own fields go in EXTRA_EXTRA.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

public class PushService extends Service {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private int notices;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            Thread poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, "push");
            poller.setDaemon(true);
            poller.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void poll() {
        while (running) {
            String alias = getSharedPreferences("jpush", MODE_PRIVATE).getString("alias", null);
            try {
                if (alias != null) {
                    final JSONArray items = new JSONObject(fetch(alias)).getJSONArray("data");
                    if (items.length() > 0) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(items);
                            }
                        });
                    }
                }
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.w("PushService", "fetch failed: " + e);
            }
        }
    }

    private static String fetch(String alias) throws Exception {
        URL url = new URL(System.getProperty("zds.server", "http://127.0.0.1:8089/") + "push/fetch/"
                + URLEncoder.encode(alias, "UTF-8"));
        try (InputStream in = url.openStream(); Scanner body = new Scanner(in, "UTF-8")) {
            return body.useDelimiter("\\A").next();
        }
    }

    private void deliver(JSONArray items) {
        for (int i = 0; running && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            boolean notice = item.optBoolean("notice");
            sendBroadcast(new Intent(notice ? JPushInterface.ACTION_NOTIFICATION_RECEIVED : JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .setPackage(getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, item.optJSONObject("extras").toString()));
            if (notice) {
                notify(item.optString("title"), item.optString("alert"));
            }
        }
    }

    private void notify(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "jpush");
        } else {
            builder = new Notification.Builder(this);
        }
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(getPackageName());
        manager.notify(++notices, builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(title)
                .setContentText(text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, 0, opened, PendingIntent.FLAG_IMMUTABLE)).build());
    }
}
