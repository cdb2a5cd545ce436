package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/取消关注Handler：成功后更新该行的关注状态
 */
class FollowResultHandler extends Handler {
	final FollowActivity activity;
	FollowResultHandler(FollowActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj == null) {
			activity.showError(activity.getString(R.string.request_error));
			return;
		}
		try {
			JSONObject result = new JSONObject((String) msg.obj);
			String message = result.getString("message");
			if (result.getString("status").equals("ok")) {
				((Map<String, String>) activity.items.get(activity.selectedPosition)).put("tag", activity.targetState + "");
				activity.adapter.notifyDataSetChanged();
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity, message, "success");
				}
			} else {
				activity.showError(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showError(activity.getString(R.string.request_error));
		}
	}
}
