/*
 * Lays out a titled image grid: init stacks a TitleRow above a four-column grid that grows to its
 * full height, and all grid data goes through one ImageGridAdapter. Items with an empty imgUrl are
 * add cells. getImages and hasMinImages skip them, and withAddCell builds a list of saved images
 * that ends in one add cell. Add and delete taps reach the adapter listeners set through
 * setOnItemClick and setOnDeleteItemClick.
 */
package com.dortavia.teacherhelper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.adapter.ImageGridAdapter;
import com.dortavia.teacherhelper.model.ImageItem;

import java.util.ArrayList;

/**
 * 带标题的上传图片网格：标题行（主标题 + 说明），下面是图片格子，
 * imgUrl 为空的项显示为“添加”格。
 */
public class ImageLinearLayout extends LinearLayout {
    private static final int COLUMNS = 4;

    private TitleRow titleRow;
    private GridView gridView;
    private ImageGridAdapter adapter;

    public ImageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Puts 12dp around the whole block, converted to pixels for the screen density.
        int padding = ScreenUtil.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        //点击添加时调用方 requestFocus，让输入框失去焦点
        setFocusable(true);
        // Both flags are needed: in touch mode, requestFocus only succeeds on a view that is
        // focusable in touch mode.
        setFocusableInTouchMode(true);

        titleRow = new TitleRow(context);
        addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int spacing = ScreenUtil.dpToPx(context, 8);
        // Uses ExpandGridView instead of a plain GridView, so the grid's height covers every row.
        gridView = new ExpandGridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // A transparent selector hides the default pressed highlight over the cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LayoutParams gridParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same 8dp spacing also separates the title row from the grid.
        gridParams.topMargin = spacing;
        addView(gridView, gridParams);

        adapter = new ImageGridAdapter(context);
        gridView.setAdapter(adapter);
    }

    /**
     * 标题行主文字
     */
    public void setText(String text) {
        titleRow.getLabelTv().setText(text);
    }

    public TitleRow getLer_img_title() {
        return titleRow;
    }

    /**
     * 网格数据（同一个列表对象，含“添加”项）
     */
    public ArrayList<ImageItem> getGrideData() {
        return adapter.getData();
    }

    public void initGridData(ArrayList<ImageItem> list) {
        adapter.setData(list);
    }

    public void refreshGridData(ArrayList<ImageItem> list) {
        // Does the same as initGridData: it hands the list to the adapter.
        adapter.setData(list);
    }

    /**
     * 点击“添加”格
     */
    public void setOnItemClick(ImageGridAdapter.OnAddItemListener listener) {
        adapter.setOnAddItemListener(listener);
    }

    /**
     * 点击图片上的“删除”
     */
    public void setOnDeleteItemClick(ImageGridAdapter.OnDeleteItemListener listener) {
        adapter.setOnDeleteItemListener(listener);
    }

    /**
     * 至少有 count 张图片（不算“添加”格）
     */
    public boolean hasMinImages(int count) {
        // Counts only items that have an image URL; for example, two images plus the add cell pass
        // for count 2 and fail for count 3.
        return getImages().size() >= count;
    }

    /**
     * 网格里的图片（不含“添加”格）
     */
    public ArrayList<ImageItem> getImages() {
        // Builds a new list on each call; the items in it are the adapter's own objects.
        ArrayList<ImageItem> images = new ArrayList<>();
        for (ImageItem item : adapter.getData()) {
            if (!StringUtil.isEmpty(item.getImgUrl())) {
                images.add(item);
            }
        }
        return images;
    }

    /**
     * 已保存的图片，后面跟一个“添加”格（addImage 把新图插在它前面）
     */
    public static ArrayList<ImageItem> withAddCell(ArrayList<ImageItem> saved, String tag) {
        ArrayList<ImageItem> list = new ArrayList<>();
        for (ImageItem item : saved) {
            // Saved items without a URL are dropped, so the add cell appears once, at the end; for
            // example, [a, blank, c] becomes [a, c, add cell].
            if (!StringUtil.isEmpty(item.getImgUrl())) {
                list.add(item);
            }
        }
        // Appends the trailing add cell, built from the caller's tag and two empty strings.
        list.add(new ImageItem("", tag, ""));
        return list;
    }

    /**
     * 标题行：labelTv 主标题，label1 跟在后面的说明文字
     */
    public static class TitleRow extends LinearLayout {
        private final TextView labelTv;
        private final TextView label1;

        public TitleRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            labelTv = new TextView(context);
            labelTv.setTextColor(Color.parseColor("#333333"));
            labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            addView(labelTv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The note sits 4dp after the main title, in a lighter grey and a smaller 13sp; the
            // row's gravity centres both vertically.
            label1 = new TextView(context);
            label1.setTextColor(Color.parseColor("#999999"));
            label1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtil.dpToPx(context, 4);
            addView(label1, params);
        }

        public TextView getLabelTv() {
            return labelTv;
        }

        public TextView getLabel1() {
            return label1;
        }
    }

    /**
     * 按内容撑开高度的 GridView（放在 ScrollView 中）
     */
    private static class ExpandGridView extends GridView {

        ExpandGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 2 is a very large bound that still fits in the size bits of a
            // MeasureSpec. With AT_MOST, GridView measures all its rows and takes their total
            // height instead of showing a scrolling window.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
