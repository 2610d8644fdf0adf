/*
 * Shows a large centered dialog with a two-image banner, where either button closes the dialog by
 * default. The constructor inflates and binds the layout, sizes the window from the screen
 * dimensions, installs dismiss listeners and fills the banner. The two setters let the caller
 * replace those default listeners.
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
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.view.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class CaseDialog extends Dialog {
    private Activity act;
    private LayoutInflater mInflater;
    @Bind(R.id.btn_finish)
    ImageView btnFinish;
    @Bind(R.id.dialog_case_banner)
    Banner dialogCaseBanner;
    @Bind(R.id.btn_dialog_sub)
    Button btnDialogSub;

    public CaseDialog(Context context) {
        this(context, R.style.action_sheet);
    }

    public CaseDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.act = (Activity) context;
        mInflater = LayoutInflater.from(context);
        View contentView = View.inflate(context, R.layout.dialog_case, null);
        this.setContentView(contentView);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is the screen size minus 100 in width and minus 300 in height; for example, a
        // 1080 by 1920 screen gives 980 by 1620.
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        lp.width = width - 100;
        lp.height = height - 300;
        dialogWindow.setGravity(Gravity.CENTER);
        // Binding must follow setContentView, since the listeners and banner setup below use the
        // bound views.
        ButterKnife.bind(this, this);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnDialogSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The banner receives drawable resource ids rather than loaded images, in this order, with
        // auto play turned off.
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.bg_dailog_case);
        list.add(R.drawable.bg_dailog_case1);
        dialogCaseBanner.setLocalImageList(list);
        dialogCaseBanner.setAutoPlay(false);
    }

    /**
     * Replaces the dismiss listener set in the constructor, so the dialog stays open after the
     * click unless the new listener dismisses it.
     */
    public void setOKOnClickListener(View.OnClickListener listener) {
        btnDialogSub.setOnClickListener(listener);
    }
    /**
     * Replaces the default dismiss on the close control in the same way.
     */
    public void setCancelOnClickListener(View.OnClickListener listener) {
        btnFinish.setOnClickListener(listener);
    }
}
