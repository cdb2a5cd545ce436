/*
 * Shows the user's favorites in an XListView with pull-to-refresh and load-more, and lets each row
 * open its album, delete the favorite or open its owner's space. onCreate binds a FavAdapter to
 * the shared favorites list and calls reload. reload clears the list, sets page 1 and isRefreshing
 * true, and runs loadRunnable on a new thread. onLoadMore runs the same runnable with isRefreshing
 * false, so that flag is the only difference between a fresh load and an appended page. Deleting
 * records selectedPosition, asks for confirmation in a dialog and then goes through
 * deleteFavorite's DeleteFavThread.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFavActivity extends Activity implements
		XListView.XListViewListener {
	XListView listView = null;
	private LinearLayout navbar;
	RelativeLayout noneTipLayout;
	private Button backButton;

	FavAdapter adapter = null;
	@SuppressLint("HandlerLeak")
	Handler loadHandler = new FavDeleteHandler(this);
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new FavListHandler(this);
	Runnable loadRunnable = new FavListRequest(this);

	Activity activity;
	/**
	 * Set true by reload and false by onLoadMore just before loadRunnable runs, so code running on
	 * the load thread can check which kind of load it is.
	 */
	boolean isRefreshing = false;
	int page = 1;
	int maxCount = 50000;

	private int tabIndex = 0;
	ArrayList<Map<String, String>> favorites = new ArrayList<>();
	/**
	 * Written by openItem and by FavDeleteListener, so it holds the row that was last opened or
	 * chosen for deletion.
	 */
	int selectedPosition = 0;

	private ArrayList cachedFavorites = new ArrayList();

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;

		setContentView(R.layout.activity_myfav);
		this.noneTipLayout = (RelativeLayout) findViewById(R.id.noneTip);
		backButton = (Button) findViewById(R.id.backBtn);
		navbar = (LinearLayout) findViewById(R.id.catNavbar);
		this.listView = (XListView) findViewById(R.id.list);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The adapter is handed the same favorites list object, so changes to that list appear
		// only after notifyDataSetChanged.
		adapter = new FavAdapter(this, this.favorites, R.layout.layout_myfav_item);
		listView.setAdapter(this.adapter);

		this.bindListeners();
		this.reload();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new FavRetryClickListener(this));
		listView.setOnItemClickListener(new FavItemClickListener(this));
	}

	/**
	 * Stores the position first and then opens the album for that row of favorites.
	 */
	final void openItem(int position) {
		this.selectedPosition = position;
		Map map = (Map) this.favorites.get(this.selectedPosition);
		openAlbum(map);
	}

	/**
	 * The album screen gets the row map wrapped in a one-element list under "showItem", along with
	 * fromTag "myFav".
	 */
	private void openAlbum(Map map) {
		List items = new ArrayList();
		items.add(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable) items);
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra("fromTag", "myFav");
		intent.putExtras(bundle);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}

	final void deleteFavorite() {
		DeleteFavThread t = new DeleteFavThread(this);
		t.start();
	}

	final void closeActivity() {
		this.finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super.onKeyDown, and only a back-key press acts,
		// closing with a right-slide transition.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.closeActivity();
			}
		}
		return false;
	}

	final void reload() {
		this.favorites.clear();
		// The footer is hidden and the emptied list is redrawn on the UI thread before the
		// background request starts.
		listView.setFooterVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		page = 1;
		isRefreshing = true;
		new Thread(this.loadRunnable).start();
	}

	@Override
	public void onRefresh() {
		this.reload();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		// page is not changed here, and the same runnable that reload uses is started on a new
		// thread.
		new Thread(this.loadRunnable).start();
	}

	@Override
	public void onLastVisiblePosition(int position) {

	}

	void showError(String msg) {
		LoadingDialogs.showTipToast(this.activity, msg, "error");
	}

	/**
	 * Passes null from/to arrays to SimpleAdapter and binds every row itself; items is the
	 * activity's favorites list.
	 */
	class FavAdapter extends SimpleAdapter {
		final MyFavActivity activity = MyFavActivity.this;

		private List items;
		LayoutInflater inflater;
		ImageLoader imageLoader = new ImageLoader();
		FavViewHolder holder = null;

		public FavAdapter(Context context, List items, int resource) {
			super(context, items, resource, null, null);
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		class FavViewHolder {
			ScaleImageView thumbnail;
			ImageView icon;
			TextView titleView;
			TextView countView;
			TextView nicknameView;
			TextView tagView;
			Button deleteButton;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; otherwise its holder is
			// taken back from the view tag.
			if (convertView == null) {
				this.holder = new FavViewHolder();
				convertView = this.inflater
						.inflate(R.layout.layout_myfav_item, null);
				holder.thumbnail = (ScaleImageView) convertView
						.findViewById(R.id.thumbnail);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.delBtn);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.countView = (TextView) convertView.findViewById(R.id.cnt);
				holder.nicknameView = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.tagView = (TextView) convertView.findViewById(R.id.tag);
				convertView.setTag(holder);
			} else {
				this.holder = (FavViewHolder) convertView.getTag();
			}

			holder.nicknameView.setText(""
					+ (String) ((Map) this.items.get(position)).get("nickname"));
			holder.titleView.setText((String) ((Map) this.items.get(position))
					.get("title"));
			// The title, count and tag views are each hidden when their value is an empty string,
			// so blank fields take no space.
			holder.titleView
					.setVisibility(((Map) this.items.get(position)).get("title")
							.equals("") ? View.GONE : View.VISIBLE);

			holder.countView.setText((String) ((Map) this.items.get(position))
					.get("cnt"));
			holder.countView
					.setVisibility(((Map) this.items.get(position)).get("cnt")
							.equals("") ? View.GONE : View.VISIBLE);

			holder.tagView
					.setText((String) ((Map) this.items.get(position))
							.get("tag_name"));
			holder.tagView
					.setVisibility(((Map) this.items.get(position))
							.get("tag_name").equals("") ? View.GONE
							: View.VISIBLE);

			// "thumb_w" and "thumb_h" must be decimal integer strings, because parseInt throws on
			// empty or non-numeric text; the size is set before the image load so the view can
			// scale to it.
			holder.thumbnail.setImageWidth(Integer
					.parseInt((String) ((Map) this.items.get(position))
							.get("thumb_w")));
			holder.thumbnail.setImageHeight(Integer
					.parseInt((String) ((Map) this.items.get(position))
							.get("thumb_h")));

			// Picasso shows the placeholder until the "thumb" URL has loaded into the thumbnail.
			com.squareup.picasso.Picasso.with(activity).load((String) ((Map) this.items.get(position))
					.get("thumb")).placeholder(R.drawable.ic_empty_picture).into(
					holder.thumbnail);

			// The delete button is made visible on every bind, and its listener is rebuilt with
			// the current position.
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new FavDeleteListener(
					position));
			// The nickname and the icon each get their own listener, and both open the same
			// owner's space.
			holder.nicknameView.setOnClickListener(new FavSpaceListener(
					position));
			holder.icon.setOnClickListener(new FavSpaceListener(position));

			// An empty "icon" gets the default drawable and an empty tag. Otherwise the tag is
			// "icon" plus the position, and that same string is handed to loadBitmap together with
			// a FavImageCallback.
			if (((Map) this.items.get(position)).get("icon").equals("")) {
				holder.icon.setImageResource(R.drawable.icon);
				holder.icon.setTag("");
			} else {
				String tagName = "icon" + position;
				holder.icon.setTag(tagName);

				try {
					imageLoader.loadBitmap(activity,
							(String) ((Map) this.items.get(position)).get("icon"),
							tagName, new FavImageCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		class FavDeleteListener implements View.OnClickListener {
			final FavAdapter adapter = FavAdapter.this;
			private int position;

			FavDeleteListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				// The position is stored before the dialog opens, so the confirm listener can act
				// on the chosen row.
				selectedPosition = this.position;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.tip);
				builder.setMessage(R.string.delete_confirm);
				builder.setPositiveButton(R.string.confirm,
						new ConfirmDeleteListener(this));
				builder.setNegativeButton(R.string.cancel,
						new CancelDeleteListener(this));
				builder.create().show();
			}
		}

		class FavSpaceListener implements View.OnClickListener {
			private int position;

			FavSpaceListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				Map map = (Map) FavAdapter.this.items.get(this.position);
				// The tap is logged with the owner's uid before SpaceActivity is opened for that
				// uid and nickname.
				AppUtils.trackEvent(activity, "home", "visitSpaceByIcon", "",
						"" + map.get("uid"));
				Intent intent = new Intent(activity, SpaceActivity.class);
				intent.putExtra("uid", "" + (String) map.get("uid"));
				intent.putExtra("nickname", (String) map.get("nickname"));
				MyFavActivity.this.startActivity(intent);
				activity.overridePendingTransition(
						R.anim.page_move_in_left,
						R.anim.page_move_out_left);
			}
		}
	}

}
