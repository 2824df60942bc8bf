/*
 * Wires the bind-phone screen's views to PersonInfoBindPhoneActivity. The constructor finds seven
 * views by id in the source view and stores them in the activity's fields. It sends clicks on
 * tv_yzm and tv_bindphone to onViewClicked; unbind reverses this.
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

public class PersonInfoBindPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as released.
     */
    private PersonInfoBindPhoneActivity target;

    /**
     * Kept only so unbind can detach the click listeners from the two clickable views.
     */
    private View view2131297614;
    private View view2131297425;

    @UiThread
    public PersonInfoBindPhoneActivity_ViewBinding(PersonInfoBindPhoneActivity target) {
        // Activities bind against their window's decor view, which contains the whole content
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonInfoBindPhoneActivity_ViewBinding(final PersonInfoBindPhoneActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field in its message, if the id is missing from the
        // layout or the view has a different type.
        target.txtBindphoneDes = Utils.findRequiredViewAsType(source, R.id.txt_bindphone_des, "field 'txtBindphoneDes'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditText.class);
        // The code button is both stored in a field and given a click listener, so it is kept in
        // view2131297614 for later cleanup.
        view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tvYzm' and method 'onViewClicked'");
        target.tvYzm = Utils.castView(view, R.id.tv_yzm, "field 'tvYzm'", TextView.class);
        view2131297614 = view;
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap sends only
        // one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvErrmsg = Utils.findRequiredViewAsType(source, R.id.tv_errmsg, "field 'tvErrmsg'", TextView.class);
        target.rlBindPhoneError = Utils.findRequiredViewAsType(source, R.id.rl_bindPhone_error, "field 'rlBindPhoneError'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_bindphone, "field 'tvBindphone' and method 'onViewClicked'");
        target.tvBindphone = Utils.castView(view, R.id.tv_bindphone, "field 'tvBindphone'", TextView.class);
        view2131297425 = view;
        // The same debounced routing applies to the bind button, so a double tap doesn't submit
        // the bind request twice.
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
        PersonInfoBindPhoneActivity target = this.target;
        // A second unbind call fails here instead of dereferencing the cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtBindphoneDes = null;
        target.etPhone = null;
        target.etYzm = null;
        target.tvYzm = null;
        target.tvErrmsg = null;
        target.rlBindPhoneError = null;
        target.tvBindphone = null;

        // Removing the listeners drops their reference to the target activity, so the views no
        // longer keep it reachable.
        view2131297614.setOnClickListener(null);
        view2131297614 = null;
        view2131297425.setOnClickListener(null);
        view2131297425 = null;
    }
}
