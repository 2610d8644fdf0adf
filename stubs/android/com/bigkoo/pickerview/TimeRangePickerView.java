package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the date-range picker of the app's modified copy of Android-PickerView (no registry
 * serves it): two date wheels, start and end, in a dialog. "确定" reports both dates as
 * "yyyy-MM-dd"; "重置" clears the range.
 */
public class TimeRangePickerView {
    private final Builder builder;
    private AlertDialog dialog;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public interface OnTimeRangeSelectListener {
        void onTimeRangeSelect(String startTime, String endTime, View v);

        void onTimeRangeReset(View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeRangeSelectListener listener;
        private int startYear = 1900;
        private int endYear = 2100;
        private int bgColor = 0xFFFFFFFF;
        private int titleBgColor = 0xFFF0F0F0;

        public Builder(Context context, OnTimeRangeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are picked; dates only here. */
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimeRangePickerView build() {
            return new TimeRangePickerView(this);
        }
    }

    private TimeRangePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(builder.bgColor);
        startPicker = newPicker(content, "开始时间");
        endPicker = newPicker(content, "结束时间");
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        dialog = new AlertDialog.Builder(context)
                .setView(scroll)
                .setNeutralButton("重置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        builder.listener.onTimeRangeReset(dialog.getButton(which));
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        builder.listener.onTimeRangeSelect(text(startPicker), text(endPicker), dialog.getButton(which));
                    }
                }).show();
    }

    private DatePicker newPicker(LinearLayout content, String title) {
        Context context = builder.context;
        TextView label = new TextView(context);
        label.setText(title);
        label.setBackgroundColor(builder.titleBgColor);
        content.addView(label);
        // Spinner wheels (the style's mode): two month calendars do not fit on a phone's screen.
        DatePicker picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        Calendar min = Calendar.getInstance();
        min.set(builder.startYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(builder.endYear, Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        content.addView(picker);
        return picker;
    }

    private static String text(DatePicker picker) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
