package com.dortavia.teacherhelper.update;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while the update downloads.
 */
public class UpdateProgress extends ProgressDialog {

    public UpdateProgress(Context context) {
        super(context);
    }
}
