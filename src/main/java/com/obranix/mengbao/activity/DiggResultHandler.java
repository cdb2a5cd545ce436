/*
 * Handles the reply to a digg request: it closes the loading dialog, shows the server's message as
 * a toast, and sets one digg icon on both diggBtn and infoDiggBtn from the reply's digg field.
 */
package com.obranix.mengbao.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class DiggResultHandler extends Handler {

	final AlbumActivity activity;

	DiggResultHandler(AlbumActivity albumActivity) {
		this.activity = albumActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.activity.loadingDialog != null)
			this.activity.loadingDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(this.activity.context,
					this.activity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject data = new JSONObject((String) msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				// An empty message shows no toast; otherwise status "ok" picks the success style
				// and any other status picks the error style.
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(this.activity.context, message,
							status.equals("ok") ? "success" : "error");
				}
				Drawable btnDrawable = this.activity.getResources()
						.getDrawable(
								data.getString("digg").equals("cancel") ? R.drawable.ic_digg
										: R.drawable.ic_digged);
				// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
				// are set to the minimum size first; the same instance serves both buttons.
				btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(),
						btnDrawable.getMinimumHeight());
				this.activity.diggBtn.setCompoundDrawables(btnDrawable,
						null, null, null);
				this.activity.infoDiggBtn.setCompoundDrawables(
						btnDrawable, null, null, null);
			} catch (JSONException e) {
				// Thrown when status, message or digg is missing; digg is read after the message
				// toast, so both toasts can appear.
				e.printStackTrace();
				LoadingDialogs.showTipToast(this.activity.context,
						this.activity.getString(R.string.request_error), "error");
			}
		}
	}

}
