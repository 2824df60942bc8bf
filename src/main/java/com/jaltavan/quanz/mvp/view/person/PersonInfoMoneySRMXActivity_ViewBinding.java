/*
 * Binds three views of PersonInfoMoneySRMXActivity's layout, namely the list, the swipe-refresh
 * container and the empty-state text, onto the activity's package-visible fields, and clears them
 * again in unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument constructor searches any given root. Utils.findRequiredViewAsType throws if an id
 * is absent or is of another view type.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoMoneySRMXActivity_ViewBinding implements Unbinder {
  private PersonInfoMoneySRMXActivity target;

  @UiThread
  public PersonInfoMoneySRMXActivity_ViewBinding(PersonInfoMoneySRMXActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoMoneySRMXActivity_ViewBinding(PersonInfoMoneySRMXActivity target, View source) {
    this.target = target;

    target.rvSrmx = Utils.findRequiredViewAsType(source, R.id.rv_srmx, "field 'rvSrmx'", RecyclerView.class);
    target.findSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_swipeRefreshLayout, "field 'findSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvListviewEmpty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'tvListviewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoMoneySRMXActivity target = this.target;
    // Nulling the target before the fields makes unbind a one-shot: a second call finds null and
    // throws, and afterwards the activity no longer holds these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSrmx = null;
    target.findSwipeRefreshLayout = null;
    target.tvListviewEmpty = null;
  }
}
