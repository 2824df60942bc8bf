/*
 * Wires the about screen's views to PersonInfoAboutMdqActivity. The constructor finds both views
 * by id in the source view, stores them in the activity's fields and routes their clicks to
 * onViewClicked; unbind clears the fields and listeners again.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class PersonInfoAboutMdqActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the binding has already been released.
     */
    private PersonInfoAboutMdqActivity target;

    /**
     * Kept so unbind can remove the click listeners set on these views.
     */
    private View view2131297604;
    private View view2131297158;

    @UiThread
    public PersonInfoAboutMdqActivity_ViewBinding(PersonInfoAboutMdqActivity target) {
        // Activities bind against their window's decor view, which contains the whole content
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonInfoAboutMdqActivity_ViewBinding(final PersonInfoAboutMdqActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, using this description in its message, when the id is absent
        // from the layout, so the layout must contain both views.
        view = Utils.findRequiredView(source, R.id.tv_versioncode, "field 'tvVersioncode' and method 'onViewClicked'");
        target.tvVersioncode = Utils.castView(view, R.id.tv_versioncode, "field 'tvVersioncode'", TextView.class);
        view2131297604 = view;
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_check_version, "field 'rlCheckVersion' and method 'onViewClicked'");
        target.rlCheckVersion = Utils.castView(view, R.id.rl_check_version, "field 'rlCheckVersion'", RelativeLayout.class);
        view2131297158 = view;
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
        PersonInfoAboutMdqActivity target = this.target;
        // A second call to unbind fails here instead of dereferencing views that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersioncode = null;
        target.rlCheckVersion = null;

        // Removing the listeners drops their reference to the target activity, so the views no
        // longer hold the activity after unbinding.
        view2131297604.setOnClickListener(null);
        view2131297604 = null;
        view2131297158.setOnClickListener(null);
        view2131297158 = null;
    }
}
