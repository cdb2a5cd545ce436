/*
 * Gives a scrolling list a pull-down refresh header and a pull-up load-more footer. onTouchEvent
 * turns vertical drags at the top into header height and at the last row into footer bottom
 * margin, each scaled down by 1.8. On release it either starts a refresh or load through
 * XListViewListener, or springs the part back with a 400 ms Scroller animation that computeScroll
 * applies frame by frame. Callers end a refresh or a load with stopRefresh or stopLoadMore.
 */
package com.obranix.mengbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obranix.mengbao.R;

/**
 * 列表的扩展，支持下拉刷新和上拉加载
 */
public class XListView extends com.a.a.a.a_2 implements com.a.a.a.a.a_2.d
{
	public interface XListViewListener
	{
		public void onRefresh();
		public void onLastVisiblePosition(int position);
		public void onLoadMore();
	}
	
	public interface XListViewFooterListener extends com.a.a.a.a.a_2.d
	{
		void onFooterScrolled(View view);
	}
	
	/** 滚动事件监听器 */
	private com.a.a.a.a.a_2.d userScrollListener;	
	/**
	 * Raw y of the previous touch event. The value -1 means unset, so the next event seeds it
	 * before any distance is taken.
	 */
	private float lastY = -1;
	/**
	 * One Scroller animates either the header height or the footer margin, as chosen by
	 * scrollTarget. Starting one animation retargets it, so only one runs at a time.
	 */
	private Scroller scroller;
	
	/** 是否允许向下拉 */
	private boolean pullRefreshEnabled = true;
	/** 是否允许向上拉 */
	private boolean pullLoadEnabled;
	/** 是否处于加载中 */
	private boolean footerLoading;	
	/** 是否正在刷新 */
	private boolean refreshing = false;
	/** 滚动目标 0：刷新头 1：加载尾*/
	private int scrollTarget;
	/** 是否添加了加载尾 */
	private boolean footerAdded = false;
	/** 所有数据项的总数量*/
	private int totalItemCount;
	/** 刷新头和加载尾的大事件监听事件 */
	private XListViewListener xListViewListener;
	/** 刷新头 */
	private HeaderView headerView;
	RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * Header height past which a release starts a refresh. It is read here but never assigned in
	 * this class, so it stays 0 until something else sets it.
	 */
	int refreshThreshold;
	/** 加载尾 */
	private FooterView footerView;
	
	public XListView(Context context)
	{
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public XListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		scroller = new Scroller(context, new DecelerateInterpolator());
		// 监听自身的滚动事件
		// 在onsroll事件被触发的时候才可以获取到一些参数
		super.setOnScrollListener(this);

		// 初始化头部滚动栏	
		headerView = new HeaderView(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		c(headerView);
		
		// 初始化尾部加载更多栏	
		footerView = new FooterView(context);
		// getViewTreeObserver是在UI线程中获取查看树
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
	}
	
	// 覆盖父类方法
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// 首次设置适配器时添加加载尾
		if (footerAdded == false)
		{
			footerAdded = true;
			e(footerView);
		}	
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 * @param enable 允许
	 */
	public void setPullRefreshEnable(boolean enable) 
	{
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) 
		{
			headerContent.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 是否允许上拉加载更多
	 * @param enable 允许
	 */
	public void setPullLoadEnable(boolean enable)
	{
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) 
		{
			footerView.hide();
			// Disabling also drops the footer's click handler, so a tap can no longer start a
			// load.
			footerView.setOnClickListener(null);
		} 
		else 
		{
			// Re-enabling clears any pending load flag and resets the footer to state 0.
			footerLoading = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new LoadMoreClickListener(this));
		}
	}
	
	/**
	 * Does nothing unless a refresh is running; otherwise it clears the flag so resetHeader
	 * animates the header back to 0.
	 */
	public void stopRefresh() 
	{
		if (refreshing == true) 
		{
			refreshing = false;
			resetHeader();
		}
	}
	
	/**
	 * Resets only the footer state; the bottom margin is not animated here.
	 */
	public void stopLoadMore()
	{
		if (footerLoading == true) 
		{
			footerLoading = false;
			footerView.setState(0);
		}
	}
	
	/**
	 * 在自带的刷新头之后添加一个列表头
	 */
	public void addHeader(View view)
	{
		c(view);
	}
	
	public void setFooterVisibility(int visible)
	{
		footerView.setVisibility(visible);	
	}
	
	/**
	 * 设置最新刷新时间
	 * @param time 刷新时间
	 */
	public void setRefreshTime(String time) 
	{
		headerTime.setText(time);
	}
	
	/**
	 * Only a listener that also implements XListViewFooterListener hears these header and
	 * animation updates.
	 */
	private void notifyScrollChanged() 
	{
		if (this.userScrollListener instanceof XListViewFooterListener) 
		{	
			((XListViewFooterListener) this.userScrollListener).onFooterScrolled(XListView.this);
		}

	}
	
	private void updateHeaderHeight(float sliderDistance)
	{
		// Adds the scaled drag to the header height. While refresh is enabled and idle, the header
		// shows state 1 beyond refreshThreshold and state 0 below it.
		headerView.setVisiableHeight((int)sliderDistance + headerView.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing)
		{
			if (headerView.getVisiableHeight() > refreshThreshold) 
			{
				headerView.setState(1);
			} 
			else
			{
				headerView.setState(0);
			}
		}
		
		// Keeps the list pinned to the top row while the header grows.
		setSelection(0);
	}
	
