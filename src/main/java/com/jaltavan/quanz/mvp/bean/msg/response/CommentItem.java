/*
 * Response wrapper whose body holds one comment, typed as CircleItem.BodyBean.CommenListBean so
 * code written for that type can handle it.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import com.jaltavan.quanz.mvp.bean.area.CircleItem;

/**
 * 发表评论的结果 (/api/circle/publishComment): 新评论
 */
public class CommentItem {
    private int resultCode;
    private String errorMsg;
    private BodyBean body;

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

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * Null until set, and body may also be null, so reaching the comment takes two null
         * checks.
         */
        private CircleItem.BodyBean.CommenListBean commentListItem;

        public CircleItem.BodyBean.CommenListBean getCommentListItem() {
            return commentListItem;
        }

        public void setCommentListItem(CircleItem.BodyBean.CommenListBean commentListItem) {
            this.commentListItem = commentListItem;
        }
    }
}
