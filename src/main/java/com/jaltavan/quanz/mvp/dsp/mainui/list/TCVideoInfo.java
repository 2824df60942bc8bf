package com.jaltavan.quanz.mvp.dsp.mainui.list;

import java.io.Serializable;

/**
 * 传给播放页的视频信息 (随 Intent 传递).
 */
public class TCVideoInfo implements Serializable {
    // 播放地址
    public String playurl;
}
