/*
 * Reply holding a master's introduction text and imgUrls under data. imgUrls is a single String,
 * not a list.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class MasterIntroduceModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String introduction;
        private String imgUrls;

        public String getIntroduction() {
            return introduction;
        }

        public String getImgUrls() {
            return imgUrls;
        }
    }
}
