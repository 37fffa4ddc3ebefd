/*
 * Holds one page of comments together with the reply's page info. Each comment has the poster's
 * id, name and photo address, the text, its creation time and a client model string. Every field
 * is read only through getters, and nothing in the class sets them.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class CommentListModel extends BaseModel {
    private List<CommentList> data;
    private PageInfo pageInfo;

    public List<CommentList> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class CommentList {
        private long userId;
        private String fromUser;
        private String headPhotoUrl;
        private String comment;
        /**
         * Kept as the server's text; the class does not parse it into a date.
         */
        private String createTime;
        private String clientModel;

        public long getUserId() {
            return userId;
        }

        public String getFromUser() {
            return fromUser;
        }

        public String getHeadPhotoUrl() {
            return headPhotoUrl;
        }

        public String getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getClientModel() {
            return clientModel;
        }
    }
}
