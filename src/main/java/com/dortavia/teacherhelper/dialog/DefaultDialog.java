/*
 * Shows a centered confirmation dialog with a title and two text controls, where the close control
 * dismisses by default. Callers set the title, may hide the cancel control with cancelButton, and
 * attach handlers through the two listener setters. The submit control does nothing until
 * setOKOnClickListener is called.
 */
package com.dortavia.teacherhelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;

public class DefaultDialog extends Dialog {
    private Activity act;
    private LayoutInflater mInflater;
    @Bind(R.id.tv_default_dialog_title)
    TextView tvDefaultDialogTitle;
    @Bind(R.id.btn_finish)
    TextView btnFinish;
    @Bind(R.id.btn_dialog_sub)
    TextView btnDialogSub;


    public DefaultDialog(Context context) {
        this(context, R.style.action_sheet);
    }

    public DefaultDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.act = (Activity) context;
        mInflater = LayoutInflater.from(context);
        View contentView = View.inflate(context, R.layout.dialog_save_apply_info, null);
        this.setContentView(contentView);
        this.setCancelable(true);
        // Nothing later resets this flag, so touching outside does cancel this dialog.
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(context);
        dialogWindow.setGravity(Gravity.CENTER);
        ButterKnife.bind(this, this);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Hides the close control with GONE, so it also takes no space. Returns this so calls can be
     * chained, e.g. new DefaultDialog(ctx).cancelButton(); if the view is null it only returns
     * this.
     */
    public DefaultDialog cancelButton() {
        if (btnFinish != null)
            btnFinish.setVisibility(View.GONE);
        return this;
    }

    /**
     * Overloads rather than overrides Dialog.setTitle, which takes a CharSequence. A String
     * argument selects this version, which writes into the layout's title view instead of the
     * window title; a null view is skipped.
     */
    public void setTitle(String title) {
        if (tvDefaultDialogTitle == null)
            return;
        tvDefaultDialogTitle.setText(title);
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        btnDialogSub.setOnClickListener(listener);
    }

    /**
     * Replaces the constructor's dismiss listener, so the new listener must dismiss the dialog if
     * it should close.
     */
    public void setCancelOnClickListener(View.OnClickListener listener) {
        btnFinish.setOnClickListener(listener);
    }
}
