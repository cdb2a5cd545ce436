/*
 * Shows the current user's comments in a pull-down list with two tabs, and lets each row open its
 * topic, reply, report, delete, or open the commenter's space. onCreate binds a CommentAdapter to
 * the shared comments list, builds the tab bar and calls reload. reload clears the list and runs
 * loadRunnable on a new thread. The handlers, runnables and threads are all built with this
 * activity, which is why the state they work on (comments, page, currentTab,
 * pendingDeletePosition) is package-visible rather than private. Tab 0 rows offer delete, and tab
 * 1 rows offer report and reply.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PullDownListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing RefreshListener is what lets pullDownList call back into onRefresh and onLoadMore
 * once it is registered in onCreate.
 */
public class MyCommentActivity extends Activity implements PullDownListView.RefreshListener {
	ListView listView;
	private LinearLayout navbar;
	CommentAdapter adapter;
	RelativeLayout noneTipLayout;
	private Button backButton;

	Activity activity;
	PullDownListView pullDownList;
	/**
	 * Both handlers and loadRunnable are built in field initializers, so they exist before
	 * onCreate runs and are shared by every reload of this instance.
	 */
	@SuppressLint("HandlerLeak")
	Handler loadHandler = new CommentResponseHandler(this);
	@SuppressLint("HandlerLeak")
	Handler actionHandler = new CommentListHandler2(this);
	Runnable loadRunnable = new CommentListRequest(this);
	private Handler handler = new Handler();
	String refreshTag = "refresh";
	/**
	 * Holds the id of the selected tab; setupNavbar compares it with each navItems "id", and
	 * getView uses it to choose which row buttons to show.
	 */
	int currentTab = 0;
	/**
	 * Written by CommentDeleteListener just before deleteComment starts its thread, so it must be
	 * set before that thread is created.
	 */
	int pendingDeletePosition = 0;

	int page = 1;
	int maxCount = 50000;
	/**
	 * The adapter holds this same list object, so every clear or add must be followed by
	 * notifyDataSetChanged to keep the ListView in step.
	 */
	ArrayList<Map<String, String>> comments = new ArrayList<>();
	ArrayList<Map<String, String>> navItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;

		setContentView(R.layout.activity_mycomment);
		backButton = (Button) findViewById(R.id.backBtn);
		noneTipLayout = (RelativeLayout) findViewById(R.id.noneTip);
		navbar = (LinearLayout) findViewById(R.id.catNavbar);
		pullDownList = (PullDownListView) findViewById(R.id.pullDownList);
		pullDownList.setRefreshListioner(this);
		// Load-more starts disabled; reload disables it again on every fresh load.
		pullDownList.setMore(false);
		pullDownList.setAutoLoadMore(true);
		listView = pullDownList.listView;
		adapter = new CommentAdapter(activity, comments,
				R.layout.layout_mycomment_item);
		listView.setAdapter(adapter);
		// The row click handler is empty, so rows react only through the listeners that getView
		// puts on their icon, topic and buttons.
		listView.setOnItemClickListener(new CommentItemClickListener());
		pullDownList.setLoading(false);