	private void resetHeader()
	{
		int currentHeight = headerView.getVisiableHeight();
		//当前处于原始状态 无需相应
		if (currentHeight == 0)
		{
			return;
		}
		// A running refresh with the header at or below the threshold is left where it is.
		if (refreshing && currentHeight <= refreshThreshold)
		{
			return;
		}
		
		// The target is 0, or refreshThreshold while refreshing. A header at 150 with threshold
		// 100 scrolls by -50 over 400 ms and stays visible.
		int finalHeight = 0;
		//使得正在刷新的时候 不消失
		if (refreshing && currentHeight > refreshThreshold)
		{
			finalHeight = refreshThreshold;
		}
		scrollTarget = 0;
		scroller.startScroll(0, currentHeight, 0, finalHeight - currentHeight, 400);
		invalidate();
	}

	private void updateFooterHeight(float sliderDistance) 
	{
		// Pull-up grows the footer's bottom margin. Past 50 px the footer shows state 1, and a
		// release there starts loading.
		int bottomMargin = this.footerView.getBottomMargin() + (int) sliderDistance;

		if (this.pullLoadEnabled && !this.footerLoading) 
		{
			if (bottomMargin > 50) 
			{
				this.footerView.setState(1);
			} 
			else 
			{
				this.footerView.setState(0);
			}
		}
		
		this.footerView.setBottomMargin(bottomMargin);
	}
	
	private void resetFooter()
	{
		int currentHeight = footerView.getBottomMargin();
		// Nothing is animated when the margin is 0 or less.
		if (currentHeight > 0) 
		{
			scrollTarget = 1;
			this.scroller.startScroll(0, currentHeight, 0, -currentHeight, 400);	
			invalidate();
		}
	}
	
	/**
	 * Marks the load as running and shows footer state 2 before calling onLoadMore, so
	 * stopLoadMore has a load to end.
	 */
	final void startLoadMore()
	{
		this.footerLoading = true;
		this.footerView.setState(2);
		if (xListViewListener != null){
			xListViewListener.onLoadMore();
		}
	}
	
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is taken per event from the previous raw y and divided by 1.8, so a 36 px
			// finger move changes the header by 20 px.
			float sliderDistance = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			//刷新头处理，滑动距离按1.8的系数缩小
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || sliderDistance > 0)) {
				updateHeaderHeight(sliderDistance / 1.8f);
				notifyScrollChanged();
			} else if (getLastVisiblePosition() == totalItemCount -1 && (footerView.getBottomMargin() > 0 || sliderDistance < 0)) {
				updateFooterHeight(-sliderDistance / 1.8f);				
			}
			break;
		// Any other action, including UP and CANCEL, ends the gesture. The next event reseeds
		// lastY, and the header or footer either starts its refresh or load or springs back.
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) 
			{
				if (pullRefreshEnabled && headerView.getVisiableHeight() > refreshThreshold)
				{
					refreshing = true;
					headerView.setState(2);
					if (xListViewListener != null)
					{
						xListViewListener.onRefresh();
					}
				}
				resetHeader();
			} 
			else if (getLastVisiblePosition() == totalItemCount-1) 
			{
				if (pullLoadEnabled && footerView.getBottomMargin() > 50) 
				{
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		
		// The listener hears the last visible position after every touch event, including moves.
		if (xListViewListener != null)
		{
			xListViewListener.onLastVisiblePosition(getLastVisiblePosition());
		}
		return super.onTouchEvent(ev);
	}
	
	// 即listView当前滚动的距离
	public int getScrollTop()
	{
		// An estimate that assumes every row is as tall as the first visible child. With first
		// visible 3, row height 80 and top -20, it gives 20 + 240 = 260.
		int top = 0;
		View i = getChildAt(0);
		if (i != null)
		{
			int firstVisiblePosition = getFirstVisiblePosition();
            int itemHeight = i.getHeight();         //每个item的高度  
			top = -i.getTop() + firstVisiblePosition * itemHeight;
		}
		return top;
	}
	
	public void computeScroll()
	{
		// Runs each frame while the scroller is active, and postInvalidate requests the next frame
		// until the scroll finishes.
		if (scroller.computeScrollOffset())
		{
			if (scrollTarget == 0)
			{
				headerView.setVisiableHeight(scroller.getCurrY());
			}
			else
			{
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollChanged();
		}
		super.computeScroll();
	}
	
	public void setXListViewListener(XListViewListener l)
	{
		xListViewListener = l;
	}
	
	@Override
	public void setOnScrollListener(com.a.a.a.a.a_2.d l)
	{
		// Kept here instead of being passed up, because init made this view the superclass's
		// listener. The two a callbacks below forward to it.
		userScrollListener = l;
	}
	
	//接口函数的实现，有两个触发情况1、滚动条移动的时候，2、滚动条停止的时候
	@Override
	public void a(com.a.a.a.a.a_2 view, int scrollState)
	{
		if(userScrollListener != null)
		{
			userScrollListener.a(view, scrollState);
		}
	}

	@Override
	public void a(com.a.a.a.a.a_2 view, int firstVisibleItem, int 
			visibleItemCount, int totalItemCount) 
	{
		// Saved for onTouchEvent, which compares it with the last visible position to detect the
		// end of the list.
		this.totalItemCount = totalItemCount;
		if(userScrollListener != null)
		{
			userScrollListener.a(view, firstVisibleItem, visibleItemCount, 
					totalItemCount);
		}
	}
}
