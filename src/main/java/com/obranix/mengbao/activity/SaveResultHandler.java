/*
 * Handler for the outcome of saving the dressed-up image, chosen by msg.what: 0 shows an
 * out-of-memory error toast, 1 uploads a log of the save and opens the share screen, and 2 shows a
 * save retry prompt. Before the switch, it always hides loading and tracks a save event with the
 * elapsed seconds.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Handles the result of saving the dressed-up image. */
class SaveResultHandler extends Handler {
	final DressupActivity activity;
	SaveResultHandler(DressupActivity a) { activity = a; }
	@Override public void handleMessage(Message msg) {
		activity.hideLoading();
		// Seconds since the activity's recorded start; e.g. now 1000 s and start 940 gives 60.
		long duration = System.currentTimeMillis() / 1000 - activity.startTimeSec;
		// The event label gets the diy- prefix only for what 2, followed by newUser or oldUser.
		AppUtils.trackEvent(activity.context, "dressup", "save", (msg.what == 2 ? "diy-" : "") + (activity.isNewUser ? "newUser" : "oldUser"), duration+"");
		switch (msg.what) {
		case 0:
			LoadingDialogs.showTipToast(activity.context, "内存不足保存失败，请重试",
					"error");
			break;
		case 1:
			// On success, msg.obj must be a Bundle holding score, scores, thumbData, iconData and
			// big.
			Bundle bb = (Bundle) msg.obj;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair param = new BasicNameValuePair("uid",
					AppUtils.getConfig("uid"));
			params.add(param);
			NameValuePair param0 = new BasicNameValuePair("item_id",
					activity.params.containsKey("item_id") ? (String) activity.params
							.get("item_id") : "0");
			params.add(param0);
			NameValuePair param1 = new BasicNameValuePair("album_id",
					activity.params.containsKey("album_id") ? (String) activity.params
							.get("album_id") : "0");
			params.add(param1);
			NameValuePair param2 = new BasicNameValuePair("file_name",
					(activity.isDiy && !activity.params.containsKey("item_id")) ? "diy"
							: activity.fileName);
			params.add(param2);
			NameValuePair param3 = new BasicNameValuePair("makeup",
					activity.makeup);
			params.add(param3);
			NameValuePair param4 = new BasicNameValuePair("score",
					bb.getInt("score") + "");
			params.add(param4);
			NameValuePair param5 = new BasicNameValuePair("scores",
					bb.getString("scores"));
			params.add(param5);
			NameValuePair param5_2 = new BasicNameValuePair("thumb",
					bb.getString("thumbData"));
			params.add(param5_2);
			NameValuePair param5_3 = new BasicNameValuePair("icon_file",
					bb.getString("iconData"));
			params.add(param5_3);
			// The log is posted on its own thread, so the share screen opens without waiting for
			// the network.
			LogUploadThread thread = new LogUploadThread(this, params);
			thread.start();

			Intent it = new Intent(activity.context, ShareActivity.class);
			it.putExtra("isSavePreview", true);
			it.putExtra("item_id", activity.params.containsKey("item_id") ? (String) activity.params
					.get("item_id") : "0");
			it.putExtra("big", bb.getString("big"));
			it.putExtra("makeup", activity.makeup);
			it.putExtra("file_name", activity.fileName);
			it.putExtra("score", bb.getInt("score") + "");
			it.putExtra("scores", bb.getString("scores"));
			activity.startActivity(it);
			// Page transition animations are set right after startActivity so that they apply to
			// this switch.
			activity.overridePendingTransition(R.anim.page_move_in_left,
					R.anim.page_move_out_left);
			break;
		case 2:
			activity.showSaveRetry();
			break;
		}
	}
}
