/*
 * Shows an alert titled with the errorMsg string from the fragment's arguments. Its single confirm
 * button dismisses the dialog and finishes the host activity. Arguments must be set before the
 * dialog is shown, because getArguments() is read without a null check.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jaltavan.quanz.R;

public class ErrorDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ConfirmDialogStyle).setCancelable(true)
                .setTitle(getArguments().getString("errorMsg")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming closes the whole host activity, not just this dialog.
                        getActivity().finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // 设置对话框按返回键时不能取消
        alertDialog.setCancelable(false);
        // 设置对话框框外不能取消
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
