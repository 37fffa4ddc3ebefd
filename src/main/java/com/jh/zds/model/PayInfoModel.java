/*
 * Reply whose data holds a single payInfo string, which is returned unchanged.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class PayInfoModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String payInfo;

        public String getPayInfo() {
            return payInfo;
        }
    }
}
