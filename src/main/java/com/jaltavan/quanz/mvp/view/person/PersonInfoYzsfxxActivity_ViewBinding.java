/*
 * Connects PersonInfoYzsfxxActivity's @BindView fields to views in its layout and routes clicks on
 * tv_tijiao to onViewClicked. ButterKnife.bind(this) in the activity creates it, and unbind
 * releases everything again.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoYzsfxxActivity_ViewBinding implements Unbinder {
  private PersonInfoYzsfxxActivity target;

  private View tvTijiaoView;

  @UiThread
  public PersonInfoYzsfxxActivity_ViewBinding(PersonInfoYzsfxxActivity target) {
    // The one-argument form uses the decor view as the root, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoYzsfxxActivity_ViewBinding(final PersonInfoYzsfxxActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or has the wrong type,
    // instead of leaving the field null.
    target.etXingming = Utils.findRequiredViewAsType(source, R.id.et_xingming, "field 'etXingming'", EditText.class);
    target.etSfzh = Utils.findRequiredViewAsType(source, R.id.et_sfzh, "field 'etSfzh'", EditText.class);
    target.rlSfyzError = Utils.findRequiredViewAsType(source, R.id.rl_sfyz_error, "field 'rlSfyzError'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_tijiao, "field 'tvTijiao' and method 'onViewClicked'");
    target.tvTijiao = Utils.castView(view, R.id.tv_tijiao, "field 'tvTijiao'", TextView.class);
    tvTijiaoView = view;
    // DebouncingOnClickListener ignores taps that come in quick succession, which limits repeated
    // submits.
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
    PersonInfoYzsfxxActivity target = this.target;
    // target is cleared on the first call, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etXingming = null;
    target.etSfzh = null;
    target.rlSfyzError = null;
    target.tvTijiao = null;

    // Removing the listener stops the view from holding a reference to the activity.
    tvTijiaoView.setOnClickListener(null);
    tvTijiaoView = null;
  }
}
