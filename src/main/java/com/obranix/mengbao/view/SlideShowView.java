/*
 * Shows a paged image slideshow with one indicator dot per slide. setData replaces the slides, and
 * initViews inflates the pager and dots. SlideAdapter loads each page's image URL with Picasso
 * when that page is created. startAutoScroll runs AutoScrollTask on its own thread to advance
 * currentPosition and message the handler. PageChangeListener writes currentPosition back and
 * moves the dot highlight when the page changes. Both sides update currentPosition under the
 * viewPager lock, and setData must run before startAutoScroll.
 */
package com.obranix.mengbao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.obranix.mengbao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout
{
	/**
	 * Each map is one slide, and its "img" value becomes the image URL stored as that page's tag.
	 */
	ArrayList<Map<String, String>> images = new ArrayList<Map<String, String>>();
	/**
	 * The page the auto-scroll moves from. It is written by the scheduler thread and by the page
	 * listener, so it is volatile and changed under the viewPager lock.
	 */
	volatile int currentPosition = 0;

	private List imageViews;
	private List dotViews;
	private Handler handler = new SlideShowHandler(this);

	ViewPager viewPager;

	private ScheduledExecutorService scheduler;
	Context context;

	public SlideShowView(Context context)
	{
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		this.imageViews = new ArrayList();
		this.dotViews = new ArrayList();
	}

	/**
	 * Creates a new single-thread scheduler that fires AutoScrollTask after 1 s and then every 4
	 * s. setData must have built the pager first, because the task locks viewPager and divides by
	 * the page count.
	 */
	public void startAutoScroll()
	{
		this.scheduler = Executors.newSingleThreadScheduledExecutor();

		this.scheduler.scheduleAtFixedRate(new SlideShowView.AutoScrollTask(),1L, 4L, TimeUnit.SECONDS);
	}

	/**
	 * A scheduler must have been started first; otherwise scheduler is null here and the call
	 * throws NullPointerException.
	 */
	public void stopAutoScroll()
	{
		this.scheduler.shutdown();
	}

	public void setData(ArrayList data)
	{
		// Tear down only when an earlier data set exists: stop the timer, restart at page 0 and
		// remove the old slideshow layout (pager and dots) before initViews inflates a new one.
		if ((this.images != null) && (this.images.size() > 0))
		{
			if (this.scheduler != null)
				stopAutoScroll();
			this.currentPosition = 0;
			this.removeAllViews();
		}

		this.images = data;

		initViews();
	}

	/**
	 * Inflates the slideshow layout into this view and builds one ImageView page and one dot per
	 * slide. Pages get their images only when the adapter instantiates them. A null or empty list
	 * builds nothing and leaves viewPager as it was.
	 */
	private void initViews()
	{

		if ((this.images == null) || (this.images.size() == 0))
		{
			return;
		}
		LayoutInflater from = LayoutInflater.from(this.context);
		from.inflate(R.layout.layout_slideshow, this, true);
		// The lists are cleared because setData calls this again after removing the old views.
		this.imageViews.clear();
		this.dotViews.clear();

		LinearLayout dotlayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotlayout.removeAllViews();
		int i = 0;

		while (true)
		{
			if (i >= this.images.size())
			{
				this.viewPager = ((ViewPager) findViewById(R.id.viewPager));
				this.viewPager.setFocusable(true);
				this.viewPager.setAdapter(new SlideShowView.SlideAdapter());
				this.viewPager
						.setOnPageChangeListener(new SlideShowView.PageChangeListener());
				return;
			}

			ImageView imageView = new ImageView(this.context);

			// The tag carries the image URL to instantiateItem. A slide without "img" gets a null
			// tag, and its image is never loaded.
			imageView.setTag(((Map) this.images.get(i)).get("img"));

			// Only the first page gets a placeholder background before its image loads.
			if (i == 0)
			{
				imageView.setBackgroundResource(R.drawable.ic_empty_picture);
			}

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new SlideShowClickListener(this,i));
			this.imageViews.add(imageView);
			ImageView dotView = new ImageView(this.context);
			// The first dot starts focused to match the initial page 0.
			dotView.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			dotlayout.addView(dotView, layoutParams);
			this.dotViews.add(dotView);

			++i;
		}
	}

	private class AutoScrollTask implements Runnable
	{

		@Override
		public void run()
		{
			synchronized (viewPager)
			{
				// Wraps back to the first page, so with 3 slides position 2 becomes (2 + 1) % 3 =
				// 0.
				currentPosition = (currentPosition + 1)
						% SlideShowView.this.imageViews.size();

				SlideShowView.this.handler.obtainMessage().sendToTarget();
			}
		}
	}

	private class SlideAdapter extends android.support.v4.view.PagerAdapter
	{

		// 移除页面
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// The page is removed only while position is still inside imageViews; otherwise
			// nothing is removed.
			if ((SlideShowView.this.imageViews.size() > 0)
					&& (position < SlideShowView.this.imageViews.size()))
			{
				((ViewPager) container).removeView((View) SlideShowView.this.imageViews
						.get(position));
			}
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		// 页面数量
		@Override
		public int getCount()
		{
			return SlideShowView.this.imageViews.size();
		}

		// 添加页面并加载图片
		@Override
		public Object instantiateItem(View container, int position)
		{
			// Pages are the prebuilt ImageViews. Picasso loads the tagged URL into the page with
			// the empty-picture placeholder. The view itself is returned as the page key, which
			// isViewFromObject compares by identity.
			ImageView _view = (ImageView) SlideShowView.this.imageViews.get(position);

			if (_view.getTag() != null)
			{
				Picasso.with(SlideShowView.this.context)
						.load((String) _view.getTag()).placeholder(R.drawable.ic_empty_picture).into(_view);

			}

			((ViewPager) container)
					.addView((View) SlideShowView.this.imageViews.get(position));

			return SlideShowView.this.imageViews.get(position);
		}

		// 页面与对象是否对应
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Returning null saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{

		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		/**
		 * Set true when the pager enters state 2 (settling) and false when a drag starts (state
		 * 1). It is therefore true at idle only if the last gesture ended by settling.
		 */
		boolean isDragging = false;

		// 滚动状态变化
		@Override
		public void onPageScrollStateChanged(int state)
		{
			switch (state)
			{
			// At idle without a preceding settle, such as an edge drag that could not move the
			// page, the pager wraps from the last page to 0 or from page 0 to the last. With a
			// single page both tests hit page 0, so it stays.
			case 0:
				if ((SlideShowView.this.viewPager.getCurrentItem() == SlideShowView.this.viewPager
						.getAdapter().getCount() - 1) && !isDragging)
				{
					SlideShowView.this.viewPager.setCurrentItem(0);
				}
				else if ((SlideShowView.this.viewPager.getCurrentItem() == 0)
						&& !isDragging)
				{
					SlideShowView.this.viewPager
							.setCurrentItem(SlideShowView.this.viewPager
									.getAdapter().getCount() - 1);
				}
				break;
			case 1:
				isDragging = false;
				break;
			case 2:
				isDragging = true;
				break;

			}

		}

		// 页面滚动
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		// 页面选中，更新指示点
		@Override
		public void onPageSelected(int position)
		{
			int i = 0;

			synchronized (SlideShowView.this.viewPager)
			{
				// Syncing under the lock makes the next auto-scroll step continue from the page
				// the user chose.
				currentPosition = position;
			}
			// Highlights the dot at position and blurs all the others.
			while (true)
			{
				if (i >= SlideShowView.this.dotViews.size())
				{
					return;
				}

				if (i == position)
				{
					((View) SlideShowView.this.dotViews.get(position))
							.setBackgroundResource(R.drawable.dot_focus);
				}
				else
				{
					((View) SlideShowView.this.dotViews.get(i))
							.setBackgroundResource(R.drawable.dot_blur);
				}

				++i;
			}

		}
	}
}
