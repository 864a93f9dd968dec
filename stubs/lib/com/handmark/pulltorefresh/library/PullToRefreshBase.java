/*
 * Stand-in for the handmark Android-PullToRefresh library, written for this app from the way its
 * code calls it. Not the original library.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A frame holding one scrollable view (the refreshable view). Dragging down while that view is at
 * its top starts a pull-from-start refresh, dragging up while it is at its end a pull-from-end
 * refresh, as the {@link Mode} allows: the content follows the finger, a strip with a hint shows
 * in the gap, and letting go past the strip's height starts the refresh and calls the listener.
 * The strip stays until {@link #onRefreshComplete()}.
 * <p>
 * The content is moved by translation only, so a pull never lays the refreshable view out again
 * (a list whose data was cleared for a reload is left alone until the caller notifies it).
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the top refreshes. */
        PULL_FROM_START,
        /** Pull up at the end refreshes (loads more). */
        PULL_FROM_END,
        /** Both of the above. */
        BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull down at the top and a pull up at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int DIR_NONE = 0;
    private static final int DIR_START = 1;
    private static final int DIR_END = 2;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int stripHeight;
    private final int touchSlop;
    private boolean ready;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> refreshListener2;

    private boolean refreshing;
    private int refreshDirection = DIR_NONE;
    private boolean dragging;
    private int dragDirection = DIR_NONE;
    private float initialX;
    private float initialY;
    private float offset;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerView = createStrip(context);
        super.addView(headerView, -1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, stripHeight, Gravity.TOP));
        footerView = createStrip(context);
        super.addView(footerView, -1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, stripHeight, Gravity.BOTTOM));
        ready = true;
    }

    /** Makes the scrollable view; attrs are those of this view's XML tag (may be null). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the refreshable view shows its first content (cannot scroll further up). */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True while the refreshable view shows its last content (cannot scroll further down). */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private TextView createStrip(Context context) {
        TextView strip = new TextView(context);
        strip.setGravity(Gravity.CENTER);
        strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        strip.setTextColor(0xFF999999);
        strip.setBackgroundColor(0xFFF1F1F1);
        strip.setVisibility(View.INVISIBLE);
        return strip;
    }

    /** Reads one dimension attribute of the XML tag, or def. */
    static int readDimension(Context context, AttributeSet attrs, int attr, int def) {
        if (attrs == null) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, def);
        } finally {
            a.recycle();
        }
    }

    /** Reads one integer attribute of the XML tag, or def. */
    static int readInt(Context context, AttributeSet attrs, int attr, int def) {
        if (attrs == null) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getInt(0, def);
        } finally {
            a.recycle();
        }
    }

    /** Reads one boolean attribute of the XML tag, or def. */
    static boolean readBoolean(Context context, AttributeSet attrs, int attr, boolean def) {
        if (attrs == null) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getBoolean(0, def);
        } finally {
            a.recycle();
        }
    }

    /**
     * Children declared inside this view's XML tag go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (ready && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    // ---- public API ----

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
        this.refreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener2 = listener;
        this.refreshListener = null;
    }

    /**
     * Starts a refresh as a completed pull down would (a pull up when the mode only permits that),
     * calling the listener.
     */
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        startRefresh(!mode.permitsStart() && mode.permitsEnd() ? DIR_END : DIR_START);
    }

    /** Ends the refresh that is showing (if any) and puts the content back. */
    public final void onRefreshComplete() {
        refreshing = false;
        refreshDirection = DIR_NONE;
        dragging = false;
        applyOffset(0, DIR_NONE);
    }

    // ---- pulling ----

    private void startRefresh(int direction) {
        refreshing = true;
        refreshDirection = direction;
        dragging = false;
        applyOffset(direction == DIR_START ? stripHeight : -stripHeight, direction);
        if (refreshListener2 != null) {
            if (direction == DIR_START) {
                refreshListener2.onPullDownToRefresh(this);
            } else {
                refreshListener2.onPullUpToRefresh(this);
            }
        } else if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void applyOffset(float value, int direction) {
        offset = value;
        refreshableView.setTranslationY(value);
        if (direction == DIR_START && value > 0) {
            headerView.setText(refreshing ? "正在刷新..." : value >= stripHeight ? "松开刷新" : "下拉刷新");
            headerView.setTranslationY(value - stripHeight);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.INVISIBLE);
        }
        if (direction == DIR_END && value < 0) {
            footerView.setText(refreshing ? "正在加载..." : -value >= stripHeight ? "松开加载更多" : "上拉加载更多");
            footerView.setTranslationY(value + stripHeight);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    /** Decides from a move whether a pull starts; returns true when it does. */
    private boolean checkPullStart(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && mode.permitsStart() && isReadyForPullStart()) {
            dragDirection = DIR_START;
        } else if (dy < 0 && mode.permitsEnd() && isReadyForPullEnd()) {
            dragDirection = DIR_END;
        } else {
            return false;
        }
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkPullStart(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: keep following it.
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !checkPullStart(event)) {
                    return true;
                }
                float pulled = (event.getY() - initialY) / FRICTION;
                if (dragDirection == DIR_START) {
                    applyOffset(Math.max(0, pulled), DIR_START);
                } else {
                    applyOffset(Math.min(0, pulled), DIR_END);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(offset) >= stripHeight) {
                        startRefresh(dragDirection);
                    } else {
                        applyOffset(0, DIR_NONE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    applyOffset(0, DIR_NONE);
                }
                return true;
            default:
                return true;
        }
    }
}
