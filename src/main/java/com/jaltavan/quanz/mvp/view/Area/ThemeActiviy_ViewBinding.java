/*
 * Binds ThemeActiviy's view fields to views in its layout and routes clicks on nine of them to
 * target.onViewClicked. The constructor looks up each view by resource id under the given root and
 * assigns it to the matching field. unbind reverses this by nulling every field and removing the
 * listeners. The two calls are paired: bind once and unbind once, after which the binding cannot
 * be used again.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class ThemeActiviy_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private ThemeActiviy target;

  /**
   * Clickable views are kept here as well as on the target so that unbind can remove their
   * listeners after the target's fields have been nulled.
   */
  private View clubCameraView;
  private View clubSendthemeView;
  private View clubTiwenView;
  private View ivYqyjView;
  private View ivSendthemeView;
  private View circleAddressView;
  private View clubBtnBackView;
  private View clubBtnSearchView;
  private View clubBtnMoreView;

  @UiThread
  public ThemeActiviy_ViewBinding(ThemeActiviy target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeActiviy_ViewBinding(final ThemeActiviy target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw an IllegalStateException naming the field
    // when the id is missing or the view has the wrong type. A layout change therefore fails at
    // bind time rather than later through a null field.
    target.clubDesc = Utils.findRequiredViewAsType(source, R.id.club_desc, "field 'clubDesc'", TextView.class);
    // The description names both the field and the method, so a missing view's error mentions
    // both.
    view = Utils.findRequiredView(source, R.id.club_camera, "field 'clubCamera' and method 'onViewClicked'");
    target.clubCamera = Utils.castView(view, R.id.club_camera, "field 'clubCamera'", LinearLayout.class);
    clubCameraView = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable task posted by the
    // previous accepted click has run on the main thread. All nine listeners forward the clicked
    // view, so onViewClicked must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.club_sendtheme, "field 'clubSendtheme' and method 'onViewClicked'");
    target.clubSendtheme = Utils.castView(view, R.id.club_sendtheme, "field 'clubSendtheme'", LinearLayout.class);
    clubSendthemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields without a click handler are only looked up and cast; nothing else is attached to
    // them.
    target.theme_bg = Utils.findRequiredViewAsType(source, R.id.theme_bg, "field 'theme_bg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.club_tiwen, "field 'clubTiwen' and method 'onViewClicked'");
    target.clubTiwen = Utils.castView(view, R.id.club_tiwen, "field 'clubTiwen'", LinearLayout.class);
    clubTiwenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vip_level, "field 'vipLevel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_yqyj, "field 'ivYqyj' and method 'onViewClicked'");
    target.ivYqyj = Utils.castView(view, R.id.iv_yqyj, "field 'ivYqyj'", ImageView.class);
    ivYqyjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sendtheme, "field 'ivSendtheme' and method 'onViewClicked'");
    target.ivSendtheme = Utils.castView(view, R.id.iv_sendtheme, "field 'ivSendtheme'", ImageView.class);
    ivSendthemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_address, "field 'circleAddress' and method 'onViewClicked'");
    target.circleAddress = Utils.castView(view, R.id.circle_address, "field 'circleAddress'", TextView.class);
    circleAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.club_btn_back, "field 'club_btn_back' and method 'onViewClicked'");
    target.club_btn_back = Utils.castView(view, R.id.club_btn_back, "field 'club_btn_back'", ImageView.class);
    clubBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.club_btn_search, "field 'club_btn_search' and method 'onViewClicked'");
    target.club_btn_search = Utils.castView(view, R.id.club_btn_search, "field 'club_btn_search'", ImageView.class);
    clubBtnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.club_btn_more, "field 'club_btn_more' and method 'onViewClicked'");
    target.club_btn_more = Utils.castView(view, R.id.club_btn_more, "field 'club_btn_more'", ImageView.class);
    clubBtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last four views are plain lookups and are cleared in unbind along with the rest.
    target.club_icon = Utils.findRequiredViewAsType(source, R.id.club_icon, "field 'club_icon'", ImageView.class);
    target.club_head_bg = Utils.findRequiredViewAsType(source, R.id.club_head_bg, "field 'club_head_bg'", ImageView.class);
    target.club_name = Utils.findRequiredViewAsType(source, R.id.club_name, "field 'club_name'", TextView.class);
    target.top_club_name = Utils.findRequiredViewAsType(source, R.id.top_club_name, "field 'top_club_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeActiviy target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any use of these fields on the activity sees null.
    target.clubDesc = null;
    target.clubCamera = null;
    target.clubSendtheme = null;
    target.theme_bg = null;
    target.clubTiwen = null;
    target.vipLevel = null;
    target.ivYqyj = null;
    target.rlRoot = null;
    target.ivSendtheme = null;
    target.circleAddress = null;
    target.club_btn_back = null;
    target.club_btn_search = null;
    target.club_btn_more = null;
    target.club_icon = null;
    target.club_head_bg = null;
    target.club_name = null;
    target.top_club_name = null;

    // Removing each listener drops its reference to target, which every click handler holds.
    clubCameraView.setOnClickListener(null);
    clubCameraView = null;
    clubSendthemeView.setOnClickListener(null);
    clubSendthemeView = null;
    clubTiwenView.setOnClickListener(null);
    clubTiwenView = null;
    ivYqyjView.setOnClickListener(null);
    ivYqyjView = null;
    ivSendthemeView.setOnClickListener(null);
    ivSendthemeView = null;
    circleAddressView.setOnClickListener(null);
    circleAddressView = null;
    clubBtnBackView.setOnClickListener(null);
    clubBtnBackView = null;
    clubBtnSearchView.setOnClickListener(null);
    clubBtnSearchView = null;
    clubBtnMoreView.setOnClickListener(null);
    clubBtnMoreView = null;
  }
}
