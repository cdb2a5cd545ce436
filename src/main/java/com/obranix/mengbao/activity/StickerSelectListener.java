/*
 * Click listener that reads the sticker at its position (resplus_id, big and config), stores those
 * values on the activity with category 31, logs the id and applies the sticker.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

import java.util.Map;

class StickerSelectListener implements View.OnClickListener {
	final DressupActivity activity;
	private final int position;

	StickerSelectListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}

	public void onClick(View v) {
		activity.stickerIndex = position;
		activity.categoryId = 31;
		// resplus_id is held in the map as a string and parsed here; a non-numeric value throws
		// NumberFormatException.
		activity.resplusId = Integer.parseInt((String) ((Map) activity.stickerList
				.get(activity.stickerIndex)).get("resplus_id"));
		activity.stickerBig = (String) ((Map) activity.stickerList
				.get(activity.stickerIndex)).get("big");
		activity.currentStickerId = activity.resplusId;
		activity.stickerConfig = (String) ((Map) activity.stickerList
				.get(activity.stickerIndex)).get("config");
		AppUtils.trackEvent(activity.context,
				"dressup", "selectSticker",
				"id:" + activity.resplusId, "");
		activity.applyStickerSelection();
	}
}
