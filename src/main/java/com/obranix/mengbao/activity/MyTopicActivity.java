/*
 * Shows a pull-to-refresh list of topic rows, each with a title, count, tag, thumbnail and delete
 * button, and opens a tapped row in AlbumActivity with fromTag myTopic. onCreate wires the views
 * and listeners and calls reloadList, which clears topicList and runs loadTask on a new Thread;
 * onLoadMore starts the same task without clearing. The handlers, load task and listeners are all
 * built with this activity and share its package-visible fields, such as pageIndex, refreshing and
 * selectedIndex. A row's delete button sets selectedIndex before its confirm dialog opens, and
 * onActivityResult reloads the list when request code 3 returns result 1.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyTopicActivity extends Activity implements XListView.XListViewListener {
	Activity activity;
	/**
	 * True after reloadList and false after onLoadMore, recording which kind of load was last
	 * started.
	 */
	boolean refreshing = false;
	int pageIndex = 1;
	int pageLimit = 50000;
	/**
	 * Row last opened by openItem or picked by a delete button.
	 */
	int selectedIndex = 0;
	private int selectedTab = 0;

	private Button backButton;
	private Button addButton;

	private LinearLayout navBar;
	XListView listView = null;
	TopicItemAdapter adapter = null;
	/**
	 * Rows are string maps; the adapter holds this same list, so clearing it and calling
	 * notifyDataSetChanged empties the screen.
	 */
	ArrayList<Map<String, String>> topicList = new ArrayList<Map<String, String>>();
	private ArrayList cachedList = new ArrayList();
	RelativeLayout emptyTip;

	@SuppressLint("HandlerLeak")
	Handler resultHandler = new MyTopicMessageHandler(this);

	@SuppressLint("HandlerLeak")
	Handler listHandler = new MyTopicListHandler(this);

	Runnable loadTask = new MyTopicLoadTask(this);

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_mytopic);

		emptyTip = (RelativeLayout) findViewById(R.id.noneTip);
		backButton = (Button) findViewById(R.id.backBtn);
		addButton = (Button) findViewById(R.id.addBtn);
		navBar = (LinearLayout) findViewById(R.id.catNavbar);

		listView = (XListView) findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new TopicItemAdapter(this, topicList,
				R.layout.layout_mytopic_item);
		listView.setAdapter(adapter);

		bindListeners();

		this.reloadList();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new MyTopicRefreshClickListener(this));
		addButton.setOnClickListener(new MyTopicSendClickListener(this));

		listView.setOnItemClickListener(new MyTopicItemClickListener(this));
	}

	final void openItem(int pos) {
		selectedIndex = pos;

		// Every row opens the same detail screen; there is no tab-based branch here.
		openDetail((Map) this.topicList.get(this.selectedIndex));
	}

	private void openDetail(Map map) {
		// The detail screen receives a one-element list under showItem.
		List showItem = new ArrayList();
		showItem.add(map);

		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable) showItem);

		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra("fromTag", "myTopic");
		intent.putExtras(bundle);

		startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}

	final void startDeleteThread() {
		new MyTopicDeleteThread(this).start();
	}

	final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down closes with the right-slide animation; false is returned for every key.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closeActivity();
		}
		return false;
	}

	final void reloadList() {
		// No loading dialog is shown; the list is emptied and the footer hidden before the task
		// starts, so the old rows disappear at once.
		topicList.clear();
		listView.setFooterVisibility(View.GONE);
		adapter.notifyDataSetChanged();

		pageIndex = 1;
		refreshing = true;

		// Each call wraps the same loadTask instance in a new Thread.
		new Thread(loadTask).start();
	}

	@Override
	public void onRefresh() {
		reloadList();
	}

	@Override
	public void onLoadMore() {
		// Keeps topicList and pageIndex, so the existing rows stay on screen.
		refreshing = false;

		new Thread(loadTask).start();
	}

	@Override
	public void onLastVisiblePosition(int visiblePos) {
	}

	final void showError(String error) {
		LoadingDialogs.showTipToast(activity, error, "error");
	}

	/**
	 * Rows are bound in getView; SimpleAdapter gets null from/to arrays, so its default binding is
	 * not used.
	 */
	class TopicItemAdapter extends SimpleAdapter {
		final MyTopicActivity activity = MyTopicActivity.this;
		LayoutInflater inflater;
		private List items;
		TopicViewHolder holder = null;

		public TopicItemAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			inflater = LayoutInflater.from(context);
			this.items = data;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given, and its child lookups are
			// kept in the view's tag.
			if (convertView == null) {
				holder = new TopicViewHolder();
				convertView = inflater.inflate(R.layout.layout_mytopic_item,
						null);
				holder.thumbnail = (ScaleImageView) convertView
						.findViewById(R.id.thumbnail);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.delBtn);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.countView = (TextView) convertView.findViewById(R.id.cnt);
				holder.tagView = (TextView) convertView.findViewById(R.id.tag);
				convertView.setTag(holder);
			} else {
				holder = (TopicViewHolder) convertView.getTag();
			}

			holder.titleView.setText((String) ((Map) this.items.get(position)).get("title"));
			// Title, count and tag each hide when their value is an empty string; for example, a
			// topic whose cnt is empty shows no count.
			holder.titleView.setVisibility((((Map) this.items.get(position)).get("title")
					.equals("")) ? View.GONE : View.VISIBLE);

			holder.countView.setText((String) ((Map) this.items.get(position)).get("cnt"));
			holder.countView.setVisibility((((Map) this.items.get(position)).get("cnt")
					.equals("")) ? View.GONE : View.VISIBLE);
			
			holder.tagView.setText((String) ((Map) this.items.get(position)).get("tag_name"));
			holder.tagView.setVisibility((((Map) this.items.get(position)).get("tag_name")
					.equals("")) ? View.GONE : View.VISIBLE);

			// thumb_w and thumb_h must parse as integers such as 480, or Integer.parseInt throws.
			holder.thumbnail.setImageWidth(Integer
					.parseInt((String) ((Map) this.items.get(position)).get("thumb_w")));
			holder.thumbnail.setImageHeight(Integer
					.parseInt((String) ((Map) this.items.get(position)).get("thumb_h")));

			Picasso.with(activity).load((String) ((Map) this.items.get(position)).get("thumb"))
					.placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);
			
			// Every topic row shows its delete button.
			holder.deleteButton.setVisibility(View.VISIBLE);
			// A new listener per bind carries the current position, so a recycled view deletes the
			// row it now shows.
			holder.deleteButton.setOnClickListener(new TopicDeleteListener(position));

			return convertView;
		}

		class TopicViewHolder {
			ScaleImageView thumbnail;
			Button deleteButton;
			TextView titleView, countView, tagView;
		}

		class TopicDeleteListener implements View.OnClickListener {
			final TopicItemAdapter adapter = TopicItemAdapter.this;
			private int position;

			TopicDeleteListener(int pos) {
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
						new MyTopicConfirmDeleteListener(this));
				builder.setNegativeButton(R.string.cancel,
						new MyTopicDismissListener(this));

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Only request code 3 with result code 1 reloads. Any other result leaves the list
		// unchanged. The footer goes back to its normal state before the reload.
		switch (requestCode) {
		case 3:
			switch (resultCode) {
			case 1:
				listView.stopLoadMore();
				this.reloadList();
				break;
			}
			break;
		}
	}
}
