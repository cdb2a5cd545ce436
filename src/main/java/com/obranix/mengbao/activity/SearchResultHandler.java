/*
 * Turns a search_resource reply into list, navigation, filter and banner state on
 * SearchResourceActivity, on the thread that owns this Handler. It first ends the refresh or
 * load-more animation, then parses the JSON. On status ok it appends the data rows to albumItems,
 * builds navigation and filter menus the first time they arrive, loads the top banner and advances
 * page. On status fail it adjusts the footer and tip and shows the server message. A null body
 * shows a request error.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultHandler extends Handler {
	final com.obranix.mengbao.activity.SearchResourceActivity activity;

	SearchResultHandler(com.obranix.mengbao.activity.SearchResourceActivity searchResourceActivity) {
		super();
		this.activity = searchResourceActivity;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (activity.isRefresh) {
			activity.listView.stopRefresh();
		} else {
			activity.listView.stopLoadMore();
		}
		// Removes any still-queued run of loadRunnable from the activity's handler, so it does not
		// start after this reply.
		activity.handler.removeCallbacks(activity.loadRunnable);
		if (msg.obj == null) {
			if (activity.isRefresh) {
				activity.listView.setFooterVisibility(View.GONE);
			}
			activity.showError(activity.getString(R.string.request_error));
			return;
		}
		try {
			// data, cat and cat_type are read with required getters. If any is missing, the whole
			// reply goes to the JSONException branch, even when status is fail.
			final JSONObject json = new JSONObject((String) msg.obj);
			final String status = json.getString("status");
			final String message = json.getString("message");
			final JSONArray dataArray = json.getJSONArray("data");
			final JSONArray navArray = json.getJSONArray("cat");
			final String catType = json.getString("cat_type");
			JSONObject propFilter = null;
			// prop_filter stays null when absent, which later skips building the filter menus.
			try {
				propFilter = json.getJSONObject("prop_filter");
			} catch (Exception e) {
				// prop_filter 字段可选
			}
			if (status.equals("ok")) {
				// maxPageSize only shrinks toward total. With maxPageSize 100 and total 37 it
				// becomes 37, while a total of 150 leaves it at 100.
				if ((json.has("total")) && (json.getInt("total") < activity.maxPageSize)) {
					activity.maxPageSize = json.getInt("total");
				}
				// On the first page the old rows are dropped before new ones are appended, so a
				// refresh replaces the list instead of extending it.
				if (activity.page == 1) {
					activity.albumItems.clear();
					activity.resultAdapter.notifyDataSetChanged();
					if (dataArray.length() == 0) {
						activity.noneTipLayout.setVisibility(View.VISIBLE);
						activity.listView.setFooterVisibility(View.GONE);
					}
				}
				if (json.has("follow")) {
					// A follow value of 0 or more shows the follow button, and only "1" also puts
					// the ic_digg icon on it. A negative value leaves the button as it was.
					int i = Integer.parseInt(json.getString("follow"));
					if (i >= 0) {
						if (json.getString("follow").equals("1")) {
							Drawable followDrawable = activity.getResources().getDrawable(R.drawable.ic_digg);
							followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable
									.getMinimumHeight());
							activity.followButton.setCompoundDrawables(followDrawable, null, null, null);
						}
						activity.followButton.setVisibility(View.VISIBLE);
					}
				}
				// With status ok but empty data, nothing here runs, so page is not advanced; a
				// later page leaves the list as it was.
				if (dataArray.length() > 0) {
					activity.noneTipLayout.setVisibility(View.GONE);
					//把所有map装配到数组
					for (int k = 0; k < dataArray.length(); k++) {
						JSONObject dataItem = (JSONObject) dataArray.opt(k);
						HashMap dataMap = new HashMap();
						Iterator dataKeys = dataItem.keys();
						while (dataKeys.hasNext()) {
							String key = (String) dataKeys.next();
							dataMap.put(key, dataItem.getString(key));
						}
						activity.albumItems.add(dataMap);
					}
					// Navigation items are built only while navItems is empty, so later pages do
					// not rebuild them. cat_type "2" picks the category grid; any other value
					// picks the nav bar.
					if ((navArray.length() > 0) && (activity.navItems.size() == 0)) {
						activity.navItems.clear();
						for (int n = 0; n < navArray.length(); n++) {
							JSONObject navItem = (JSONObject) navArray.opt(n);
							HashMap navMap = new HashMap();
							Iterator navKeys = navItem.keys();
							//装配类别map
							while (navKeys.hasNext()) {
								String key = (String) navKeys.next();
								navMap.put(key, navItem.getString(key));
							}
							activity.navItems.add(navMap);
						}
						if (catType.equals("2")) {
							activity.buildCatGrid();
						} else {
							activity.buildNavBar();
						}
					}
					// The filter menus are filled the same way, once. prop_filter.cat rows go to
					// filterItems and prop_filter.menu rows go to subCategories, which the
					// category click listeners index by position.
					if (propFilter != null && activity.filterItems.size() == 0) {
						JSONArray filterCatArray = propFilter.getJSONArray("cat");
						for (int f = 0; f < filterCatArray.length(); f++) {
							JSONObject filterCatItem = (JSONObject) filterCatArray.opt(f);
							HashMap filterCatMap = new HashMap();
							Iterator filterCatKeys = filterCatItem.keys();
							while (filterCatKeys.hasNext()) {
								String key = (String) filterCatKeys.next();
								filterCatMap.put(key, filterCatItem.getString(key));
							}
							activity.filterItems.add(filterCatMap);
						}
						JSONArray menuArray = propFilter.getJSONArray("menu");
						for (int m = 0; m < menuArray.length(); m++) {
							JSONObject menuItem = (JSONObject) menuArray.opt(m);
							HashMap menuMap = new HashMap();
							Iterator menuKeys = menuItem.keys();
							while (menuKeys.hasNext()) {
								String key = (String) menuKeys.next();
								menuMap.put(key, menuItem.getString(key));
							}
							activity.subCategories.add(menuMap);
						}
						activity.initFilterNav();
					}
					ImageLoader imageLoader = new ImageLoader();
					// A banner with an empty img is skipped. Its size keeps a 320:120 ratio over
					// the screen width less 5 dp on each side. For example, a 1080 px screen at 3
					// px per dp gives width 1050 and height 1050*120/320 = 393 after integer
					// division.
					if ((json.has("top_banner")) && (!json.getJSONObject("top_banner").get("img").equals(""))) {
						final String tbId = "searchResource_tb_" + (String) json.getJSONObject("top_banner").get("id");
						final String tbTitle = (String) json.getJSONObject("top_banner").get("title");
						final String tbLink = (String) json.getJSONObject("top_banner").get("link");
						int i = AppUtils.getScreenWidth(activity.hostActivity) - AppUtils.dpToPx(activity.hostActivity, 5.0F)
								* 2;
						int j = i * 120 / 320;
						RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(i, j);
						bannerParams.setMargins(AppUtils.dpToPx(activity.hostActivity, 5.0F), AppUtils.dpToPx(
								activity.hostActivity, 5.0F), 0, AppUtils.dpToPx(activity.hostActivity, 5.0F));
						activity.topBannerImage.setLayoutParams(bannerParams);
						// BannerImageCallback shows the image and attaches its click target only
						// once the bitmap arrives.
						imageLoader.loadBitmap(activity.hostActivity, (String) json.getJSONObject("top_banner").get(
								"img"), "", new BannerImageCallback(this, tbId, tbTitle, tbLink));
					}
					activity.resultAdapter.notifyDataSetChanged();
					try {
						SearchResourceActivity searchActivity = activity;
						// page advances only after rows were appended, so the next request asks
						// for the following page. The current time is saved to config and shown as
						// the last refresh time.
						searchActivity.page = searchActivity.page + 1;
						activity.listView.setFooterVisibility(View.VISIBLE);
						long l = System.currentTimeMillis();
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
						Date date = new Date(l);
						AppUtils.setConfig("resource_last_update", sdf.format(date));
						activity.listView.setRefreshTime(sdf.format(date));
						return;
					} catch (Exception e) {
					}
				}
			} else if (status.equals("fail")) {
				// On fail, page 1 clears the list. An empty list then shows the no-result tip, and
				// a later page with rows already shown just hides the footer.
				if (activity.page == 1) {
					activity.albumItems.clear();
					activity.resultAdapter.notifyDataSetChanged();
				}
				if (activity.albumItems.size() == 0) {
					activity.noneTipLayout.setVisibility(View.VISIBLE);
					activity.listView.setFooterVisibility(View.GONE);
				}
				if ((activity.albumItems.size() > 0) && (activity.page > 1)) {
					activity.listView.setFooterVisibility(View.GONE);
				}
				if (!message.equals("")) {
					activity.showError(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON the footer is hidden only during a refresh; a failed load-more
			// keeps it visible.
			if (activity.isRefresh) {
				activity.listView.setFooterVisibility(View.GONE);
			}
		}
	}
}
