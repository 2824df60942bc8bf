/*
 * Models a paged server reply: a total count, a result code, an error message and a list of post
 * records. Each record carries its own comment, like and attachment lists, plus optional video,
 * location and question-answer sub-objects. Almost every value is a plain field with a getter and
 * setter. The only behaviour is the expand flag, which becomes true the first time it is read
 * while unset. Flags and counts such as top, essence, like state and like count are stored as
 * strings, so callers compare text rather than booleans or numbers.
 */
package com.jaltavan.quanz.mvp.bean.area;

import com.jaltavan.quanz.mvp.bean.user.LocationData;

import java.io.Serializable;
import java.util.List;

/**
 * TotalCount and body are set independently, and nothing here checks that TotalCount matches the
 * size of body.
 */
public class CircleItem {

    private int TotalCount;
    /**
     * resultCode and errorMsg are stored without any check; an unset resultCode reads 0.
     */
    private int resultCode;
    private String errorMsg;
    /**
     * Stays null until setBody is called, so getBody can return null rather than an empty list.
     */
    private List<BodyBean> body;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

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
     * Declares an explicit serialVersionUID, so serialized records stay readable after field
     * changes as long as the id is kept. The nested types below declare none, so their id is
     * computed from the class shape and changes whenever their fields change.
     */
    public static class BodyBean implements Serializable {
        /**
         * Changing this value makes previously serialized records fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 7382351359868556980L;

        private String circleId;
        private String autoId;
        private String publishUserName;
        private String publishUserId;
        private String headPathType;
        private String circleName;
        /**
         * The top and essence markers are strings. isIsTop and isIsEssence return them as stored
         * rather than as booleans.
         */
        private String isTop;
        private String isEssence;
        private String publishUserHeadPic;
        private String publishTime;
        private String isHaveLike;
        private String transformTime;
        private String recentType;
        /**
         * Held as a string, while viewCount below is an int, so arithmetic on it needs parsing
         * first.
         */
        private String likeCount;
        private String allPublishUserHeadPic;
        /**
         * Exposed through getLocationData and setLocationData, so the accessor name differs from
         * the field name.
         */
        private LocationData location;
        private String content;
        private String isHaveCollect;
        private String askedUid;
        private String askedsUserName;
        /**
         * The comment, like and attachment lists are null until set; nothing here creates an empty
         * list.
         */
        private List<CommenListBean> commentList;
        private List<LikeListBean> likeList;
        /**
         * A primitive int, so an unset count reads 0 rather than null.
         */
        private int viewCount;
        private List<AttmListBean> attmList;
        /**
         * Exposed as getVedioobj and setVedioobj; it stays null when no video object has been set.
         */
        private VedioObjBean vedioObj;
        private RecentQABean recentQA;
        /**
         * A boxed Boolean, so null can mean never set; getExpand turns that null into true.
         */
        private Boolean isExpand;


        public String getTransformTime() {
            return transformTime;
        }

