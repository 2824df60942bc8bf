/*
 * Mutable holder describing one comment action: its kind, the positions it targets, the reply
 * target, the text and a comment id, with public fields and matching accessors.
 */
package com.jaltavan.quanz.mvp.bean.area;

public class CommentConfig {
    /**
     * Two kinds, each carrying a string tag. The tag is private and has no accessor, so outside
     * code works with the enum constant itself.
     */
    public enum Type {
        PUBLIC("public"), REPLY("reply");
        private String value;

        Type(String value) {
            this.value = value;
        }
    }

    public int circleposition;//动态的位置
    public int location;//评论或回复的位置
    /**
     * Null until setCommentType is called, because there is no default kind; code that switches on
     * it must handle null.
     */
    public Type commentType;
    public String replyUser;
    public String content;
    public String comentId;

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getCircleposition() {
        return circleposition;
    }

    public void setCircleposition(int circleposition) {
        this.circleposition = circleposition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Type getCommentType() {
        return commentType;
    }

    public void setCommentType(Type commentType) {
        this.commentType = commentType;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public String getComentId() {
        return comentId;
    }

    public void setComentId(String comentId) {
        this.comentId = comentId;
    }
}
