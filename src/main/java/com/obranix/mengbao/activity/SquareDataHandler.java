/*
 * Handler for the category reply of the square search page. It always dismisses the loading
 * dialog. It ignores a null (failed) reply and passes the "data" array to parseCategories only
 * when status is "ok".
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SquareDataHandler extends Handler {

	final SearchSquareActivity activity;
	
	SquareDataHandler(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is dismissed before any checks, so it closes even when the reply is empty or
		// unparsable.
		if (activity.loadingDialog!=null) {
			activity.loadingDialog.dismiss();
		}
		
		// A null obj means the request failed or did not return 200. Nothing is shown to the user
		// in that case.
		if (msg.obj==null) {
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject((String) msg.obj);
			// A status other than "ok" is ignored silently. A missing "status" or "data" key
			// throws and is caught below.
			if (jsonObject.getString("status").equals("ok")) {
				activity.parseCategories(jsonObject.getJSONArray("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
