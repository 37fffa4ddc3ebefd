/*
 * Reply that tells, through the haveCollected flag under data, whether an item has been collected.
 * A missing data object leaves getData null.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class IsCollectionModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean haveCollected;

        public boolean isHaveCollected() {
            return haveCollected;
        }
    }
}
