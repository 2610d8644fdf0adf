/*
 * Shows a screen-width, centered dialog with a title, a body text and two text buttons, all from
 * one layout. The constructor inflates the layout and sets it as content before it binds the
 * annotated fields, so every field is ready once construction ends. The finish button dismisses by
 * default. Before showing the dialog, callers can fill the texts, attach an action to the submit
 * button, hide the finish button or replace its handler.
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

public class DefaultTitleContentDialog extends Dialog {
	
	 private LayoutInflater mInflater;
	 private Activity act;
	 @Bind(R.id.btn_finish)
	 TextView btnFinish;
	 @Bind(R.id.btn_dialog_sub)
	 TextView btnDialogSub;
	 @Bind(R.id.tv_default_dialog_title)
	 TextView tvDefaultDialogTitle;
	 @Bind(R.id.tv_default_dialog_content)
	 TextView tvDefaultDialogContent;
	
	
	
	public DefaultTitleContentDialog(Context context) {
		this(context, R.style.action_sheet);
	}

	public DefaultTitleContentDialog(Context context, int theme) {
		super(context, theme);

		 // The cast means the context passed in must be an Activity, or construction throws
		 // ClassCastException.
		 act = (Activity) context;
		 mInflater = LayoutInflater.from(context);

		View view = View.inflate(context,R.layout.dialog_title_content_default, null);
		setContentView(view);
		setCancelable(true);
	    setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = ScreenUtil.getScreenWidth(context);
		dialogWindow.setGravity(Gravity.CENTER);

		// Binding must come after setContentView because the lookup runs against the current
		// content. The listener below needs btnFinish to be bound already.
		ButterKnife.bind(this, this);
		
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DefaultTitleContentDialog.this.dismiss();
				
			}
		});
		
	}
	
	public void setTitleContent(String title,String content){
		if(tvDefaultDialogTitle == null )return;
		tvDefaultDialogTitle.setText(title);
		tvDefaultDialogContent.setText(content);
	}
	public TextView getTitleTv(){
		return tvDefaultDialogTitle;
	}
	public TextView getContentTv(){
		return tvDefaultDialogContent;
	}
	
    /**
     * Returns this so that it can be chained, for example new
     * DefaultTitleContentDialog(act).cancelButton().show().
     */
    public DefaultTitleContentDialog cancelButton(){
    	if(btnFinish != null){
    		btnFinish.setVisibility(View.GONE);
    	}
		return this;
	}
	
	public void setOKOnClickListener(View.OnClickListener onClickListener){
		btnDialogSub.setOnClickListener(onClickListener);
	}
	/**
	 * Replaces the dismiss handler set in the constructor, so the new listener has to dismiss the
	 * dialog itself if that is wanted.
	 */
	public void setCancelOnClickListener(View.OnClickListener onClickListener){
		btnFinish.setOnClickListener(onClickListener);
	}
}
