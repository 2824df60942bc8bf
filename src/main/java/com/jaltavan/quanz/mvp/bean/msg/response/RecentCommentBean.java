/*
 * Carries one page of comments on a post: a result code, an error message and a list of comment
 * entries. Each entry names the commenting user and, for replies, the user being answered. It also
 * holds a parent id and a creation time kept as text. It only stores and returns values, and the
 * list is null until set.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 动态的评论列表 (/api/circle/getCommentPagedList)
 */
public class RecentCommentBean {
    private int resultCode;
    private String errorMsg;
    private List<BodyBean> body;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * One comment row; every id is an int that reads 0 when never set.
     */
    public static class BodyBean {
        private int commentId;
        private int commentUserId;
        private String commentUserName;
        private String allCommentUserHeadPic;
        private String commentTxt;
        /**
         * Nothing here ties replyUserId and replyUserName to isReply, so they can be filled or
         * empty independently of it.
         */
        private int replyUserId;
        private String replyUserName;
        /**
         * An int, not a boolean; its values are stored as given and not interpreted here.
         */
        private int isReply;
        /**
         * Stored as given and not checked against the commentId values in the same page.
         */
        private int parentId;
        /**
         * A raw string with no date parsing here, so sorting by it is plain string order unless a
         * caller parses it.
         */
        private String created;

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getCommentUserId() {
            return commentUserId;
        }

        public void setCommentUserId(int commentUserId) {
            this.commentUserId = commentUserId;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public void setCommentUserName(String commentUserName) {
            this.commentUserName = commentUserName;
        }

        public String getAllCommentUserHeadPic() {
            return allCommentUserHeadPic;
        }

        public void setAllCommentUserHeadPic(String allCommentUserHeadPic) {
            this.allCommentUserHeadPic = allCommentUserHeadPic;
        }

        public String getCommentTxt() {
            return commentTxt;
        }

        public void setCommentTxt(String commentTxt) {
            this.commentTxt = commentTxt;
        }

        public int getReplyUserId() {
            return replyUserId;
        }

        public void setReplyUserId(int replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public int getIsReply() {
            return isReply;
        }

        public void setIsReply(int isReply) {
            this.isReply = isReply;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
