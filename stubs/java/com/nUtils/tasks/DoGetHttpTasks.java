/*
 * Stand-in for the nUtils library's GET task (no registry serves it): a GET with the params as the
 * query string (files are not sent with a GET); the rest is in HttpTask.
 */
package com.nUtils.tasks;

import com.nUtils.Model.BaseModel;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class DoGetHttpTasks extends HttpTask {

    public DoGetHttpTasks(String url, String taskName, Map<String, String> params, String[] files,
                          BaseModel model, TasksCallBack callBack, boolean progress) {
        super(url, taskName, params, model, callBack, progress);
    }

    public void OkHttpGet() {
        start();
    }

    @Override
    Request buildRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
