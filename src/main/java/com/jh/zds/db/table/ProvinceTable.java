package com.jh.zds.db.table;

/**
 * A province (or municipality) of the local city table, loaded from assets/province.json on
 * first start. provinceId is the two-digit administrative code, e.g. 13 for 河北省.
 */
public class ProvinceTable {
    private int id;
    private int provinceId;
    private String provinceName;

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
