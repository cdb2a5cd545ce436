/*
 * Runs on the UI thread and handles the outcomes sent by the image-saving thread, always hiding
 * the loading indicator first. Message 0 reports a save that ran out of memory. Message 1 carries
 * the saved album image: it logs it to the server and opens the share page. Message 2 finishes the
 * page after a local image was saved.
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

import org.apache.http.message.BasicNameValuePair;

class EditResourceHandler extends Handler{
	
	final EditResourceActivity activity;
	EditResourceHandler(EditResourceActivity activity)
	{
		super();
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		
		switch (msg.what) {
		// Sent when composing the final bitmap throws OutOfMemoryError.
		case 0:
			LoadingDialogs.showTipToast(activity.activity, "内存不足保存失败，请重试", "error");
			break;
		case 1:
			// The bundle holds score, scores, big (the saved image path) and thumbData (the base64
			// thumbnail), all filled by the save thread.
			Bundle bundle = (Bundle)msg.obj;
			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			postData.add(new BasicNameValuePair("uid",AppUtils.getConfig("uid")));
			postData.add(new BasicNameValuePair("item_id", (String)activity.item.get("item_id")));
			// pendingCategory and extraTag were set by the save thread just before it sent this
			// message: the timestamp file name and the JSON tag string.
			postData.add(new BasicNameValuePair("file_name", activity.pendingCategory));
			postData.add(new BasicNameValuePair("makeup", activity.extraTag));
			postData.add(new BasicNameValuePair("score",bundle.getInt("score")+""));
			postData.add(new BasicNameValuePair("scores",bundle.getString("scores")));
			postData.add(new BasicNameValuePair("thumb", bundle.getString("thumbData")));
			// The album_log post runs on its own thread, so the share page opens without waiting
			// for the server.
			new PostParamsThread(this,postData).start();
			
			//准备分享
			Intent intent = new Intent(activity.activity,ShareActivity.class);
			intent.putExtra("isSavePreview", true);
			intent.putExtra("item_id", (String)activity.item.get("item_id"));
			intent.putExtra("big", bundle.getString("big"));
			intent.putExtra("makeup", activity.extraTag);
			intent.putExtra("file_name", activity.pendingCategory);
			intent.putExtra("score",bundle.getInt("score")+"");
			intent.putExtra("scores",bundle.getString("scores"));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
			break;
		case 2:
			// Result code 1 with the launching intent tells the caller that the edited image is in
			// the tmp folder.
			activity.activity.setResult(1,activity.getIntent());
			activity.activity.finish();
			activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;

		default:
			break;
		}
	}

}
