/*
 * Builds an update prompt through a Builder that collects a title, version, info text, force flag
 * and UpdateListener, then inflates the layout in create. Null or empty strings leave the layout's
 * own texts in place. The force flag decides what both buttons do. When it is false, close
 * dismisses, and confirm calls onUpDate and then dismisses. When it is true, close calls onExit,
 * and confirm calls onUpDate while the dialog stays open. The setters count only if called before
 * create, because create reads the fields once.
 */
package com.dortavia.teacherhelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;

/**
 * 应用更新显示版本信息专用对话框
 */
public class UpDateDialog extends Dialog {

    public UpDateDialog(Context context, int theme) {
        super(context, theme);
    }

    public UpDateDialog(Context context) {
        super(context);
    }

    public interface UpdateListener {
        void onUpDate();

        void onExit();
    }

    public static class Builder {
        private String infoStr;
        private String titleStr;
        private String versionStr;
        /**
         * The default is false, which gives a prompt the user can close.
         */
        private boolean isForce = false;

        private Context context;
        /**
         * Overwritten on each create call, so these refer to the views of the dialog built most
         * recently.
         */
        TextView titleTv, versionTv, infoTv;
        View layout;
        UpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must be set before either button is pressed, because both click handlers call it without
         * a null check.
         */
        public void setListener(UpdateListener listener) {
            this.listener = listener;

        }

        public void setInfo(String info) {
            this.infoStr = info;
        }

        public void setTitle(String title) {
            this.titleStr = title;
        }

        public void setVersion(String version) {
            this.versionStr = version;
        }
        public void setForce(boolean isForce){
            this.isForce = isForce;
        }
        /**
         * Create the custom dialog
         */
        public UpDateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom theme
            final UpDateDialog dialog = new UpDateDialog(context,
                    R.style.dialog);
            layout = inflater.inflate(R.layout.dialog_update, null);
            titleTv = (TextView) layout.findViewById(R.id.update_title_tv);
            versionTv = (TextView) layout.findViewById(R.id.update_version_tv);
            infoTv = (TextView) layout.findViewById(R.id.update_info_tv);

            if (!TextUtils.isEmpty(titleStr)) {
                titleTv.setText(titleStr);
            }
            if (!TextUtils.isEmpty(versionStr)) {
                // The version text gets a fixed "v " prefix before it is shown.
                versionTv.setText("v " + versionStr);
            }
            if (!TextUtils.isEmpty(infoStr)) {
                infoTv.setText(infoStr);
            }

            // The same layout is set as content again at the end of create, and that call replaces
            // this zero-size entry.
            dialog.addContentView(layout,
                    new LinearLayout.LayoutParams(0, 0));
            setDialogSize(dialog);

            ImageView cancelBtn = (ImageView) layout.findViewById(R.id.update_cancel_btn);
            Button upDateBtn = (Button) layout.findViewById(R.id.update_sure_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   // In forced mode the close button never dismisses; closing is left to onExit.
                   if(isForce){
                        listener.onExit();
                   }else{
                       dialog.dismiss();
                   }

                }
            });

            upDateBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // onUpDate runs before any dismiss. In forced mode the dialog is still on
                    // screen afterwards.
                    listener.onUpDate();
                    if(!isForce){
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Sets the width in the window's current attributes to the screen width and centers the
         * window.
         */
        private void setDialogSize(Dialog dialog) {

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();// 获取对话框当前的参数值
            p.width = ScreenUtil.getScreenWidth(context);
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }
}
