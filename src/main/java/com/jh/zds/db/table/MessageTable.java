package com.jh.zds.db.table;

/**
 * A push message kept in the local database and listed, newest first by _id, in
 * PushMessageActivity. msgType tells what a tap opens: REPLY/CALL (consultId), BUYSERVICE,
 * GROUPTS/ALLTS (an article), ORDERCOMPLAINT/AUDITRESULT (remarks). isRead is 1 once opened.
 */
public class MessageTable {
    private int _id;
    private String msgType;
    private String title;
    private String remarks;
    private String consultId;
    private long infoId;
    private String url;
    private String shareUrl;
    private String imgUrl;
    private int commentse;
    private int isRead;

    public String getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getConsultId() {
        return consultId;
    }

    public long getInfoId() {
        return infoId;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getCommentse() {
        return commentse;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
