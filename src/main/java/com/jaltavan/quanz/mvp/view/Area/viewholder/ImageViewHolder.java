/*
 * Image-type feed row: it fills the base holder's view stub with the image-body layout and keeps
 * its multi-image widget for binding.
 */
package com.jaltavan.quanz.mvp.view.Area.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.view.Area.widget.MultiImageView;

public class ImageViewHolder extends CircleViewHolder {
    public MultiImageView multiImageView;
    public ImageViewHolder(View itemView) {
        super(itemView, CircleViewHolder.TYPE_IMAGE);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        // The stub is required because this body is always inflated into it.
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        // The layout must be set before inflate(); the stub replaces itself in the tree with the
        // inflated view.
        viewStub.setLayoutResource(R.layout.viewstub_imgbody);
        View inflate = viewStub.inflate();
        MultiImageView multiImageView = (MultiImageView) inflate.findViewById(R.id.multiImagView);
        // If the inflated layout lacks R.id.multiImagView, the field keeps its default null.
        if (multiImageView != null) {
            this.multiImageView = multiImageView;
        }
    }
}
