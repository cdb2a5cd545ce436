/*
 * Shows the four-tab main screen and reports the device location. onCreate builds one tab per
 * fragment class through TabManager and restores the saved tab tag. TabManager switches tabs by
 * detaching the shown fragment and attaching or creating the selected one, then recolours every
 * tab's icon and label. onResume starts a worker thread and the shared location client, then posts
 * a runnable after 3000 ms. reportLocation reads the location the application holds, stops the
 * client and starts an update thread. onStop also stops the client, and the back key asks for
 * confirmation before exiting.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.SysApplication;
import com.obranix.mengbao.util.UpdateChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页面，包含4个主要页面切换
 */
public class MainActivity extends FragmentActivity{
	
	TabManager tabManager;
	TabHost tabHost;
	FragmentActivity fragmentActivity;
	
	/**
	 * The three arrays are indexed by tab position 0 to 3 and must stay in the same order as
	 * tabClasses.
	 */
	private static int[] tabIconsUnselected = {R.drawable.tab_home_un, R.drawable.tab_square_un, R.drawable.tab_message_un, R.drawable.tab_space_un};
	private static int[] tabIconsSelected = {R.drawable.tab_home, R.drawable.tab_square, R.drawable.tab_message, R.drawable.tab_space};
	private static String[] tabTitles = {"首页", "广场", "消息", "我的"};
    /**
     * 百度地图定位
     */
    private LocationClient locationClient;
    private LayoutInflater inflater;
	private Class[] tabClasses = { HomeFragment.class, SquareFragment.class, MessageFragment.class, ProfileFragment.class };
	
