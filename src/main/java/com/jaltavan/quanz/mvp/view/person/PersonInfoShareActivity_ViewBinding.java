/*
 * Binds PersonInfoShareActivity's three share rows by id, assigns them to the activity's fields
 * and gives each a debounced click listener that calls onViewClicked. It keeps its own reference
 * to each row, so unbind can remove the listeners after it sets the activity's fields to null. As
 * in the other binding, the one-argument constructor reads the window's decor view, so it can find
 * the rows only after setContentView.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoShareActivity_ViewBinding implements Unbinder {
  private PersonInfoShareActivity target;

  /**
   * Held here only so unbind can remove the click listeners; the activity's fields are set to null
   * separately.
   */
  private View shareFriendView;
  private View shareCircleView;
  private View mdqerwmView;

  @UiThread
  public PersonInfoShareActivity_ViewBinding(PersonInfoShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoShareActivity_ViewBinding(final PersonInfoShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, if the id is not found;
    // castView then checks that the view is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_share_friend, "field 'rlShareFriend' and method 'onViewClicked'");
    target.rlShareFriend = Utils.castView(view, R.id.rl_share_friend, "field 'rlShareFriend'", RelativeLayout.class);
    shareFriendView = view;
    // DebouncingOnClickListener drops a click that comes before clicks are enabled again following
    // the previous one, which stops a quick double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share_circle, "field 'rlShareCircle' and method 'onViewClicked'");
    target.rlShareCircle = Utils.castView(view, R.id.rl_share_circle, "field 'rlShareCircle'", RelativeLayout.class);
    shareCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mdqerwm, "field 'rlMdqerwm' and method 'onViewClicked'");
    target.rlMdqerwm = Utils.castView(view, R.id.rl_mdqerwm, "field 'rlMdqerwm'", RelativeLayout.class);
    mdqerwmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoShareActivity target = this.target;
    // A second unbind throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlShareFriend = null;
    target.rlShareCircle = null;
    target.rlMdqerwm = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes after unbind.
    shareFriendView.setOnClickListener(null);
    shareFriendView = null;
    shareCircleView.setOnClickListener(null);
    shareCircleView = null;
    mdqerwmView.setOnClickListener(null);
    mdqerwmView = null;
  }
}
