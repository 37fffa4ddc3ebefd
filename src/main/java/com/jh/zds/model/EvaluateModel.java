/*
 * One page of evaluation rows, each with a nickname, a numeric score, comment text and a comment
 * time, plus paging state in pageInfo. No setters exist, so values are read-only once reflection
 * fills them.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class EvaluateModel extends BaseModel {
    private List<Evaluate> data;
    private PageInfo pageInfo;

    public List<Evaluate> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class Evaluate {
        private String nickname;
        private int score;
        private String comment;
        /**
         * Kept exactly as received, and nothing here parses it.
         */
        private String commentTime;

        public String getNickname() {
            return nickname;
        }

        public int getScore() {
            return score;
        }

        public String getComment() {
            return comment;
        }

        public String getCommentTime() {
            return commentTime;
        }
    }
}
