/*
 * Main-thread handler for the item info response: it parses the JSON, copies the resource object
 * into itemInfo as strings, derives eye points from the config, then loads the big image through
 * BigImageLoadCallback. A null message or malformed JSON dismisses the loading dialog and shows
 * the request error toast, while a non-ok status only dismisses the dialog. On success the dialog
 * is left open, and BigImageLoadCallback dismisses it if the image fails.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class QuickuseInfoHandler extends Handler {
	final QuickuseActivity activity;
	QuickuseInfoHandler(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.obj == null) {
			activity.loadingDialog.dismiss();
			LoadingDialogs.showTipToast(activity.context, activity.getString(R.string.request_error), "error");
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject((String)msg.obj);
			String status = jsonObj.getString("status");
			String msgBody = jsonObj.getString("message");
			// Any non-empty server message is toasted as success, whatever the status.
			if(!msgBody.equals("")) {
				LoadingDialogs.showTipToast(activity.context, msgBody, "success");
			}
			if(status.equals("ok")) {
				JSONObject jsonRes = jsonObj.getJSONObject("resource");
				Iterator<String> nameI = jsonRes.keys();
				// itemInfo is replaced rather than merged, so keys from a previous item do not
				// survive.
				activity.itemInfo = new HashMap<String, String>();
				while (nameI.hasNext()) {
			        String key = (String) nameI.next();
			        activity.itemInfo.put(key, jsonRes.getString(key));
			    }
				// 处理眼睛定位
				activity.facePoints = new HashMap<String, Float>();
				JSONObject config = new JSONObject((String) activity.itemInfo.get("config"));
				// Without eyes_position, facePoints stays empty.
				if(config.has("eyes_position")) {
					// eyes_position holds four comma-separated integers, the left x and y followed
					// by the right x and y; for example "100,200,160,200" gives eyesDistance 60
					// and midpoint (130, 200).
					String eyeArr[] = ((String)config.get("eyes_position")).split(",");
					// 两眼的坐标差
					int leftX = Integer.parseInt(eyeArr[2])-Integer.parseInt(eyeArr[0]);
					int leftY = Integer.parseInt(eyeArr[3])-Integer.parseInt(eyeArr[1]);
					// 两个眼睛的间距
					float eyesDistance = (float)Math.sqrt(leftX*leftX+leftY*leftY);
					// 双眼位置的中点
					float midPointX = (float)(Integer.parseInt(eyeArr[0]) + leftX*0.5);
					float midPointY = (float)(Integer.parseInt(eyeArr[1]) + leftY*0.5);
				
					activity.facePoints.put("eyesDistance", eyesDistance);
					activity.facePoints.put("midPointX", midPointX);
					activity.facePoints.put("midPointY", midPointY);
					activity.facePoints.put("leftEyePointX", (float)Integer.parseInt(eyeArr[0]));
					activity.facePoints.put("leftEyePointY", (float)Integer.parseInt(eyeArr[1]));
					activity.facePoints.put("rightEyePointX", (float)Integer.parseInt(eyeArr[2]));
					activity.facePoints.put("rightEyePointY", (float)Integer.parseInt(eyeArr[3]));
				}
				
				ImageLoader loader = new ImageLoader();
				loader.loadBitmap(activity.context, (String) activity.itemInfo.get("big"), "", new BigImageLoadCallback(this));
			} else {
				activity.loadingDialog.dismiss();
			}
			
		}catch(JSONException e) {
			e.printStackTrace();
			activity.loadingDialog.dismiss();
			LoadingDialogs.showTipToast(activity.context, activity.getString(R.string.request_error), "error");
		}
	}
}
