/*
 * Models a response that returns a list of questioner entries, each with nickname, face images,
 * question text, user id and answer count, plus a result code and an error message. Each BodyBean
 * implements Parcelable, so one entry can travel inside Android Intents or Bundles. writeToParcel
 * writes four strings and then five ints, and CREATOR rebuilds a bean by reading them back in
 * exactly that order. A change to the order or to the field list on one side must be mirrored on
 * the other, or values land in the wrong fields.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleQuestionerList {

    private int resultCode;
    private String errorMsg;
    /**
     * Null until setBody is called; an empty response may still leave it null rather than an empty
     * list.
     */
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
     * Its fields are private but are assigned directly inside CREATOR, since that object is
     * declared inside this class.
     */
    public static class BodyBean implements Parcelable {

        private String nickName;
        private String userFace;
        private String fullUserFace;
        private String qaInfo;
        private int headPathType;
        private int userId;
        private int identType;
        private int answerCount;
        private int autoId;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserFace() {
            return userFace;
        }

        public void setUserFace(String userFace) {
            this.userFace = userFace;
        }

        public int getHeadPathType() {
            return headPathType;
        }

        public void setHeadPathType(int headPathType) {
            this.headPathType = headPathType;
        }

        public String getFullUserFace() {
            return fullUserFace;
        }

        public void setFullUserFace(String fullUserFace) {
            this.fullUserFace = fullUserFace;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getIdentType() {
            return identType;
        }

        public void setIdentType(int identType) {
            this.identType = identType;
        }

        public String getQaInfo() {
            return qaInfo;
        }

        public void setQaInfo(String qaInfo) {
            this.qaInfo = qaInfo;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = answerCount;
        }

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        /**
         * Reads the four strings and then the five ints in the same order writeToParcel writes
         * them; swapping two reads of the same type would move values silently, with no error.
         */
        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel in) {
                BodyBean bean = new BodyBean();
                // Parcel string reads return null for a null that was written, so null fields
                // survive the round trip.
                bean.nickName = in.readString();
                bean.userFace = in.readString();
                bean.fullUserFace = in.readString();
                bean.qaInfo = in.readString();
                bean.headPathType = in.readInt();
                bean.userId = in.readInt();
                bean.identType = in.readInt();
                bean.answerCount = in.readInt();
                bean.autoId = in.readInt();
                return bean;
            }

            @Override
            public BodyBean[] newArray(int size) {
                // Used by Android to size arrays when unparcelling lists of entries.
                return new BodyBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(nickName);
            parcel.writeString(userFace);
            parcel.writeString(fullUserFace);
            parcel.writeString(qaInfo);
            parcel.writeInt(headPathType);
            parcel.writeInt(userId);
            parcel.writeInt(identType);
            parcel.writeInt(answerCount);
            parcel.writeInt(autoId);
        }
    }
}
