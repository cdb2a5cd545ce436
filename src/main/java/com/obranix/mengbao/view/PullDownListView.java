package com.obranix.mengbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obranix.mengbao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新和加载更多的列表：listView 的第一行是刷新头（pulldown_refresh_bar），
 * 最后一行是"更多"（pulldown_foot）。
 */
public class PullDownListView extends FrameLayout {

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public ListView listView;
	/** 是否滚到了底部 */
	boolean reachedBottom = false;
	/** 滚到底部时是否自动加载 */
	boolean autoLoadMore = false;
	/** 是否还有更多 */
	boolean loadMoreEnabled = true;
	/** 是否正在加载更多 */
	boolean loading = false;
	/** 是否正在刷新 */
	boolean refreshing = false;

	private RefreshListener refreshListener;
	private View headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerTip;
	private TextView headerTime;
	private int headerHeight;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerLoading;

	private float downY = -1;
	private boolean dragging = false;
	private boolean readyToRefresh = false;
	private final int touchSlop;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		listView = new ListView(context);
		listView.setCacheColorHint(0);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 刷新头，平时用负的上边距藏起来
		headerView = inflater.inflate(R.layout.pulldown_refresh_bar, listView, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.progressbar);
		headerTip = (TextView) headerView.findViewById(R.id.tip);
		headerTime = (TextView) headerView.findViewById(R.id.time);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		listView.addHeaderView(headerView, null, false);

		// 加载更多
		footerView = inflater.inflate(R.layout.pulldown_foot, listView, false);
		footerText = (TextView) footerView.findViewById(R.id.text);
		footerLoading = (ProgressBar) footerView.findViewById(R.id.loading);
		footerView.setOnClickListener(new PullDownClickListener(this));
		listView.addFooterView(footerView, null, false);

		listView.setOnScrollListener(new PullDownScrollListener(this));
		setMore(true);
	}

	public void setRefreshListioner(RefreshListener listener) {
		refreshListener = listener;
	}

	/** 是否还有更多：控制"更多"行的显示 */
	public void setMore(boolean more) {
		loadMoreEnabled = more;
		footerView.setVisibility(more ? View.VISIBLE : View.GONE);
		footerText.setVisibility(more ? View.VISIBLE : View.GONE);
		footerLoading.setVisibility(View.GONE);
	}

	public void setAutoLoadMore(boolean auto) {
		autoLoadMore = auto;
	}

	/** 刷新头是否显示为"正在刷新" */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			setHeaderPadding(0);
			headerArrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			headerTip.setText(R.string.refreshing);
		} else {
			setHeaderPadding(-headerHeight);
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTip.setText(R.string.pull_to_refresh);
		}
	}

	/** 开始刷新；showHeader 为 true 时露出刷新头 */
	public void startRefresh(boolean showHeader) {
		if (showHeader) {
			setRefreshing(true);
		} else {
			refreshing = true;
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setRefreshing(false);
		headerTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/** 是否正在加载更多："更多"行显示进度 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		footerLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? R.string.page_loading : R.string.seen_more);
	}

	void loadMore() {
		setLoading(true);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		setLoading(false);
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	private boolean atTop() {
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 在顶部向下拉时接管触摸
			if (!refreshing && downY >= 0 && ev.getY() - downY > touchSlop && atTop()) {
				dragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int padding = (int) ((ev.getY() - downY) / 2) - headerHeight;
			setHeaderPadding(padding);
			readyToRefresh = padding > 0;
			headerTip.setText(readyToRefresh ? R.string.release_to_refresh : R.string.pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			downY = -1;
			if (readyToRefresh) {
				readyToRefresh = false;
				startRefresh(true);
			} else {
				setHeaderPadding(-headerHeight);
			}
			return true;
		}
		return true;
	}
}
