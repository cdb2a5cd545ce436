/*
 * Handles the reply to a resource request: it dismisses the loading dialog and toasts a request
 * error for a null or unparseable body. Otherwise it toasts any non-empty message, and when status
 * ends in "ok" it copies every key of the resource object into a string map passed to
 * activity.openResource.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ResourceMessageHandler extends Handler {
	final SpecialActivity activity;

	ResourceMessageHandler(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.context,
					activity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject result = new JSONObject((String) msg.obj);
				String status = result.getString("status");
				String message = result.getString("message");
				// The server message is toasted as success before status is checked, so it shows
				// even when status is not ok.
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity.context, message,
							"success");
				}
				// endsWith rather than equals, so "ok" and any longer status text ending in "ok"
				// both open the resource.
				if (status.endsWith("ok")) {
					JSONObject resource = result.getJSONObject("resource");
					// A missing or non-object resource makes getJSONObject throw, sending control
					// to the catch block's error toast.
					if (resource != null) {
						Map<String, String> resourceMap = new HashMap<String, String>();
						Iterator<String> key = resource.keys();
						while (key.hasNext()) {
							String one = key.next();
							resourceMap.put(one, resource.getString(one));
						}
						activity.openResource(resourceMap);
					}
				}
			} catch (JSONException e) {
				// Missing status or message fields also land here, so the user sees the generic
				// request error.
				e.printStackTrace();
				LoadingDialogs.showTipToast(activity.context,
						activity.getString(R.string.request_error), "error");
			}
		}
	}
}
