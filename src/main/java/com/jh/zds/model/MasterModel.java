/*
 * One master row used as the element type of MasterListModel.data, and it does not extend
 * BaseModel. Its nested MmsService entries each give a service name and an int price.
 */
package com.jh.zds.model;

import java.util.List;

public class MasterModel {
    private long userId;
    private String nickname;
    private String profile;
    private String headPhotoUrl;
    private int balance;
    /**
     * orderAmount is a String while balance is an int, so callers must parse it before doing
     * arithmetic.
     */
    private String orderAmount;
    private int type;
    private int status;
    private int dsdj;
    private List<MmsService> mmsService;

    public long getUserId() {
        return userId;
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

    public int getBalance() {
        return balance;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getDsdj() {
        return dsdj;
    }

    /**
     * Spelled getmmsService with a lowercase m, and callers must use that exact name.
     */
    public List<MmsService> getmmsService() {
        return mmsService;
    }

    public static class MmsService {
        private String serviceName;
        private int price;

        public String getServiceName() {
            return serviceName;
        }

        public int getPrice() {
            return price;
        }
    }
}
