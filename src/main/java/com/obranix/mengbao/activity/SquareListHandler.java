/*
 * Applies a square category reply to SquareFragment. It dismisses any loading dialog, cancels the
 * queued loadRunnable, and on "ok" sets a default selection, renders the category bar once and
 * rebuilds categories from data before refreshing the list. refreshBtn is shown after network and
 * parse errors, and on "fail" only while no category names are known.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SquareListHandler extends Handler {
	final SquareFragment fragment;

	SquareListHandler(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// loadingDialog can be null, so it is dismissed only when present.
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		// Cancels a queued loadRunnable on the fragment's handler so it does not fire after this
		// reply.
		fragment.handler.removeCallbacks(fragment.loadRunnable);
		if (msg.obj == null) {
			fragment.showError(fragment
					.getString(R.string.request_error));
			fragment.refreshBtn.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject result = new JSONObject((String) msg.obj);
				String status = result.getString("status");
				String message = result.getString("message");
				if (status.equals("ok")) {
					fragment.refreshBtn.setVisibility(View.GONE);
					JSONArray cat = result.getJSONArray("cat");
					JSONArray data = result.getJSONArray("data");
					// The first cat entry becomes the default selection. An empty cat array throws
					// JSONException here, so the error state is shown.
					if (fragment.selectedCategory.equals("")) {
						fragment.selectedCategory = cat.getString(0);
					}
					// The bar is rendered only when more than one category comes back and none was
					// stored before, so later replies never replace categoryNames.
					if (cat.length() > 1) {
						if (fragment.categoryNames.length() == 0) {
							fragment.categoryNames = cat;
							fragment.renderCategories();
						}
					}
					if (data.length() > 0) {
						// Old rows are cleared only when data has entries; each JSONObject becomes
						// a map of its keys to string values.
						fragment.categories.clear();
						for (int i = 0; i < data.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// A bad entry prints its trace and is skipped, while the remaining
							// entries still load.
							try {
								JSONObject one = (JSONObject) data.get(i);
								Iterator<String> key = one.keys();
								while (key.hasNext()) {
									String oneKey = key.next();
									map.put(oneKey, one.getString(oneKey));
								}
								fragment.categories.add(map);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						fragment.refreshList();
					} else {
						// Empty data clears the list and scrolls to the top without calling
						// refreshList.
						fragment.categories.clear();
						fragment.adapter.notifyDataSetChanged();
						fragment.catListView.smoothScrollToPosition(0);
					}
				} else if (status.equals("fail")) {
					if (fragment.categoryNames.length() == 0) {
						fragment.refreshBtn.setVisibility(View.VISIBLE);
					}
					// On fail the existing rows are kept and redrawn from the top.
					if (fragment.categories.size() > 0) {
						fragment.adapter.notifyDataSetChanged();
						fragment.catListView.smoothScrollToPosition(0);
					}
					if (!message.equals("")) {
						fragment.showError(message);
					}
				} else {
					fragment.showError(fragment
							.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				// A parse error or missing field shows the generic error and the refresh button.
				e.printStackTrace();
				fragment.showError(fragment
						.getString(R.string.request_error));
				fragment.refreshBtn.setVisibility(View.VISIBLE);
			}
		}
	}
}
