/*
 * Pairs a display title with an optional drawable. The Context constructors resolve resource ids
 * through its Resources when the item is built, so the item holds the loaded text and drawable
 * rather than the ids.
 */
package com.jaltavan.quanz.mvp.bean.area;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    public CharSequence mTitle;
    public Drawable mDrawable;

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }

    /**
     * Leaves the drawable null, so code that draws the item must handle a title-only entry.
     */
    public ActionItem(CharSequence title) {
        mDrawable = null;
        this.mTitle = title;
    }


    public ActionItem(Context context, int titleId, int drawableId) {
        mTitle = context.getResources().getText(titleId);
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public void setItemTv(CharSequence title) {
        mTitle = title;
    }
}
