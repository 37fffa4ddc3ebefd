/*
 * Downloads a file on a background thread, then switches back to the main thread. There it opens
 * the file with the package installer, or shows a toast with the file path or a failure message.
 * Each start then stops itself by its own startId. START_NOT_STICKY means a killed service is not
 * restarted to finish the job.
 */
package com.jh.zds.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jh.zds.common.utils.SDUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads the new version from the "download_url" extra into the SD folder, offers it for install and stops. */
public class UpdateService extends Service {
    /**
     * Tied to the main looper, so the install intent and the toasts run on the UI thread once the
     * download thread is done.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a blank URL ends this start at once, with nothing downloaded.
        final String url = intent == null ? null : intent.getStringExtra("download_url");
        if (StringUtil.isBlank(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread and returns null on any failure, which the posted step
                // uses to pick the failure toast.
                final File apk = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(install);
                            } catch (RuntimeException e) { // a file: uri is refused from Android 7 on
                                ToastUtils.showToast(UpdateService.this, "新版本已下载到" + apk.getPath());
                            }
                        } else {
                            ToastUtils.showToast(UpdateService.this, "新版本下载失败");
                        }
                        // Called after either outcome, so every accepted start ends with its own
                        // stopSelf.
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        return START_NOT_STICKY;
    }

    private File download(String url) {
        // Written as zds.apk in the SD folder each time, replacing any earlier download.
        File apk = new File(SDUtils.getSDCardPath(this), "zds.apk");
        // try-with-resources closes the Response, and with it the body stream, on every path,
        // including the early null return.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                TLog.error("update download failed: HTTP " + response.code());
                return null;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                // Copies in 8192-byte chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Closed in finally, so the file is released even when the copy throws.
                out.close();
            }
            return apk;
        } catch (Exception e) {
            TLog.error("update download failed: " + e);
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding gives no interface, and the service works through
        // onStartCommand.
        return null;
    }
}
