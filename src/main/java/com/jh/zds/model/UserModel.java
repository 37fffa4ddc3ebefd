/*
 * Reply holding one user under data: id, user name, nickname, mobile, two photo URLs, an int role
 * type, status and account balance. Four fields have setters, so a User already held can be
 * updated in place.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class UserModel extends BaseModel {
    private User data;

    public User getData() {
        return data;
    }

    public static class User {
        private long userId;
        private String userName;
        private String nickname;
        private String mobile;
        private String headPhotoUrl;
        private String imgUrlThum;
        /**
         * roleType and status are plain ints, and this class gives their values no meaning.
         */
        private int roleType;
        private int status;
        /**
         * Has a setter, so a caller can change the held balance without a new reply.
         */
        private int accountBalance;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Changes only this object; nothing here sends the change anywhere.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadPhotoUrl() {
            return headPhotoUrl;
        }

        public void setHeadPhotoUrl(String headPhotoUrl) {
            this.headPhotoUrl = headPhotoUrl;
        }

        public String getImgUrlThum() {
            return imgUrlThum;
        }

        public void setImgUrlThum(String imgUrlThum) {
            this.imgUrlThum = imgUrlThum;
        }

        public int getRoleType() {
            return roleType;
        }

        public int getStatus() {
            return status;
        }

        public int getAccountBalance() {
            return accountBalance;
        }

        public void setAccountBalance(int accountBalance) {
            this.accountBalance = accountBalance;
        }
    }
}
