/*
 * Shows a topic page whose rows come from category groups loaded off the main thread. onCreate
 * reads the topic id and title from the launching intent, binds a SpecialAdapter to the shared
 * `items` list and starts a pull-down refresh. `groups` holds one JSONArray per category and
 * `categoryNames` the tab labels; populateItems flattens the selected group into string maps in
 * `items`, rebuilds the tab bar and notifies the adapter. Loading, results and errors reach the
 * activity through the handler and runnable fields. A tapped row either opens a resource screen or
 * calls loadData, and the back key and back button both leave through goBack.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PullDownListView;
import com.obranix.mengbao.view.ScaleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题页面视图控制器
 */
public class SpecialActivity	extends Activity
						implements PullDownListView.RefreshListener {

	// 上下文
	Activity context;
	private Button backBtn;
	private TextView titleTv;
	
	private RelativeLayout navView;
	/**
	 * Stays null when the intent has no "special_id" extra; goBack sends it as the event label.
	 */
	String specialId;
	/**
	 * Index into both groups and categoryNames; populateItems reads groups.get(selectedCategory),
	 * so it must be below groups.size() whenever groups is non-empty.
	 */
	int selectedCategory = 0;
	/**
	 * Set by selectItem to the items index of the last tapped row.
	 */
	int selectedItem = 0;
	private LinearLayout catNavbar;
	private Handler handler = new Handler();
	String loadType = "refresh";

	Dialog loadingDialog;

	PullDownListView pullDownList;
	ListView listView;
	RelativeLayout noneTip;
	private SpecialAdapter adapter = null;
	/**
	 * Each element is cast to JSONArray in populateItems, one array per category, in the same
	 * order as categoryNames.
	 */
	ArrayList groups = new ArrayList();
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	ArrayList items = new ArrayList();
	String[] categoryNames = null;
	
	/**
	 * Seconds since the epoch when the page was created; goBack subtracts it to report time spent.
	 */
	private long startTime = 0;

	// 消息处理者
	@SuppressLint("HandlerLeak")
	Handler loadHandler = new ResultMessageHandler(this);
	@SuppressLint("HandlerLeak")
	Handler dataHandler = new SpecialListHandler(this);
	/**
	 * reload runs this on a fresh Thread each time, so it must not touch views directly.
	 */
	Runnable loadRunnable = new SpecialRequestRunnable(this);
	@SuppressLint("HandlerLeak")
	Handler errorHandler = new ResourceMessageHandler(this);

	/**
	 * 页面创建
	 * @param savedInstanceState
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        setContentView(R.layout.activity_special);
        // Divided by 1000 so startTime is in whole seconds, matching the subtraction in goBack.
        startTime = System.currentTimeMillis()/1000l;

		noneTip = (RelativeLayout) findViewById(R.id.noneTip);
		backBtn = (Button) findViewById(R.id.backBtn);
		navView = (RelativeLayout) findViewById(R.id.navView);
		noneTip = (RelativeLayout) findViewById(R.id.noneTip);
		catNavbar = (LinearLayout) findViewById(R.id.catNavbar);
		titleTv = (TextView) findViewById(R.id.titleTv);
		Intent intent = getIntent();
		if (intent.hasExtra("special_id")) {
			specialId = intent.getStringExtra("special_id");
		}
		if (intent.hasExtra("title")) {
			titleTv.setText(intent.getStringExtra("title"));
		}
		
		pullDownList = (PullDownListView) findViewById(R.id.pullDownList);
		pullDownList.setRefreshListioner(this);
		// Paging is not used here: onLoadMore just reports completion.
		pullDownList.setMore(false);
		pullDownList.setAutoLoadMore(true);
		
		// Rows are attached to the ListView held inside the pull-down container, not to the
		// container itself.
		listView =  pullDownList.listView;
		// The resource id passed here goes only to SimpleAdapter; getView inflates
		// layout_special_item itself.
		adapter = new SpecialAdapter(context,
				                     items,
				                     R.layout.layout_follow_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SpecialItemClickListener());

		bindBackButton();
		
		// The first load goes through the pull-down control's refresh path rather than a direct
		// call.
		pullDownList.startRefresh(false);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The refresh work runs on the main-thread handler 1500 ms later, not immediately.
		handler.postDelayed(new RefreshRunnable4(this), 1500);
	}

	/**
	 * 加载更多：专题没有更多页，直接结束
	 */
	@Override
	public void onLoadMore() {
		// Completing at once lets the auto-load-more control end its loading state, since a topic
		// has a single page.
		pullDownList.onLoadMoreComplete();
	}

	/**
	 * 绑定返回按钮事件
	 */
	private void bindBackButton() {
		backBtn.setOnClickListener(new RefreshClickListener3(this));
	}

	/**
	 * 渲染分类导航
	 */
	@SuppressLint("InflateParams")
	protected void renderCategoryNavbar() {
		navView.setVisibility(View.VISIBLE);

		// Old tab buttons are removed first so that repeated calls do not stack duplicate tabs.
		catNavbar.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < categoryNames.length; i++) {
			View v = inflater.inflate(R.layout.layout_navbar_item, null);
			Button btn = (Button) v.findViewById(R.id.name);
			
			btn.setText(categoryNames[i]);
			// Only the tab at selectedCategory gets the selected background; the others keep the
			// layout default.
			if (selectedCategory == i) {
				btn.setBackgroundResource(R.drawable.topnav_selected);
			}
			// Each listener is built with its own tab index i, so a tap knows which category it
			// stands for.
			btn.setOnClickListener(new CategoryClickListener3(this, i));
			catNavbar.addView(v);
		}
	}

	/**
	 * 填充数据项
	 */
	@SuppressWarnings("unchecked")
	final void populateItems() {
		items.clear();
		// With no groups loaded the list simply stays empty; otherwise selectedCategory must point
		// at an existing group.
		if (groups.size() > 0) {
			for (int j = 0 ; j < ((JSONArray)groups.get(selectedCategory)).length(); j++) {
				JSONObject obj = (JSONObject) (((JSONArray)groups.get(selectedCategory)).opt(j));
				Map<String, String> p = new HashMap<String, String>();
				@SuppressWarnings("rawtypes")
				Iterator it = obj.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					try {
						p.put(key, obj.getString(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				items.add(p);
			}
		}
		// When categoryNames is null or empty the tab bar is left as it was.
		if (categoryNames != null && categoryNames.length>0) {
			renderCategoryNavbar();
		}
		
		adapter.notifyDataSetChanged();
		// Jumps back to the first row so a category switch starts at the top.
		listView.setSelection(0);
	}

	/**
	 * 点击项目
	 * @param i 下标
	 */
	@SuppressWarnings("unchecked")
	private void selectItem(int i) {
		// Example: a row whose map has tag "dressup" opens DressupActivity through openResource; a
		// row with any other tag, or none, goes through loadData instead.
		selectedItem = i;
		if (((Map<String, String>)items.get(i)).containsKey("tag") 
				&& ((Map<String, String>)items.get(i)).get("tag").equals("dressup")) {
			openResource((Map<String, String>)items.get(i));
		} else {
			loadData();
		}
	}

	/**
	 * 返回
	 */
	final void goBack() {
		// The last argument is elapsed seconds as text: created at 1000 and leaving at 1045 gives
		// "45".
		AppUtils.trackEvent(context, "special", "back", specialId, (System.currentTimeMillis()/1000l - startTime) + "");
		this.finish();
		// Applied right after finish so the page slides out to the right.
		overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key triggers goBack, so one key press leaves the page
        // once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
        	goBack();
        }
		return false;
	}

	/**
	 * 重新加载
	 */
	final void reload() {
		// Both lists are emptied and the adapter told before the background load starts, so the
		// list shows nothing while loading.
		items.clear();
		groups.clear();
		adapter.notifyDataSetChanged();
		new Thread(loadRunnable).start();
	}

	/**
	 * 信息项点击监听器
	 * 
	 */
	class SpecialItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
			// The row position is shifted down by one before use, so row 3 maps to items index 2;
			// the check keeps the shifted index below items.size().
			if (arg2-1 <= (items.size() - 1)) {
				selectItem(arg2-1);
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The dialog is kept in loadingDialog before the worker thread starts, so that thread's
		// result path can reach it.
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(context, "");
		new AlbumInfoThread3(this).start();
	}

	/**
	 * 打开资源
	 */
	@SuppressWarnings("unchecked")
	void openResource(Map<String, String> p) {
		// The single row map is wrapped in a one-element list because the target screens read a
		// list under "showItem".
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		items.add(p);
		Intent intent;
		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable) items);
		// Choice by tag: "editResource" opens EditResourceActivity, "dressup" opens
		// DressupActivity, anything else opens AlbumActivity with fromTag "special".
		if (p.containsKey("tag") && p.get("tag").equals("editResource")) {
			intent = new Intent(context, EditResourceActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (p.containsKey("tag") && p.get("tag").equals("dressup")) {
			intent = new Intent(context, DressupActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			intent = new Intent(context, AlbumActivity.class);
			intent.putExtra("fromTag", "special");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		context.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
	}

	/**
	 * 展示错误
	 * @param error 错误信息
	 */
	void showError(String error) {
		// Shows the message as an error-style toast through LoadingDialogs.
		LoadingDialogs.showTipToast(context, error, "error");
	}

	/**
	 * 列表适配器
	 *
	 */
	class SpecialAdapter extends SimpleAdapter {
		/**
		 * Builds each row from the same data list the activity fills, caching child views in a
		 * holder kept in the row's tag.
		 */
		final SpecialActivity activity = SpecialActivity.this;
		ImageLoader imageLoader = new ImageLoader();
		/**
		 * Shared field that getView reassigns for every row it binds, so it only points at the row
		 * currently being bound.
		 */
		SpecialViewHolder holder = null;
		LayoutInflater inflater;
		private List data;

		public SpecialAdapter(Context context,
				                 List data,
				                 int textViewResourceId) {
			// Null from/to arrays mean SimpleAdapter binds nothing itself; all binding happens in
			// getView.
			super(context, data, textViewResourceId, null, null);
			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}
		
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			// A new row is inflated and its holder stored in the tag; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new SpecialViewHolder();
				convertView = inflater.inflate(R.layout.layout_special_item, null);
				holder.thumbnail = (ScaleImageView) convertView.findViewById(R.id.thumbnail);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon); 
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.tip = (TextView) convertView.findViewById(R.id.tip);
				holder.nick = (TextView) convertView.findViewById(R.id.nick); 
				holder.fav = (Button) convertView.findViewById(R.id.fav);
				convertView.setTag(holder);
			} else {
				holder = (SpecialViewHolder) convertView.getTag();
			}

			holder.tip.setText((String)((Map<String, String>) data.get(position)).get("tip"));
			holder.nick.setText((String)((Map<String, String>) data.get(position)).get("nickname"));
			// Each item must carry numeric strings for thumb_w and thumb_h; both are doubled, so
			// "160" sets a width of 320.
			holder.thumbnail.setImageWidth(Integer.parseInt((String)((Map<String, String>) data.get(position)).get("thumb_w"))*2);
			holder.thumbnail.setImageHeight(Integer.parseInt((String)((Map<String, String>) data.get(position)).get("thumb_h"))*2);
			// Picasso shows ic_empty_picture until the "album" image arrives in the thumbnail.
			Picasso.with(context).load((String)((Map<String, String>) data.get(position)).get("album")).placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);
			
			// New listeners are built on every bind so that a recycled row acts on its current
			// position.
			holder.fav.setOnClickListener(new FavClickListener(position));
			holder.icon.setOnClickListener(new AvatarClickListener(pos));
			
	        //单独加载icon图片
			if (((Map<String, String>) data.get(position)).get("icon").equals("")) {
				holder.icon.setImageResource(R.drawable.icon);
				holder.icon.setTag("");
			} else {
				String url = (String)((Map<String, String>) data.get(position)).get("icon");
				String imgTag = "icon" + position;
				holder.icon.setTag(imgTag);
				try {
					// Any exception from starting the icon load is printed and the row is still
					// returned.
					imageLoader.loadBitmap(SpecialActivity.this.context ,url, imgTag, new SpecialImageCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		/**
		 * 收藏按钮单击监听器
		 *
		 */
		class FavClickListener implements View.OnClickListener {
			final SpecialAdapter adapter = SpecialAdapter.this;
			int position;
			FavClickListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// Unless config "logined" is "YES", the user is sent to LoginActivity with request
				// code 0 instead of adding a favorite.
				if (!AppUtils.getConfig("logined").equals("YES")) {
					LoadingDialogs.showTipToast(context, "请先登录再收藏", "error");
					Intent intent = new Intent(context, LoginActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
				} else {
					loadingDialog = LoadingDialogs.showCancelableLoadingDialog(context, "");
					// The favorite request runs on its own thread and is given this listener,
					// which holds the row position.
					new AddFavoriteThread(this).start();
				}
			}
		}

		/**
		 * 头像单击监听器
		 *
		 */
		class AvatarClickListener implements View.OnClickListener {
			private int position;
			AvatarClickListener(int p) {
				position = p;
			}
			@Override
			public void onClick(View v) {
				// Reads the row by the position captured when the row was bound and passes its uid
				// and nickname to SpaceActivity.
				Map<String, String> p = (Map<String, String>) SpecialAdapter.this.data.get(position); 
				Intent intent = new Intent(context, SpaceActivity.class);
				intent.putExtra("uid", p.get("uid"));
				intent.putExtra("nickname", p.get("nickname"));
				startActivity(intent);
				context.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
			}
		}

		class SpecialViewHolder {
			ScaleImageView thumbnail;
			ImageView icon;
			TextView title;
			TextView tip;
			TextView nick;
			Button fav;
		}
	}
}
