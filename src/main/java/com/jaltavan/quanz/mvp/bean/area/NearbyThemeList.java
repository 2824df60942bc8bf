/*
 * Response wrapper for the nearby-posts page: a result code, an error message and a list of
 * BodyBean entries. Each entry carries post and circle ids, the publisher's name and head picture,
 * and text. It reuses attachment, video and location types declared in other beans instead of its
 * own. Alongside each post it repeats the circle's join terms, distance and membership flag.
 */
package com.jaltavan.quanz.mvp.bean.area;

import com.jaltavan.quanz.mvp.bean.area.CircleItem;
import com.jaltavan.quanz.mvp.bean.msg.response.FindBean;
import com.jaltavan.quanz.mvp.bean.user.LocationData;

import java.util.List;

/**
 * 附近的动态 (/api/square/getNearbyRecentPagedList); distance 单位 km
 */
public class NearbyThemeList {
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

    public static class BodyBean {
        private int autoId;
        private int recentId;
        private int circleId;
        private String circleName;
        private String publishUserName;
        private String allPublishUserHeadPic;
        private String content;
        /**
         * Typed as FindBean's AttmBean, so a change to FindBean.BodyBean.AttmBean also changes
         * what this response holds.
         */
        private FindBean.BodyBean.AttmBean attm;
        /**
         * The video object reuses CircleItem's nested type in the same way.
         */
        private CircleItem.BodyBean.VedioObjBean vedioObj;
        /**
         * Location uses the user package's LocationData; null when unset.
         */
        private LocationData location;
        /**
         * As in NearbyCircleList, distance, payType and joinPrice read as 0 when absent, and
         * joinPrice is a float.
         */
        private float distance;
        private int payType;
        private float joinPrice;
        private boolean isInCircle;

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public int getRecentId() {
            return recentId;
        }

        public void setRecentId(int recentId) {
            this.recentId = recentId;
        }

        public int getCircleId() {
            return circleId;
        }

        public void setCircleId(int circleId) {
            this.circleId = circleId;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public String getPublishUserName() {
            return publishUserName;
        }

        public void setPublishUserName(String publishUserName) {
            this.publishUserName = publishUserName;
        }

        public String getAllPublishUserHeadPic() {
            return allPublishUserHeadPic;
        }

        public void setAllPublishUserHeadPic(String allPublishUserHeadPic) {
            this.allPublishUserHeadPic = allPublishUserHeadPic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public FindBean.BodyBean.AttmBean getAttm() {
            return attm;
        }

        public void setAttm(FindBean.BodyBean.AttmBean attm) {
            this.attm = attm;
        }

        /**
         * The accessors are spelled getVedioobj/setVedioobj while the field is vedioObj; callers
         * must use the accessor spelling.
         */
        public CircleItem.BodyBean.VedioObjBean getVedioobj() {
            return vedioObj;
        }

        public void setVedioobj(CircleItem.BodyBean.VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        public LocationData getLocation() {
            return location;
        }

        public void setLocation(LocationData location) {
            this.location = location;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public float getJoinPrice() {
            return joinPrice;
        }

        public void setJoinPrice(float joinPrice) {
            this.joinPrice = joinPrice;
        }

        /**
         * The accessor pair isInCircle/setInCircle gives a bean property named inCircle, while the
         * field is isInCircle.
         */
        public boolean isInCircle() {
            return isInCircle;
        }

        public void setInCircle(boolean isInCircle) {
            this.isInCircle = isInCircle;
        }
    }
}
