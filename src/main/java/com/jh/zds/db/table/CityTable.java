package com.jh.zds.db.table;

/**
 * A city of the local city table, loaded from assets/city.json on first start. cityId is the
 * four-digit administrative code (1301 for 石家庄市); a municipality is its own city under its
 * two-digit code (11 北京市). provinceId is the code of the province it belongs to.
 */
public class CityTable {
    private int id;
    private int cityId;
    private String cityName;
    private int provinceId;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getProvinceId() {
        return provinceId;
    }
}
