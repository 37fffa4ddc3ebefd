/*
 * Reply whose data holds one numeric vCode, read through getvCode with a lowercase v.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class ShortMessageModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long vCode;

        public long getvCode() {
            return vCode;
        }
    }
}
