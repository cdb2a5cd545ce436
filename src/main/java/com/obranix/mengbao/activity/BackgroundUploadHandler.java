/*
 * Handles the server reply to a header background change on the settings screen. It always
 * dismisses the loading dialog and shows the request-error toast on a null reply. Otherwise it
 * shows any non-empty server message, and on a status ending in ok it marks returnResultOnExit. It
 * then shows the local image at tmpImagePath in the header view and saves it unchanged to
 * spaceImagePath.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class BackgroundUploadHandler extends Handler {	

	BackgroundUploadHandler(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();

		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
			return;
		}
		
		try {
			// Malformed JSON or a missing status or message key falls through to the retry toast.
			JSONObject json = new JSONObject((String)msg.obj);	
			String status = json.getString("status");
			String message = json.getString("message");			
			if (!message.equals("")) {
				LoadingDialogs.showTipToast(activity.activity, message, "");
			} 
			if (status.endsWith("ok")) {
				activity.returnResultOnExit = true;
				Bitmap image = BitmapFactory.decodeFile(activity.tmpImagePath);
				activity.headerBgImage.setImageBitmap(image);					
				BitmapUtil.saveBitmap(image, activity.spaceImagePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, "更新失败，请重试", "error");
		}		
	}
	
	final SettingActivity activity;
}
