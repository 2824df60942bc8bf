/*
 * ButterKnife view binding for JuBaoActivity: the constructor looks up the reason list and the
 * free-text field in the given view, by default the window's decor view, and stores them in the
 * activity's fields, and unbind clears them again.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class JuBaoActivity_ViewBinding implements Unbinder {
  private JuBaoActivity target;

  @UiThread
  public JuBaoActivity_ViewBinding(JuBaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JuBaoActivity_ViewBinding(JuBaoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails at bind time.
    target.lvJb = Utils.findRequiredViewAsType(source, R.id.lv_jb, "field 'lvJb'", RecyclerView.class);
    target.etQita = Utils.findRequiredViewAsType(source, R.id.et_qita, "field 'etQita'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JuBaoActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvJb = null;
    target.etQita = null;
  }
}
