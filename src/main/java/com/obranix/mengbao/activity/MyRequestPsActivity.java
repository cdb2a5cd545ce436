/*
 * Lists photo-edit requests in a pull-to-refresh XListView split into three status tabs, showing
 * other users' requests when the intent extra isUserRequest is true. onCreate wires the views,
 * builds the tabs and calls reloadList, which clears requestList and runs loadTask on a new
 * Thread; onLoadMore starts the same task without clearing. The handlers, load task and listeners
 * are all built with this activity, so package-visible fields such as pageIndex, refreshing,
 * selectedTab and selectedIndex are the state they share. Tapping a row calls openItem, and a
 * row's delete button sets selectedIndex to that row before asking for confirmation.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRequestPsActivity extends Activity implements XListView.XListViewListener {
	Activity activity;
	Dialog loadingDialog;
	/**
	 * Set to true by reloadList and false by onLoadMore, so it records which kind of load was last
	 * started.
	 */
	boolean refreshing = false;
	boolean isUserRequest = false;
	int pageIndex = 1;
	int pageLimit = 50000;
	/**
	 * Position last opened by openItem or picked by a row's delete button, set before the confirm
	 * dialog appears.
	 */
	int selectedIndex = 0;
	/**
	 * Id of the highlighted status tab; 0 also makes openItem open the full-list viewer instead of
	 * a single-item screen.
	 */
	int selectedTab = 0;

	private TextView titleView;
	private Button backButton;
	private LinearLayout navBar;

	XListView listView = null;
	RequestItemAdapter adapter = null;
	ArrayList requestList = new ArrayList();
	ArrayList tabList = new ArrayList();
	RelativeLayout emptyTip;

	@SuppressLint("HandlerLeak")
	Handler resultHandler = new RequestPsResultHandler(this);

	@SuppressLint("HandlerLeak")
	Handler listHandler = new RequestPsListHandler(this);

	Runnable loadTask = new MyRequestPsLoadTask(this);

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_myrequestps);

		Intent intent = getIntent();
		// Without the extra the flag keeps its default false.
		if (intent.hasExtra("isUserRequest")) {
			isUserRequest = intent.getBooleanExtra("isUserRequest", false);
		}

		titleView = (TextView) findViewById(R.id.titleTv);
		emptyTip = (RelativeLayout) findViewById(R.id.noneTip);
		backButton = (Button) findViewById(R.id.backBtn);
		navBar = (LinearLayout) findViewById(R.id.catNavbar);

		// Only user-request mode changes the title; otherwise the layout's own text stays.
		if (isUserRequest) {
			titleView.setText("用户求助");
		}

		listView = (XListView) findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The adapter holds requestList itself, not a copy, so clearing or filling the list shows
		// up after notifyDataSetChanged.
		adapter = new RequestItemAdapter(this, requestList,
				R.layout.layout_myrequestps_item);
		listView.setAdapter(adapter);

		bindListeners();
		buildNavTabs();

		// The first load starts only after the views, adapter and tabs exist, since reloadList
		// touches listView and adapter.
		this.reloadList();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new MyRequestPsRefreshClickListener(this));

		listView.setOnItemClickListener(new MyRequestPsItemClickListener(this));
	}

	@SuppressLint("InflateParams")
	protected void buildNavTabs() {
		// Clearing the bar and tabList first means a repeat call rebuilds the tabs instead of
		// appending a second set.
		navBar.removeAllViews();
		tabList.clear();

		// Three fixed tabs whose string ids 0, 1 and 2 match their positions in tabList.
		HashMap map0 = new HashMap();
		map0.put("id", "0");
		map0.put("name", "已完成");
		tabList.add(map0);

		HashMap map1 = new HashMap();
		map1.put("id", "1");
		map1.put("name", "待审核");
		tabList.add(map1);

		HashMap map2 = new HashMap();
		map2.put("id", "2");
		map2.put("name", "未通过");
		tabList.add(map2);

		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < tabList.size(); i++) {
			String name = (String) ((Map) tabList.get(i)).get("name");

			View ltPhotoBg = (View) inflater.inflate(
					R.layout.layout_navbar_item, null);

			Button ltPhoto = (Button) ltPhotoBg.findViewById(R.id.name);

			ltPhoto.setText(name);
			// Only the tab whose parsed id equals selectedTab gets the selected background; for
			// example, selectedTab 1 highlights the second tab.
			if (selectedTab == Integer.parseInt((String) ((Map) tabList.get(i))
					.get("id"))) {
				ltPhoto.setBackgroundResource(R.drawable.topnav_selected);
			}
			// Each listener gets the loop index, which here equals the tab id.
			ltPhoto.setOnClickListener(new MyRequestPsTabClickListener(this, i));

			navBar.addView(ltPhotoBg);
		}
	}

	final void openItem(int pos) {
		selectedIndex = pos;

		// The first tab opens ViewPsActivity with the whole list and the start position; the other
		// tabs open only the tapped row.
		if (selectedTab == 0) {
			Bundle bundle = new Bundle();
			// ArrayList is Serializable, so the whole list goes into the bundle directly.
			bundle.putSerializable("data", this.requestList);

			Intent intent = new Intent(activity, ViewPsActivity.class);
			intent.putExtra("currentIndex", pos);
			intent.putExtras(bundle);

			startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left,
					R.anim.page_move_out_left);
		} else {
			openDetail((Map) this.requestList.get(this.selectedIndex));
		}
	}

	private void openDetail(Map map) {
		// In both branches the target screen receives a one-element list under showItem.
		List showItem = new ArrayList();
		showItem.add(map);

		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable) showItem);

		if (isUserRequest) { // 用户求助
			Intent intent = new Intent(activity, DressupActivity.class);
			intent.putExtras(bundle);

			startActivity(intent);
		} else { // 我的求助
			Intent intent = new Intent(activity, AlbumActivity.class);
			intent.putExtra("fromTag", "myRequestPs");
			intent.putExtras(bundle);

			startActivity(intent);
		}

		activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}

	final void startDeleteThread() {
		new MyRequestPsDeleteThread(this).start();
	}

	final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down closes with the right-slide animation; the method returns false for
		// every key, so no event is reported as handled.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closeActivity();
		}
		return false;
	}

	final void reloadList() {
		// A new cancelable dialog is shown on each reload and its reference replaces the previous
		// one in loadingDialog.
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");

		requestList.clear();
		// Hides the load-more footer while the list restarts from page 1.
		listView.setFooterVisibility(View.GONE);
		adapter.notifyDataSetChanged();

		pageIndex = 1;
		refreshing = true;

		// Each call wraps the same shared loadTask instance in a new Thread.
		new Thread(loadTask).start();
	}

	@Override
	public void onRefresh() {
		reloadList();
	}

	@Override
	public void onLoadMore() {
		// Unlike reloadList, this keeps requestList and pageIndex as they are and shows no loading
		// dialog.
		refreshing = false;

		new Thread(loadTask).start();
	}

	@Override
	public void onLastVisiblePosition(int visiblePos) {
	}

	void showError(String error) {
		LoadingDialogs.showTipToast(activity, error, "error");
	}

	/**
	 * Rows are bound by hand in getView; the null from/to arrays passed to SimpleAdapter leave its
	 * own binding unused.
	 */
	class RequestItemAdapter extends SimpleAdapter {
		final MyRequestPsActivity activity = MyRequestPsActivity.this;
		LayoutInflater inflater;
		private List items;
		ImageLoader imageLoader = new ImageLoader();
		/**
		 * A single holder field is reused across calls and only refers to the row currently being
		 * bound.
		 */
		RequestViewHolder holder = null;

		public RequestItemAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			inflater = LayoutInflater.from(context);
			this.items = data;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when there is no view to recycle; its child views are stored
			// in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new RequestViewHolder();
				convertView = inflater.inflate(R.layout.layout_myrequestps_item,
						null);
				holder.thumbnail = (ScaleImageView) convertView
						.findViewById(R.id.thumbnail);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.delBtn);
				holder.remark = (TextView) convertView.findViewById(R.id.remark);
				holder.icon = (ImageView) convertView.findViewById(R.id.psIcon);
				convertView.setTag(holder);
			} else {
				holder = (RequestViewHolder) convertView.getTag();
			}

			holder.remark.setText((String) ((Map) items.get(position))
					.get("remark"));
			// The remark is hidden when it is an empty string.
			holder.remark.setVisibility((((Map) items.get(position)).get("remark")
					.equals("")) ? View.GONE : View.VISIBLE);

			// thumb_w and thumb_h must be decimal integer strings such as 640, since
			// Integer.parseInt throws NumberFormatException otherwise.
			holder.thumbnail.setImageWidth(Integer
					.parseInt((String) ((Map) items.get(position)).get("thumb_w")));
			holder.thumbnail.setImageHeight(Integer
					.parseInt((String) ((Map) items.get(position)).get("thumb_h")));

			// Picasso shows the placeholder until the thumb URL has loaded.
			com.squareup.picasso.Picasso.with(activity)
					.load((String) ((Map) items.get(position)).get("thumb"))
					.placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);

			// The delete button is shown only for the user's own requests.
			holder.deleteButton
					.setVisibility((isUserRequest) ? View.GONE : View.VISIBLE);
			// A new listener per bind captures the current position, so a recycled view deletes
			// the row it now shows.
			holder.deleteButton.setOnClickListener(new RequestDeleteListener(
					position));

			// The ImageView is tagged with the same string passed to loadBitmap, which ties the
			// icon request to this row; for example, position 3 gives icon3.
			String tag = "icon" + position;
			holder.icon.setTag(tag);
			// A failed icon load is printed and skipped, so the rest of the row still shows.
			try {
				imageLoader.loadBitmap(activity, (String) ((Map) items
						.get(position)).get("icon_file"), tag,
						new MyRequestPsImageLoadListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class RequestViewHolder {
			ScaleImageView thumbnail;
			Button deleteButton;
			TextView remark;
			ImageView icon;
		}

		class RequestDeleteListener implements View.OnClickListener {
			final RequestItemAdapter adapter = RequestItemAdapter.this;
			private int position;

			RequestDeleteListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				// Set before the dialog opens, so selectedIndex already names this row when either
				// button runs.
				selectedIndex = position;

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.tip);
				builder.setMessage(R.string.delete_confirm);
				builder.setPositiveButton(R.string.confirm,
						new MyRequestPsConfirmDeleteListener(this));
				builder.setNegativeButton(R.string.cancel,
						new MyRequestPsDismissListener(this));

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
}
