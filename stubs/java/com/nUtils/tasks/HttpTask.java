/*
 * Stand-in for the nUtils library's request tasks (no registry serves it), the part both share:
 * TaskStart on the main thread, the call on OkHttp's worker thread, the reply parsed with Gson into
 * the model's class and handed back on the main thread (doStuffWithResult when result is 0, else
 * doError with the server's message; a failed call or an unparsable body gives doError(reason, null)).
 */
package com.nUtils.tasks;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.nUtils.Model.BaseModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

abstract class HttpTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    final String url;
    final Map<String, String> params;
    private final String taskName;
    private final BaseModel model;
    private final TasksCallBack callBack;
    private final boolean progress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    HttpTask(String url, String taskName, Map<String, String> params, BaseModel model, TasksCallBack callBack,
             boolean progress) {
        this.url = url;
        this.taskName = taskName;
        this.params = params;
        this.model = model;
        this.callBack = callBack;
        this.progress = progress;
    }

    abstract Request buildRequest();

    void start() {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.TaskStart(taskName != null ? taskName : "加载中...", progress);
            }
        });
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            deliver("请求地址错误", null);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver("网络连接失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver("服务器错误：" + response.code(), null);
                        return;
                    }
                    BaseModel parsed = GSON.fromJson(response.body().string(), model.getClass());
                    deliver(parsed == null ? "数据解析失败" : null, parsed);
                } catch (IOException e) {
                    deliver("网络连接失败", null);
                } catch (RuntimeException e) {
                    deliver("数据解析失败", null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final String reason, final BaseModel parsed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parsed == null) {
                    callBack.doError(reason, null, true);
                } else if (parsed.getResult() == 0) {
                    callBack.doStuffWithResult(parsed);
                } else {
                    callBack.doError(parsed.getMessage(), parsed, true);
                }
            }
        });
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
