/*
 * Builds a horizontal row from three framework attributes: an optional label from android:text,
 * then a ClearEditText that takes the rest of the width and gets its hint and input type from
 * android:hint and android:inputType; the accessors pass through to that field.
 */
package com.dortavia.dortavia_lib.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a label (android:text) and a clearable edit field (android:hint, android:inputType).
 */
public class LabelClearEditRow extends LinearLayout {
    /**
     * Positions here are the indices read below: 0 is text, 1 is hint, 2 is inputType.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};
    private final ClearEditText editText;

    public LabelClearEditRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence label = a.getText(0);
        // Without android:text no label view is added, and the field fills the row alone.
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            addView(labelView);
        }
        editText = new ClearEditText(context);
        editText.setHint(a.getText(1));
        // Single line first: setSingleLine after a password input type would show the password.
        editText.setSingleLine(true);
        // When the XML gives no inputType, plain text is used.
        editText.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        // Width 0 with weight 1 gives the field all the width left after the label.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Recycled only after the last read from the array.
        a.recycle();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
