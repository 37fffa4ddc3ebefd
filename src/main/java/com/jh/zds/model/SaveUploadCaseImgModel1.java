/*
 * Upload reply whose data returns a single imgUrl. Unlike SaveUploadImgModel, it has no second
 * URL.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class SaveUploadCaseImgModel1 extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
