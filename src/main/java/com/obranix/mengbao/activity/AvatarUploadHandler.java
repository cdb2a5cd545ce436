/*
 * Handles the server reply to an avatar change on the settings screen. It always dismisses the
 * loading dialog first and shows the request-error toast when the reply is null. Otherwise it
 * parses status and message, shows any non-empty message, and on success shows the image at
 * tmpImagePath, masked, in the icon view and saves that image to iconImagePath.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadHandler extends Handler {	

	AvatarUploadHandler(SettingActivity activity) {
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
			// A reply that is not JSON, or lacks status or message, throws JSONException and
			// reaches the fixed retry toast below.
			JSONObject json = new JSONObject((String)msg.obj);	
			String status = json.getString("status");
			String message = json.getString("message");
			if (!message.equals("")) {
				LoadingDialogs.showTipToast(activity.activity, message, "");
			} 
			// endsWith accepts any status whose last characters are ok, not only an exact match.
			if (status.endsWith("ok")) {
				activity.returnResultOnExit = true;
				Bitmap iconImage = BitmapFactory.decodeFile(activity.tmpImagePath);
				activity.iconImage.setImageBitmap(AppUtils.applyIconMask(activity.activity, iconImage));					
				// The unmasked bitmap is saved; the mask is applied only to the copy shown on
				// screen.
				BitmapUtil.saveBitmap(iconImage, activity.iconImagePath);						
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, "更新失败，请重试", "error");
		}				
	}
	
	final SettingActivity activity;
}