	@SuppressLint("HandlerLeak")
	Handler tabHandler = new MainUnreadHandler(this);
	Runnable locationRunnable = new CheckMessageRunnable(this);
	@SuppressLint("HandlerLeak")
	Handler startupHandler = new MainMessageHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentActivity = this;
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		// The location client belongs to the application object; this activity only sets its
		// options, starts it and stops it.
		locationClient = ((LocationApplication)getApplication()).locationClient;
		inflater = LayoutInflater.from(this);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabManager = new TabManager(this, tabHost, R.id.containertabcontent);
		int length = tabClasses.length;
   	 	for (int i = 0; i < length; i++) {
   	 		// Tags are "tab0" to "tab3". selectTab and the icon loop in onTabChanged
   	 		// rebuild them from the index.
   	 		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + i).setIndicator(createTabView(i));
   	 		tabManager.addTab(spec, tabClasses[i], null);
   	 	}
   	 	// Restores the tab that onSaveInstanceState saved under "tag"; on first launch the first
   	 	// tab stays current.
   	 	if(savedInstanceState != null){
   	 		tabHost.setCurrentTabByTag(savedInstanceState.getString("tag"));
   	 	}
   	 	new UpdateChecker(this).checkUpdateManually();
   	 	setLocationOption();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.c.a.a.a_2.a(true);
		// A new thread is started on every resume.
		new Thread(locationRunnable).start();
		locationClient.start();
		//获取地图当前位置有一个延时，加一个延时runnable
		new Handler().postDelayed(new MainRefreshRunnable(this), 3000);
	}
	
	/**
	 * 停止定位并上报当前位置
	 */
	final void reportLocation(){
		// Only when the application holds a location is the client stopped and the update thread
		// started; otherwise the client keeps running.
		BDLocation location = ((LocationApplication)getApplication()).location;
		if(location != null){
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			String city = location.getCity();
			// Ends the 3000 ms periodic requests until the next onResume starts the client again.
			locationClient.stop();
			new LocationUpdateThread(this, longitude, latitude, city).start();
		}
	}
	
	@Override
	protected void onStop() {
		locationClient.stop();
		super.onStop();
	}
	
	/**
	 * 设置LocationClientOption参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("gcj02"); // 返回的定位结果是国测局经纬度
		
		option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true); // 设置发定位时是否需要卫星，默认false
		option.setLocationNotify(true); // 当GPS有效时按照1S1次频率输出GPS结果，默认false
		option.setIgnoreKillProcess(true);
		
		locationClient.setLocOption(option);
	}
	
	@SuppressLint("InflateParams")
	private View createTabView(int index) {
        View view = inflater.inflate(R.layout.layout_main_tab, null);
        
        ImageView imageView = (ImageView)view.findViewById(R.id.imageview);
        // Only tab 0 starts with the selected icon, matching the TabHost's default tab;
        // onTabChanged sets the icons after that.
        imageView.setImageResource(index==0?tabIconsSelected[index]:tabIconsUnselected[index]);
        TextView label = (TextView)view.findViewById(R.id.label);
        label.setText(tabTitles[index]);

        return view;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Back is consumed and opens the confirm dialog, while other keys go to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键时弹出退出对话框，否则调用父类方法
			showExitDialog();
			res = false;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_app);
		builder.setMessage(R.string.exit_confirm);
		builder.setPositiveButton(R.string.confirm, new ExitConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tag", tabHost.getCurrentTabTag());
		
	}
	
	/**
	 * This is a helper class that implements a generic mechanism for
	 * associating fragments with the tabs in a tab host.
	 */
	@SuppressLint("InlinedApi")
	public static class TabManager implements TabHost.OnTabChangeListener {
		/**
		 * Keeps one TabInfo per tag and the one now shown. Fragments are created only when first
		 * needed and are later detached rather than removed, so they survive tab switches.
		 */
		private final MainActivity activity;
		private final TabHost tabHost;
		final Map tabs = new HashMap();
		private final int containerId;
		private TabManager.TabInfo currentTab;

		/**
		 * fragment stays null until its tab is first shown, unless addTab finds one already held
		 * by the FragmentManager under the same tag.
		 */
		static final class TabInfo {
			private final String tag;
			private final Class fragmentClass;
			private final Bundle args;
			private Fragment fragment;

			TabInfo(String tag, Class fragmentClass, Bundle args) {
				this.tag = tag;
				this.fragmentClass = fragmentClass;
				this.args = args;
			}
		}

		/**
		 * Gives the TabHost a zero-size placeholder view, because the real content is placed in
		 * the fragment container.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private Context context;

			DummyTabFactory(Context context) {
				this.context = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumHeight(0);
				v.setMinimumWidth(0);
				return v;
			}
		}

		public TabManager(MainActivity activity, TabHost tabHost, int containerId) {
			this.activity = activity;
			this.tabHost = tabHost;
			this.containerId = containerId;
			this.tabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class clss, Bundle args) {
			tabSpec.setContent(new TabManager.DummyTabFactory(activity));
			String tag = tabSpec.getTag();
			TabManager.TabInfo info = new TabManager.TabInfo(tag, clss, args);
			FragmentManager fm = activity.getSupportFragmentManager();
			// After recreation the FragmentManager may still hold a fragment under this tag;
			// detaching it leaves onTabChanged to attach only the current tab's fragment.
			info.fragment = fm.findFragmentByTag(tag);
			if ((info.fragment != null) && (!info.fragment.isDetached())) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
			tabs.put(tag, info);
			// tabs.put has to come first, because adding the first tab makes it current and
			// triggers onTabChanged, which looks the tag up in tabs.
			tabHost.addTab(tabSpec);
		}

		/**
		 * @param i
		 *            index of tab to select
		 */
		public void selectTab(int i) {
			int previousTab = tabHost.getCurrentTab();
			tabHost.setCurrentTab(i);
			// setCurrentTab notifies this listener only when the tab changes, so the listener is
			// called here only when the same tab was selected again.
			if (previousTab == i) {
				onTabChanged(("tab" + i));
			}
		}

		@Override
		@SuppressLint("InlinedApi")
		public void onTabChanged(String tabId) {
			TabManager.TabInfo newTab = (TabManager.TabInfo) tabs.get(tabId);
			// Re-selecting the shown tab skips the transaction, but the icons below are still
			// refreshed.
			if (currentTab != newTab) {
				FragmentManager fm = this.activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if ((currentTab != null) && (currentTab.fragment != null)) {
					ft.detach(currentTab.fragment);
				}
				if (newTab != null) {
					if (newTab.fragment == null) {
						// On the first visit the fragment is created with its args and added under
						// its tag, so addTab can find it again after recreation.
						newTab.fragment = Fragment.instantiate(activity, newTab.fragmentClass.getName(), newTab.args);
						ft.add(this.containerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}

				currentTab = newTab;
				ft.commit();
 				// Runs the commit at once, so the fragment switch is done before the icons change.
 				fm.executePendingTransactions();								 
			}
			// With tab2 current, index 2 gets the selected icon and the #ee4b9a label and logs the
			// 消息 title; every other index gets its unselected icon and #333333.
			for(int i=0;i<tabs.size();i++){
				ImageView imageview = (ImageView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageview);
				TextView label = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.label);
				if(tabHost.getCurrentTabTag().equals("tab"+i)){
					AppUtils.trackEvent(activity, "main", "nav", MainActivity.tabTitles[i], "");
					imageview.setImageResource(tabIconsSelected[i]);
					label.setTextColor(Color.parseColor("#ee4b9a"));
				}else{
					imageview.setImageResource(tabIconsUnselected[i]);
					label.setTextColor(Color.parseColor("#333333"));
				}
			}
		}
	}
	
}
