/*
 * Builds, without showing, a centered dialog that fills two text views with the given strings and
 * wires its two buttons. The confirm path closes the dialog before handing the click to the
 * caller.
 */
package com.dortavia.teacherhelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;

public class DialogUtil {

	/**
	 * Returns the dialog without showing it. The confirm button closes it, then runs
	 * subBtnListener. Outside touches do not cancel, but Back still does.
	 */
	public static Dialog getMoneyDialog(Context context,String finishMoney,String notFinishMoney,final View.OnClickListener subBtnListener){
		final Dialog dialog = new Dialog(context, R.style.netLoadingDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_withdraw_money);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// The width is the screen width less dpToPx(context, 100). If getScreenWidth gives 1080
		// and dpToPx gives 300, the window is 780 wide.
		layoutParams.width= ScreenUtil.getScreenWidth(context)-ScreenUtil.dpToPx(context,100);
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		TextView tvFinishMoney = (TextView) dialog.findViewById(R.id.tv_dialog_getmoney);
		// notFinishMoney is shown in the view with id tv_bank_name. These ids must exist in the
		// layout, or findViewById returns null and setText throws.
		TextView tvNotFinishMoney = (TextView) dialog.findViewById(R.id.tv_bank_name);
		tvFinishMoney.setText(finishMoney);
		tvNotFinishMoney.setText(notFinishMoney);



		Button btnFinish = (Button) dialog.findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnSub = (Button) dialog.findViewById(R.id.btn_dialog_sub);
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because dismiss runs first, subBtnListener sees the dialog already closed and
				// receives the confirm button as its view. A null subBtnListener throws here.
				dialog.dismiss();
				subBtnListener.onClick(v);
			}
		});
		return dialog;
	}
}
