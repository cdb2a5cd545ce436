/*
 * Shows a scrolling list of resource items, with a header that holds a category grid or icon
 * strip, up to four filter tabs, and a drop-down filter panel. onCreate reads the intent extras,
 * builds the views and calls loadData. loadData resets page to 1, sets isRefresh and, when the
 * network is up, shows a loading dialog and starts loadRunnable on a new thread; onLoadMore starts
 * the same runnable with isRefresh false. Filter state lives in parallel lists indexed by tab
 * position (filterValues, bigCatValues, smallCatValues, plus moreNames, moreChecked and
 * moreSelected for the multi-select panel). Tab views are found by string tags built from that
 * index, so the lookups in showFilter, setFilterValue, applyFilter and applyMoreSelection rely on
 * the views that initFilterNav creates.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.squareup.picasso.Picasso;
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

/**
 * Implements XListViewListener so the list's pull-to-refresh, load-more and scroll callbacks
 * arrive at onRefresh, onLoadMore and onLastVisiblePosition below.
 */
public class SearchResourceActivity extends Activity implements XListView.XListViewListener{

	private Button backButton,filterCancelButton,filterConfirmButton;
	Button followButton;
	private TextView titleView;
	RelativeLayout noneTipLayout;
	private RelativeLayout catNavbarViewLayout,filterNavbarLayout,catNavbar2Layout;
	private RelativeLayout filterViewLayout,filterViewNavbarLayout,filterViewBottomLayout;
	private RelativeLayout filterViewContentBodyLayout,filterViewContentMoreLayout,filterViewContentLeftLayout;
	private RelativeLayout filterViewContentRightLayout;
	LinearLayout catNavbarLayout;
	LinearLayout filterViewContentCatLayout,filterViewContentItemLayout;
	ImageView topBannerImage;
	
	/**
	 * Set to this in onCreate and used as the Context for inflation, dialogs, event tracking and
	 * intents.
	 */
	Activity hostActivity;
	Dialog loadingDialog;
	@SuppressWarnings("rawtypes")
	ResourceAdapter resultAdapter;
	/**
	 * Set true by loadData and false by onLoadMore, just before each starts loadRunnable.
	 */
	boolean isRefresh = false;
	/**
	 * Reset to 1 by every loadData call; nothing in this class advances it.
	 */
	int page = 1;
	int maxPageSize = 50000;
	XListView listView = null;
	@SuppressWarnings("rawtypes")
	ArrayList albumItems = new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList navItems = new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList filterItems = new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList subCategories = new ArrayList();
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList filterValues = new ArrayList();
	@SuppressWarnings("rawtypes")
	private ArrayList filterNames = new ArrayList();
	@SuppressWarnings("rawtypes")
	private ArrayList bigCatValues = new ArrayList();
	@SuppressWarnings("rawtypes")
	private ArrayList smallCatValues = new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList moreSelected = new ArrayList();
	@SuppressWarnings("rawtypes")
	private ArrayList moreChecked = new ArrayList();
	@SuppressWarnings("rawtypes")
	private ArrayList moreNames = new ArrayList();
	String keyword="";
	String catName="";
	/**
	 * A small-category name from the intent; when it is not empty, initFilterNav preselects the
	 * matching subcategory on its tab.
	 */
	private String filterDefaultValue="";
	/**
	 * Comma-joined keywords. It starts from the "filter" extra and is rebuilt by applyFilter
	 * before each reload.
	 */
	String filterParam="";
	String fromTag="";
	String packageId="";
	String selectedBigCat = "";
	/**
	 * -1 until showFilter opens a tab or initFilterNav applies a default. resetFilter calls
	 * filterNames.get on it, so a tab must have been selected first.
	 */
	int selectedFilterIndex = -1;
	/**
	 * Set by initFilterNav to the filterItems position of the filter_more entry.
	 */
	private int moreFilterIndex = -1;
	private int currentPosition;
	/**
	 * Scroll offset past which the sticky filter bar shows. It is 0 until buildCatGrid or
	 * buildNavBar sets it.
	 */
	private int scrollThreshold = 0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SearchResultHandler(this);
	/**
	 * Each call to loadData or onLoadMore wraps this same instance in a new Thread.
	 */
	Runnable loadRunnable = new SearchRequestRunnable(this);
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		setContentView(R.layout.activity_search_resource);
				