		bindListeners();
		setupNavbar();
		// reload comes last because it uses adapter, pullDownList and noneTipLayout, which are all
		// assigned above.
		reload();
	}

	@SuppressLint("InflateParams")
	protected void setupNavbar() {
		// Both the views and navItems are cleared first, so calling this again rebuilds the two
		// tabs instead of appending more.
		navbar.removeAllViews();
		navItems.clear();
		HashMap map = new HashMap();

		map.put("id", "0");
		map.put("name", "我的回复");
		navItems.add(map);

		map = new HashMap();
		map.put("id", "1");
		map.put("name", "回复我的");
		navItems.add(map);

		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < navItems.size(); ++i) {
			String title = (String) ((Map) navItems.get(i)).get("name");
			// Inflating with a null parent drops the item root's layout params, which is why
			// InflateParams is suppressed.
			View layout = inflater.inflate(R.layout.layout_navbar_item, null);
			Button button = (Button) layout.findViewById(R.id.name);
			button.setText(title);
			// Only the button whose "id" parses to currentTab gets the selected background; with
			// currentTab 1 that is the second button, and the other keeps the layout's default.
			if (currentTab == Integer.parseInt((String) ((Map) navItems.get(i))
					.get("id"))) {
				button.setBackgroundResource(R.drawable.topnav_selected);
			}
			// The listener gets the list index, which matches the tab id because the ids "0" and
			// "1" were added in that order.
			button.setOnClickListener(new TabClickListener(this, i));
			navbar.addView(layout);
		}

	}

	/**
	 * Resets to page 1 and empties the list on the UI thread before the background request starts,
	 * so stale rows are never shown next to the new page.
	 */
	final void reload() {
		comments.clear();
		page = 1;
		pullDownList.setMore(false);
		adapter.notifyDataSetChanged();
		noneTipLayout.setVisibility(View.GONE);
		new Thread(this.loadRunnable).start();
	}

	/** Called when the pull down event is triggered. */
	@Override
	public void onRefresh() {
		// The refresh work is posted to the main-thread handler with a 1500 ms delay instead of
		// running right away.
		this.handler.postDelayed(new RefreshRunnable3(this), 1500L);
	}

	/** Called when the 'Load more' event is triggered. */
	@Override
	public void onLoadMore() {
		this.handler.postDelayed(new LoadMoreRunnable3(this), 1500L);
	}

	private void bindListeners() {

		backButton.setOnClickListener(new RetryClickListener2(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked; the event is always passed on to super afterwards,
		// so the keyboard is hidden without consuming the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (shouldHideKeyboard(view, ev)) {
				hideKeyboard(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch falls outside its window
	 * rectangle. Example: an EditText at (20,100) sized 200x40 spans x 20..220 and y 100..140, so
	 * a touch at (50,300) gives true. The inequalities are strict, so a touch on the edge counts
	 * as outside.
	 */
	private boolean shouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);

			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			boolean isInEdittext = false;
			if (event.getX() > left && event.getX() < right) {
				if (event.getY() > top && event.getY() < bottom) {
					isInEdittext = true;
				}
			}
			return !isInEdittext;
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// getWindowToken can be null when the view is detached, and then there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void closeActivity() {
		this.finish();
		// The transition is set after finish so the page slides out to the right.
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super.onKeyDown, and only a back-key press acts,
		// closing through closeActivity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.closeActivity();
			}
		}
		return false;
	}

	/**
	 * Runs a DeleteCommentThread for this activity; the row to delete is the one stored in
	 * pendingDeletePosition.
	 */
	private void deleteComment() {
		DeleteCommentThread t = new DeleteCommentThread(this);
		t.start();
	}

	void showError(String msg) {
		LoadingDialogs.showTipToast(this.activity, msg, "error");
	}

	class CommentItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView a, View v, int position, long id) {
		}
	}

	/**
	 * Passes null from/to arrays to SimpleAdapter and fills every row itself in getView; items is
	 * the same list as the activity's comments.
	 */
	class CommentAdapter extends SimpleAdapter {
		final MyCommentActivity activity = MyCommentActivity.this;
		private List items;
		LayoutInflater inflater;
		ImageLoader imageLoader = new ImageLoader();
		CommentViewHolder holder = null;

		public CommentAdapter(Context context, List items, int resource) {
			super(context, items, resource, null, null);
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		class CommentViewHolder {
			ImageView icon;
			TextView nicknameView;
			TextView rankView;
			TextView masterView;
			TextView timeView;
			TextView commentView;
			TextView topicView;
			Button feedbackButton;
			Button replyButton;
			Button deleteButton;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; otherwise its holder is
			// taken back from the view tag.
			if (convertView == null) {
				this.holder = new CommentViewHolder();
				convertView = this.inflater.inflate(
						R.layout.layout_mycomment_item, null);

				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.nicknameView = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.rankView = (TextView) convertView.findViewById(R.id.rank);
				holder.masterView = (TextView) convertView
						.findViewById(R.id.master);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.commentView = (TextView) convertView
						.findViewById(R.id.comment);
				holder.topicView = (TextView) convertView.findViewById(R.id.topic);
				holder.feedbackButton = (Button) convertView
						.findViewById(R.id.feedback);
				holder.replyButton = (Button) convertView.findViewById(R.id.reply);
				holder.deleteButton = (Button) convertView.findViewById(R.id.del);
				convertView.setTag(holder);
			} else {
				this.holder = (CommentViewHolder) convertView.getTag();
			}

			holder.nicknameView.setText((String) ((Map) this.items.get(position))
					.get("nickname"));

			holder.rankView.setText((String) ((Map) this.items.get(position))
					.get("rank"));
			holder.timeView.setText((String) ((Map) this.items.get(position))
					.get("time"));
			holder.commentView.setText((String) ((Map) this.items.get(position))
					.get("comment"));
			holder.topicView.setText((String) ((Map) this.items.get(position))
					.get("topic"));

			// Tab 0 shows only the delete button, and tab 1 shows the report and reply buttons
			// while hiding delete.
			holder.deleteButton
					.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
			holder.feedbackButton
					.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
			holder.replyButton
					.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);

			// The badge is shown only when "is_master" equals "1"; any other value hides it.
			holder.masterView.setVisibility(((Map) this.items.get(position))
					.get("is_master").equals("1") ? View.VISIBLE : View.GONE);

			// Listeners are rebuilt on each bind with the current position, so a recycled view
			// acts on the row it now shows.
			holder.icon.setOnClickListener(new CommentSpaceListener(position));
			holder.deleteButton.setOnClickListener(new CommentDeleteListener(
					position));
			holder.feedbackButton.setOnClickListener(new CommentFeedbackListener(
					position));
			holder.replyButton.setOnClickListener(new CommentReplyListener(
					position));
			holder.topicView.setOnClickListener(new CommentTopicListener(position));

			// An empty "icon" gets the default drawable and an empty tag, so an old tag left on a
			// recycled view is cleared. Otherwise the tag is "icon" plus the position (row 3 gives
			// "icon3"), and that same string is passed to loadBitmap.
			if (((Map) this.items.get(position)).get("icon").equals("")) {
				holder.icon.setImageResource(R.drawable.icon);
				holder.icon.setTag("");
			} else {
				String tagName = "icon" + position;
				holder.icon.setTag(tagName);

				try {
					imageLoader.loadBitmap(activity,
							(String) ((Map) this.items.get(position)).get("icon"),
							tagName, new CommentImageCallback(CommentAdapter.this));
				} catch (Exception e) {
					// A failed image load is only printed, and the row is still returned.
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class CommentTopicListener implements View.OnClickListener {
			private int position;

			CommentTopicListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				AppUtils.trackEvent(activity, "myComment", "comment", "viewTopic",
						"");
				List items = new ArrayList();
				// The row map is wrapped in a one-element list under "showItem"; ArrayList is
				// Serializable, but the map inside must be serializable as well.
				Map map = (Map) CommentAdapter.this.items.get(this.position);
				items.add(map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("showItem", (Serializable) items);
				Intent intent = new Intent(activity, AlbumActivity.class);
				intent.putExtra("fromTag", "myComment");
				intent.putExtras(bundle);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.page_move_in_left,
						R.anim.page_move_out_left);
			}
		}

		class CommentReplyListener implements View.OnClickListener {
			private int position;

			CommentReplyListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				AppUtils.trackEvent(activity, "myComment", "comment", "reply", "");
				List items = new ArrayList();
				// Sends the same one-row "showItem" bundle as the topic listener, but to
				// SendCommentActivity and without a fromTag.
				Map map = (Map) CommentAdapter.this.items.get(this.position);
				items.add(map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("showItem", (Serializable) items);
				Intent intent = new Intent(activity, SendCommentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.page_move_in_left,
						R.anim.page_move_out_left);
			}
		}

		class CommentFeedbackListener implements View.OnClickListener {
			private int position;

			CommentFeedbackListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				Map map = (Map) CommentAdapter.this.items.get(this.position);
				Intent intent = new Intent(activity, PageActivity.class);
				intent.putExtra("title", "举报");
				// The report URL is the "feedback" API URL plus job, the current uid from config
				// and this row's comment_id as outer_id.
				intent.putExtra("url", AppUtils.buildApiUrl(activity, "feedback")
						+ "&job=report_album_comment&uid="
						+ AppUtils.getConfig("uid") + "&outer_id="
						+ map.get("comment_id"));
				startActivity(intent);
				overridePendingTransition(R.anim.page_move_in_left,
						R.anim.page_move_out_left);
			}
		}

		class CommentDeleteListener implements View.OnClickListener {
			private int position;

			CommentDeleteListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				// The position is stored before deleteComment starts its thread, and the delete
				// runs at once with no confirmation step.
				pendingDeletePosition = this.position;
				deleteComment();
			}
		}

		class CommentSpaceListener implements View.OnClickListener {
			private int position;

			CommentSpaceListener(int i) {
				this.position = i;
			}

			@Override
			public void onClick(View v) {
				// Opens SpaceActivity with the row author's uid and nickname.
				Map map = (Map) CommentAdapter.this.items.get(this.position);
				Intent intent = new Intent(activity, SpaceActivity.class);
				intent.putExtra("uid", (String) map.get("uid"));
				intent.putExtra("nickname", (String) map.get("nickname"));
				startActivity(intent);
				activity.overridePendingTransition(R.anim.page_move_in_left,
						R.anim.page_move_out_left);
			}
		}

	}

}
