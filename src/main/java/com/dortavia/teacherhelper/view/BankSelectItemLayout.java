/*
 * Builds the row in code: 12dp padding on every side, the click selector as background, and one
 * TextView that setData fills with the branch name.
 */
package com.dortavia.teacherhelper.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;

/**
 * One bank branch row of the branch picker.
 */
public class BankSelectItemLayout extends LinearLayout {
    private final TextView nameView;

    public BankSelectItemLayout(Context context) {
        super(context);
        // dpToPx turns 12dp into pixels for this screen's density.
        int padding = ScreenUtil.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.selector_item_click);
        nameView = new TextView(context);
        addView(nameView);
    }

    public void setData(String branchName) {
        nameView.setText(branchName);
    }
}
