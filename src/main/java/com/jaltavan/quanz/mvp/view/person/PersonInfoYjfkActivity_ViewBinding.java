/*
 * ButterKnife binding for PersonInfoYjfkActivity: the constructor looks up the required et_tsjy
 * EditText under the given root and stores it in the activity's field. unbind clears that field,
 * and calling it again throws.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoYjfkActivity_ViewBinding implements Unbinder {
  private PersonInfoYjfkActivity target;

  @UiThread
  public PersonInfoYjfkActivity_ViewBinding(PersonInfoYjfkActivity target) {
    // Uses the window's decor view, so the lookup searches the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoYjfkActivity_ViewBinding(PersonInfoYjfkActivity target, View source) {
    this.target = target;

    target.etTsjy = Utils.findRequiredViewAsType(source, R.id.et_tsjy, "field 'etTsjy'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoYjfkActivity target = this.target;
    // A repeated unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTsjy = null;
  }
}
