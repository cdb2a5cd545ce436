/*
 * Shows the result of a follow request on the UI thread. It expects msg.obj to be a response body
 * String, or null when the request failed. It dismisses the loading dialog, toasts the server
 * message, and sets the follow button's left icon from the follow field.
 */
package com.obranix.mengbao.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class FollowResultHandler2 extends Handler {
	final SearchResourceActivity activity;

	FollowResultHandler2(SearchResourceActivity searchResourceActivity) {
		super();
		this.activity = searchResourceActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();
		// A null body means the request failed or returned a status other than 200, so only the
		// error toast is shown.
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.hostActivity, activity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String status = json.getString("status");
				String message = json.getString("message");
				// An empty message shows no toast, but the icon is still updated. A status of "ok"
				// toasts as success and any other value as error.
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity.hostActivity, message, status.equals("ok") ? "success"
							: "error");
				}
				Drawable d = activity.getResources().getDrawable(
						R.drawable.ic_digg);
				// A missing follow field throws and leaves the button icon unchanged; otherwise
				// the icon is ic_digg, and "cancel" (unfollowed) removes it.
				String str = json.getString("follow");
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				activity.followButton.setCompoundDrawables(str.equals("cancel") ? null : d, null, null, null);
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing status, message or follow field also lands here. In that last case the
				// error toast follows any message toast already shown.
				LoadingDialogs.showTipToast(activity.hostActivity, activity.getString(R.string.request_error), "error");
			}
		}
	}
}
