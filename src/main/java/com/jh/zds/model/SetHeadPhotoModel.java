/*
 * Reply to setting a head photo, whose data gives the new imgUrl and imgUrlThum. setHeadPhotoUrl
 * and setImgUrlThum on UserModel.User can take these values.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class SetHeadPhotoModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String imgUrl;
        private String imgUrlThum;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgUrlThum() {
            return imgUrlThum;
        }
    }
}
