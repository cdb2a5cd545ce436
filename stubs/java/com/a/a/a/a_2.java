// Stand-in for the Pinterest-like multi-column list library's MultiColumnListView (obfuscated com.a.a.a.a_2): header views, the adapter's rows in N columns (attr plaColumnNumber, default 2), footer views.
package com.a.a.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends com.a.a.a.a.a_2 {

    private int columns = 2;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };
    private boolean dataChanged;
    // 数据项的视图与类型（按数据位置）
    private List<View> itemViews = new ArrayList<View>();
    private List<Integer> itemTypes = new ArrayList<Integer>();
    // 每个位置（头部 + 数据项 + 尾部）的视图与在内容中的矩形
    private final List<View> views = new ArrayList<View>();
    private int[] lefts = new int[0], tops = new int[0], widths = new int[0], heights = new int[0];
    private int contentHeight;
    private int pendingSelection = -1;

    // 数据项被点击：位置加上头部数量后交给 performItemClick
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = itemViews.indexOf(v);
            if (i >= 0 && adapter != null) {
                performItemClick(v, headers.size() + i, adapter.getItemId(i));
            }
        }
    };

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        readColumns(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readColumns(context, attrs);
    }

    // 列数取自布局属性 plaColumnNumber（declare-styleable PinterestLikeAdapterView）
    private void readColumns(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("plaColumnNumber", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        columns = Math.max(1, a.getInt(0, columns));
        a.recycle();
    }

    /** addHeaderView */
    public void c(View v) {
        headers.add(v);
        requestLayout();
    }

    /** addFooterView */
    public void e(View v) {
        footers.add(v);
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        itemViews = new ArrayList<View>();
        itemTypes = new ArrayList<Integer>();
        dataChanged = true;
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public int getCount() {
        return headers.size() + (adapter == null ? 0 : adapter.getCount()) + footers.size();
    }

    // 滚到该位置在视口顶端（限制在内容范围内）
    public void setSelection(int position) {
        pendingSelection = position;
        if (!dataChanged && position >= 0 && position < tops.length && getHeight() > 0) {
            applySelection();
            plaLayoutChildren();
            invalidate();
            plaReportScroll();
        } else {
            requestLayout();
        }
    }

    private void applySelection() {
        if (pendingSelection >= 0 && pendingSelection < tops.length) {
            scrollOffset = tops[pendingSelection] - getPaddingTop();
        }
        pendingSelection = -1;
        scrollOffset = Math.max(0, Math.min(scrollOffset, plaMaxOffset()));
    }

    // 数据变了：重新向适配器取视图（同位置同类型的旧视图作 convertView）
    private void refreshItems() {
        removeAllViewsInLayout();
        List<View> oldViews = itemViews;
        List<Integer> oldTypes = itemTypes;
        itemViews = new ArrayList<View>();
        itemTypes = new ArrayList<Integer>();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View convert = i < oldViews.size() && type >= 0 && oldTypes.get(i) == type ? oldViews.get(i) : null;
            View v = adapter.getView(i, convert, this);
            // 自己不处理点击的数据项，点击算作列表项点击
            if (!v.hasOnClickListeners()) {
                v.setOnClickListener(itemClickListener);
            }
            itemViews.add(v);
            itemTypes.add(type);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            refreshItems();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int columnWidth = inner / columns;
        views.clear();
        views.addAll(headers);
        views.addAll(itemViews);
        views.addAll(footers);
        int n = views.size();
        lefts = new int[n];
        tops = new int[n];
        widths = new int[n];
        heights = new int[n];
        // 各列底部；头部和尾部横跨所有列，从最低的列下面开始
        int[] bottoms = new int[columns];
        java.util.Arrays.fill(bottoms, getPaddingTop());
        for (int p = 0; p < n; p++) {
            View v = views.get(p);
            boolean item = p >= headers.size() && p < headers.size() + itemViews.size();
            if (v.getVisibility() == GONE) {
                widths[p] = 0;
                heights[p] = 0;
                tops[p] = item ? min(bottoms) : max(bottoms);
                lefts[p] = getPaddingLeft();
                continue;
            }
            LayoutParams lp = v.getLayoutParams();
            int w = item ? columnWidth : inner;
            int hSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
            widths[p] = w;
            heights[p] = v.getMeasuredHeight();
            if (item) {
                int col = 0;
                for (int k = 1; k < columns; k++) {
                    if (bottoms[k] < bottoms[col]) {
                        col = k;
                    }
                }
                lefts[p] = getPaddingLeft() + col * columnWidth;
                tops[p] = bottoms[col];
                bottoms[col] += heights[p];
            } else {
                lefts[p] = getPaddingLeft();
                tops[p] = max(bottoms);
                java.util.Arrays.fill(bottoms, tops[p] + heights[p]);
            }
        }
        contentHeight = max(bottoms) + getPaddingBottom();
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(contentHeight, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                height = contentHeight;
                break;
        }
        setMeasuredDimension(width, height);
    }

    private static int min(int[] a) {
        int m = a[0];
        for (int x : a) m = Math.min(m, x);
        return m;
    }

    private static int max(int[] a) {
        int m = a[0];
        for (int x : a) m = Math.max(m, x);
        return m;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        applySelection();
        plaLayoutChildren();
        plaReportScroll();
    }

    @Override
    protected int plaContentHeight() {
        return contentHeight;
    }

    // 只挂上可见范围 [first, last] 内的视图，按位置顺序，位置减去滚动量
    @Override
    protected void plaLayoutChildren() {
        int viewTop = scrollOffset, viewBottom = scrollOffset + getHeight();
        int first = -1, last = -1;
        for (int p = 0; p < views.size(); p++) {
            int top = tops[p], bottom = tops[p] + heights[p];
            if (top < viewBottom && (bottom > viewTop || (heights[p] == 0 && top >= viewTop))) {
                if (first < 0) first = p;
                last = p;
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            int p = views.indexOf(getChildAt(i));
            if (p < first || p > last) {
                removeViewInLayout(getChildAt(i));
            }
        }
        if (first < 0) {
            firstVisiblePosition = 0;
            lastVisiblePosition = -1;
            return;
        }
        for (int p = first; p <= last; p++) {
            View v = views.get(p);
            if (getChildAt(p - first) != v) {
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                LayoutParams lp = v.getLayoutParams() != null ? v.getLayoutParams() : generateDefaultLayoutParams();
                addViewInLayout(v, p - first, lp, true);
            }
            int top = tops[p] - scrollOffset;
            v.layout(lefts[p], top, lefts[p] + widths[p], top + heights[p]);
        }
        firstVisiblePosition = first;
        lastVisiblePosition = last;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