        public void setTransformTime(String transformTime) {
            this.transformTime = transformTime;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        /**
         * Writes true into the field the first time it is read while null, so this read also
         * changes the record. For example, a new record returns true and keeps it. After
         * setExpand(false) it returns false, and after setExpand(null) the next read resets it to
         * true.
         */
        public Boolean getExpand() {
            if (isExpand == null) isExpand = true;
            return isExpand;
        }

        public void setExpand(Boolean expand) {
            isExpand = expand;
        }

        public LocationData getLocationData() {
            return location;
        }

        public void setLocationData(LocationData location) {
            this.location = location;
        }

        public VedioObjBean getVedioobj() {
            return vedioObj;
        }

        public void setVedioobj(VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        public RecentQABean getRecentQA() {
            return recentQA;
        }

        public void setRecentQA(RecentQABean recentQA) {
            this.recentQA = recentQA;
        }

        public String getAskedsUserName() {
            return askedsUserName;
        }

        public void setAskedsUserName(String askedsUserName) {
            this.askedsUserName = askedsUserName;
        }

        public String getAllPublishUserHeadPic() {
            return allPublishUserHeadPic;
        }

        public void setAllPublishUserHeadPic(String allPublishUserHeadPic) {
            this.allPublishUserHeadPic = allPublishUserHeadPic;
        }

        public String getPublishUserName() {
            return publishUserName;
        }

        public void setPublishUserName(String publishUserName) {
            this.publishUserName = publishUserName;
        }

        public String getAskedUid() {
            return askedUid;
        }

        public void setAskedUid(String askedUid) {
            this.askedUid = askedUid;
        }

        /**
         * Despite the is-prefix, returns the stored String unchanged, possibly null.
         */
        public String isIsTop() {
            return isTop;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String isIsEssence() {
            return isEssence;
        }

        public void setIsEssence(String isEssence) {
            this.isEssence = isEssence;
        }

        public String getPublishUserId() {
            return publishUserId;
        }

        public void setPublishUserId(String publishUserId) {
            this.publishUserId = publishUserId;
        }

        public String getHeadPathType() {
            return headPathType;
        }

        public void setHeadPathType(String headPathType) {
            this.headPathType = headPathType;
        }

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        /**
         * Returns the raw string; no conversion to boolean happens here.
         */
        public String getIsHaveLike() {
            return isHaveLike;
        }

        public void setIsHaveLike(String isHaveLike) {
            this.isHaveLike = isHaveLike;
        }

        public String getRecentType() {
            return recentType;
        }

        public void setRecentType(String recentType) {
            this.recentType = recentType;
        }

        public String getPublishUserHeadPic() {
            return publishUserHeadPic;
        }

        public void setPublishUserHeadPic(String publishUserHeadPic) {
            this.publishUserHeadPic = publishUserHeadPic;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public String getAutoId() {
            return autoId;
        }

        public void setAutoId(String autoId) {
            this.autoId = autoId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Same pattern as isIsTop: returns a String, with no boolean parsing.
         */
        public String isIsHaveCollect() {
            return isHaveCollect;
        }

        public void setIsHaveCollect(String isHaveCollect) {
            this.isHaveCollect = isHaveCollect;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing comments through it
         * changes this record.
         */
        public List<CommenListBean> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommenListBean> commentList) {
            this.commentList = commentList;
        }

        public List<AttmListBean> getAttmList() {
            return attmList;
        }

        public void setAttmList(List<AttmListBean> attmList) {
            this.attmList = attmList;
        }

        public List<LikeListBean> getLikeList() {
            return likeList;
        }

        public void setLikeList(List<LikeListBean> likeList) {
            this.likeList = likeList;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        /**
         * Declares no serialVersionUID. It must be Serializable because the enclosing record holds
         * it in a field, and writing a record with a non-null video would otherwise throw
         * NotSerializableException.
         */
        public static class VedioObjBean implements Serializable {

            private String videoURL;
            private String coverURL;
            private String videoId;
            /**
             * autoId is an int here, while the enclosing record keeps its autoId as a String.
             */
            private int autoId;

            public String getVideoURL() {
                return videoURL;
            }

            public void setVideoURL(String videoURL) {
                this.videoURL = videoURL;
            }

            public String getCoverURL() {
                return coverURL;
            }

            public void setCoverURL(String coverURL) {
                this.coverURL = coverURL;
            }

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }

            public int getAutoId() {
                return autoId;
            }

            public void setAutoId(int autoId) {
                this.autoId = autoId;
            }
        }

        /**
         * Question and answer data for a record; only the two uids are typed, and every other
         * field is Object.
         */
        public static class RecentQABean implements Serializable {

            /**
             * The uids are primitives, so both read 0 when unset.
             */
            private int questionUid;
            /**
             * Typed as Object, so whatever value is assigned comes back as is; callers must check
             * and cast it before using it as text.
             */
            private Object questionUserName;
            private Object questionUserFace;
            private Object questionContent;
            private Object questionPath;
            private int answerUid;
            private Object answerUserName;
            private Object answerUserFace;
            private Object answerContent;

            public int getQuestionUid() {
                return questionUid;
            }

            public void setQuestionUid(int questionUid) {
                this.questionUid = questionUid;
            }

            public Object getQuestionUserName() {
                return questionUserName;
            }

            public void setQuestionUserName(Object questionUserName) {
                this.questionUserName = questionUserName;
            }

            public Object getQuestionUserFace() {
                return questionUserFace;
            }

            public void setQuestionUserFace(Object questionUserFace) {
                this.questionUserFace = questionUserFace;
            }

            public Object getQuestionContent() {
                return questionContent;
            }

            public void setQuestionContent(Object questionContent) {
                this.questionContent = questionContent;
            }

            public Object getQuestionPath() {
                return questionPath;
            }

            public void setQuestionPath(Object questionPath) {
                this.questionPath = questionPath;
            }

            public int getAnswerUid() {
                return answerUid;
            }

            public void setAnswerUid(int answerUid) {
                this.answerUid = answerUid;
            }

            public Object getAnswerUserName() {
                return answerUserName;
            }

            public void setAnswerUserName(Object answerUserName) {
                this.answerUserName = answerUserName;
            }

            public Object getAnswerUserFace() {
                return answerUserFace;
            }

            public void setAnswerUserFace(Object answerUserFace) {
                this.answerUserFace = answerUserFace;
            }

            public Object getAnswerContent() {
                return answerContent;
            }

            public void setAnswerContent(Object answerContent) {
                this.answerContent = answerContent;
            }
        }

        /**
         * One comment entry whose fields are all strings, including its ids and the isReply flag.
         */
        public static class CommenListBean implements Serializable {

            private String commentId;
            private String commentUserId;
            private String commentUserName;
            private String commentUserHeadPic;
            private String allCommentUserHeadPic;
            private String commentTxt;
            private String replyUserId;
            private String replyUserName;
            /**
             * Stored as text; this class does not work out from replyUserId whether an entry is a
             * reply.
             */
            private String isReply;
            private String created;
            /**
             * parentId and autoId are plain strings, and this class enforces no link between
             * entries.
             */
            private String parentId;
            private String autoId;
            /**
             * attmPath and allAttmPath are set separately; neither is derived from the other in
             * this class.
             */
            private String attmPath;
            private String allAttmPath;
            private String attmType;
            private String attmTitle;

            public String getCommentId() {
                return commentId;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public String getCommentUserId() {
                return commentUserId;
            }

            public void setCommentUserId(String commentUserId) {
                this.commentUserId = commentUserId;
            }

            public String getCommentUserName() {
                return commentUserName;
            }

            public void setCommentUserName(String commentUserName) {
                this.commentUserName = commentUserName;
            }

            public String getCommentUserHeadPic() {
                return commentUserHeadPic;
            }

            public void setCommentUserHeadPic(String commentUserHeadPic) {
                this.commentUserHeadPic = commentUserHeadPic;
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

            public String getReplyUserId() {
                return replyUserId;
            }

            public void setReplyUserId(String replyUserId) {
                this.replyUserId = replyUserId;
            }

            public String getReplyUserName() {
                return replyUserName;
            }

            public void setReplyUserName(String replyUserName) {
                this.replyUserName = replyUserName;
            }

            public String getIsReply() {
                return isReply;
            }

            public void setIsReply(String isReply) {
                this.isReply = isReply;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getAutoId() {
                return autoId;
            }

            public void setAutoId(String autoId) {
                this.autoId = autoId;
            }

            public String getAttmPath() {
                return attmPath;
            }

            public void setAttmPath(String attmPath) {
                this.attmPath = attmPath;
            }

            public String getAllAttmPath() {
                return allAttmPath;
            }

            public void setAllAttmPath(String allAttmPath) {
                this.allAttmPath = allAttmPath;
            }

            public String getAttmType() {
                return attmType;
            }

            public void setAttmType(String attmType) {
                this.attmType = attmType;
            }

            public String getAttmTitle() {
                return attmTitle;
            }

            public void setAttmTitle(String attmTitle) {
                this.attmTitle = attmTitle;
            }
        }

        /**
         * One like entry whose ids are strings, while LikeBean's BodyBean keeps recentId, userId
         * and autoId as ints.
         */
        public static class LikeListBean implements Serializable {

            private String userId;
            private String autoId;
            private String userName;
            private String recentId;
            /**
             * userFace and allUserFace are independent strings, like the head-picture pair on the
             * record.
             */
            private String userFace;
            private String allUserFace;
            private String headPathType;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getAutoId() {
                return autoId;
            }

            public void setAutoId(String autoId) {
                this.autoId = autoId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getRecentId() {
                return recentId;
            }

            public void setRecentId(String recentId) {
                this.recentId = recentId;
            }

            public String getUserFace() {
                return userFace;
            }

            public void setUserFace(String userFace) {
                this.userFace = userFace;
            }

            public String getAllUserFace() {
                return allUserFace;
            }

            public void setAllUserFace(String allUserFace) {
                this.allUserFace = allUserFace;
            }

            public String getHeadPathType() {
                return headPathType;
            }

            public void setHeadPathType(String headPathType) {
                this.headPathType = headPathType;
            }
        }


    }
}
