/*
 * Lists search categories twice, as a scrolling list and as a tag cloud, and opens
 * SearchResourceActivity with a category's keyword and name when either is tapped. onCreate wires
 * the views and listeners, then loadCategories starts SquareTagsFetchThread behind a cancelable
 * loading dialog. parseCategories turns a JSON array into parallel lists of maps and tags. The
 * tag's id is used as the index into the map list. The search box, panel and keyword fetch are
 * handled by helper classes given this activity, with results coming back through dataHandler and
 * tagsHandler.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.tagview.widget.TagItem;
import com.obranix.mengbao.tagview.widget.TagListView;
import com.obranix.mengbao.tagview.widget.TagView;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSquareActivity extends Activity implements
		TagListView.TagClickListener {

	/**
	 * Holds this activity so inner classes and helpers can use it as a Context.
	 */
	Activity activity;
	RelativeLayout searchSubLayout;
	RelativeLayout tagsLayout;
	RelativeLayout noneTipLayout;

	EditText searchEditText;
	private Button searchButton;
	Button emptyButton;
	private Button backButton;

	/**
	 * Backs categoryListView and is read by position in CategoryClickListener. The adapter keeps
	 * this exact list object, so it must be changed in place rather than replaced.
	 */
	ArrayList categories = new ArrayList();
	CategoryAdapter categoryAdapter;

	private ListView categoryListView;
	private TagListView tagListView;
	Dialog loadingDialog;

	/**
	 * Filled together with categoryMaps in parseCategories, one TagItem per category map.
	 */
	private List tagList = new ArrayList();
	private ArrayList categoryMaps = new ArrayList();
	/**
	 * Forwarded as the fromTag extra to SearchResourceActivity; stays empty when this activity was
	 * started without one.
	 */
	String sourceTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		this.setContentView(R.layout.activity_search_square);

		Intent intent = this.getIntent();
		if (intent.hasExtra("fromTag"))
			sourceTag = intent.getStringExtra("fromTag");

		backButton = (Button) this.findViewById(R.id.backBtn);
		searchButton = (Button) this.findViewById(R.id.searchBtn);
		emptyButton = (Button) this.findViewById(R.id.emptyBtn);

		tagsLayout = (RelativeLayout) this.findViewById(R.id.tagsList);
		searchSubLayout = (RelativeLayout) this.findViewById(R.id.searchSubView);
		noneTipLayout = (RelativeLayout) this.findViewById(R.id.noneTip);

		categoryListView = (ListView) this.findViewById(R.id.catListView);

		searchEditText = (EditText) this.findViewById(R.id.searchText);
		tagListView = (TagListView) this.findViewById(R.id.tagview);
		// The clear button starts hidden.
		emptyButton.setVisibility(View.GONE);

		categoryAdapter = new CategoryAdapter(activity, categories,
				R.layout.layout_search_item);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(new CategoryClickListener());

		this.bindListeners();
		// Categories are only fetched once listeners are bound and the adapters are in place to
		// receive them.
		this.loadCategories();

	}

	private void bindListeners() {

		backButton.setOnClickListener(new SquareSearchClickListener(this));
		searchButton.setOnClickListener(new SquareSubmitClickListener(this));
		emptyButton.setOnClickListener(new SquareClearClickListener(this));
		searchEditText.setOnClickListener(new SquareShowPanelClickListener(this));
		searchEditText.setOnFocusChangeListener(new SquareFocusListener(this));
		searchSubLayout.setOnClickListener(new SquareHidePanelListener(this));
		searchEditText.addTextChangedListener(searchWatcher);
	}

	/**
	 * Field initializers run before onCreate, so this watcher already exists when bindListeners
	 * registers it.
	 */
	TextWatcher searchWatcher = new SquareSearchTextWatcher(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On any press, a keyboard open for a focused EditText is closed when the touch lands
		// outside that field. The event is always passed on, so the touch still reaches its
		// target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutside(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares window coordinates of the focused view with the touch point. Example: a field at
	 * left 20, top 100, 300 wide and 40 high covers x 20..320 and y 100..140, so a touch at (50,
	 * 160) counts as outside. Points on an edge also count as outside because the comparisons are
	 * strict, and a focused view that is not an EditText never counts.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with a slide-out animation. The superclass handler is not called
		// for any key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			closePage();
		}
		return false;
	}

	final void closePage() {
		this.finish();
		// Set right after finish so the closing uses the slide-right pair rather than the default
		// transition.
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	/**
	 * Run on a fresh thread by startFetch, once for each call.
	 */
	Runnable fetchTask = new SquareKeywordSearchTask(this);

	@SuppressLint("HandlerLeak")
	Handler dataHandler = new SquareSearchResultHandler(this);

	@SuppressLint("HandlerLeak")
	Handler tagsHandler = new SquareDataHandler(this);

	/**
	 * Row taps index categories by the row position, so rows and list entries must line up one to
	 * one.
	 */
	class CategoryClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			AppUtils.trackEvent(activity, "searchSquare", "search_keyword",
					(String) ((Map) categories.get(position)).get("cat_name"),
					"");
			Intent intent = new Intent(activity, SearchResourceActivity.class);
			intent.putExtra("keyword",
					(String) ((Map) categories.get(position)).get("keyword"));
			intent.putExtra("catname",
					(String) ((Map) categories.get(position)).get("cat_name"));
			intent.putExtra("fromTag", sourceTag);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left,
					R.anim.page_move_out_left);
		}
	}

	/**
	 * SimpleAdapter is given null from/to mappings because getView does all the binding itself
	 * from the map keys cat_name and cnt.
	 */
	class CategoryAdapter extends SimpleAdapter {
		LayoutInflater inflater;
		/**
		 * Shared across calls and overwritten on every getView; it only refers to the row being
		 * bound at that moment.
		 */
		CategoryHolder currentHolder = null;
		private List items;

		public CategoryAdapter(Context context, List items, int resource) {
			super(context, items, resource, null, null);
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row inflates the layout and stores its holder in the view's tag. A recycled
			// row reuses the holder, so each call only sets the two texts.
			if (convertView == null) {
				currentHolder = new CategoryHolder();
				convertView = inflater.inflate(R.layout.layout_search_item,
						null);
				currentHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				currentHolder.countView = (TextView) convertView
						.findViewById(R.id.cnt);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (CategoryHolder) convertView.getTag();
			}

			currentHolder.nameView.setText((String) ((Map) items.get(position))
					.get("cat_name"));
			currentHolder.countView.setText((String) ((Map) items.get(position))
					.get("cnt"));

			return convertView;
		}

		class CategoryHolder {

			TextView nameView;
			TextView countView;
		}
	}

	final void startFetch() {
		new Thread(fetchTask).start();
	}

	@SuppressLint("InflateParams")
	protected void refreshList() {
		// Scrolls back to the top after the data changes, so a new result set is shown from its
		// first row.
		this.categoryAdapter.notifyDataSetChanged();
		categoryListView.smoothScrollToPosition(0);
	}

	void showError(String message) {
		LoadingDialogs.showTipToast(activity, message, "error");
	}

	private void loadCategories() {
		// Fetches only while no category has been parsed yet.
		if (categoryMaps.size() <= 0) {
			loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity,
					"");
			new SquareTagsFetchThread(this).start();
		}
	}

	/**
	 * Each array element becomes a map of every key to its string value, plus a checked TagItem
	 * named after cat_name. Starting from an empty list, tag id i equals the map's position, so
	 * three objects give ids 0, 1 and 2. A missing cat_name makes getString throw, which stops the
	 * loop.
	 */
	void parseCategories(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject catObj = (JSONObject) array.opt(i);
			Map map = new HashMap();

			Iterator it = catObj.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = catObj.getString(key);
				map.put(key, value);
			}
			categoryMaps.add(map);

			TagItem tag = new TagItem();
			tag.setId(i);
			tag.setChecked(true);
			tag.setName(catObj.getString("cat_name"));
			tagList.add(tag);
		}
		// The whole tag list is set at once, the click listener is attached, and only then is the
		// tag view shown.
		tagListView.setTags(tagList);
		tagListView.setOnTagClickListener(this);
		tagListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTagClick(TagView tag, TagItem item) {
		// Tag id is the index of the category's map in categoryMaps, as assigned in
		// parseCategories.
		int id = item.getId();
		AppUtils.trackEvent(activity, "searchSquare", "search_tags",
				(String) ((Map) categoryMaps.get(id)).get("cat_name"), "");
		Intent intent = new Intent(activity, SearchResourceActivity.class);
		intent.putExtra("keyword",
				(String) ((Map) categoryMaps.get(id)).get("keyword"));
		intent.putExtra("catname",
				(String) ((Map) categoryMaps.get(id)).get("cat_name"));
		intent.putExtra("fromTag", sourceTag);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}
}
