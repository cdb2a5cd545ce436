/*
 * Searches users by keyword and shows them in a pull-down list, opening SpaceActivity for a tapped
 * user. reloadUsers empties the list, resets paging and runs fetchTask on a new thread behind a
 * loading dialog. Pull-to-refresh and load-more each post a task to the main-thread handler after
 * 1500 ms. UserAdapter binds each user map's nickname, rank and icon, loading non-empty icons
 * through ImageLoader. Keyboard hiding on outside touches and back-key closing work as in the
 * other search pages.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextWatcher;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends Activity implements
		PullDownListView.RefreshListener {

	Activity activity;
	/**
	 * Created during field initialization on the thread that builds the activity, so delayed
	 * refresh and load-more tasks run on that thread.
	 */
	private Handler handler = new Handler();
	PullDownListView pullDownListView;
	ListView listView;
	RelativeLayout searchSubLayout;
	RelativeLayout noneTipLayout;
	EditText keywordEditText;
	Button emptyButton;
	private Button searchButton;
	private Button backButton;

	/**
	 * Paging state for the search. reloadUsers puts pageNumber back to 1.
	 */
	String refreshMode = "refresh";
	int pageNumber = 1;
	int pageSize = 50000;
	String keyword = "";
	ArrayList users = new ArrayList();
	UserAdapter userAdapter;
	Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_searchuser);

		backButton = (Button) findViewById(R.id.backBtn);
		searchButton = (Button) findViewById(R.id.searchBtn);
		noneTipLayout = (RelativeLayout) findViewById(R.id.noneTip);
		searchSubLayout = (RelativeLayout) findViewById(R.id.searchSubView);
		keywordEditText = (EditText) findViewById(R.id.keyword);
		emptyButton = (Button) findViewById(R.id.emptyBtn);
		emptyButton.setVisibility(View.GONE);
		pullDownListView = (PullDownListView) findViewById(R.id.pullDownList);
		pullDownListView.setRefreshListioner(this);
		// Load-more starts switched off; reloadUsers also turns it off on each new search.
		pullDownListView.setMore(false);
		pullDownListView.setAutoLoadMore(true);
		// Rows live in the pull-down view's inner ListView, so adapter and click listener are
		// attached there.
		listView = pullDownListView.listView;
		userAdapter = new UserAdapter(activity, users,
				R.layout.layout_searchuser_item);

		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(new UserClickListener());
		pullDownListView.setRefreshing(false);
		this.bindListeners();

	}

	/**
	 * Clears the rows and notifies the adapter before the fetch starts, so old results vanish
	 * while the dialog is up. The empty-result tip is hidden until the new answer arrives.
	 */
	final void reloadUsers() {
		users.clear();
		pageNumber = 1;
		pullDownListView.setMore(false);
		userAdapter.notifyDataSetChanged();
		noneTipLayout.setVisibility(View.GONE);
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity,
				getString(R.string.requesting).toString());
		new Thread(fetchTask).start();
	}

	@Override
	public void onRefresh() {
		// Both refresh and load-more wait 1500 ms before their task runs.
		handler.postDelayed(new UserRefreshTask(this), 1500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new UserLoadMoreTask(this), 1500);
	}

	private void bindListeners() {

		backButton.setOnClickListener(new UserBackClickListener(this));
		emptyButton.setOnClickListener(new UserClearInputListener(this));
		searchButton.setOnClickListener(new UserSubmitClickListener(this));
		keywordEditText.setOnClickListener(new UserShowPanelClickListener(this));
		keywordEditText.setOnFocusChangeListener(new UserFocusListener(this));
		searchSubLayout.setOnClickListener(new UserClearClickListener(this));
		keywordEditText.addTextChangedListener(searchWatcher);
	}

	TextWatcher searchWatcher = new SearchUserTextWatcher(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutside(v, ev)) {
				// Only reached when isTouchOutside is true, which needs a non-null focused
				// EditText.
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The same bounds test as elsewhere: touches on the field's edge count as outside, and a focus
	 * that is not an EditText never triggers hiding.
	 */
	private boolean isTouchOutside(View v, MotionEvent ev) {
		boolean rs = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
					.getY() < bottom)) {
				rs = true;
			}
		}
		return rs;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void closePage() {
		this.finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	/**
	 * Back closes the page; no key is passed to the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			closePage();
		}
		return false;
	}

	void showError(String message) {
		LoadingDialogs.showTipToast(activity, message, "error");
	}

	class UserAdapter extends SimpleAdapter {
		/**
		 * Typed as SearchUserActivity so image loading gets the concrete activity, not the outer
		 * Activity field.
		 */
		final SearchUserActivity activity = SearchUserActivity.this;
		LayoutInflater inflater;
		private List users;
		ImageLoader imageLoader = new ImageLoader();
		/**
		 * Overwritten on each getView; it refers only to the row currently being bound.
		 */
		UserViewHolder currentHolder = null;

		public UserAdapter(Context context, List items, int resource) {
			super(context, items, resource, null, null);
			inflater = LayoutInflater.from(context);
			this.users = items;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				currentHolder = new UserViewHolder();
				convertView = inflater.inflate(R.layout.layout_searchuser_item,
						null);
				currentHolder.iconView = (ImageView) convertView
						.findViewById(R.id.icon);
				currentHolder.nicknameView = (TextView) convertView
						.findViewById(R.id.nickname);
				currentHolder.rankView = (TextView) convertView
						.findViewById(R.id.rank);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (UserViewHolder) convertView.getTag();
			}
			currentHolder.nicknameView.setText((String) ((Map) users
					.get(position)).get("nickname"));
			// Rank is wrapped in fixed prefix and suffix text.
			currentHolder.rankView.setText("\u840c\u5b9d"
					+ (String) ((Map) users.get(position)).get("rank")
					+ "\u7ea7");
			// An empty icon string shows the bundled icon and clears the view tag.
			if (((Map) users.get(position)).get("icon").equals("")) {
				currentHolder.iconView.setImageResource(R.drawable.icon);
				currentHolder.iconView.setTag("");
			} else {
				// The tag is replaced on every bind, so a recycled view carries the tag of the row
				// it now shows. The same string is handed to loadBitmap with the callback.
				String iTag = "icon" + position;
				currentHolder.iconView.setTag(iTag);
				try {
					imageLoader.loadBitmap(activity,
							(String) ((Map) users.get(position)).get("icon"),
							iTag, new UserBitmapCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		class UserViewHolder {

			TextView nicknameView;
			TextView rankView;
			ImageView iconView;
		}
	}

	class UserClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			// Row 0 of the list is not a user entry, so list position 1 maps to users index 0.
			Map map = (Map) users.get(position - 1);
			Intent intent = new Intent(activity, SpaceActivity.class);
			intent.putExtra("uid", (String) map.get("uid"));
			intent.putExtra("nickname", (String) map.get("nickname"));
			startActivity(intent);
			overridePendingTransition(R.anim.page_move_in_left,
					R.anim.page_move_out_left);
			return;
		}
	}

	/**
	 * Run on a new thread by reloadUsers, with results reported through dataHandler.
	 */
	Runnable fetchTask = new UserSearchTask(this);

	@SuppressLint("HandlerLeak")
	Handler dataHandler = new UserResultHandler(this);

}
