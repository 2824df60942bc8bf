/*
 * Shows or hides the soft keyboard for a given EditText through the InputMethodManager system
 * service.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏
 */
public class CommonUtils {

    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first so the input method attaches to this field; SHOW_IMPLICIT asks for the
        // keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on the field's window token, which only exists while the view is
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
