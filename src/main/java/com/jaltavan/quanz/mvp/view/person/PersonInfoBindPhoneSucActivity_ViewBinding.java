/*
 * Binds the three TextViews of PersonInfoBindPhoneSucActivity from a view tree and sends clicks on
 * tv_bindphone_suc to its onViewClicked through a debouncing listener. unbind reverses all of
 * this. It can run only once per instance.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoBindPhoneSucActivity_ViewBinding implements Unbinder {
  private PersonInfoBindPhoneSucActivity target;

  private View bindphoneSucView;

  @UiThread
  public PersonInfoBindPhoneSucActivity_ViewBinding(PersonInfoBindPhoneSucActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoBindPhoneSucActivity_ViewBinding(final PersonInfoBindPhoneSucActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description string names both the field and the click method
    // in the error.
    view = Utils.findRequiredView(source, R.id.tv_bindphone_suc, "field 'tvBindphoneSuc' and method 'onViewClicked'");
    target.tvBindphoneSuc = Utils.castView(view, R.id.tv_bindphone_suc, "field 'tvBindphoneSuc'", TextView.class);
    // Kept so that unbind can detach the listener after the field on the target has been cleared.
    bindphoneSucView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSucmsg = Utils.findRequiredViewAsType(source, R.id.tv_sucmsg, "field 'tvSucmsg'", TextView.class);
    target.tvSucPhone = Utils.findRequiredViewAsType(source, R.id.tv_suc_phone, "field 'tvSucPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoBindPhoneSucActivity target = this.target;
    // A second call fails here, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindphoneSuc = null;
    target.tvSucmsg = null;
    target.tvSucPhone = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    bindphoneSucView.setOnClickListener(null);
    bindphoneSucView = null;
  }
}
