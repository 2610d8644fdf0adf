package com.dortavia.dortavia_lib.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.util.StringUtil;

/**
 * Covers a screen's content while its first request loads, or shows why it failed; a click on
 * the failure text asks again (the owner sets the click listener).
 */
public class LoadStatusBox extends LinearLayout {
    private final ProgressBar progress;
    private final TextView message;

    public LoadStatusBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        addView(progress);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        message.setText("加载中...");
    }

    public void showError(VolleyError error) {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        String text = error == null ? null : error.getMessage();
        message.setText((StringUtil.isEmpty(text) ? "网络连接失败" : text) + "\n点击重试");
    }
}
