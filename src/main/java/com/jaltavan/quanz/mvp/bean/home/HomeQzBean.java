/*
 * Models a paged response: a total count, a result code, an error message and a list of BodyBean
 * entries. Each entry describes one item with a title, cover URLs, owner details, category, live
 * minutes, an id and a payType. The outer type is a plain getter/setter holder and is not
 * Parcelable, while BodyBean is, so a single entry can pass through a Parcel but the whole
 * response cannot. BodyBean's writeToParcel and its CREATOR must agree field for field on order
 * and type.
 */
package com.jaltavan.quanz.mvp.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeQzBean {

    private int TotalCount;
    private int resultCode;
    private String errorMsg;
    /**
     * The setter stores the given list reference unchanged and the getter returns it, so callers
     * share one list and get null if no body was set.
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
     * Unlike HomeLiveBean, this class keeps its fields private behind accessors and has no Parcel
     * constructor; its CREATOR fills the fields itself.
     */
    public static class BodyBean implements Parcelable {

        private String title;
        private String coverUrl;

        public String getFullCoverUrl() {
            return fullCoverUrl;
        }

        public void setFullCoverUrl(String fullCoverUrl) {
            this.fullCoverUrl = fullCoverUrl;
        }

        private String fullCoverUrl;
        private int category;
        private int ownerUid;
        private int headPathType;
        private String ownerName;
        private String ownerFace;
        private String fullOwnerFace;
        private int liveMinute;
        private int autoId;
        private int payType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(int ownerUid) {
            this.ownerUid = ownerUid;
        }

        public int getHeadPathType() {
            return headPathType;
        }

        public void setHeadPathType(int headPathType) {
            this.headPathType = headPathType;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getOwnerFace() {
            return ownerFace;
        }

        public void setOwnerFace(String ownerFace) {
            this.ownerFace = ownerFace;
        }

        public String getFullOwnerFace() {
            return fullOwnerFace;
        }

        public void setFullOwnerFace(String fullOwnerFace) {
            this.fullOwnerFace = fullOwnerFace;
        }

        public int getLiveMinute() {
            return liveMinute;
        }

        public void setLiveMinute(int liveMinute) {
            this.liveMinute = liveMinute;
        }

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        /**
         * Builds a one-line text from most of the fields; coverUrl, ownerName and headPathType do
         * not appear in it.
         */
        @Override
        public String toString() {
            return "HomeQzBean " +
                    "title=" + title +
                    ", fullCoverUrl=" + fullCoverUrl +
                    ",category" + category +
                    ",fullOwnerFace=" + fullOwnerFace +
                    ",liveMinute =" + liveMinute +
                    ",ownerUid=" + ownerUid +
                    ", ownerFace=" + ownerFace +
                    "autoid="+autoId+",payType="+payType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        // Only a subset of the fields is parcelled; coverUrl, ownerName and headPathType are not.
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The CREATOR below reads the same nine values in exactly this order, so a write added
            // here without a matching read shifts every later value.
            dest.writeString(this.title);
            dest.writeString(this.fullCoverUrl);
            dest.writeInt(this.category);
            dest.writeString(this.fullOwnerFace);
            dest.writeInt(this.liveMinute);
            dest.writeInt(this.ownerUid);
            dest.writeString(this.ownerFace);
            dest.writeInt(this.autoId);
            dest.writeInt(this.payType);
        }

        public BodyBean() {
        }

        /**
         * Creates an empty BodyBean through the public constructor and then assigns its private
         * fields directly, which code inside the enclosing class is allowed to do.
         */
        public static final Parcelable.Creator<HomeQzBean.BodyBean> CREATOR = new Parcelable.Creator<HomeQzBean.BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel in) {
                // Because coverUrl, ownerName and headPathType are never written, a rebuilt bean
                // has them at their defaults. For example, a bean with ownerName set and
                // headPathType 2 comes back with ownerName null and headPathType 0.
                HomeQzBean.BodyBean bodyBean = new HomeQzBean.BodyBean();
                bodyBean.title= in.readString();
                bodyBean.fullCoverUrl= in.readString();
                bodyBean.category= in.readInt();
                bodyBean.fullOwnerFace= in.readString();
                bodyBean.liveMinute= in.readInt();
                bodyBean.ownerUid= in.readInt();
                bodyBean.ownerFace= in.readString();
                bodyBean.autoId=in.readInt();
                bodyBean.payType=in.readInt();
                return bodyBean;
            }

            @Override
            public BodyBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new HomeQzBean.BodyBean[size];
            }
        };
    }
}
