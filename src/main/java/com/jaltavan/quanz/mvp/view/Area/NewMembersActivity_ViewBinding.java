/*
 * Fills NewMembersActivity's two @BindView fields by finding their required views in a root view.
 * The single-argument constructor uses the activity window's decor view as that root. unbind
 * clears both fields and the stored target.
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

public class NewMembersActivity_ViewBinding implements Unbinder {
  private NewMembersActivity target;

  @UiThread
  public NewMembersActivity_ViewBinding(NewMembersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMembersActivity_ViewBinding(NewMembersActivity target, View source) {
    this.target = target;

    target.findSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_swipeRefreshLayout, "field 'findSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvListviewEmpty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'tvListviewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMembersActivity target = this.target;
    // Because target is nulled below, a second unbind call fails here instead of silently clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findSwipeRefreshLayout = null;
    target.tvListviewEmpty = null;
  }
}
