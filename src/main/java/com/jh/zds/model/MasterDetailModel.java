/*
 * Reply describing one master under data. It holds names, profile text and a photo URL, several
 * int counters, status and stars, and the master's service items. The service items reuse
 * ServiceModel.Service, so both replies share one row type.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class MasterDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String nickname;
        private String userName;
        private String profile;
        private String headPhotoUrl;
        private int likes;
        private int liveness;
        private int points;
        /**
         * An int, so the balance has no fractional part here; any unit conversion is up to the
         * caller.
         */
        private int accountBalance;
        private int status;
        private int stars;
        /**
         * May be null when the reply omits serviceItems, so check it before iterating.
         */
        private List<ServiceModel.Service> serviceItems;

        public String getUserName() {
            return userName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfile() {
            return profile;
        }

        public String getHeadPhotoUrl() {
            return headPhotoUrl;
        }

        public int getLikes() {
            return likes;
        }

        public int getLiveness() {
            return liveness;
        }

        public int getPoints() {
            return points;
        }

        public int getAccountBalance() {
            return accountBalance;
        }

        public int getStatus() {
            return status;
        }

        public int getStars() {
            return stars;
        }

        public List<ServiceModel.Service> getServiceItems() {
            return serviceItems;
        }
    }
}
