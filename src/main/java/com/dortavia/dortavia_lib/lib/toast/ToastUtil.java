package com.dortavia.dortavia_lib.lib.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Success, warning and error toasts show the message as it is.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(Context context, String message) {
        show(context, message);
    }

    public static void showWarning(Context context, String message) {
        show(context, message);
    }

    public static void showError(Context context, String message) {
        show(context, message);
    }
}
