/*
 * Binds tv_addphone in PersonInfoZhyaqActivity to its tvAddphone field and forwards debounced
 * clicks to onViewClicked. unbind undoes both and may be called only once.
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

public class PersonInfoZhyaqActivity_ViewBinding implements Unbinder {
  private PersonInfoZhyaqActivity target;

  private View tvAddphoneView;

  @UiThread
  public PersonInfoZhyaqActivity_ViewBinding(PersonInfoZhyaqActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoZhyaqActivity_ViewBinding(final PersonInfoZhyaqActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used for both the field and the click listener, so a missing
    // or wrongly typed tv_addphone fails here, with the field and method named in the message.
    view = Utils.findRequiredView(source, R.id.tv_addphone, "field 'tvAddphone' and method 'onViewClicked'");
    target.tvAddphone = Utils.castView(view, R.id.tv_addphone, "field 'tvAddphone'", TextView.class);
    tvAddphoneView = view;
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
    PersonInfoZhyaqActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddphone = null;

    // Clearing the listener and the stored view drops their references to the activity after
    // unbind.
    tvAddphoneView.setOnClickListener(null);
    tvAddphoneView = null;
  }
}
