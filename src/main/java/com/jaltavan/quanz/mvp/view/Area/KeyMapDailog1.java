/*
 * Bottom-anchored dialog with one text field that hands its text to a SendBackListener and manages
 * the soft keyboard around it. The constructor sets up the window, onCreate inflates the layout
 * and ties keyboard hiding to dismissal, and show opens the keyboard after a delay. The context is
 * kept in a static field, so every instance uses the one passed to the most recent constructor,
 * and it must be an Activity for the casts in onCreate and hideSoftkeyboard.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.SoftKeyBoardListener;

import java.util.Timer;
import java.util.TimerTask;

public class KeyMapDailog1 extends Dialog {
    private static final String TAG = "KeyMapDailog";
    private EditText inputDlg;
    public static Context context;
    private int numconut = 300;
    private String tag = null;
    private ProgressDialog progressDialog;
    private String texthint;

    public interface SendBackListener {
        void sendBack(String keyword);
    }

    public SendBackListener sendBackListener;

    /**
     * Window setup runs here, before onCreate: bottom gravity, full width, 50% dim behind the
     * dialog and a request to show the soft keyboard.
     */
    public KeyMapDailog1(Context context, String texthint, SendBackListener sendBackListener) {
        super(context, R.style.BottomDialogStyle);
        KeyMapDailog1.context = context;
        this.texthint = texthint;
        this.sendBackListener = sendBackListener;
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog_layout_v);
        initView();

        // Hiding the keyboard also closes the dialog; keyBoardShow does nothing.
        SoftKeyBoardListener.setListener((Activity) context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                dismiss();
            }
        });
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        inputDlg = (EditText) findViewById(R.id.dialog_comment_content);
        inputDlg.setHint(texthint);

        final TextView tv_send = (TextView) findViewById(R.id.dialog_comment_send);
        inputDlg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is only dimmed, from full opacity to 0.8, while the field is
                // empty; it stays clickable and the empty check in its click listener handles
                // taps.
                if (editable.length() > 0) {
                    //有字符串了
                    tv_send.setAlpha(1.0f);
                } else {
                    tv_send.setAlpha(0.8f);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and keeps the dialog open; otherwise sendBack runs on
                // this thread, so the progress dialog is cancelled as soon as it returns and the
                // dialog then closes.
                if (TextUtils.isEmpty(inputDlg.getText().toString())){
                    Toast.makeText(LiveApp.getContext(),"输入内容为空",Toast.LENGTH_LONG).show();
                }else {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    (KeyMapDailog1.this).sendBackListener.sendBack(inputDlg.getText().toString());
                    hideProgressdialog();
                    dismiss();
                }
            }
        });
        inputDlg.setFocusable(true);
        inputDlg.setFocusableInTouchMode(true);
        inputDlg.requestFocus();
        final Handler hanler = new Handler();
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public InputMethodManager mInputMethodManager;

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // Hides the keyboard once more 200 ms after dismissal, this time through the
                // activity's focused view rather than the dialog's.
                hanler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftkeyboard();
                    }
                }, 200);
            }
        });
    }

    public void hideProgressdialog() {
        // Expects a progress dialog to exist, which the send path creates just before calling
        // this.
        progressDialog.cancel();
    }

    public void hideSoftkeyboard() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when the activity has no focused view; the resulting
            // NullPointerException is swallowed and nothing happens.
            mInputMethodManager.hideSoftInputFromWindow(((Activity) context)
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }

    }


    @Override
    public void show() {
        super.show();
        inputDlg.setFocusable(true);
        inputDlg.setFocusableInTouchMode(true);
        inputDlg.requestFocus();
        // Waits 500 ms before asking for the keyboard; the task cancels its own Timer so the timer
        // thread ends after one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputDlg, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }

    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        // EditText is a TextView, so the keyboard is closed when the input field holds focus; the
        // hide happens before super.dismiss removes the window.
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

}
