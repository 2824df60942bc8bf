/*
 * Holds two ints, issueId and second, and makes them Parcelable so they can travel inside an
 * Android Parcel, for example as entries of HomeLiveBean's countDown list.
 */
package com.jaltavan.quanz.mvp.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinRoomDownTimeBean implements Parcelable {

    public int issueId;
    public int second;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes issueId and then second; the Parcel constructor reads them back in the same order, so
     * the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.issueId);
        dest.writeInt(this.second);
    }

    public JoinRoomDownTimeBean() {
    }

    protected JoinRoomDownTimeBean(Parcel in) {
        this.issueId = in.readInt();
        this.second = in.readInt();
    }

    public static final Parcelable.Creator<JoinRoomDownTimeBean> CREATOR = new Parcelable.Creator<JoinRoomDownTimeBean>() {
        @Override
        public JoinRoomDownTimeBean createFromParcel(Parcel source) {
            return new JoinRoomDownTimeBean(source);
        }

        @Override
        public JoinRoomDownTimeBean[] newArray(int size) {
            return new JoinRoomDownTimeBean[size];
        }
    };
}
