/*
 * Holds an advertisement reply: a list of items that each carry a title, and two string lists,
 * images and advurls, exposed only through getters.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class AdvertisementModel extends BaseModel {
    private List<Item> data;
    private List<String> images;
    private List<String> advurls;

    public List<Item> getData() {
        return data;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getadvurls() {
        return advurls;
    }

    /**
     * One entry of data; only its title is kept.
     */
    public static class Item {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
