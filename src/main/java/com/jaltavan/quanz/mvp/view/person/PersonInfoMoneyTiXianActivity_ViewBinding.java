/*
 * Connects the withdrawal activity's annotated fields to the views in its layout and routes clicks
 * on three of them to onViewClicked. The constructor looks up each view by id and assigns it to
 * the matching field. It keeps the clickable views so unbind can later detach their listeners and
 * clear every reference.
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

public class PersonInfoMoneyTiXianActivity_ViewBinding implements Unbinder {
  private PersonInfoMoneyTiXianActivity target;

  private View et_money;

  private View tv_xgtxzh;

  private View btn_tixian;

  @UiThread
  public PersonInfoMoneyTiXianActivity_ViewBinding(PersonInfoMoneyTiXianActivity target) {
    // The one-argument form searches the window's decor view, the root that setContentView filled.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoMoneyTiXianActivity_ViewBinding(final PersonInfoMoneyTiXianActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist, and the text names the field for the error raised
    // when it is missing.
    target.tvKtxje = Utils.findRequiredViewAsType(source, R.id.tv_ktxje, "field 'tvKtxje'", TextView.class);
    target.tvDjsje = Utils.findRequiredViewAsType(source, R.id.tv_djsje, "field 'tvDjsje'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_money, "field 'etMoney' and method 'onViewClicked'");
    target.etMoney = Utils.castView(view, R.id.et_money, "field 'etMoney'", EditText.class);
    et_money = view;
    // The debouncing listener filters rapid repeated taps before passing the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTxdesc = Utils.findRequiredViewAsType(source, R.id.tv_txdesc, "field 'tvTxdesc'", TextView.class);
    target.tvErrinfo = Utils.findRequiredViewAsType(source, R.id.tv_errinfo, "field 'tvErrinfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_xgtxzh, "field 'tvXgtxzh' and method 'onViewClicked'");
    target.tvXgtxzh = Utils.castView(view, R.id.tv_xgtxzh, "field 'tvXgtxzh'", TextView.class);
    tv_xgtxzh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlErrmsg = Utils.findRequiredViewAsType(source, R.id.rl_errmsg, "field 'rlErrmsg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_tixian, "field 'btnTixian' and method 'onViewClicked'");
    target.btnTixian = Utils.castView(view, R.id.btn_tixian, "field 'btnTixian'", TextView.class);
    btn_tixian = view;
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
    PersonInfoMoneyTiXianActivity target = this.target;
    // A second unbind fails at once because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKtxje = null;
    target.tvDjsje = null;
    target.etMoney = null;
    target.tvDesc = null;
    target.tvTxdesc = null;
    target.tvErrinfo = null;
    target.tvXgtxzh = null;
    target.rlErrmsg = null;
    target.btnTixian = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that reference
    // the activity.
    et_money.setOnClickListener(null);
    et_money = null;
    tv_xgtxzh.setOnClickListener(null);
    tv_xgtxzh = null;
    btn_tixian.setOnClickListener(null);
    btn_tixian = null;
  }
}
