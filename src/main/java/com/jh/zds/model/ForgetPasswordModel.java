/*
 * Reply that carries a numeric vCode and the userId it belongs to, nested under data. getData
 * returns null if the reply omits data.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class ForgetPasswordModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long vCode;
        private long userId;

        public long getvCode() {
            return vCode;
        }

        public long getUserId() {
            return userId;
        }
    }
}
