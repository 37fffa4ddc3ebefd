/*
 * Reply holding a master's stored details under data: contact fields, address, birth date and
 * time, an account field, and free-text profile and specialty. All of them are strings and are
 * read back unchanged.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class MasterDetailDataModle extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as a String, so a code with leading zeros keeps them.
         */
        private String cityCode;
        private String mobile;
        private String email;
        private String address;
        /**
         * birthDate and birthTime arrive as separate strings, and nothing here joins or checks
         * them.
         */
        private String birthDate;
        private String birthTime;
        private String aliaccount;
        private String profile;
        private String specialty;

        public String getCityCode() {
            return cityCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getBirthTime() {
            return birthTime;
        }

        public String getAliaccount() {
            return aliaccount;
        }

        public String getProfile() {
            return profile;
        }

        public String getSpecialty() {
            return specialty;
        }
    }
}
