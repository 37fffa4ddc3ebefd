/*
 * One page of favourite masters, each with a userId, nickname, head photo URL and profile text,
 * plus pageInfo for loading the next page. There are no setters, so only reflection fills the
 * values.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class FavoriteMastersModel extends BaseModel {
    private List<FavoriteMaster> data;
    private PageInfo pageInfo;

    public List<FavoriteMaster> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class FavoriteMaster {
        /**
         * A long, so ids above the int range are kept intact.
         */
        private long userId;
        private String nickname;
        private String headPhotoUrl;
        private String profile;

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadPhotoUrl() {
            return headPhotoUrl;
        }

        public String getProfile() {
            return profile;
        }
    }
}
