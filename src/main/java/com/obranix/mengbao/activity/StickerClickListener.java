package com.obranix.mengbao.activity;

import java.util.Map;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

/**
 * Selects the sticker at a fixed list position and records its id. It then loads the full-size
 * image asynchronously and places it on the picture through StickerLoadCallback.
 */
class StickerClickListener implements View.OnClickListener {
	private final int position;
	final EditResourceActivity activity;
	StickerClickListener(EditResourceActivity mengbao, int i)
	{
		super();
		this.activity = mengbao;
		this.position = i;
	}
	

	@Override
	public void onClick(View view) {
		activity.selectedSticker = position;
		// resplus_id must be a numeric string, or Integer.parseInt throws.
		activity.selectedId = Integer.parseInt((String) ((Map) activity.stickerItems
				.get(activity.selectedSticker)).get("resplus_id"));	
		
		AppUtils.trackEvent(activity.activity, "editResource", "selectSticker", "id:"+activity.selectedId, "");
		
		// The loading indicator shown here is hidden by StickerLoadCallback when the load
		// finishes, even if it failed.
		activity.showLoading();
		ImageLoader ld = new ImageLoader();
		ld.loadBitmap(activity.activity, (String) ((Map) activity.stickerItems
				.get(activity.selectedSticker)).get("big"),
				"",new StickerLoadCallback(this));
	}
}
