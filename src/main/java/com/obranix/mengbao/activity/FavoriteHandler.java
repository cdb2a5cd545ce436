/*
 * Handles the reply to a favourite toggle on AlbumActivity. It closes the loading dialog, toasts
 * the server message, and swaps the favourite button's icon to match the returned state.
 */
package com.obranix.mengbao.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteHandler extends Handler {
    final AlbumActivity activity;

    FavoriteHandler(AlbumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // There is no null check, so loadingDialog must exist before the request that posts here.
        activity.loadingDialog.dismiss();
        if (msg.obj == null) {
            LoadingDialogs.showTipToast(activity.context, activity.getString(R.string.request_error), "error");
        } else {
            try {
                JSONObject data = new JSONObject((String) msg.obj);
                String status = data.getString("status");
                String message = data.getString("message");

                // The toast is "success" only when status is "ok". An empty message skips the
                // toast but the icon is still updated.
                if (!message.equals("")) {
                    String toastType = "error";
                    if (status.equals("ok")) {
                        toastType = "success";
                    }
                    LoadingDialogs.showTipToast(activity.context, message, toastType);
                }

                int drawableId = R.drawable.ic_fav;
                // "cancel" restores the plain icon and any other value shows the filled one. A
                // missing "fav" key throws, so a request-error toast can follow the message toast.
                if (data.getString("fav").equals("cancel")) {
                    drawableId = R.drawable.ic_fav;
                } else {
                    drawableId = R.drawable.ic_faved;
                }
                Drawable drawableTop = activity.getResources().getDrawable(drawableId);
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum size. It goes in the left slot of the button.
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                activity.favBtn.setCompoundDrawables(drawableTop, null, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingDialogs.showTipToast(activity.context, activity.getString(R.string.request_error), "error");
            }
        }
    }
}
