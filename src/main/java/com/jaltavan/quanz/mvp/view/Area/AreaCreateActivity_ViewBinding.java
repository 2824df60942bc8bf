/*
 * Connects AreaCreateActivity's annotated fields and click handler to the views in its layout, and
 * undoes that on unbind. The constructor looks each view up by id, casts it to the field's type
 * and assigns it to the target. For the four clickable views it also keeps a reference and sets a
 * listener that forwards to onViewClicked. unbind clears the target's fields and those listeners,
 * and may run only once per binding.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class AreaCreateActivity_ViewBinding implements Unbinder {
  private AreaCreateActivity target;

  private View btnPostBarView;
  private View btnLiveView;
  private View btnNextView;
  private View tvDeclareView;

  @UiThread
  public AreaCreateActivity_ViewBinding(AreaCreateActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // onCreate does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaCreateActivity_ViewBinding(final AreaCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the description string when the id is not found,
    // so every bound id must exist in the layout.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_post_bar, "field 'btn_post_bar' and method 'onViewClicked'");
    target.btn_post_bar = Utils.castView(view, R.id.btn_post_bar, "field 'btn_post_bar'", Button.class);
    // The view is kept here as well so unbind can detach its listener after the target's field has
    // been nulled.
    btnPostBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live, "field 'btn_live' and method 'onViewClicked'");
    target.btn_live = Utils.castView(view, R.id.btn_live, "field 'btn_live'", Button.class);
    btnLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cb_declare = Utils.findRequiredViewAsType(source, R.id.cb_declare, "field 'cb_declare'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_declare, "field 'tv_declare' and method 'onViewClicked'");
    target.tv_declare = Utils.castView(view, R.id.tv_declare, "field 'tv_declare'", TextView.class);
    tvDeclareView = view;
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
    AreaCreateActivity target = this.target;
    // The target is nulled just below, so a second unbind call arrives here and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_tip = null;
    target.btn_post_bar = null;
    target.btn_live = null;
    target.cb_declare = null;
    target.btn_next = null;
    target.tv_declare = null;

    // Removing the listeners stops clicks from reaching onViewClicked on an activity whose fields
    // are already null.
    btnPostBarView.setOnClickListener(null);
    btnPostBarView = null;
    btnLiveView.setOnClickListener(null);
    btnLiveView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvDeclareView.setOnClickListener(null);
    tvDeclareView = null;
  }
}
