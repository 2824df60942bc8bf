// Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: the kinds of
// media a picker can be opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
