/*
 * Drives a resend-code button. While running, each tick shows the remaining seconds and disables
 * the TextView with a gray look. On finish it calls the optional callback, then re-enables the
 * view with the retry text and orange styling.
 */
package com.dortavia.teacherhelper.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dortavia.teacherhelper.R;

/**
 * 验证码倒计时器
 *
 */
public class VerifyCodeTimer extends CountDownTimer{

    private TextView textView;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval,
                           TextView textView) {
        super(millisInFuture,countDownInterval);
        this.textView = textView;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms left shows 59 seconds.
        textView.setText("(" + millisUntilFinished/1000 + "秒)");
        textView.setBackgroundResource(R.drawable.shape_dominate_disable_gray);
        textView.setEnabled(false);
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.jx_label_text_minor));
    }

    @Override
    public void onFinish() {
        if(finishCallback!=null){
            finishCallback.onFinished();
        }
        textView.setText("重新获取");
        textView.setEnabled(true);
        textView.setBackgroundResource(R.drawable.selector_bt_hollow_orange);
        textView.setTextColor(textView.getContext().getResources().getColorStateList(R.color.selector_text_orange));
    }

    /**
     * Package-private and null unless assigned; set it before the countdown ends to be notified.
     */
    FinishCallback finishCallback;


    public interface FinishCallback{
        void onFinished();
    }

}
