/*
 * Reply with one user's details under data. sex, nickname, birth date and time, qq, mobile, email,
 * realname and address are strings, and accountBalance is an int.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class UserDetailsModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A String, so whatever coding the reply uses passes through unchanged.
         */
        private String sex;
        private String nickname;
        /**
         * Date and time are separate strings and are not parsed here.
         */
        private String birthDate;
        private String birthTime;
        private String qq;
        private String mobile;
        private String email;
        private String realname;
        private String address;
        /**
         * The only field that is not a String, so a missing key leaves it 0 rather than null.
         */
        private int accountBalance;

        public String getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getBirthTime() {
            return birthTime;
        }

        public String getQq() {
            return qq;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getRealname() {
            return realname;
        }

        public String getAddress() {
            return address;
        }

        public int getAccountBalance() {
            return accountBalance;
        }
    }
}
