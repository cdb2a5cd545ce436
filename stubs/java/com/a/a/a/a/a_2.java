// Stand-in for the Pinterest-like multi-column list library's scrolling list (obfuscated com.a.a.a.a.a_2, PLA_AbsListView): drag scrolling and scroll events.
package com.a.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class a_2 extends com.a.a.a.a.d {

    /** Scroll listener (OnScrollListener): state 0 idle, 1 touch scroll; then the visible range. */
    public interface d {
        void a(a_2 view, int scrollState);

        void a(a_2 view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private d onScrollListener;
    private int scrollState;
    // 视口顶端在内容中的位置
    protected int scrollOffset;
    private final int touchSlop;
    private float downY;
    private float lastTouchY;
    private boolean dragging;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(d listener) {
        onScrollListener = listener;
    }

    /** Total height of the laid-out content, paddings included. */
    protected abstract int plaContentHeight();

    /** Attaches and places the children of the visible range for the current scrollOffset. */
    protected abstract void plaLayoutChildren();

    protected int plaMaxOffset() {
        return Math.max(0, plaContentHeight() - getHeight());
    }

    // 滚动内容 dy 像素（向下为正），限制在内容范围内
    protected void plaScrollBy(int dy) {
        int offset = Math.max(0, Math.min(scrollOffset + dy, plaMaxOffset()));
        if (offset != scrollOffset) {
            scrollOffset = offset;
            plaLayoutChildren();
            invalidate();
            plaReportScroll();
        }
    }

    protected void plaReportScroll() {
        if (onScrollListener != null) {
            int visible = lastVisiblePosition < firstVisiblePosition ? 0 : lastVisiblePosition - firstVisiblePosition + 1;
            onScrollListener.a(this, firstVisiblePosition, visible, getCount());
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.a(this, state);
            }
        }
    }

    // 按下时记下位置；之后移动超过 touchSlop 就开始拖动滚动（状态 1）
    private void trackDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastTouchY = ev.getY();
            dragging = false;
        } else if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
            lastTouchY = ev.getY();
            setScrollState(1);
        }
    }

    // 子视图（可点击的数据项）按下后，拖过 touchSlop 就由列表接手滚动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                trackDrag(ev);
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trackDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackDrag(ev);
                if (dragging) {
                    int dy = (int) (lastTouchY - ev.getY());
                    plaScrollBy(dy);
                    lastTouchY -= dy;
                }
                break;
            default:
                dragging = false;
                setScrollState(0);
                break;
        }
        return true;
    }
}
