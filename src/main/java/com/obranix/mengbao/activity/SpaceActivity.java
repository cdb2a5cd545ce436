/*
 * Shows one user's space: a header with avatar, cover, rank and follow state above a
 * pull-to-refresh list of albums. loadData clears the list, resets page and refreshing, and starts
 * two background runnables, SpaceAlbumListThread for the list and SpaceInfoThread for the header,
 * whose results come back through dataHandler and infoHandler. onLoadMore reruns the list runnable
 * with refreshing false. showSpaceInfo reads spaceInfo into the header and the following flag that
 * drives the follow button. The items list is shared by reference with SpaceItemAdapter, so
 * changes to it show after notifyDataSetChanged.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceActivity extends Activity implements XListView.XListViewListener {
	/**
	 * Set true by loadData for a full reload and false by onLoadMore when appending.
	 */
	boolean refreshing = false;
	boolean logined = false;
	boolean spaceLoaded = false;
	boolean following = false;
	/**
	 * Reset to 1 by loadData on every refresh.
	 */
	int page = 1;
	int pageLimit = 50000;
	/**
	 * Stays "0" unless the intent carries a uid extra.
	 */
	String userId = "0";
	JSONObject spaceInfo;
	Activity activity;
	XListView listView = null;
	SpaceItemAdapter adapter = null;
	/**
	 * Raw list of Maps shared with the adapter; each entry must hold string values for title, cnt,
	 * tag_name, thumb, thumb_w and thumb_h.
	 */
	ArrayList items = new ArrayList();
	private Button backButton;
	Button followButton;
	private Button feedbackButton;
	private Button rankButton;
	private Button chatButton;
	RelativeLayout noneTipView;
	Dialog loadingDialog;
	ImageView iconImage;
	ImageView headerBgImage;
	private TextView titleText;
	@SuppressLint("HandlerLeak")
	Handler dataHandler = new com.obranix.mengbao.activity.SpaceListHandler(this);
	Runnable loadRunnable = new com.obranix.mengbao.activity.SpaceAlbumListThread(this);
	Runnable headerRunnable = new com.obranix.mengbao.activity.SpaceInfoThread(this);
	
	@SuppressLint("HandlerLeak")
	Handler infoHandler = new com.obranix.mengbao.activity.SpaceInfoHandler(this);
	
	@SuppressLint("HandlerLeak")
	Handler followHandler = new com.obranix.mengbao.activity.SpaceFollowHandler(this);
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = SpaceActivity.this;
		
		setContentView(R.layout.activity_space);
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_space_header, null);
		
		noneTipView = (RelativeLayout) findViewById(R.id.noneTip);
		backButton = (Button) findViewById(R.id.backBtn);
		chatButton = (Button) findViewById(R.id.chatBtn);
		followButton = (Button) findViewById(R.id.followBtn);
		feedbackButton = (Button) findViewById(R.id.feedbackBtn);
		noneTipView = (RelativeLayout) findViewById(R.id.noneTip);
		
		headerBgImage = (ImageView) headerView.findViewById(R.id.headerBg);
		iconImage = (ImageView) headerView.findViewById(R.id.icon);
		rankButton = (Button) headerView.findViewById(R.id.rankBtn);
		
		listView = (XListView) findViewById(R.id.list);
		// The header is added before setAdapter so it sits above the album rows.
		listView.addHeader(headerView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		adapter = new SpaceItemAdapter(this, items, R.layout.layout_space_item);
		listView.setAdapter(adapter);
		
		// Default cover; showSpaceInfo replaces it only when the space has its own picture.
		Bitmap headerBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.space_header_bg);
		headerBgImage.setImageBitmap(headerBg);
		initUserInfo();
		loadData();
	}
	
	private void initUserInfo() {
		Intent intent = getIntent();
		// Without a uid, goBack finishes the activity, but this method still goes on to bind the
		// listeners.
		if(intent.hasExtra("uid")) {
			userId = intent.getStringExtra("uid");
		} else {
			goBack();
		}
		titleText = (TextView) findViewById(R.id.titleTv);
		if(intent.hasExtra("nickname")) titleText.setText(intent.getStringExtra("nickname"));
		// Read once here; onActivityResult can later set it to true after a login.
		logined = AppUtils.getConfig("logined").equals("YES");
		backButton.setOnClickListener(new com.obranix.mengbao.activity.SpaceRefreshClickListener(this));
		rankButton.setOnClickListener(new com.obranix.mengbao.activity.SpaceRankRuleClickListener(this));
		feedbackButton.setOnClickListener(new com.obranix.mengbao.activity.SpaceReportClickListener(this));
		followButton.setOnClickListener(new com.obranix.mengbao.activity.SpaceActionClickListener(this));
		chatButton.setOnClickListener(new com.obranix.mengbao.activity.SpaceChatClickListener(this));
		listView.setOnItemClickListener(new com.obranix.mengbao.activity.SpaceItemClickListener(this));
	}
	
	final void openAlbum(int position) {
		List showItem = new ArrayList();
  		// Wraps the single chosen map in a list so AlbumActivity receives it as a serializable
  		// extra, tagged with fromTag "space".
  		showItem.add((Map) items.get(position));
  		Bundle bundle = new Bundle();
  		bundle.putSerializable("showItem", (Serializable) showItem);
  		Intent intent = new Intent(activity, AlbumActivity.class);
  		intent.putExtra("fromTag", "space");
  		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
	
	final void showSpaceInfo() {
		try {
			ImageLoader imageLoader= new ImageLoader();
			imageLoader.loadBitmap(activity, (String) spaceInfo.get("icon"), "", 
					new com.obranix.mengbao.activity.SpaceAvatarCallback(this));
			// The cover is loaded only when space_picture is non-empty; otherwise the default
			// background stays.
			if(!spaceInfo.get("space_picture").equals(""))
				imageLoader.loadBitmap(activity, (String) spaceInfo.get("space_picture"), "", 
						new com.obranix.mengbao.activity.SpaceCoverCallback(this));
			
			rankButton.setVisibility(View.VISIBLE);
			rankButton.setText("萌宝" + spaceInfo.get("rank") + "级");
			chatButton.setVisibility(View.VISIBLE);
			// Only the exact string "YES" counts as following.
			following = spaceInfo.get("is_following").equals("YES");
			if(following)
				followButton.setText(" 取消关注");
			else
				followButton.setText(" 加关注");
			// Set only after every field above was read without a JSONException.
			spaceLoaded = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadHeaderInfo() {
		new Thread(headerRunnable).start();
	}
	
	final void goBack() {
		activity.finish();
		activity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.goBack();
		}
		return false;
	}
	
	private void loadData() {
		loadingDialog = LoadingDialogs.showLoadingDialog(activity, "");
		/** 清空列表 */
		items.clear();
		// The footer stays hidden until the list thread reports its results.
		listView.setFooterVisibility(View.GONE);
		// Notifying now shows the emptied list before the background load finishes.
		adapter.notifyDataSetChanged();
		
		page = 1;
		refreshing = true;
		new Thread(loadRunnable).start();
		loadHeaderInfo();
	}
	
	final void toggleFollow() {
		// Same login gate as elsewhere: request code 0 goes to LoginActivity, and onActivityResult
		// handles its return.
		if(!AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(activity, "请先登录", "error");
			startActivityForResult(new Intent(activity, LoginActivity.class), 0);
			activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		} else {
			new com.obranix.mengbao.activity.SpaceFollowThread(this).start();
		}
	}
	
	@Override
	public void onRefresh() {
		loadData();
	}
	
	@Override
	public void onLoadMore() {
		// Leaves page unchanged and appends rather than clearing items.
		refreshing = false;
		new Thread(loadRunnable).start();
	}
	
	@Override
	public void onLastVisiblePosition(int position) {}
	
	final void showError(String msg) {
		LoadingDialogs.showTipToast(activity, msg, "error");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null result intent marks the user as logged in; the space is not reloaded.
		if(requestCode == 0 && resultCode == 1) {
			try {
				if(data != null) {
					logined = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null from/to arrays are passed to SimpleAdapter because getView binds every field by hand.
	 */
	class SpaceItemAdapter extends SimpleAdapter {
		LayoutInflater inflater;
		ItemViewHolder holder = null;
		private List items;
		
		public SpaceItemAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			inflater = LayoutInflater.from(context);
			items = data;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reuse their ItemViewHolder through the view tag
			// afterwards.
			if(convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.layout_space_item, null);
				holder.thumbnail = (ScaleImageView) convertView.findViewById(R.id.thumbnail);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.cntText = (TextView) convertView.findViewById(R.id.cnt);
				holder.tagText = (TextView) convertView.findViewById(R.id.tag);
				
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			holder.titleText.setText((String) ((Map) items.get(position)).get("title"));
			// An empty string hides the matching text view, so rows without a title, count or tag
			// collapse.
			holder.titleText.setVisibility(((Map) items.get(position)).get("title").equals("") ? View.GONE : View.VISIBLE);
			holder.cntText.setText((String) ((Map) items.get(position)).get("cnt"));
			holder.cntText.setVisibility(((Map) items.get(position)).get("cnt").equals("") ? View.GONE : View.VISIBLE);
			holder.tagText.setText((String) ((Map) items.get(position)).get("tag_name"));
			holder.tagText.setVisibility(((Map) items.get(position)).get("tag_name").equals("") ? View.GONE : View.VISIBLE);
			// The thumbnail size is set from the item's numeric strings before loading;
			// Integer.parseInt throws if either is not a number.
			holder.thumbnail.setImageWidth(Integer.parseInt((String) ((Map) items.get(position)).get("thumb_w")));
			holder.thumbnail.setImageHeight(Integer.parseInt((String) ((Map) items.get(position)).get("thumb_h")));
			
			// Picasso shows a placeholder while loading and binds to the reused ImageView, so a
			// recycled row takes the newest thumbnail.
			com.squareup.picasso.Picasso
				.with(activity)
				.load((String) ((Map) items.get(position)).get("thumb"))
				.placeholder(R.drawable.ic_empty_picture)
				.into(holder.thumbnail);
			return convertView;
		}
		
		class ItemViewHolder {
			TextView titleText;
			TextView cntText;
			TextView tagText;
			ScaleImageView thumbnail;
		}
	}
}
