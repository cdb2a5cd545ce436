package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * update_realname reply, handled as SubmitResultHandler does: ok closes the offer view.
 */
class GuideDataHandler extends SubmitResultHandler {

	GuideDataHandler(GuideActivity activity) {
		super(activity);
	}

	@Override
	void onOk(JSONObject json) throws JSONException {
		activity.offerView.setVisibility(View.GONE);
		String message = json.getString("message");
		if (!message.equals("")) {
			LoadingDialogs.showTipToast(activity, message, "success");
		}
	}
}
