/*
 * One page of replies, with pageInfo for paging. Each reply has its id, the replying user's id,
 * name and photo URL, an identify flag, the content and time, and a getPoints count.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class ReplyModel extends BaseModel {
    private List<Reply> data;
    private PageInfo pageInfo;

    public List<Reply> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class Reply {
        private long replyId;
        private long replyUserId;
        private String replyUser;
        private String replyUserPhotoUrl;
        /**
         * Read through isIdentify, and false when the reply omits it.
         */
        private boolean identify;
        private String replyContent;
        private String replyTime;
        /**
         * The field itself is named getPoints, which is why its getter is getGetPoints.
         */
        private int getPoints;

        public long getReplyId() {
            return replyId;
        }

        public long getReplyUserId() {
            return replyUserId;
        }

        public String getReplyUser() {
            return replyUser;
        }

        public String getReplyUserPhotoUrl() {
            return replyUserPhotoUrl;
        }

        public boolean isIdentify() {
            return identify;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public int getGetPoints() {
            return getPoints;
        }
    }
}
