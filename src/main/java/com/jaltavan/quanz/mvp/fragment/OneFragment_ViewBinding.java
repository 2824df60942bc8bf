/*
 * Looks up four header views of OneFragment by resource id and assigns them to its fields, then
 * clears those fields on unbind. findRequiredViewAsType throws if a view is absent from source or
 * has the wrong type, and unbind may succeed only once.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class OneFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws IllegalStateException.
     */
    private OneFragment target;

    @UiThread
    public OneFragment_ViewBinding(OneFragment target, View source) {
        this.target = target;

        //顶部
        target.qz_layout_sx = Utils.findRequiredViewAsType(source, R.id.qz_layout_sx, "field 'qz_layout_sx'", ImageView.class);
        target.qz_layout_time = Utils.findRequiredViewAsType(source, R.id.qz_layout_time, "field 'qz_layout_time'", TextView.class);
        target.qz_layout_club = Utils.findRequiredViewAsType(source, R.id.qz_layout_club, "field 'qz_layout_club'", TextView.class);
        target.qz_layout_head_bg = Utils.findRequiredViewAsType(source, R.id.qz_layout_head_bg, "field 'qz_layout_head_bg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OneFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fragment's fields are nulled so they no longer hold the views once unbind is done.
        target.qz_layout_sx = null;
        target.qz_layout_time = null;
        target.qz_layout_club = null;
        target.qz_layout_head_bg = null;
    }
}
