/*
 * Assigns PersonInfoMoneyZCMXActivity's three view fields by id from a source view, and sets them
 * to null again on unbind. The one-argument constructor uses the window's decor view as the
 * source, so it can find the views only after setContentView.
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

public class PersonInfoMoneyZCMXActivity_ViewBinding implements Unbinder {
  private PersonInfoMoneyZCMXActivity target;

  @UiThread
  public PersonInfoMoneyZCMXActivity_ViewBinding(PersonInfoMoneyZCMXActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoMoneyZCMXActivity_ViewBinding(PersonInfoMoneyZCMXActivity target, View source) {
    this.target = target;

    // Throws, naming the field in its message, if the id is missing from the source or the view is
    // not of the given type.
    target.rvSrmx = Utils.findRequiredViewAsType(source, R.id.rv_zcmx, "field 'rvSrmx'", RecyclerView.class);
    target.findSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.find_swipeRefreshLayout, "field 'findSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvListviewEmpty = Utils.findRequiredViewAsType(source, R.id.tv_listview_empty, "field 'tvListviewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoMoneyZCMXActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSrmx = null;
    target.findSwipeRefreshLayout = null;
    target.tvListviewEmpty = null;
  }
}
