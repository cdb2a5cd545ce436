/*
 * Handles the server reply to publishing an album from the share screen. After dismissing the
 * progress dialog, it needs status ok and a data object that holds both album_id and item_id. It
 * then stores those ids on the activity, hides the publish view, shows the big image and records
 * the publish in AlbumCounter.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class ShareAlbumPublishHandler extends Handler {	

	ShareAlbumPublishHandler(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
			return;
		}

		try {
			JSONObject json = new JSONObject((String)msg.obj);
			String status = json.getString("status");
			String info = json.getString("message");	
			// Only an exact ok is accepted here, whereas the settings handlers use endsWith.
			if (status.equals("ok")) {
				JSONObject dataJson = json.getJSONObject("data");
				if (status.equals("ok")) {
					// When either id is missing, nothing changes and no toast appears.
					if (dataJson.has("album_id") && dataJson.has("item_id")) {
						activity.albumId = dataJson.getString("album_id");
						activity.itemId = dataJson.getString("item_id");
						activity.publishView.setVisibility(View.GONE);
						activity.bigImage.setVisibility(View.VISIBLE);
						
						AlbumCounter albumCounter = new AlbumCounter();
						// If the counter store fails to open, the local record is skipped but the
						// success toast still shows.
						if (albumCounter.open()) {
							// This is the store SharePublishClickListener queries with isPublished
							// for the same fileName.
							albumCounter.addPublished(activity.fileName, activity.albumId, activity.itemId);
							albumCounter.close();
						}
						
						if (!info.equals("")) {
							LoadingDialogs.showTipToast(activity.activity, info, "success");
						} else {
							LoadingDialogs.showTipToast(activity.activity, "发布成功", "success");
						}								
					}					
				} else {
					if (!info.equals("")) {
						LoadingDialogs.showTipToast(activity.activity, info, "error");
					}
				}
			} else {
				if (!info.equals("")) {
					LoadingDialogs.showTipToast(activity.activity, info, "error");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, "提交失败，请重试", "error");
		}					
	}
	
	final ShareActivity activity;
}
