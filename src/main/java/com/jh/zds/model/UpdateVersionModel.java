/*
 * Reply whose data gives an int versionNo and a fileUrl string. It only holds these values and
 * makes no comparison itself.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class UpdateVersionModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int versionNo;
        private String fileUrl;

        public int getVersionNo() {
            return versionNo;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
