/*
 * Adapts a list of ImageItems to a grid of square cells. An item whose imgUrl is empty becomes an
 * add cell with a plus sign; any other item shows its file as a thumbnail with a delete label.
 * Cells are built in code and recycled by view type. Thumbnails are decoded with a power-of-two
 * sample size near a quarter of the screen width and kept in a small LRU cache keyed by path.
 * Clicks on the add cell and on delete are only forwarded to the listeners, which decide what
 * changes in the list.
 */
package com.dortavia.teacherhelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.model.ImageItem;

import java.util.ArrayList;

/**
 * 图片网格：imgUrl 为空的项是“添加”格（灰底 +），其余显示本地图片并带“删除”按钮。
 * 格子全部在代码中创建。
 */
public class ImageGridAdapter extends BaseAdapter {
    /**
     * View types must lie between 0 and getViewTypeCount() - 1, which is 2 here.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;

    /** 点击“添加”格 */
    public interface OnAddItemListener {
        void onAddItem();
    }

    /** 点击图片上的“删除” */
    public interface OnDeleteItemListener {
        void onDeleteItem(String imgcode, String imgUrl);
    }

    private final Context context;
    /**
     * setData stores the caller's list itself, so getData returns that same list.
     */
    private ArrayList<ImageItem> data = new ArrayList<>();
    private OnAddItemListener onAddItemListener;
    private OnDeleteItemListener onDeleteItemListener;
    /** 缩略图缓存，键为图片路径 */
    private final LruCache<String, Bitmap> thumbCache = new LruCache<>(24);
    /** 缩略图解码的目标边长 */
    private final int thumbSize;

    public ImageGridAdapter(Context context) {
        this.context = context;
        // A quarter of the screen width, at least 100 px: 1080 gives 270, and 320 gives 100.
        this.thumbSize = Math.max(ScreenUtil.getScreenWidth(context) / 4, 100);
    }

    public void setData(ArrayList<ImageItem> list) {
        // A null list becomes empty, so getCount returns 0 instead of failing.
        data = list == null ? new ArrayList<ImageItem>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getData() {
        return data;
    }

    public void setOnAddItemListener(OnAddItemListener listener) {
        this.onAddItemListener = listener;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener listener) {
        this.onDeleteItemListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return StringUtil.isEmpty(getItem(position).getImgUrl()) ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageItem item = getItem(position);
        if (getItemViewType(position) == TYPE_ADD) {
            // The grid only hands back a convertView of the same view type, so it is an add cell
            // here and an ImageCell below.
            ViewGroup cell = convertView != null ? (ViewGroup) convertView : createAddCell();
            View.OnClickListener addClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddItemListener != null) {
                        onAddItemListener.onAddItem();
                    }
                }
            };
            //“+”铺满格子，点到的是它；格子本身也响应点击
            cell.setOnClickListener(addClick);
            cell.getChildAt(0).setOnClickListener(addClick);
            return cell;
        }

        ImageCell cell = convertView != null ? (ImageCell) convertView : new ImageCell(context);
        // A null thumbnail also clears whatever a recycled cell showed before, leaving the grey
        // background.
        cell.imageView.setImageBitmap(loadThumb(item.getImgUrl()));
        // Set on every bind so the click reports this position's item, not the one the recycled
        // cell showed before.
        cell.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemListener != null) {
                    onDeleteItemListener.onDeleteItem(item.getImgCode(), item.getImgUrl());
                }
            }
        });
        return cell;
    }

    private ViewGroup createAddCell() {
        SquareFrameLayout cell = new SquareFrameLayout(context);
        cell.setBackgroundColor(Color.parseColor("#EEEEEE"));
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextColor(Color.parseColor("#999999"));
        plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        plus.setGravity(Gravity.CENTER);
        cell.addView(plus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return cell;
    }

    /**
     * 按格子大小采样解码，文件不存在或无法解码时返回 null
     */
    private Bitmap loadThumb(String path) {
        // The cache size of 24 counts entries, since sizeOf is not overridden.
        Bitmap cached = thumbCache.get(path);
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, and no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves a non-positive size, so null is returned and nothing
        // is cached.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both sides, halved once more, stay at least thumbSize. Example
        // with thumbSize 270 and a 4000x3000 photo: 2 gives 2000x1500, 4 gives 1000x750, 8 gives
        // 500x375; 16 would give 250 wide, so 8 is used.
        while (options.outWidth / (sample * 2) >= thumbSize
                && options.outHeight / (sample * 2) >= thumbSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            // Only successful decodes are cached, so a failure is retried on the next bind.
            thumbCache.put(path, bitmap);
        }
        return bitmap;
    }

    /**
     * 图片格：图片铺满，右上角“删除”
     */
    private static class ImageCell extends SquareFrameLayout {
        final ImageView imageView;
        final TextView deleteTv;

        ImageCell(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#EEEEEE"));
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            deleteTv = new TextView(context);
            deleteTv.setText("删除");
            deleteTv.setTextColor(Color.WHITE);
            deleteTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            deleteTv.setBackgroundColor(Color.parseColor("#99000000"));
            int padding = ScreenUtil.dpToPx(context, 4);
            // 4 dp at the sides, half that at top and bottom.
            deleteTv.setPadding(padding, padding / 2, padding, padding / 2);
            addView(deleteTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }

    /**
     * 高度等于宽度的格子
     */
    private static class SquareFrameLayout extends FrameLayout {

        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the measured height equal the width,
            // and the children set to match parent fill that square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
