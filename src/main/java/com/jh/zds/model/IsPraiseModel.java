/*
 * Reply that tells, through the haveLiked flag under data, whether an item has been liked. A
 * missing data object leaves getData null.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class IsPraiseModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean haveLiked;

        public boolean isHaveLiked() {
            return haveLiked;
        }
    }
}
