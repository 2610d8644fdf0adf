/*
 * Shows a bottom-anchored action sheet with pick-photo, take-photo, optional take-video and cancel
 * buttons. The three action buttons share one listener, given through setBtnOnClickListener, which
 * has to tell them apart by the view it receives. The cancel button only dismisses. Whether the
 * video button shows is set after construction through setShowVideo.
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

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;

public class SelectPhotoRealDialog extends Dialog {
	
	 private LayoutInflater mInflater;
	 private Activity act;
	 private TextView btn_pick_photo;
	 private TextView btn_take_photo;
	 private TextView btn_take_video;
	 private TextView btn_cancel;
	/**
	 * Written only by the boolean constructor. The video button itself changes only through
	 * setShowVideo.
	 */
	private boolean showVideo = false;
	
	public SelectPhotoRealDialog(Context context) {
		this(context, R.style.action_sheet);
	}
	
	public SelectPhotoRealDialog(Context context,boolean showVideo) {
		this(context, R.style.action_sheet);
		this.showVideo = showVideo;
		// the views were set up before the flag was known
		setShowVideo(showVideo);
	}
	
	public SelectPhotoRealDialog(Context context, int theme) {
		super(context, theme);

		 // The cast means the context must be an Activity.
		 act = (Activity) context; 
		 mInflater = LayoutInflater.from(context);

		View view = View.inflate(context,R.layout.select_photo_dialog, null); 
		btn_take_photo = (TextView) view.findViewById(R.id.camera_btn);
		btn_pick_photo = (TextView) view.findViewById(R.id.photo_btn);
		btn_take_video = (TextView) view.findViewById(R.id.video_btn);
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		// Along this constructor chain showVideo still holds its initial false, so the video
		// button always starts hidden here.
		if(showVideo){
			btn_take_video.setVisibility(View.VISIBLE);
		}else {
			btn_take_video.setVisibility(View.GONE);
		}
		
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		setContentView(view);
		setCancelable(true);
	    setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = ScreenUtil.getScreenWidth(context);
		dialogWindow.setGravity(Gravity.BOTTOM);
		// The sheet spans the screen width, sits at the bottom and enters and exits with the
		// action_sheet_animation style.
		dialogWindow.setWindowAnimations(R.style.action_sheet_animation);
	}

	public void setShowVideo(boolean showVideo){
		if(btn_take_video == null)return;
		if(showVideo){
			btn_take_video.setVisibility(View.VISIBLE);
		}else {
			btn_take_video.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Leaves btn_cancel alone, so cancel keeps dismissing. Nothing here dismisses for the three
	 * action buttons, so the listener must close the sheet if needed.
	 */
	public void setBtnOnClickListener(View.OnClickListener onClickListener){
		btn_pick_photo.setOnClickListener(onClickListener);
		btn_take_photo.setOnClickListener(onClickListener);
		btn_take_video.setOnClickListener(onClickListener);
	}

}