		backButton = (Button) findViewById(R.id.backBtn);
		followButton = (Button) findViewById(R.id.followBtn);
		filterCancelButton = (Button) findViewById(R.id.filterCancelBtn);
		filterConfirmButton = (Button) findViewById(R.id.filterConfirmBtn);
		titleView = (TextView) findViewById(R.id.titleTv);
		noneTipLayout = (RelativeLayout) findViewById(R.id.noneTip);
		filterViewLayout = (RelativeLayout) findViewById(R.id.filterView);
		filterViewNavbarLayout = (RelativeLayout) findViewById(R.id.filterViewNavbar);
		filterViewBottomLayout = (RelativeLayout) findViewById(R.id.filterViewBottom);
		filterViewContentCatLayout = (LinearLayout) findViewById(R.id.filterViewContentCat);
		filterViewContentItemLayout = (LinearLayout) findViewById(R.id.filterViewContentItem);
		filterViewContentBodyLayout = (RelativeLayout) findViewById(R.id.filterViewContentBody);
		filterViewContentMoreLayout = (RelativeLayout) findViewById(R.id.filterViewContentMore);
		filterViewContentLeftLayout = (RelativeLayout) findViewById(R.id.filterViewContentLeft);
		filterViewContentRightLayout = (RelativeLayout) findViewById(R.id.filterViewContentRight);
		followButton.setVisibility(View.GONE);
		// Inflated with a null parent, hence the InflateParams suppression; its views are looked
		// up on headerView because they are not in the activity's tree until addHeader runs.
		View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_searchres_header, null);
		catNavbarViewLayout = (RelativeLayout) headerView.findViewById(R.id.catNavbarView);
		catNavbarLayout = (LinearLayout) headerView.findViewById(R.id.catNavbar);
		catNavbar2Layout = (RelativeLayout) headerView.findViewById(R.id.catNavbar2);
		filterNavbarLayout = (RelativeLayout) headerView.findViewById(R.id.filterNavbar);
		topBannerImage = (ImageView) headerView.findViewById(R.id.topBanner);
		
		listView = (XListView) findViewById(R.id.list);
		listView.addHeader(headerView);
		// Enables the load-more footer, which triggers onLoadMore; loadData hides the footer again
		// at the start of each fresh load.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
    	
		// Created before the intent is read; it starts empty and shows whatever the loads put into
		// albumItems.
		resultAdapter = new ResourceAdapter(this, albumItems, R.layout.layout_resource_item);
        listView.setAdapter(resultAdapter);
        
		// Must run after the findViewById calls above, because each setter is called on one of
		// those fields.
		bindClickListeners();
        
		// Extras that are missing keep the "" defaults; a catname extra also becomes the title
		// text.
		Intent intent = this.getIntent();
		if (intent.hasExtra("keyword")) {keyword = intent.getStringExtra("keyword");}
		if (intent.hasExtra("catname")) {catName = intent.getStringExtra("catname"); titleView.setText(catName);}
		if (intent.hasExtra("packageId")) {packageId = intent.getStringExtra("packageId");}
		if (intent.hasExtra("fromTag")) {fromTag = intent.getStringExtra("fromTag");}
		if (intent.hasExtra("filterDefaultValue")) {filterDefaultValue = intent.getStringExtra("filterDefaultValue");}
		if (intent.hasExtra("filter")) {filterParam = intent.getStringExtra("filter");}
		
		loadData();
	}
	
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new FollowResultHandler2(this);
	
	/**
	 * Each listener gets this activity. The filter buttons, the bottom area of the filter view and
	 * the list items get their handlers here, before any data loads.
	 */
	private void bindClickListeners() {		
		backButton.setOnClickListener(new SearchClickListener2(this));
		followButton.setOnClickListener(new FollowClickListener2(this));
		filterCancelButton.setOnClickListener(new ResourceFilterResetListener(this));
		filterConfirmButton.setOnClickListener(new ResourceFilterConfirmListener(this));
		filterViewBottomLayout.setOnClickListener(new ResourceSearchClickListener2(this));
		listView.setOnItemClickListener(new ResourceItemClickListener(this));
	}
	
	/**
	 * Returns false for every key and never calls super, so the Activity's default key handling is
	 * skipped; a back press is routed only through handleBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			handleBack();
		}
		return false;
	}

	/**
	 * The first back press closes an open filter panel; a back press with the panel hidden
	 * finishes the activity with a right-slide animation.
	 */
	final void handleBack() {
		if (filterViewLayout.getVisibility() == View.VISIBLE) {
			hideFilterView();
		} else {
			finish();
			overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
		}
	}
	
	/**
	 * Each fresh load hides the footer and restarts at page 1; the loading dialog is replaced each
	 * time, so loadingDialog keeps only the latest one.
	 */
	private void loadData() {
		listView.setFooterVisibility(View.GONE);
		page = 1;
		isRefresh = true;
		// Without a network, any earlier dialog is dismissed and an error toast is shown; no
		// thread is started and page and isRefresh still stay changed.
		if (AppUtils.isNetworkAvailable(hostActivity)) {
			loadingDialog = LoadingDialogs.showCancelableLoadingDialog(hostActivity, getString(R.string.requesting).toString());
			new Thread(loadRunnable).start();
		} else {
			if (loadingDialog != null) {loadingDialog.dismiss();}
			showError(getString(R.string.request_error));
		}
	}
	
	/**
	 * Copies the list, clears it and rebuilds it with the slot at selectedFilterIndex replaced, so
	 * the size never changes. Example: ["a","b","c"] with index 1 and value "x" gives
	 * ["a","x","c"]; with index -1 nothing is replaced.
	 */
	final void setBigCatValue(String value) {
		@SuppressWarnings("rawtypes")
		ArrayList selectedValues = new ArrayList();
		for (int i = 0; i < bigCatValues.size(); i++) {
			selectedValues.add((String) bigCatValues.get(i));
		}
		bigCatValues.clear();
		for (int i = 0; i < selectedValues.size(); i++) {
			bigCatValues.add(i == selectedFilterIndex ? value : (String) selectedValues.get(i));
		}
	}
	
	/**
	 * Same copy-and-replace as setBigCatValue, applied to smallCatValues at selectedFilterIndex.
	 */
	void setSmallCatValue(String value) {
		@SuppressWarnings("rawtypes")
		ArrayList selectedValues = new ArrayList();
		for (int i = 0; i < smallCatValues.size(); i++) {
			selectedValues.add((String) smallCatValues.get(i));
		}
		smallCatValues.clear();
		for (int i = 0; i < selectedValues.size(); i++) {
			smallCatValues.add(i == selectedFilterIndex ? value : (String) selectedValues.get(i));
		}
	}
	
	/**
	 * Scans every slot and keeps only the one at index, so any index out of range (such as -1)
	 * returns null. showFilter calls equals on the result, so the index it passes must be in
	 * range.
	 */
	private String getBigCatValue(int index) {
		String value = null;
		for (int i = 0; i < bigCatValues.size(); i++) {
			value = i == index ? (String) bigCatValues.get(i) : value;
		}
		return value;
	}
	
	/**
	 * Same scan over smallCatValues; an index out of range returns null, which equals comparisons
	 * against button text treat as no match.
	 */
	String getSmallCatValue(int index) {
		String value = null;
		for (int i = 0; i < smallCatValues.size(); i++) {
			value = i == index ? (String) smallCatValues.get(i) : value;
		}
		return value;
	}
	
	/**
	 * Hides every tab's up-arrow and the panel. The sticky bar then uses the same rule as
	 * onLastVisiblePosition: visible only if tabs exist and the list has scrolled past
	 * scrollThreshold.
	 */
	final void hideFilterView() {
		for (int i = 0; i < filterNames.size(); i++) { // 隐藏下拉箭头
			filterViewNavbarLayout.findViewWithTag("filterViewNavSelected"+i).setVisibility(View.GONE);
		}
		filterViewLayout.setVisibility(View.GONE);
        filterViewNavbarLayout.setVisibility((filterNames.size() > 0 && listView.getScrollTop() > scrollThreshold) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Clears both category slots and the value slot of the current tab. Passing the tab's own name
	 * as the label makes applyFilter treat it as unset, and the empty value turns the label gray.
	 */
	final void resetFilter() {
		hideFilterView();
		setSmallCatValue("");
		setBigCatValue("");
		setFilterValue((String) filterNames.get(selectedFilterIndex), "");
		applyFilter();
	}
	
	/**
	 * Resets only the working toggles and repaints every more button as unselected; moreChecked
	 * and the last applied filter stay as they were until applyMoreSelection runs.
	 */
	final void clearMoreSelection() {
		moreSelected.clear();
		for (int i = 0; i < moreChecked.size(); i++) {
			moreSelected.add(false);
			((Button) filterViewContentMoreLayout.findViewWithTag("filtermore"+i)).setBackgroundResource(R.drawable.btn_red_roundbg_black);
		}
	}
	
	/**
	 * Commits the working toggles and counts them; the tab text turns pink when at least one is
	 * on. Example: [true,false,true] gives a count of 2, pink. An all-false list gives gray. The
	 * filter then reloads.
	 */
	final void applyMoreSelection() {
		moreChecked.clear();
		int selectedNum = 0;
		for (int i = 0; i < moreSelected.size(); i++) {
			moreChecked.add((boolean) moreSelected.get(i));
			selectedNum = (boolean) moreSelected.get(i) ? selectedNum + 1 : selectedNum;
		}
		((TextView) filterNavbarLayout.findViewWithTag("filterNav"+selectedFilterIndex)).setTextColor(Color.parseColor(selectedNum == 0 ? "#333333" : "#ee4b9a"));
		((TextView) filterViewNavbarLayout.findViewWithTag("filterViewNav"+selectedFilterIndex)).setTextColor(Color.parseColor(selectedNum == 0 ? "#333333" : "#ee4b9a"));
		applyFilter();
	}
	
	@SuppressWarnings("rawtypes")
	@SuppressLint("InflateParams")
	void showFilter(int index) {
		// Shows the up-arrow under this tab; the loop below hides the arrows of all other tabs.
		filterViewNavbarLayout.findViewWithTag("filterViewNavSelected"+index).setVisibility(View.VISIBLE); // 打开下拉箭头
		for (int i = 0; i < filterNames.size(); i++) { // 隐藏其他下拉箭头
			if (i != index) {
				filterViewNavbarLayout.findViewWithTag("filterViewNavSelected"+i).setVisibility(View.GONE);
			}
		}
		AppUtils.trackEvent(hostActivity, "searchResource", "selectFilter", catName+"-"+(String) filterNames.get(index), "");
		filterViewNavbarLayout.setVisibility(View.VISIBLE);
		filterViewLayout.setVisibility(View.VISIBLE);
		filterViewContentCatLayout.removeAllViews();
		filterViewContentItemLayout.removeAllViews();
		filterViewContentLeftLayout.setVisibility(View.GONE);
		filterViewContentRightLayout.setVisibility(View.GONE);
		// All three content areas start hidden, and the branch below shows only the ones that
		// apply to this tab.
		filterViewContentBodyLayout.setVisibility(View.GONE);
		
		// Must be set before the branch: setFilterValue and the value getters and setters index by
		// it.
		selectedFilterIndex = index;
		
		// Multi-select tab: the working toggles are reloaded from the committed ones, so toggles
		// left unconfirmed on an earlier opening are dropped, and each button is repainted to
		// match.
		if (((Map) filterItems.get(index)).get("filter_type").equals("filter_more")) {
			filterViewContentBodyLayout.setVisibility(View.VISIBLE);
			int selectedNum = 0;
			moreSelected.clear();
			for (int j = 0; j < moreChecked.size(); j++) {
				moreSelected.add((boolean) moreChecked.get(j));
				selectedNum = (boolean) moreChecked.get(j) ? selectedNum + 1 : selectedNum;
				((Button) filterViewContentMoreLayout.findViewWithTag("filtermore"+j)).setBackgroundResource(((boolean) moreChecked.get(j)) ? R.drawable.btn_red_roundbg : R.drawable.btn_red_roundbg_black);
			}
			((TextView) filterNavbarLayout.findViewWithTag("filterNav"+selectedFilterIndex)).setTextColor(Color.parseColor(selectedNum == 0 ? "#333333" : "#ee4b9a"));
			((TextView) filterViewNavbarLayout.findViewWithTag("filterViewNav"+selectedFilterIndex)).setTextColor(Color.parseColor(selectedNum == 0 ? "#333333" : "#ee4b9a"));
		}else{
			// Single-select tab: children of this tab's cat_name go to the left column when
			// is_parent is "1" and to the right column otherwise.
			selectedBigCat = getBigCatValue(index);
			LayoutInflater inflater = getLayoutInflater();
			Boolean hasBigCat = false;
			Boolean addedAllBig = false;
			Boolean addedAllItem = false;
			for (int i = 0; i < subCategories.size(); i++) {
				if (((String) ((Map) subCategories.get(i)).get("parent_cat")).equals((String) ((Map) filterItems.get(index)).get("cat_name"))) {
					if (((String) ((Map) subCategories.get(i)).get("is_parent")).equals("1")) {
						// Before the first big category, one "全部"+tab-name button is added, and
						// only once per opening.
						if (!addedAllBig) {
							View convertView = inflater.inflate(R.layout.layout_searchres_bigitem, null);
							Button button = (Button) convertView.findViewById(R.id.btn);
							button.setText("全部"+(String) filterNames.get(selectedFilterIndex));
							filterViewContentCatLayout.addView(convertView);
							button.setOnClickListener(new RetryClickListener3(this));
						}
						addedAllBig = true;

						View convertView = inflater.inflate(R.layout.layout_searchres_bigitem, null);
						Button button = (Button) convertView.findViewById(R.id.btn);
						// Tags carry the category name, so the button and its icon can be found
						// later by name.
						button.setTag("bigcat"+(String) ((Map) subCategories.get(i)).get("cat_name"));
						button.setText((CharSequence) ((Map) subCategories.get(i)).get("cat_name"));
						ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
						icon.setTag("bigcaticon"+(String) ((Map) subCategories.get(i)).get("cat_name"));

						filterViewContentLeftLayout.setVisibility(View.VISIBLE);
						filterViewContentCatLayout.addView(convertView);
						hasBigCat = true;
						// With no saved big category, the first parent found becomes selected.
						// Example: parents "A" then "B" with an empty slot highlight "A" and set
						// selectedBigCat to "A", though bigCatValues keeps "".
						if (selectedBigCat.equals("") || ((String) ((Map) subCategories.get(i)).get("cat_name")).equals(selectedBigCat)) {
							if (selectedBigCat.equals("")) {
								selectedBigCat = (String) ((Map) subCategories.get(i)).get("cat_name");
							}
							button.setTextColor(Color.parseColor("#ee4b9a"));
							icon.setVisibility(View.VISIBLE);
						}
						button.setOnClickListener(new CategoryFilterClickListener(this, i));
					}else{
						// A child that is not a parent is listed directly in the right column and
						// highlighted when it equals this tab's small-category slot.
						filterViewContentRightLayout.setVisibility(View.VISIBLE);
						if (!addedAllItem) {
							View convertView = inflater.inflate(R.layout.layout_searchres_item, null);
							Button button = (Button) convertView.findViewById(R.id.btn);
							button.setText("全部"+(String) filterNames.get(selectedFilterIndex));
							filterViewContentItemLayout.addView(convertView);
							button.setOnClickListener(new ReloadClickListener(this));
						}
						addedAllItem = true;
						View convertView = inflater.inflate(R.layout.layout_searchres_item, null);
						Button button = (Button) convertView.findViewById(R.id.btn);
						button.setTag("catitem"+(String) ((Map) subCategories.get(i)).get("cat_name"));
						button.setText((CharSequence) ((Map) subCategories.get(i)).get("cat_name"));
						if (((String) ((Map) subCategories.get(i)).get("cat_name")).equals(getSmallCatValue(index))) {
							button.setTextColor(Color.parseColor("#ee4b9a"));
						}
						filterViewContentItemLayout.addView(convertView);
						button.setOnClickListener(new SubCategoryClickListener(this, i));
					}
				}
			}
			// When any big category exists, the right column is rebuilt with the children of
			// selectedBigCat; this removes the direct items added above.
			if (hasBigCat) {
				showSmallCategories(selectedBigCat);
			}
		}
	}
	
	@SuppressLint("InflateParams")
	void showSmallCategories(String parentCat) {
		filterViewContentRightLayout.setVisibility(View.VISIBLE);
		filterViewContentItemLayout.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < subCategories.size(); i++) {
			if (((String) ((Map) subCategories.get(i)).get("parent_cat")).equals(parentCat)) {
				View convertView = inflater.inflate(R.layout.layout_searchres_item, null);
				Button button = (Button) convertView.findViewById(R.id.btn);
				button.setTag("catitem"+(String) ((Map) subCategories.get(i)).get("cat_name"));
				button.setText((CharSequence) ((Map) subCategories.get(i)).get("cat_name"));
				if (((String) ((Map) subCategories.get(i)).get("cat_name")).equals(getSmallCatValue(selectedFilterIndex))) {
					button.setTextColor(Color.parseColor("#ee4b9a"));
				}
				filterViewContentItemLayout.addView(convertView);
				button.setOnClickListener(new ParentCategoryClickListener(this, i));
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	final void setFilterValue(String filterText, String value) {
		((TextView) filterNavbarLayout.findViewWithTag("filterNav"+selectedFilterIndex)).setText(filterText);
		((TextView) filterViewNavbarLayout.findViewWithTag("filterViewNav"+selectedFilterIndex)).setText(filterText);
		((TextView) filterNavbarLayout.findViewWithTag("filterNav"+selectedFilterIndex)).setTextColor(value.equals("") ? Color.parseColor("#333333") : Color.parseColor("#ee4b9a"));
		((TextView) filterViewNavbarLayout.findViewWithTag("filterViewNav"+selectedFilterIndex)).setTextColor(value.equals("") ? Color.parseColor("#333333") : Color.parseColor("#ee4b9a"));
		ArrayList selectedValues = new ArrayList();
		for (int i = 0; i < filterValues.size(); i++) {
			selectedValues.add((String) filterValues.get(i));
		}
		filterValues.clear();
		for (int i = 0; i < selectedValues.size(); i++) {
			String tmpValue = i == selectedFilterIndex ? value : (String) selectedValues.get(i);
			filterValues.add(tmpValue);
		}
	}
	
	/**
	 * The first pass builds a tracking string from the labels that differ from their tab names.
	 * Example: names ["Age","Type"] with labels ["Age","Songs"] track "Songs".
	 */
	final void applyFilter() {
		filterParam = "";
		String tmpPrefix = "";
		for (int i = 0; i < filterNames.size(); i++) {
			String filterText = ((TextView) filterNavbarLayout.findViewWithTag("filterNav"+i)).getText().toString();
			if (!filterText.equals((String) filterNames.get(i))) {
				filterParam = filterParam + tmpPrefix + filterText;
				tmpPrefix = ",";
			}
		}
		AppUtils.trackEvent(hostActivity, "searchResource", "filter", catName+"-"+filterParam,"");
		
		// The second pass rebuilds filterParam from the values. Example: filterValues
		// ["k1","","k3"], moreNames ["m1","m2"] and moreChecked [false,true] give "k1,k3,m2";
		// tmpPrefix carries over, so a more keyword gets a comma only when something comes before
		// it.
		filterParam = "";
		tmpPrefix = "";
		for (int i = 0; i < filterValues.size(); i++) {
			if (!((String) filterValues.get(i)).equals("")) {
				filterParam = filterParam + tmpPrefix + (String) filterValues.get(i);
				tmpPrefix = ",";
			}
		}
		if (moreNames.size() > 0) {
			for (int i = 0; i < moreNames.size(); i++) {
				if ((boolean) moreChecked.get(i)) {
					filterParam = filterParam + tmpPrefix + (String) moreNames.get(i);
					tmpPrefix = ",";
				}
			}
		}
		// Old results are dropped before reloading; the adapter shares this list, so the notify
		// call empties the screen at once.
		albumItems.clear();
		resultAdapter.notifyDataSetChanged();
		hideFilterView();
		// hideFilterView may have just shown the sticky bar when the list was scrolled, so it is
		// hidden here regardless.
		filterViewNavbarLayout.setVisibility(View.GONE);
		loadData();
	}
	
	@SuppressWarnings("unchecked")
	protected void initFilterNav() {
		// Without filter items or subcategories, no tabs or value slots are made, and every lookup
		// that loops over filterNames does nothing.
		if (filterItems.size() == 0 || subCategories.size() == 0) return;
		filterNavbarLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < this.filterItems.size(); i++) {
			if (((String) ((Map) this.filterItems.get(i)).get("filter_type")).equals("filter")) {
				filterValues.add("");
				bigCatValues.add("");
				smallCatValues.add("");
			}
		}
		int count = 0;
		// Each tab is a quarter of the screen width and 35dp tall.
		int w = AppUtils.getScreenWidth(hostActivity) / 4;
		int h = AppUtils.dpToPx(hostActivity, 35);
		// Only the first four "filter"/"filter_more" entries get a tab. Later ones are counted and
		// skipped, but "filter" ones still hold slots in the value lists. Tags and left margins use i, the position in
		// filterItems, not the tab count. hideFilterView and applyFilter look tabs up by 0 to
		// filterNames.size()-1, so they expect the tab entries to come first in filterItems.
		for (int i = 0; i < this.filterItems.size(); i++) {
			if (((String) ((Map) this.filterItems.get(i)).get("filter_type")).equals("filter") || ((String) ((Map) this.filterItems.get(i)).get("filter_type")).equals("filter_more")) {
				count++;
				if (count > 4) continue;
				String filterText = (String) ((Map) this.filterItems.get(i)).get("cat_name");
				filterNames.add(filterText);
				if (((String) ((Map) this.filterItems.get(i)).get("filter_type")).equals("filter_more")) {
					moreFilterIndex = i;
					// “更多”面板：此项下的选项做成可多选的按钮（tag "filtermore"+j），选中的 keyword 记入 moreNames
					int mw = AppUtils.getScreenWidth(hostActivity) / 4;
					for (int k = 0; k < subCategories.size(); k++) {
						if (((String) ((Map) subCategories.get(k)).get("parent_cat")).equals(filterText)) {
							// j counts more buttons across all matching subcategories, so it
							// matches the moreNames and moreChecked indices.
							int j = moreNames.size();
							Button moreButton = new Button(hostActivity);
							moreButton.setTag("filtermore"+j);
							moreButton.setText((String) ((Map) subCategories.get(k)).get("cat_name"));
							moreButton.setTextColor(Color.WHITE);
							moreButton.setTextSize(13);
							moreButton.setBackgroundResource(R.drawable.btn_red_roundbg_black);
							RelativeLayout.LayoutParams ml = new RelativeLayout.LayoutParams(mw - AppUtils.dpToPx(hostActivity, 10), AppUtils.dpToPx(hostActivity, 35));
							// Four buttons per row, 45dp per row. Example: j=5 falls in column 1
							// and row 1, so left = mw+5dp and top = 45dp+10dp; a width of mw-10dp
							// leaves 5dp on each side.
							ml.setMargins((j % 4) * mw + AppUtils.dpToPx(hostActivity, 5), (j / 4) * AppUtils.dpToPx(hostActivity, 45) + AppUtils.dpToPx(hostActivity, 10), 0, 0);
							moreButton.setLayoutParams(ml);
							moreButton.setOnClickListener(new FilterMoreClickListener(this, j));
							filterViewContentMoreLayout.addView(moreButton);
							moreNames.add((String) ((Map) subCategories.get(k)).get("keyword"));
							moreChecked.add(false);
						}
					}
				}
				
				// A tab cell on the header navbar, placed at i*w, where i is the position in
				// filterItems.
				RelativeLayout layout = new RelativeLayout(hostActivity);
		        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		        layoutParams.setMargins(i*w, 0, 0, 0);
		        layout.setLayoutParams(layoutParams);
		        layout.setPadding(0,0,0,0);    
		        layout.setBackgroundResource(R.color.lightgray);
		        filterNavbarLayout.addView(layout);
		        
				Button button = new Button(hostActivity);
				button.setTag("filterNav"+i);
				button.setText(filterText);
				button.setTextColor(Color.parseColor("#333333"));
				button.setTextSize(13);
				
		        RelativeLayout.LayoutParams bl = new RelativeLayout.LayoutParams(w, h);
				bl.setMargins(0, 0, 0, 0);
				button.setLayoutParams(bl);
				// The 10dp right padding keeps the label clear of the down-arrow.
				button.setPadding(0, 0, AppUtils.dpToPx(hostActivity, 10), 0);
				button.setBackgroundResource(R.drawable.transparent);
				layout.addView(button);
				
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(hostActivity, 20), AppUtils.dpToPx(hostActivity, 20));
				// A 20dp arrow whose left edge is 30dp in from the cell's left edge plus w; it is
				// centred vertically at (35dp-20dp)/2.
				layoutParams2.setMargins(w - AppUtils.dpToPx(hostActivity, 30), (h - AppUtils.dpToPx(hostActivity, 20)) / 2, 0, 0);
				
				ImageView imageView = new ImageView(hostActivity);
				imageView.setImageResource(R.drawable.arrow_dark_down);
				imageView.setLayoutParams(layoutParams2);
				layout.addView(imageView);
		        // A 1dp divider on the cell's right edge for the first three tabs only; the fourth
		        // tab (count 4) gets none.
		        if (count < 4) {
		        	RelativeLayout layout1 = new RelativeLayout(hostActivity);
			        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(hostActivity, 1), AppUtils.dpToPx(hostActivity, 30));
			        layoutParams1.setMargins(w - AppUtils.dpToPx(hostActivity, 1), (h - AppUtils.dpToPx(hostActivity, 30)) / 2, 0, 0);
			        layout1.setLayoutParams(layoutParams1);
			        layout1.setPadding(0,0,0,0);    
			        layout1.setBackgroundResource(R.color.gray);
			        layout.addView(layout1);
		        }
				button.setOnClickListener(new TabSwitchClickListener(this, i));

				// A matching tab on the sticky bar, tagged "filterViewNav"+i. setFilterValue and
				// applyMoreSelection update both bars together so they stay in sync.
				RelativeLayout layout2 = new RelativeLayout(hostActivity);
		        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(w, h);
		        layoutParams3.setMargins(i*w, 0, 0, 0);
		        layout2.setLayoutParams(layoutParams3);
		        layout2.setPadding(0,0,0,0);    
		        layout2.setBackgroundResource(R.color.lightgray);
		        filterViewNavbarLayout.addView(layout2);
		        
				Button button2 = new Button(hostActivity);
				button2.setTag("filterViewNav"+i);
				button2.setText(filterText);
				button2.setTextColor(Color.parseColor("#333333"));
				button2.setTextSize(13);
				
		        RelativeLayout.LayoutParams bl2 = new RelativeLayout.LayoutParams(w, h);
				bl2.setMargins(0, 0, 0, 0);
				button2.setLayoutParams(bl2);
				button2.setPadding(0, 0, AppUtils.dpToPx(hostActivity, 10), 0);
				button2.setBackgroundResource(R.drawable.transparent);
				layout2.addView(button2);
				
				RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(hostActivity, 20), AppUtils.dpToPx(hostActivity, 20));
				layoutParams4.setMargins(w - AppUtils.dpToPx(hostActivity, 30), (h - AppUtils.dpToPx(hostActivity, 20)) / 2, 0, 0);
				
				ImageView imageView2 = new ImageView(hostActivity);
				imageView2.setImageResource(R.drawable.arrow_dark_down);
				imageView2.setLayoutParams(layoutParams4);
				layout2.addView(imageView2);
				
				RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(hostActivity, 20), AppUtils.dpToPx(hostActivity, 20));
				// An up-arrow at the bottom centre, hidden until showFilter marks this tab as
				// open.
				layoutParams5.setMargins((w - AppUtils.dpToPx(hostActivity, 20)) / 2, h - AppUtils.dpToPx(hostActivity, 20), 0, 0);
				
				ImageView imageView3 = new ImageView(hostActivity);
				imageView3.setVisibility(View.GONE);
				imageView3.setTag("filterViewNavSelected"+i);
				imageView3.setImageResource(R.drawable.arrow_dark_up_bottom);
				imageView3.setLayoutParams(layoutParams5);
				layout2.addView(imageView3);
		        if (count < 4) {
		        	RelativeLayout layout1 = new RelativeLayout(hostActivity);
			        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(hostActivity, 1), AppUtils.dpToPx(hostActivity, 30));
			        layoutParams6.setMargins(w - AppUtils.dpToPx(hostActivity, 1), (h - AppUtils.dpToPx(hostActivity, 30)) / 2, 0, 0);
			        layout1.setLayoutParams(layoutParams6);
			        layout1.setPadding(0,0,0,0);    
			        layout1.setBackgroundResource(R.color.gray);
			        layout2.addView(layout1);
		        }

				button2.setOnClickListener(new MenuSwitchClickListener(this, i));
			}
		}
		// Finds the small category named filterDefaultValue; its filter_index must parse as an int
		// and selects the tab slot. If several match, the last one wins, and selectedFilterIndex
		// stays set afterwards.
		if (!filterDefaultValue.equals("")) {
			for (int k = 0; k < subCategories.size(); k++) {
				if (((String) ((Map) subCategories.get(k)).get("is_parent")).equals("0")) {
					if (((String) ((Map) subCategories.get(k)).get("cat_name")).equals(filterDefaultValue)) {
						selectedFilterIndex = Integer.parseInt((String) ((Map) subCategories.get(k)).get("filter_index"));
						setSmallCatValue((String) ((Map) subCategories.get(k)).get("cat_name"));
						setBigCatValue((String) ((Map) subCategories.get(k)).get("parent_cat"));
						setFilterValue((String) ((Map) subCategories.get(k)).get("cat_name"), (String) ((Map) subCategories.get(k)).get("keyword"));
					}
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void buildCatGrid() {
		catNavbarViewLayout.setVisibility(View.VISIBLE);
		catNavbar2Layout.removeAllViews();
		catNavbar2Layout.setVisibility(View.VISIBLE);
		int w = (int) (AppUtils.getScreenWidth(hostActivity) - AppUtils.dpToPx(hostActivity, 20))/5;
		int h = AppUtils.dpToPx(hostActivity, 35);
		// Covers two rows of icon plus label. Example: at 1080px and density 3, w=(1080-60)/5=204,
		// the icon is 204-90=114, h=105, so the threshold is (114+105)*2=438.
		scrollThreshold = (w - AppUtils.dpToPx(hostActivity, 30) + h) * 2;
		int total = navItems.size() > 10 ? 10 : navItems.size(); 
		for (int i = 0; i < total; i++) {
			String filterText = (String) ((Map) this.navItems.get(i)).get("cat_name");
			// Items 5 to 9 drop 70dp to the second row and restart at column i-5. Example: i=7
			// sits at left 2w+15dp and top 74dp.
			int margint1 = i < 5 ? 0 : AppUtils.dpToPx(hostActivity, 70);
			int margint = i < 5 ? 0 : 5;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (w - AppUtils.dpToPx(hostActivity, 30)), (int) (w - AppUtils.dpToPx(hostActivity, 30)));
			layoutParams.setMargins((i - margint)*w + AppUtils.dpToPx(hostActivity, 15), margint1 + AppUtils.dpToPx(hostActivity, 4), 0, 0);
			ImageView imageView = new ImageView(hostActivity);
			imageView.setClickable(true);
			imageView.setLayoutParams(layoutParams);
			catNavbar2Layout.addView(imageView);
			
			// The placeholder is set first so the cell is not empty while Picasso loads the image
			// from the img URL.
			imageView.setImageResource(R.drawable.ic_empty_picture);
			Picasso.with(hostActivity).load((String) ((Map) this.navItems.get(i)).get("img")).placeholder(R.drawable.ic_empty_picture).into(imageView);			
			Button button = new Button(hostActivity);
	        RelativeLayout.LayoutParams bl = new RelativeLayout.LayoutParams(w, h);
			// The label sits 0.58w below the row top, under the icon.
			bl.setMargins((i - margint)*w, margint1 + (int) (w * 0.58), 0, 0);
			button.setLayoutParams(bl);
			button.setPadding(0, 0, 0, 0);
			button.setText(filterText);
			button.setTextColor(Color.parseColor("#333333"));
			button.setTextSize(12);
			button.setBackgroundResource(R.drawable.transparent);
			catNavbar2Layout.addView(button);
			imageView.setOnClickListener(new BigCategoryClickListener(this, i));
			button.setOnClickListener(new MenuItemClickListener(this, i));
		}
	}
	
	@SuppressWarnings("unchecked")
	@SuppressLint("InflateParams")
	protected void buildNavBar() {
		catNavbarViewLayout.setVisibility(View.VISIBLE);
		catNavbarLayout.removeAllViews();
		// The icon strip uses a fixed 90dp threshold instead of the grid's computed one.
		scrollThreshold = AppUtils.dpToPx(hostActivity, 90);
		LayoutInflater inflater = getLayoutInflater();
		ImageLoader imageLoader = new ImageLoader();
		for (int i = 0; i < navItems.size(); i++) {
			View convertView = inflater.inflate(R.layout.layout_navbar_icon_item, null);
			((ImageView) convertView.findViewById(R.id.thumbnail)).setTag("nav"+i);
			// The thumbnail is tagged "nav"+i, and the same string is passed to loadBitmap.
			imageLoader.loadBitmap(hostActivity, (String) ((Map) navItems.get(i)).get("img"), "nav"+i, new ListImageCallback(this));
			((TextView) convertView.findViewById(R.id.label)).setText((String) ((Map) navItems.get(i)).get("cat_name"));
			convertView.setOnClickListener(new FilterItemClickListener(this, i));
			catNavbarLayout.addView(convertView);
		}
	}
	
	/**
	 * Chooses the target by the item's type. "filter" reopens this activity with the same keyword
	 * and a preset filter, and any other type reopens it with the item's keyword and packageId.
	 * Example: catName "Stories" with item "Bedtime" gives the title "Stories-Bedtime".
	 */
	final void onNavClick(int position) {
		AppUtils.trackEvent(hostActivity, "searchResource", "navLabel",catName+"-"+(String)((Map) navItems.get(position)).get("cat_name"),"");
		if (((String) ((Map) navItems.get(position)).get("type")).equals("select_resource")) {
			Intent intent = new Intent(hostActivity, SelectResourceActivity.class);
			hostActivity.startActivity(intent);
		}else if (((String) ((Map) navItems.get(position)).get("type")).equals("more_resource")) {
			Intent intent = new Intent(hostActivity, ResourceCatActivity.class);
			intent.putExtra("fromKeyword", (String) ((Map) navItems.get(position)).get("keyword"));
			hostActivity.startActivity(intent);
		}else if (((String) ((Map) navItems.get(position)).get("type")).equals("filter")) {
			Intent intent = new Intent(hostActivity, SearchResourceActivity.class);
			intent.putExtra("fromTag", "filter_nav");
			intent.putExtra("keyword", keyword);
			intent.putExtra("catname", catName+"-"+(String)((Map) navItems.get(position)).get("cat_name"));
			intent.putExtra("filterDefaultValue", (String)((Map) navItems.get(position)).get("cat_name"));
			intent.putExtra("filter", (String)((Map) navItems.get(position)).get("keyword"));
			hostActivity.startActivity(intent);
		}else {
			Intent intent = new Intent(hostActivity, SearchResourceActivity.class);
			intent.putExtra("fromTag", "resource_nav");
			intent.putExtra("keyword", (String)((Map) navItems.get(position)).get("keyword"));
			intent.putExtra("catname", catName+"-"+(String)((Map) navItems.get(position)).get("cat_name"));
			intent.putExtra("packageId", packageId);
			hostActivity.startActivity(intent);
		}
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
	
	/**
	 * Tracks only when track_event is present and not empty, then sends the single chosen row to
	 * AlbumActivity as a one-element list under "showItem".
	 */
	final void onItemClick(int position) {
		currentPosition = position;
		if (((Map) this.albumItems.get(currentPosition)).containsKey("track_event") && !((String) ((Map) this.albumItems.get(currentPosition)).get("track_event")).equals("")) {
			AppUtils.trackEvent(hostActivity, "searchResource", "list", ""+(String)((Map) this.albumItems.get(currentPosition)).get("track_event"),""+(String)((Map) this.albumItems.get(currentPosition)).get("album_id"));
		}
		List<Map<String,Object>> showItems = new ArrayList<Map<String,Object>>();
		showItems.add((Map) this.albumItems.get(currentPosition));
		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable) showItems);
		Intent intent = new Intent(hostActivity, AlbumActivity.class);
		// fromTag starts as "" and is replaced only from the intent, so "search_resource" is used
		// only when that extra was null.
		intent.putExtra("fromTag", (fromTag == null) ? "search_resource" : fromTag);
		intent.putExtra("keyword", catName);
		intent.putExtras(bundle);
		startActivity(intent);
        hostActivity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
	}
	
	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
        new Thread(loadRunnable).start();
	}
	
	@Override
	public void onLastVisiblePosition(int position) {
		filterViewNavbarLayout.setVisibility((filterNames.size() > 0 && listView.getScrollTop() > scrollThreshold) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A SimpleAdapter with null from/to arrays, so all binding happens in getView; items is the
	 * same list object as albumItems.
	 */
	class ResourceAdapter extends SimpleAdapter {

		final SearchResourceActivity activity = SearchResourceActivity.this;
		@SuppressWarnings("rawtypes")
		private List items;
		LayoutInflater inflater;
		ImageLoader imageLoader = new ImageLoader();
		/**
		 * Shared across getView calls; it is valid only within the call that sets it.
		 */
		ViewHolder holder = null;
	    
		@SuppressWarnings("rawtypes")
		public ResourceAdapter(Context context, List items, int resource) {
			super(context, items, resource, null, null);
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		@SuppressWarnings("unchecked")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their views cached in a holder on the row's tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_resource_item, null);
				holder.thumbnail = (ScaleImageView) convertView.findViewById(R.id.thumbnail);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.countText = (TextView) convertView.findViewById(R.id.cnt);
				holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname);
				holder.tagText = (TextView) convertView.findViewById(R.id.tag);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating "" turns a missing nickname into the text "null" rather than throwing.
			holder.nicknameText.setText((String) ((Map) items.get(position)).get("nickname")+"");
			holder.titleText.setText((String) ((Map) items.get(position)).get("title"));
			holder.titleText.setVisibility(((Map) items.get(position)).get("title").equals("") ? View.GONE : View.VISIBLE);
			holder.countText.setText((String) ((Map) items.get(position)).get("cnt"));
			holder.countText.setVisibility(((Map) items.get(position)).get("cnt").equals("") ? View.GONE : View.VISIBLE);
			holder.tagText.setText((String) ((Map) items.get(position)).get("tag_name"));
			holder.tagText.setVisibility(((Map) items.get(position)).get("tag_name").equals("") ? View.GONE : View.VISIBLE);

			// Both sizes must parse as ints, or binding the row throws.
			holder.thumbnail.setImageWidth(Integer.parseInt((String) ((Map) items.get(position)).get("thumb_w")));
			holder.thumbnail.setImageHeight(Integer.parseInt((String) ((Map) items.get(position)).get("thumb_h")));
			
			Picasso.with(hostActivity).load((String) ((Map) items.get(position)).get("thumb")).placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);
			holder.nicknameText.setOnClickListener(new PosClickListener(position));
			holder.icon.setOnClickListener(new PosClickListener(position));
			// An empty icon shows the default drawable and clears the tag. Otherwise the row gets
			// the tag "icon"+position, which is reset on every bind, and the same string goes to
			// loadBitmap; exceptions are only printed.
			if (((Map) items.get(position)).get("icon").equals("")) {
				holder.icon.setImageResource(R.drawable.icon);
				holder.icon.setTag("");
			}else{
				String tag = "icon"+position;
				holder.icon.setTag(tag);
				try {
					imageLoader.loadBitmap(hostActivity, (String) ((Map) items.get(position)).get("icon"), tag, new ResourceImageLoadListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
		
		/**
		 * Holds the row position fixed at bind time and opens SpaceActivity with that row's uid
		 * and nickname.
		 */
		class PosClickListener implements View.OnClickListener {
			
			private int position;
			
			PosClickListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				@SuppressWarnings("unchecked")
				Map<String,Object> selectedItem = (Map<String, Object>) items.get(position);
				AppUtils.trackEvent(hostActivity, "album", "recommand", "visitSpaceByIcon",selectedItem.get("uid")+"");
				Intent intent = new Intent(hostActivity, SpaceActivity.class);
				intent.putExtra("uid", (String)selectedItem.get("uid"));
				intent.putExtra("nickname", (String)selectedItem.get("nickname"));
				hostActivity.startActivity(intent);
				hostActivity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
			}
		}
		
		class ViewHolder {
			ScaleImageView thumbnail;
			ImageView icon;
			TextView titleText;
			TextView countText;
			TextView nicknameText;
			TextView tagText;
		}
	}

	@SuppressWarnings("rawtypes")
	void showError(String msg) {
		LoadingDialogs.showTipToast(hostActivity, msg, "error");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && resultCode == 1) {
			listView.setSelection(0);
			loadData();
		}
	}

	/**
	 * Requires the "logined" config to equal "YES"; otherwise it shows a login prompt and opens
	 * LoginActivity. When logged in, it shows a loading dialog and starts a FollowTagThread with
	 * this activity.
	 */
	final void loadWithLogin() {
		if (!AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(hostActivity, "请先登录", "error");
			Intent intent = new Intent(hostActivity, LoginActivity.class);
			startActivityForResult(intent, 0);
			hostActivity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}else{
			loadingDialog = LoadingDialogs.showCancelableLoadingDialog(hostActivity, "");
			new FollowTagThread(this).start();
		}
	}
	
}
