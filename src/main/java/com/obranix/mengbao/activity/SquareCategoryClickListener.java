/*
 * Click listener for one category button: it selects the category at its fixed position, logs a
 * tracking event, and either reloads the square list or, for the one category that needs login
 * when the user is not logged in, sends the user to LoginActivity.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;

class SquareCategoryClickListener implements View.OnClickListener {
	final SquareFragment fragment;
	private final int position;

	SquareCategoryClickListener(SquareFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			// An out-of-range position prints the exception and keeps the previous
			// selectedCategory.
			fragment.selectedCategory = fragment.categoryNames.getString(position);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AppUtils.trackEvent(fragment.activity, "square", "selbigcat", fragment.selectedCategory, position
				+ "");
		// selectedCategory is already changed here even when login is required and nothing loads;
		// the login screen is started for a result with request code 0.
		if (fragment.selectedCategory.equals("关注")
				&& !AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(fragment.activity, "请先登录", "error");
			Intent intent = new Intent(fragment.activity, LoginActivity.class);
			fragment.startActivityForResult(intent, 0);
			fragment.activity.overridePendingTransition(
					R.anim.page_move_in_left, R.anim.page_move_out_left);
		} else {
			// The category bar is redrawn before the request starts, so the new selection shows
			// while loading.
			fragment.renderCategories();
			fragment.loadCategories();
		}
	}
}
