/*
 * Binds PersonInfoZiLiaoActivity's views. It finds ivHead and tvNickname under a root view, casts
 * them into the activity's fields and routes taps on both to onViewClicked. unbind undoes all of
 * this and can run only once per binding.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;

public class PersonInfoZiLiaoActivity_ViewBinding implements Unbinder {
  private PersonInfoZiLiaoActivity target;

  private View view2131297517;

  private View view2131296825;

  @UiThread
  public PersonInfoZiLiaoActivity_ViewBinding(PersonInfoZiLiaoActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoZiLiaoActivity_ViewBinding(final PersonInfoZiLiaoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent, and castView throws
    // if the view has another type.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    // The view is kept so unbind can detach its listener later.
    view2131296825 = view;
    // DebouncingOnClickListener swallows repeat taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onViewClicked'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", EditText.class);
    view2131297517 = view;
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
    PersonInfoZiLiaoActivity target = this.target;
    // target is cleared first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNickname = null;

    view2131296825.setOnClickListener(null);
    view2131296825 = null;
    view2131297517.setOnClickListener(null);
    view2131297517 = null;
  }
}
