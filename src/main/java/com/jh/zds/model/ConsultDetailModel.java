/*
 * Holds the detail of one consultation. It covers the asker's id, name, sex, birthday and photo,
 * the content and its creation time, reward and surplus points, read and reply counts, and the
 * image and called-master fields. Values are read only through getters, and the class never sets
 * them.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class ConsultDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The consultation id is a string, while userId is a long.
         */
        private String consultId;
        private long userId;
        private String name;
        private String sex;
        /**
         * Birthday and createTime stay as raw strings and are not parsed here.
         */
        private String birthday;
        private String createTime;
        private int rewardPoints;
        private int surplus;
        private String content;
        private int readAmount;
        private int replyAmount;
        private String headPhotoUrl;
        /**
         * imgurls, callMasters and callMasterIDs are each one string, and this class does not
         * split them.
         */
        private String imgurls;
        private String callMasters;
        private String callMasterIDs;

        public String getConsultId() {
            return consultId;
        }

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getRewardPoints() {
            return rewardPoints;
        }

        public int getSurplus() {
            return surplus;
        }

        public String getContent() {
            return content;
        }

        public int getReadAmount() {
            return readAmount;
        }

        public int getReplyAmount() {
            return replyAmount;
        }

        public String getHeadPhotoUrl() {
            return headPhotoUrl;
        }

        public String getImgurls() {
            return imgurls;
        }

        public String getCallMasters() {
            return callMasters;
        }

        public String getCallMasterIDs() {
            return callMasterIDs;
        }
    }
}
