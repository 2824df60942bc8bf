/*
 * Binds the swipe layout and the empty-list text view into the activity's fields, looking them up
 * by default in the window's decor view. findRequiredViewAsType throws when a view is missing or
 * has the wrong type. unbind nulls the fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class YwxgActivity_ViewBinding implements Unbinder {
  private YwxgActivity target;

  @UiThread
  public YwxgActivity_ViewBinding(YwxgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YwxgActivity_ViewBinding(YwxgActivity target, View source) {
    this.target = target;

    target.findSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_swipeRefreshLayout, "field 'findSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvListviewEmpty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'tvListviewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YwxgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findSwipeRefreshLayout = null;
    target.tvListviewEmpty = null;
  }
}
