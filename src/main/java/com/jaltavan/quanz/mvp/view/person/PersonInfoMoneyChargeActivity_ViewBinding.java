/*
 * Connects the activity's bound fields and click method to views. The constructor looks up the two
 * radio buttons, the charge button and the recycler view by id within source, which is the decor
 * view when only the activity is given, and each lookup is required. Clicks on the charge button
 * go through a debouncing listener to onViewClicked. unbind nulls those fields and removes the
 * click listener, and it works only once: a second call throws IllegalStateException.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoMoneyChargeActivity_ViewBinding implements Unbinder {
  private PersonInfoMoneyChargeActivity target;

  /**
   * The charge button is kept here so that unbind can remove its click listener.
   */
  private View view7f0700eb;

  @UiThread
  public PersonInfoMoneyChargeActivity_ViewBinding(PersonInfoMoneyChargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoMoneyChargeActivity_ViewBinding(final PersonInfoMoneyChargeActivity target,
      View source) {
    this.target = target;

    View view;
    target.chargeType1 = Utils.findRequiredViewAsType(source, R.id.charge_type1, "field 'chargeType1'", RadioButton.class);
    target.chargeType2 = Utils.findRequiredViewAsType(source, R.id.charge_type2, "field 'chargeType2'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_charge, "field 'btnCharge' and method 'onViewClicked'");
    target.btnCharge = Utils.castView(view, R.id.btn_charge, "field 'btnCharge'", TextView.class);
    view7f0700eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvCzjg = Utils.findRequiredViewAsType(source, R.id.rv_czjg, "field 'rvCzjg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoMoneyChargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chargeType1 = null;
    target.chargeType2 = null;
    target.btnCharge = null;
    target.rvCzjg = null;

    view7f0700eb.setOnClickListener(null);
    view7f0700eb = null;
  }
}
