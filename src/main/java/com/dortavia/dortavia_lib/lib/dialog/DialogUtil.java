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
     * Builds and shows a dialog with a title, a message and up to two buttons; a button whose
     * text is null is left out. A click runs its listener (may be null) and closes the dialog.
     *
     * @param context an activity: a dialog cannot be shown from any other context
     * @return the dialog, already showing
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String okText, DialogInterface.OnClickListener onOk,
                                    String cancelText, DialogInterface.OnClickListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        if (okText != null) {
            builder.setPositiveButton(okText, onOk);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, onCancel);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
