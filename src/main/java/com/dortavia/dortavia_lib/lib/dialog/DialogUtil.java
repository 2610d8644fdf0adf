package com.dortavia.dortavia_lib.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain system alert dialogs.
 */
public class DialogUtil {

    /**
     * Builds and shows a dialog with a title, a message and two buttons. A click runs its listener
     * and closes the dialog.
     *
     * @param context an activity: a dialog cannot be shown from any other context
     * @return the dialog, already showing
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String okText, DialogInterface.OnClickListener onOk,
                                    String cancelText, DialogInterface.OnClickListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, onOk)
                .setNegativeButton(cancelText, onCancel)
                .create();
        dialog.show();
        return dialog;
    }
}
