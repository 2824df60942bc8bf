/*
 * Connects ZanMeActivity's two bound fields to views in a given root, which defaults to the
 * window's decor view, and fails if either view is missing or of the wrong type. unbind nulls
 * those fields and drops the activity reference.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class ZanMeActivity_ViewBinding implements Unbinder {
  private ZanMeActivity target;

  @UiThread
  public ZanMeActivity_ViewBinding(ZanMeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZanMeActivity_ViewBinding(ZanMeActivity target, View source) {
    this.target = target;

    target.findSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_swipeRefreshLayout, "field 'findSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvListviewEmpty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'tvListviewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZanMeActivity target = this.target;
    // Because target is cleared below, a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findSwipeRefreshLayout = null;
    target.tvListviewEmpty = null;
  }
}
