/*
 * Stand-in for the JPush SDK's push service (no registry serves it; there is no push server): the
 * app starts it after login and stops it at logout; it keeps no connection and does nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
