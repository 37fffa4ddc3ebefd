/*
 * One page of information items from a paged reply. Each InforList row holds an id, a title, a
 * url, a separate shareUrl, an image URL and a replyAmount, and pageInfo says whether more pages
 * follow.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class InfoListModel extends BaseModel {
    private List<InforList> data;
    private PageInfo pageInfo;

    public List<InforList> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class InforList {
        private long infoId;
        private String title;
        private String url;
        /**
         * Separate from url, so a screen can open one address and share another.
         */
        private String shareUrl;
        private String thumImgUrl;
        private int replyAmount;

        public long getInfoId() {
            return infoId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getThumImgUrl() {
            return thumImgUrl;
        }

        public int getReplyAmount() {
            return replyAmount;
        }
    }
}
