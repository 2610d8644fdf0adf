/*
 * Cycles through a list of drawable ids in one ImageView, with a page label drawn on top. Every
 * page change goes through showPage, which wraps the index. Each change is followed by
 * scheduleAutoPlay, which cancels the pending auto-play task and posts it again only while auto
 * play is on, the view is attached and there are at least two images. Each tap, fling or automatic
 * step therefore restarts the 3 second wait.
 */
package com.dortavia.teacherhelper.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片轮播：一次显示一张，点击或左滑看下一张，右滑看上一张，
 * 自动播放时每 3 秒换一张（只在显示期间）。右下角显示页码。
 */
public class Banner extends FrameLayout {
    private static final long AUTO_PLAY_DELAY = 3000;

    private final List<Integer> images = new ArrayList<>();
    private int current;
    private boolean autoPlay = true;
    private boolean attached;

    private ImageView imageView;
    private TextView indicatorTv;
    private GestureDetector gestureDetector;
    /**
     * Tied to the main looper, so autoPlayTask runs on the UI thread, where the views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page and posts the task again, which keeps auto play going without a
            // loop.
            showPage(current + 1);
            scheduleAutoPlay();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorTv = new TextView(context);
        indicatorTv.setTextColor(Color.WHITE);
        indicatorTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        indicatorTv.setBackgroundColor(Color.parseColor("#66000000"));
        int padding = ScreenUtil.dpToPx(context, 4);
        indicatorTv.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        // The label sits 8dp from the bottom-right corner, with 8dp by 4dp padding around its
        // text.
        params.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
        addView(indicatorTv, params);

        setClickable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent return true for the down event, so the
                // view keeps receiving the gesture's later events.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are not handled here and fall through to the default
                // touch handling; for example, velocities (-200, 900) change no page.
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A negative x velocity is a swipe to the left and shows the next page.
                showPage(velocityX < 0 ? current + 1 : current - 1);
                scheduleAutoPlay();
                return true;
            }
        });
    }

    /**
     * @param list drawable 资源 id，按顺序显示
     */
    public void setLocalImageList(List<Integer> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        showPage(0);
        scheduleAutoPlay();
    }

    /**
     * 是否每 3 秒自动换下一张
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        scheduleAutoPlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * 点击显示下一张
     */
    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener before the page turns.
        boolean handled = super.performClick();
        showPage(current + 1);
        scheduleAutoPlay();
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Removing the task stops any post from changing pages while the view is off screen;
        // onAttachedToWindow starts it again.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /**
     * 显示第 index 张，超出两端时循环
     */
    private void showPage(int index) {
        if (images.isEmpty()) {
            current = 0;
            imageView.setImageDrawable(null);
            indicatorTv.setVisibility(GONE);
            return;
        }
        int size = images.size();
        // Wraps in both directions: with 3 images, index 3 becomes 0 and index -1 becomes ((-1 %
        // 3) + 3) % 3 = 2.
        current = ((index % size) + size) % size;
        imageView.setImageResource(images.get(current));
        indicatorTv.setText((current + 1) + "/" + size);
        // A single image shows no label.
        indicatorTv.setVisibility(size > 1 ? VISIBLE : GONE);
    }

    /**
     * 重新计时；关闭自动播放、未显示或少于两张时停止
     */
    private void scheduleAutoPlay() {
        // Cancelling first keeps at most one task queued.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && attached && images.size() > 1) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
        }
    }
}
