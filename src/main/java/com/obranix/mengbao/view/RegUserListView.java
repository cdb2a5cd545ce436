package com.obranix.mengbao.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新注册用户轮播：每页一个用户（头像和昵称），每 3 秒翻到下一页，到末页后回到第一页。
 */
public class RegUserListView extends FrameLayout {
	static final long PAGE_INTERVAL = 3000;

	Context context;
	ViewPager viewPager;
	int currentPosition = 0;
	private ArrayList users = new ArrayList();
	private final RegUserPagerHandler handler = new RegUserPagerHandler(this);
	private Timer timer;

	public RegUserListView(Context context) {
		this(context, null);
	}

	public RegUserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setUserList(ArrayList users) {
		synchronized (this) {
			this.users = users;
			currentPosition = 0;
		}
		viewPager.setAdapter(new UserAdapter(this));
	}

	// 开始自动翻页
	public void start() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (RegUserListView.this) {
					if (users.size() > 0) {
						currentPosition = (currentPosition + 1) % users.size();
						handler.sendEmptyMessage(0);
					}
				}
			}
		}, PAGE_INTERVAL, PAGE_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	class UserAdapter extends PagerAdapter {
		final RegUserListView owner;

		UserAdapter(RegUserListView owner) {
			this.owner = owner;
		}

		@Override
		public int getCount() {
			return owner.users.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Map user = (Map) owner.users.get(position);
			View page = LayoutInflater.from(owner.context).inflate(R.layout.layout_reguserlist, container, false);
			ImageView avatar = (ImageView) page.findViewById(R.id.icon);
			((TextView) page.findViewById(R.id.nickname)).setText((String) user.get("nickname"));
			String icon = (String) user.get("icon");
			if (icon != null && !icon.equals("")) {
				new ImageLoader().loadBitmap(owner.context, icon, "", new RegUserAvatarCallback(this, avatar));
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
