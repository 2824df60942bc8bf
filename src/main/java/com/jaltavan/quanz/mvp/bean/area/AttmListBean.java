/*
 * Mutable holder for one attachment path and its width and height, with no checks; unset ints read
 * as 0.
 */
package com.jaltavan.quanz.mvp.bean.area;

import java.io.Serializable;

/**
 * 动态的图片附件
 */
public class AttmListBean implements Serializable {
    /**
     * Fixed so that stream compatibility does not depend on the default UID the compiler would
     * compute.
     */
    private static final long serialVersionUID = 1L;

    private String fullPath;
    private int width;
    private int height;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
