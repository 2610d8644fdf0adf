/*
 * Centres the left drawable and the text together by shifting the canvas before the normal button
 * drawing.
 */
package com.dortavia.teacherhelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose left drawable and text sit together in its middle.
 */
public class ButtonDrawableCenter extends Button {

    public ButtonDrawableCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float contentWidth = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
                    + left.getIntrinsicWidth();
            // Content normally starts at paddingLeft; this moves it to start at (width -
            // contentWidth) / 2. For width 300, content 132 and paddingLeft 16, the shift is 84 -
            // 16 = 68.
            canvas.translate((getWidth() - contentWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
