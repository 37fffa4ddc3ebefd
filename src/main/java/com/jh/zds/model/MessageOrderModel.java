/*
 * Reply whose data carries one orderNo string. getData is null if the reply has no data object.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class MessageOrderModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
