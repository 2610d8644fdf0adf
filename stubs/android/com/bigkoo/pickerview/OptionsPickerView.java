/*
 * Unlike the library's picker, which takes up to three linked lists and draws its own wheel views,
 * this stub shows at most two platform NumberPicker wheels in an AlertDialog and always reports 0
 * as the third position.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Stand-in for the Android-PickerView library's option picker (its 3.x API is not served by any
 * registry): one wheel, or two linked wheels, in a dialog; "确定" reports the chosen positions.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<?> options1;
    private List<? extends List<?>> options2;
    private AlertDialog dialog;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = newWheel(options1);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (options2 != null) {
            wheel2 = newWheel(options2.get(0));
            wheels.addView(wheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheel2, options2.get(newVal));
                }
            });
        }
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0,
                                dialog.getButton(which));
                    }
                }).show();
    }

    private NumberPicker newWheel(List<?> items) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        fill(wheel, items);
        return wheel;
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }
}
