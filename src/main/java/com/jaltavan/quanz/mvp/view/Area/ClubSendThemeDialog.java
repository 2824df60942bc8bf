/*
 * Shows a bottom-anchored dialog with three entries that start screens from the host activity, two
 * of them gated by the circle's publishing rule. The constructor stores the activity and the
 * CircleInfo.BodyBean and styles the window. onCreate inflates the layout and wires the listeners,
 * and onClick decides for each entry whether to start an activity or show a toast. The camera and
 * theme entries apply the same check of publishAuth against identType, while club_tiwen starts
 * ThemeTiwenActivity with no check. Every entry dismisses the dialog after handling the click.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.dsp.videorecord.TCVideoRecordActivity;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.view.Area.widget.SendThemeActivity;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;

public class ClubSendThemeDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ClubMenuDialog";
    private ImageView img_cancel_menu_dialog;
    private LinearLayout club_camera;
    private LinearLayout club_sendtheme;
    private LinearLayout club_tiwen;
    public Activity context;
    /**
     * May be null; when it is, the camera and theme entries do nothing except close the dialog.
     */
    CircleInfo.BodyBean body = null;

    public ClubSendThemeDialog(Activity context, CircleInfo.BodyBean body) {
        super(context, R.style.BottomDialogStyle);
        // Each dialog keeps the activity passed to its own constructor.
        this.context = context;
        this.body = body;
        Window window = getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        // Together with the zeroed decor padding and the MATCH_PARENT width below, this makes the
        // dialog span the screen edge to edge at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        window.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_send_theme_dialog);
        // initView needs the layout that setContentView inflates, or every findViewById returns
        // null.
        initView();
    }

    private void initView() {
        img_cancel_menu_dialog = (ImageView) findViewById(R.id.img_cancel_menu_dialog);
        img_cancel_menu_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        club_camera = findViewById(R.id.club_camera);
        club_camera.setOnClickListener(this);
        club_sendtheme = findViewById(R.id.club_sendtheme);
        club_sendtheme.setOnClickListener(this);
        club_tiwen = findViewById(R.id.club_tiwen);
        club_tiwen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.club_camera:/*发布短视频*/
                // Nothing is launched when body or its publishAuth is null, but the dialog is
                // still dismissed below.
                if (body != null) {
                    if (body.getPublishAuth() != null) {
                        Boolean is_faBiao_theme = false;
                        String Theme_msg = "";
                        // publishAuth must be a numeric string, or parseInt throws
                        // NumberFormatException. A value of 1 allows posting whatever identType
                        // is; 2 requires identType 1; 3 accepts identType 1 or 2. For example, "3"
                        // with identType 2 opens the recorder, while "2" with identType 2 shows
                        // the first refusal text. Any other number leaves is_faBiao_theme false
                        // and Theme_msg empty.
                        if (Integer.parseInt(body.getPublishAuth()) == 1) {
                            is_faBiao_theme = true;
                        } else if (Integer.parseInt(body.getPublishAuth()) == 2) {
                            if (body.getIdentType() == 1) {
                                is_faBiao_theme = true;
                            } else {
                                is_faBiao_theme = false;
                                Theme_msg = "仅圈主可以发表主题!!";
                            }
                        } else if (Integer.parseInt(body.getPublishAuth()) == 3) {
                            if (body.getIdentType() == 1 || body.getIdentType() == 2) {
                                is_faBiao_theme = true;
                            } else {
                                is_faBiao_theme = false;
                                Theme_msg = "仅圈主和管理员可以发表主题!!";
                            }
                        }
                        if (is_faBiao_theme) {
                            // The shared static field of HomeActivity is written before the
                            // recorder is started, so it already holds 2 for launches from this
                            // entry.
                            HomeActivity.send_video_type = 2;
                            Intent intent = new Intent(context, TCVideoRecordActivity.class);
                            context.startActivity(intent);
                        } else {
                            BToast.showToast1(Theme_msg);
                        }
                    }
                }
                dismiss();
                break;
            case R.id.club_sendtheme:
                // Same permission check as the camera entry; on success SendThemeActivity is
                // started for a result.
                if (body != null) {
                    if (body.getPublishAuth() != null) {
                        Boolean is_faBiao_theme = false;
                        String Theme_msg = "";
                        if (Integer.parseInt(body.getPublishAuth()) == 1) {
                            is_faBiao_theme = true;
                        } else if (Integer.parseInt(body.getPublishAuth()) == 2) {
                            if (body.getIdentType() == 1) {
                                is_faBiao_theme = true;
                            } else {
                                is_faBiao_theme = false;
                                Theme_msg = "仅圈主可以发表主题!!";
                            }
                        } else if (Integer.parseInt(body.getPublishAuth()) == 3) {
                            if (body.getIdentType() == 1 || body.getIdentType() == 2) {
                                is_faBiao_theme = true;
                            } else {
                                is_faBiao_theme = false;
                                Theme_msg = "仅圈主和管理员可以发表主题!!";
                            }
                        }
                        if (is_faBiao_theme) {
                            Intent intent = new Intent(context, SendThemeActivity.class);
                            // Request code 1 sends the result to the host activity's
                            // onActivityResult, not to this dialog, which is dismissed right
                            // after.
                            context.startActivityForResult(intent, 1);
                        } else {
                            BToast.showToast1(Theme_msg);
                        }
                    }
                }
                dismiss();
                break;
            case R.id.club_tiwen:
                // No publish check applies here; this entry starts ThemeTiwenActivity with request
                // code 1.
                Intent intent = new Intent(context, ThemeTiwenActivity.class);
                context.startActivityForResult(intent, 1);
                dismiss();
                break;
            default:
                break;
        }
    }
}
