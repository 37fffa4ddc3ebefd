/*
 * One page of orders, with pageInfo driving the paging. Each Order gives its number, status and
 * creation time, and the service bought with its name, introduction and price. It also gives both
 * parties, the master and the member, each as an id, a name and a user name.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.io.Serializable;
import java.util.List;

public class MyOrderModel extends BaseModel {
    private List<Order> data;
    private PageInfo pageInfo;

    public List<Order> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Serializable, so a row can be put into an Intent or Bundle extra and handed to another
     * screen. Every field is a String or a primitive, so nothing more is needed to serialize it.
     */
    public static class Order implements Serializable {
        private String orderNo;
        private int status;
        private String createTime;
        private String serviceName;
        private String serviceIntroduction;
        /**
         * Whole-number int price, so no decimals are kept.
         */
        private int servicePrice;
        private long masterId;
        private String masterName;
        private String masterUserName;
        private long memberId;
        private String memberName;
        private String memberUserName;

        public String getOrderNo() {
            return orderNo;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceIntroduction() {
            return serviceIntroduction;
        }

        public int getServicePrice() {
            return servicePrice;
        }

        public long getMasterId() {
            return masterId;
        }

        public String getMasterName() {
            return masterName;
        }

        public String getMasterUserName() {
            return masterUserName;
        }

        public long getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberUserName() {
            return memberUserName;
        }
    }
}
