/*
 * Connects a HomeActivity to the views of its inflated layout. The constructor looks up each view
 * by id, casts it to the field's type and stores it on the activity. For thirteen of those views
 * it also installs a debounced click listener that forwards the clicked view to the activity's
 * onViewClicked. It keeps those thirteen views in its own fields so unbind can later detach their
 * listeners. The expected order is to construct once after the layout is set, then call unbind
 * exactly once; a second unbind throws because target has already been cleared.
 */
package com.jaltavan.quanz.mvp.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavan.quanz.R;

public class HomeActivity_ViewBinding implements Unbinder
{

    /**
     * Uses the activity's window decor view as the search root, so each id is looked up anywhere
     * in the activity's content; the layout must already be set, or the required lookups fail.
     */
    @UiThread
    public HomeActivity_ViewBinding(HomeActivity homeactivity)
    {
        this(homeactivity, homeactivity.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View view)
    {
        // Stored before any lookup so that unbind has the activity whose fields it must clear.
        this.target = target;
        // The description string is used only to build the error message when the id is missing
        // from the hierarchy; this view then gets both a field and a click listener.
        View view1 = Utils.findRequiredView(view, R.id.img_dt1, "field 'imgDt1' and method 'onViewClicked'");
        target.imgDt1 = Utils.castView(view1, R.id.img_dt1, "field 'imgDt1'", TextView.class);
        // Kept here rather than read back from the activity, because unbind nulls the activity
        // fields before it detaches the listeners.
        imgDt1View = view1;
        // The anonymous listener captures target, so while it stays attached the view holds a
        // reference to the activity. Butter Knife's debouncing is shared by all such listeners:
        // after one click, clicks on any bound view are dropped until a runnable posted to the
        // main thread re-enables them.
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        // View-only binding: findRequiredViewAsType does the lookup and the type check in one call
        // and attaches no listener.
        target.layoutTitleBar = Utils.findRequiredViewAsType(view, R.id.layout_title_bar, "field 'layoutTitleBar'", LinearLayout.class);
        view1 = Utils.findRequiredView(view, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
        target.tvCreate = Utils.castView(view1, R.id.tv_create, "field 'tvCreate'", TextView.class);
        tvCreateView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.flDt = Utils.findRequiredViewAsType(view, R.id.fl_dt, "field 'flDt'", FrameLayout.class);
        target.rlTop = Utils.findRequiredViewAsType(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.iconSendImage = Utils.findRequiredViewAsType(view, R.id.icon_send_image, "field 'iconSendImage'", ImageView.class);
        // Only the container layout forwards clicks; the image inside it, bound just above, has no
        // listener of its own.
        view1 = Utils.findRequiredView(view, R.id.icon_send_layout, "field 'iconSendLayout' and method 'onViewClicked'");
        target.iconSendLayout = Utils.castView(view1, R.id.icon_send_layout, "field 'iconSendLayout'", LinearLayout.class);
        iconSendLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        target.tvHome = Utils.findRequiredViewAsType(view, R.id.tv_home, "field 'tvHome'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(view, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvFind = Utils.findRequiredViewAsType(view, R.id.tv_find, "field 'tvFind'", TextView.class);
        target.tvMy = Utils.findRequiredViewAsType(view, R.id.tv_my, "field 'tvMy'", TextView.class);
        view1 = Utils.findRequiredView(view, R.id.tv_find_title, "field 'tvFindTitle' and method 'onViewClicked'");
        target.tvFindTitle = Utils.castView(view1, R.id.tv_find_title, "field 'tvFindTitle'", TextView.class);
        tvFindTitleView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.tv_about, "field 'tvAbout' and method 'onViewClicked'");
        target.tvAbout = Utils.castView(view1, R.id.tv_about, "field 'tvAbout'", TextView.class);
        tvAboutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        // Each of the four icon groups gets a listener on both the layout and its image.
        // onViewClicked therefore receives whichever of the two views the touch was dispatched to,
        // and each carries its own id.
        view1 = Utils.findRequiredView(view, R.id.icon_qz_layout, "field 'icon_qz_layout' and method 'onViewClicked'");
        target.icon_qz_layout = Utils.castView(view1, R.id.icon_qz_layout, "field 'icon_qz_layout'", LinearLayout.class);
        iconQzLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_qz_image, "field 'icon_qz_image' and method 'onViewClicked'");
        target.icon_qz_image = Utils.castView(view1, R.id.icon_qz_image, "field 'icon_qz_image'", ImageView.class);
        iconQzImageView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_ms_layout, "field 'icon_ms_layout' and method 'onViewClicked'");
        target.icon_ms_layout = Utils.castView(view1, R.id.icon_ms_layout, "field 'icon_ms_layout'", LinearLayout.class);
        iconMsLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_ms_image, "field 'icon_ms_image' and method 'onViewClicked'");
        target.icon_ms_image = Utils.castView(view1, R.id.icon_ms_image, "field 'icon_ms_image'", ImageView.class);
        iconMsImageView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_fx_layout, "field 'icon_fx_layout' and method 'onViewClicked'");
        target.icon_fx_layout = Utils.castView(view1, R.id.icon_fx_layout, "field 'icon_fx_layout'", LinearLayout.class);
        iconFxLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_fx_image, "field 'icon_fx_image' and method 'onViewClicked'");
        target.icon_fx_image = Utils.castView(view1, R.id.icon_fx_image, "field 'icon_fx_image'", ImageView.class);
        iconFxImageView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_me_layout, "field 'icon_me_layout' and method 'onViewClicked'");
        target.icon_me_layout = Utils.castView(view1, R.id.icon_me_layout, "field 'icon_me_layout'", LinearLayout.class);
        iconMeLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.icon_me_image, "field 'icon_me_image' and method 'onViewClicked'");
        target.icon_me_image = Utils.castView(view1, R.id.icon_me_image, "field 'icon_me_image'", ImageView.class);
        iconMeImageView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        // The two count text views are display-only and are bound last, with no click handling.
        target.home_dongtai_num = Utils.findRequiredViewAsType(view, R.id.home_dongtai_num, "field 'home_dongtai_num'", TextView.class);
        target.home_newmessage_num = Utils.findRequiredViewAsType(view, R.id.home_newmessage_num, "field 'home_newmessage_num'", TextView.class);
    }

    /**
     * Clears every field set in the constructor, so the activity keeps no references into the old
     * view hierarchy.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        HomeActivity homeactivity = target;
        // A null target means unbind has already run, so the call fails fast with
        // IllegalStateException instead of dereferencing null view fields.
        if(homeactivity == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        } else
        {
            // Cleared first so that any repeated call takes the throwing branch above.
            target = null;
            homeactivity.imgDt1 = null;
            homeactivity.layoutTitleBar = null;
            homeactivity.tvCreate = null;
            homeactivity.tvTitle = null;
            homeactivity.flDt = null;
            homeactivity.rlTop = null;
            homeactivity.iconSendImage = null;
            homeactivity.iconSendLayout = null;
            homeactivity.tvHome = null;
            homeactivity.tvMessage = null;
            homeactivity.tvFind = null;
            homeactivity.tvMy = null;
            homeactivity.tvFindTitle = null;
            homeactivity.tvAbout = null;
            homeactivity.icon_qz_layout = null;
            homeactivity.icon_qz_image = null;
            homeactivity.icon_ms_layout = null;
            homeactivity.icon_ms_image = null;
            homeactivity.icon_fx_layout = null;
            homeactivity.icon_fx_image = null;
            homeactivity.icon_me_layout = null;
            homeactivity.icon_me_image = null;
            homeactivity.home_dongtai_num = null;
            homeactivity.home_newmessage_num = null;
            // Removing each listener drops the view's reference to the captured activity; without
            // this, a view that outlives the activity would keep the activity reachable.
            imgDt1View.setOnClickListener(null);
            imgDt1View = null;
            tvCreateView.setOnClickListener(null);
            tvCreateView = null;
            iconSendLayoutView.setOnClickListener(null);
            iconSendLayoutView = null;
            tvFindTitleView.setOnClickListener(null);
            tvFindTitleView = null;
            tvAboutView.setOnClickListener(null);
            tvAboutView = null;
            iconQzLayoutView.setOnClickListener(null);
            iconQzLayoutView = null;
            iconQzImageView.setOnClickListener(null);
            iconQzImageView = null;
            iconMsLayoutView.setOnClickListener(null);
            iconMsLayoutView = null;
            iconMsImageView.setOnClickListener(null);
            iconMsImageView = null;
            iconFxLayoutView.setOnClickListener(null);
            iconFxLayoutView = null;
            iconFxImageView.setOnClickListener(null);
            iconFxImageView = null;
            iconMeLayoutView.setOnClickListener(null);
            iconMeLayoutView = null;
            iconMeImageView.setOnClickListener(null);
            iconMeImageView = null;
            return;
        }
    }

    /**
     * Non-null from construction until unbind, and null afterwards; unbind checks it first.
     */
    private HomeActivity target;
    /**
     * Each of these holds one view that received a click listener; only unbind uses them, to
     * detach those listeners.
     */
    private View imgDt1View;
    private View tvCreateView;
    private View iconSendLayoutView;
    private View tvFindTitleView;
    private View tvAboutView;
    private View iconQzLayoutView;
    private View iconQzImageView;
    private View iconMsLayoutView;
    private View iconMsImageView;
    private View iconFxLayoutView;
    private View iconFxImageView;
    private View iconMeLayoutView;
    private View iconMeImageView;
}
