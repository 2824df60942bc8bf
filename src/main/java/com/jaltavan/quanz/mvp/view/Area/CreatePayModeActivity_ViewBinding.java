/*
 * Fills the two annotated fields of CreatePayModeActivity by looking each view up by id under a
 * root view, and fails if a view is missing or has the wrong type. The one-argument constructor
 * uses the activity's decor view as that root. unbind nulls both fields and clears the target, so
 * a second call throws IllegalStateException.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class CreatePayModeActivity_ViewBinding implements Unbinder {
  private CreatePayModeActivity target;

  @UiThread
  public CreatePayModeActivity_ViewBinding(CreatePayModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePayModeActivity_ViewBinding(CreatePayModeActivity target, View source) {
    this.target = target;

    target.cbDeclare = Utils.findRequiredViewAsType(source, R.id.cb_declare, "field 'cbDeclare'", RadioButton.class);
    target.tvDeclare = Utils.findRequiredViewAsType(source, R.id.tv_declare, "field 'tvDeclare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePayModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbDeclare = null;
    target.tvDeclare = null;
  }
}
