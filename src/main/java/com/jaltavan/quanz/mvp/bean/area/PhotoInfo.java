/*
 * Public mutable holder for a url string and two ints, w and h.
 */
package com.jaltavan.quanz.mvp.bean.area;

public class PhotoInfo {
    public String url;
    public int w;
    public int h;
}
