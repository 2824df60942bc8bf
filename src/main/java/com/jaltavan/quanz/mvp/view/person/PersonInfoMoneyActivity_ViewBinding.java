/*
 * Binds eleven views of PersonInfoMoneyActivity from a view tree. Seven of them are clickable, and
 * each of those gets a debouncing listener that calls onViewClicked, so the activity's switch on
 * the view id decides what a tap does. The other four, mbyeValue, zsyValue, ktxValue and
 * jrsyValue, are only assigned so the activity can show values in them. Every clickable view is
 * also kept in its own field here, so that unbind can remove its listener after the target's
 * fields have been set to null. The two constructors differ only in the root they search. unbind
 * can run once per instance; a second call throws.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoMoneyActivity_ViewBinding implements Unbinder {
  private PersonInfoMoneyActivity target;

  /**
   * Each of these seven fields holds one clickable view, only so unbind can clear its listener
   * later.
   */
  private View backView;

  private View srmxView;

  private View zcmxView;

  private View txmxView;

  private View chargeView;

  private View tixianView;

  private View btnChargeTixianView;

  @UiThread
  public PersonInfoMoneyActivity_ViewBinding(PersonInfoMoneyActivity target) {
    // With no source given, the decor view serves as the root, so ids are searched across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoMoneyActivity_ViewBinding(final PersonInfoMoneyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view is not of
    // the declared type; the description string names the field in the error.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'ivTitleBack' and method 'onViewClicked'");
    target.ivTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'ivTitleBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops a click that arrives before an earlier click has been handled,
    // so a double tap does not launch a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four display fields get no listener, so they need no saved view for unbind.
    target.mbyeValue = Utils.findRequiredViewAsType(source, R.id.mbye_value, "field 'mbyeValue'", TextView.class);
    target.zsyValue = Utils.findRequiredViewAsType(source, R.id.zsy_value, "field 'zsyValue'", TextView.class);
    target.ktxValue = Utils.findRequiredViewAsType(source, R.id.ktx_value, "field 'ktxValue'", TextView.class);
    target.jrsyValue = Utils.findRequiredViewAsType(source, R.id.jrsy_value, "field 'jrsyValue'", TextView.class);
    // The three statement rows follow the same pattern as the back arrow, and each keeps its own
    // saved view.
    view = Utils.findRequiredView(source, R.id.rl_srmx, "field 'rlSrmx' and method 'onViewClicked'");
    target.rlSrmx = Utils.castView(view, R.id.rl_srmx, "field 'rlSrmx'", RelativeLayout.class);
    srmxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_zcmx, "field 'rlZcmx' and method 'onViewClicked'");
    target.rlZcmx = Utils.castView(view, R.id.rl_zcmx, "field 'rlZcmx'", RelativeLayout.class);
    zcmxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_txmx, "field 'rlTxmx' and method 'onViewClicked'");
    target.rlTxmx = Utils.castView(view, R.id.rl_txmx, "field 'rlTxmx'", RelativeLayout.class);
    txmxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The charge button starts its screen for a result; the activity, not this binding, handles
    // that result.
    view = Utils.findRequiredView(source, R.id.tv_charge, "field 'tvCharge' and method 'onViewClicked'");
    target.tvCharge = Utils.castView(view, R.id.tv_charge, "field 'tvCharge'", TextView.class);
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The withdraw text and the row bound below both reach the same branch in onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_tixian, "field 'tvTixian' and method 'onViewClicked'");
    target.tvTixian = Utils.castView(view, R.id.tv_tixian, "field 'tvTixian'", TextView.class);
    tixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_btn_charge_tixian, "field 'rlBtnChargeTixian' and method 'onViewClicked'");
    target.rlBtnChargeTixian = Utils.castView(view, R.id.rl_btn_charge_tixian, "field 'rlBtnChargeTixian'", RelativeLayout.class);
    btnChargeTixianView = view;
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
    PersonInfoMoneyActivity target = this.target;
    // Clearing the target first makes any later call fail at this check instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven fields on the activity are set to null so it no longer holds views after
    // unbinding.
    target.ivTitleBack = null;
    target.mbyeValue = null;
    target.zsyValue = null;
    target.ktxValue = null;
    target.jrsyValue = null;
    target.rlSrmx = null;
    target.rlZcmx = null;
    target.rlTxmx = null;
    target.tvCharge = null;
    target.tvTixian = null;
    target.rlBtnChargeTixian = null;

    // The listeners are removed from the saved views, because the target's fields are already null
    // at this point.
    backView.setOnClickListener(null);
    backView = null;
    srmxView.setOnClickListener(null);
    srmxView = null;
    txmxView.setOnClickListener(null);
    txmxView = null;
    zcmxView.setOnClickListener(null);
    zcmxView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    tixianView.setOnClickListener(null);
    tixianView = null;
    btnChargeTixianView.setOnClickListener(null);
    btnChargeTixianView = null;
  }
}
