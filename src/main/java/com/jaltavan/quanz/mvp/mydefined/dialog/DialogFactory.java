/*
 * Static helpers that show the soft keyboard for an EditText and build two-button confirmation
 * dialogs. The shorter doubleDialog overloads fix the two button labels and delegate to the
 * six-argument version, which builds and shows the dialog in a single chain.
 */
package com.jaltavan.quanz.mvp.mydefined.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jaltavan.quanz.R;

public class DialogFactory {

    public static final double WIDTH = 0.9;
    public static final double HEIGHT = 0.8;

    /**
     * The view is made focusable and given focus first, because the input method is shown for the
     * view that holds focus.
     */
    public static void showSoftKey(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        inm.showSoftInput(editText, 1);
    }

    public static void doubleDialog(Activity context, String messageIn, DialogInterface.OnClickListener Oklistener, DialogInterface.OnClickListener Canclelistener) {
        doubleDialog(context, messageIn, "取消", "确定", Oklistener, Canclelistener);
    }

    /**
     * Differs from doubleDialog only in the second label.
     */
    public static void doubleDialogExit(Activity context, String messageIn, DialogInterface.OnClickListener Oklistener, DialogInterface.OnClickListener Canclelistener) {
        doubleDialog(context, messageIn, "取消", "退出", Oklistener, Canclelistener);
    }

    public static void doubleDialog(Activity context, String messageIn, String textPos, String textNag, DialogInterface.OnClickListener Oklistener, DialogInterface.OnClickListener Canclelistener) {
        // textPos labels the negative button, which runs Oklistener, and textNag labels the
        // neutral button, which runs Canclelistener; the dialog uses the app theme and is not
        // returned to the caller.
        new AlertDialog.Builder(context, R.style.AppTheme)
                .setMessage(messageIn)
                .setNegativeButton(textPos, Oklistener)
                .setNeutralButton(textNag, Canclelistener)
                .show();
    }


}
