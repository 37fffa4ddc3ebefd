/*
 * Stand-in for the nUtils library's POST task (no registry serves it): a form POST of the params,
 * or a multipart POST with each file as a part named "file"; the rest is in HttpTask.
 */
package com.nUtils.tasks;

import com.nUtils.Model.BaseModel;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the POST that HttpTask sends. A non-null files array gives a multipart form of the params
 * plus one part named "file" for each non-null path. Otherwise the request is a url-encoded form.
 * Null param values are sent as empty strings.
 */
public class DoPostHttpTasks extends HttpTask {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final String[] files;

    public DoPostHttpTasks(String url, String taskName, Map<String, String> params, String[] files,
                           BaseModel model, TasksCallBack callBack, boolean progress) {
        super(url, taskName, params, model, callBack, progress);
        this.files = files;
    }

    public void OkHttpPost() {
        start();
    }

    @Override
    Request buildRequest() {
        RequestBody body;
        if (files != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), value(param.getValue()));
                }
            }
            for (String path : files) {
                if (path != null) {
                    File file = new File(path);
                    multipart.addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), value(param.getValue()));
                }
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }
}
