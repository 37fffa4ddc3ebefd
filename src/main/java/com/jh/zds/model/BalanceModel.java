/*
 * Holds a balance reply whose data carries the balance as a whole number, read only through
 * getters.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class BalanceModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int balance;

        public int getBalance() {
            return balance;
        }
    }
}
