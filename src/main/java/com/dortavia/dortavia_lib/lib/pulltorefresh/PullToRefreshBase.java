/*
 * Stacks a hidden header hint, a scrolling view built by the subclass, and a hidden footer hint in
 * a vertical column. onInterceptTouchEvent follows each gesture from its down point. Once the
 * finger passes the touch slop in an enabled direction, and the subclass reports the view is at
 * that edge, it takes over the gesture. onTouchEvent then updates the matching hint and, on a
 * release far enough away, calls the listener. After a callback the hint stays on screen until the
 * owner calls onRefreshComplete.
 */
package com.dortavia.dortavia_lib.lib.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view: pulling down at its top asks for a refresh, pulling up at its end asks
 * for more. The listener is told, and the owner calls onRefreshComplete when done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private OnRefreshListener2 listener;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = false;
    private String lastUpdatedLabel = "";
    private float downY;
    /**
     * Set only in onInterceptTouchEvent; cleared on each new down there and on release or cancel
     * in onTouchEvent.
     */
    private int pulling; // 1 down, -1 up, 0 none

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        // createRefreshableView is called from this constructor, so fields of the subclass are not
        // yet initialised when it runs.
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newHint(context);
        addView(header);
        refreshableView = createRefreshableView(context);
        // Zero height with weight 1 lets the view fill whatever height the two hints leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = newHint(context);
        addView(footer);
    }

    private TextView newHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(GONE);
        return hint;
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullDownEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullUpEnabled = enabled;
    }

    public void setLastUpdatedLabel(String label) {
        lastUpdatedLabel = label;
    }

    /**
     * Only hides the hints; pulling was already cleared when the finger was released.
     */
    public void onRefreshComplete() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // With a touch slop of 8 px, a move 10 px below the down point, while the content is
            // at its top, starts a pull-down.
            if (dy > touchSlop && pullDownEnabled && isReadyForPullDown()) {
                pulling = 1;
            } else if (dy < -touchSlop && pullUpEnabled && isReadyForPullUp()) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            return super.onTouchEvent(event);
        }
        // A pull counts only past four times the slop from the down point, e.g. beyond 32 px with
        // an 8 px slop. The same test picks the release wording while the finger moves.
        boolean far = Math.abs(event.getY() - downY) > touchSlop * 4;
        TextView hint = pulling > 0 ? header : footer;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            hint.setVisibility(VISIBLE);
            // The pull-down text adds the last-updated label on a second line; the pull-up text
            // has none.
            hint.setText(pulling > 0 ? (far ? "松开刷新" : "下拉刷新") + "\n" + lastUpdatedLabel
                    : far ? "松开加载更多" : "上拉加载更多");
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Only a far release with a listener set shows the loading text and calls back. A
            // cancel or a short release hides the hint again.
            if (far && listener != null && event.getAction() == MotionEvent.ACTION_UP) {
                hint.setText(pulling > 0 ? "正在刷新..." : "正在加载...");
                if (pulling > 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                hint.setVisibility(GONE);
            }
            pulling = 0;
        }
        // Consumes every event while pulling.
        return true;
    }
}
