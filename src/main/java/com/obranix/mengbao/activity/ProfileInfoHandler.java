package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the my_info reply and does nothing once the fragment is detached.
 */
class ProfileInfoHandler extends Handler {
    final ProfileFragment fragment;

    ProfileInfoHandler(ProfileFragment profilefragment) {
        super();
        fragment = profilefragment;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (!fragment.isAdded()) {
            return;
        }
        // Cancels any pending requestRunnable and closes the dialog before parsing, so a null
        // reply still ends the loading state.
        fragment.messageHandler.removeCallbacks(fragment.requestRunnable);
        fragment.loadingDialog.dismiss();
        if (message.obj != null) {
            try {
                String resultMessage;
                JSONObject jsonobject = new JSONObject((String) message.obj);
                String s = jsonobject.getString("status");
                resultMessage = jsonobject.getString("message");
                if (s.equals("ok") || jsonobject.has("data"))
                    fragment.userInfo = jsonobject.getJSONObject("data");
                // status and message must be present, and data too on "ok", or a JSONException
                // skips the rest. userInfo is replaced whenever data is sent, even when status
                // isn't "ok", but it is applied and saved only on "ok".
                if (s.equals("ok")) {
                    fragment.applyUserInfo();
                    fragment.saveUserProperties();
                } else if (!resultMessage.equals(""))
                    fragment.showError(resultMessage);
                return;
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }
    }
}
