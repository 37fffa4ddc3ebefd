/*
 * Unpaged list of services, each with an id, name, introduction and int price. Service is also the
 * element type of MasterDetailModel's serviceItems, so changing it changes both replies.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class ServiceModel extends BaseModel {
    private List<Service> data;

    public List<Service> getData() {
        return data;
    }

    public static class Service {
        private long serviceId;
        private String serviceName;
        private String introduction;
        private int price;

        public long getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getPrice() {
            return price;
        }
    }
}
