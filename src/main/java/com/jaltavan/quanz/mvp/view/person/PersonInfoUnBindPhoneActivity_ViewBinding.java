/*
 * ButterKnife binding for PersonInfoUnBindPhoneActivity. The constructor fills the activity's four
 * view fields from the given root and routes clicks on tv_unyzm and tv_unbindphone to
 * onViewClicked. The two clickable views are also kept here so unbind can detach their listeners,
 * and unbind may run only once.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoUnBindPhoneActivity_ViewBinding implements Unbinder {
  private PersonInfoUnBindPhoneActivity target;

  private View viewTvUnyzm;

  private View viewTvUnbindphone;

  @UiThread
  public PersonInfoUnBindPhoneActivity_ViewBinding(PersonInfoUnBindPhoneActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoUnBindPhoneActivity_ViewBinding(final PersonInfoUnBindPhoneActivity target,
      View source) {
    this.target = target;

    View view;
    target.txtUnbindphoneDes = Utils.findRequiredViewAsType(source, R.id.txt_unbindphone_des, "field 'txtUnbindphoneDes'", TextView.class);
    target.etUnyzm = Utils.findRequiredViewAsType(source, R.id.et_unyzm, "field 'etUnyzm'", EditText.class);
    // One lookup serves both the field and the click listener; findRequiredView throws if the id
    // is missing, and the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_unyzm, "field 'tvUnyzm' and method 'onViewClicked'");
    target.tvUnyzm = Utils.castView(view, R.id.tv_unyzm, "field 'tvUnyzm'", TextView.class);
    viewTvUnyzm = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbindphone, "field 'tvUnbindphone' and method 'onViewClicked'");
    target.tvUnbindphone = Utils.castView(view, R.id.tv_unbindphone, "field 'tvUnbindphone'", TextView.class);
    viewTvUnbindphone = view;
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
    PersonInfoUnBindPhoneActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUnbindphoneDes = null;
    target.etUnyzm = null;
    target.tvUnyzm = null;
    target.tvUnbindphone = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    viewTvUnyzm.setOnClickListener(null);
    viewTvUnyzm = null;
    viewTvUnbindphone.setOnClickListener(null);
    viewTvUnbindphone = null;
  }
}
