/*
 * Butter Knife binding that finds the swipe layout and the empty-text view by id and assigns them
 * to the activity's @BindView fields. Missing views fail at bind time. unbind nulls both fields
 * and throws if it is called a second time.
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

public class XtxxActivity_ViewBinding implements Unbinder {
  private XtxxActivity target;

  @UiThread
  public XtxxActivity_ViewBinding(XtxxActivity target) {
    // Without an explicit root, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XtxxActivity_ViewBinding(XtxxActivity target, View source) {
    this.target = target;

    target.findSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_swipeRefreshLayout, "field 'findSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvListviewEmpty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'tvListviewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XtxxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findSwipeRefreshLayout = null;
    target.tvListviewEmpty = null;
  }
}
