/*
 * Builds, but does not show, a dialog with a spinner above a message in a centred column, styled
 * by the library's netLoadingDialog theme.
 */
package com.dortavia.dortavia_lib.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortavia.dortavia_lib.R;

/**
 * The loading dialog shown while a request is on its way.
 */
public class DialogUtil2 {

    public static Dialog createLoadingDialog(Activity activity, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted via ScreenUtil, e.g. 32 px at density 2.
        int padding = ScreenUtil.dpToPx(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        layout.addView(text);
        Dialog dialog = new Dialog(activity, R.style.netLoadingDialog);
        dialog.setContentView(layout);
        // The back key and outside taps do not close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
