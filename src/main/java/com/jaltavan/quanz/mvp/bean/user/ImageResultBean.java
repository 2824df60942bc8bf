/*
 * Carries one image record (a sequence number, an id and several address strings) and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order (four strings, two ints, then two strings), and CREATOR is what the
 * platform calls to rebuild single instances and arrays.
 */
package com.jaltavan.quanz.mvp.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageResultBean implements Parcelable {
    public int seq;
    public int autoId;
    public String src;
    public String small;
    public String big;
    public String cut;
    public String path;
    public String allPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel,int i){
        // Order must match the reading constructor exactly; swapping any two writes shifts every
        // value read after them.
        parcel.writeString(this.src);
        parcel.writeString(this.small);
        parcel.writeString(this.big);
        parcel.writeString(this.cut);
        parcel.writeInt(this.seq);
        parcel.writeInt(this.autoId);
        parcel.writeString(this.path);
        parcel.writeString(this.allPath);
    }

    public ImageResultBean(){}

    /**
     * Reads fields back in the order writeToParcel wrote them.
     */
    protected ImageResultBean(Parcel in) {
        this.src = in.readString();
        this.small = in.readString();
        this.big = in.readString();
        this.cut = in.readString();
        this.seq = in.readInt();
        this.autoId = in.readInt();
        this.path = in.readString();
        this.allPath = in.readString();
    }

    public static final Creator<ImageResultBean> CREATOR = new Creator<ImageResultBean>() {
        @Override
        public ImageResultBean createFromParcel(Parcel source) {
            return new ImageResultBean(source);
        }

        @Override
        public ImageResultBean[] newArray(int size) {
            return new ImageResultBean[size];
        }
    };
}
