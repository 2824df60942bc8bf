/*
 * Holds one home-screen live entry: room, goods and anchor details, image and video URLs, counters
 * and flags, plus a list of ImageResultBean pictures and a list of JoinRoomDownTimeBean countdown
 * entries. All fields are public and set directly, and the class adds only Parcelable support.
 * writeToParcel and the protected Parcel constructor must walk the fields in exactly the same
 * sequence. CREATOR links that constructor to Android's unparcelling so instances can be passed
 * between components.
 */
package com.jaltavan.quanz.mvp.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltavan.quanz.mvp.bean.goods.JoinRoomDownTimeBean;
import com.jaltavan.quanz.mvp.bean.user.ImageResultBean;

import java.util.List;

public class HomeLiveBean implements Parcelable {

    public int issueId;
    public int goodsRetail;
    public int selledTimes;
    public int autoId;
    public int roomId;
    public String roomCode;
    public String roomName;
    public int essence;
    public int status;
    public int goodsId;
    public String goodsTitle;
    public String cover;
    public String allCover;
    /**
     * Starts as an empty string rather than null, as do allGoodsIcon, allGoodsSPic and
     * allGoodsPic. Unparcelling overwrites the value with whatever was written, so a null that was
     * written comes back as null.
     */
    public String allRoomCover="";
    public String goodsIcon;
    public String allGoodsIcon="";
    public String allGoodsSPic="";
    public String RoomCover;
    public String goodsPic;
    public String allGoodsPic="";
    public String goodsSPic;
    public double percent;
    public int anchorId;
    public String anchorName;
    public String anchorPhoto;
    public String allAnchorPhoto;
    public String anchorSPhoto;
    public String allAnchorSPhoto;
    public int pop;
    public int online;
    public String livePushUrl;
    public String livePlayUrl;
    public String notice;
    public int hasFollow;
    public boolean isVirtual;
    public String videoUrl;
    public String allVideoUrl;
    public boolean isFree;
    /**
     * Both lists are parcelled as typed lists, so a null list is written with a length of -1 and
     * reads back as null, not as an empty list.
     */
    public List<ImageResultBean> goodsPicList;
    public List<JoinRoomDownTimeBean> countDown;

    public HomeLiveBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the field declaration order: goodsPicList comes first,
     * allGoodsSPic and goodsSPic come before allGoodsPic, and countDown sits between hasFollow and
     * isVirtual. Any field that is added or moved must take the same position in the Parcel
     * constructor, or every later value is read at the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.goodsPicList);
        dest.writeInt(this.issueId);
        dest.writeInt(this.goodsRetail);
        dest.writeInt(this.selledTimes);
        dest.writeInt(this.autoId);
        dest.writeInt(this.roomId);
        dest.writeString(this.roomCode);
        dest.writeString(this.roomName);
        dest.writeInt(this.essence);
        dest.writeInt(this.status);
        dest.writeInt(this.goodsId);
        dest.writeString(this.goodsTitle);
        dest.writeString(this.cover);
        dest.writeString(this.allCover);
        dest.writeString(this.allRoomCover);
        dest.writeString(this.goodsIcon);
        dest.writeString(this.allGoodsIcon);
        dest.writeString(this.RoomCover);
        dest.writeString(this.goodsPic);
        dest.writeString(this.allGoodsSPic);
        dest.writeString(this.goodsSPic);
        dest.writeString(this.allGoodsPic);
        dest.writeDouble(this.percent);
        dest.writeInt(this.anchorId);
        dest.writeString(this.anchorName);
        dest.writeString(this.anchorPhoto);
        dest.writeString(this.allAnchorPhoto);
        dest.writeString(this.anchorSPhoto);
        dest.writeString(this.allAnchorSPhoto);
        dest.writeInt(this.pop);
        dest.writeInt(this.online);
        dest.writeString(this.livePushUrl);
        dest.writeString(this.livePlayUrl);
        dest.writeString(this.notice);
        dest.writeInt(this.hasFollow);
        dest.writeTypedList(this.countDown);
        // Parcel has no boolean write in this code, so each flag is stored as one byte, 1 for true
        // and 0 for false.
        dest.writeByte(this.isVirtual ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoUrl);
        dest.writeString(this.allVideoUrl);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance by reading values in the write order. It relies on
     * ImageResultBean.CREATOR and JoinRoomDownTimeBean.CREATOR for the two lists, so those types
     * must also parcel symmetrically.
     */
    protected HomeLiveBean(Parcel in) {
        this.goodsPicList = in.createTypedArrayList(ImageResultBean.CREATOR);
        this.issueId = in.readInt();
        this.goodsRetail = in.readInt();
        this.selledTimes = in.readInt();
        this.autoId = in.readInt();
        this.roomId = in.readInt();
        this.roomCode = in.readString();
        this.roomName = in.readString();
        this.essence = in.readInt();
        this.status = in.readInt();
        this.goodsId = in.readInt();
        this.goodsTitle = in.readString();
        this.cover = in.readString();
        this.allCover = in.readString();
        this.allRoomCover = in.readString();
        this.goodsIcon = in.readString();
        this.allGoodsIcon = in.readString();
        this.RoomCover = in.readString();
        this.goodsPic = in.readString();
        this.allGoodsSPic = in.readString();
        this.goodsSPic = in.readString();
        this.allGoodsPic = in.readString();
        this.percent = in.readDouble();
        this.anchorId = in.readInt();
        this.anchorName = in.readString();
        this.anchorPhoto = in.readString();
        this.allAnchorPhoto = in.readString();
        this.anchorSPhoto = in.readString();
        this.allAnchorSPhoto = in.readString();
        this.pop = in.readInt();
        this.online = in.readInt();
        this.livePushUrl = in.readString();
        this.livePlayUrl = in.readString();
        this.notice = in.readString();
        this.hasFollow = in.readInt();
        this.countDown = in.createTypedArrayList(JoinRoomDownTimeBean.CREATOR);
        // Any non-zero byte reads as true, so a written 1 becomes true and a written 0 becomes
        // false.
        this.isVirtual = in.readByte() != 0;
        this.videoUrl = in.readString();
        this.allVideoUrl = in.readString();
        this.isFree = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild HomeLiveBean objects, and newArray
     * returns a typed array of nulls of the requested size.
     */
    public static final Parcelable.Creator<HomeLiveBean> CREATOR = new Parcelable.Creator<HomeLiveBean>() {
        @Override
        public HomeLiveBean createFromParcel(Parcel source) {
            return new HomeLiveBean(source);
        }

        @Override
        public HomeLiveBean[] newArray(int size) {
            return new HomeLiveBean[size];
        }
    };


}
