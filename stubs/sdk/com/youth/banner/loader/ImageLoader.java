// Stand-in for the banner library (com.youth.banner), which no registry serves: the loader the
// caller gives the Banner; it shows one image path in one ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
