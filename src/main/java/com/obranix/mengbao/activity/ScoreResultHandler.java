/*
 * Handles the upload reply for a made icon. On success it finishes the upload; otherwise it shows
 * the server message and, when asked, opens account binding.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class ScoreResultHandler extends Handler {
    final MakeIconActivity makeIconActivity;

    ScoreResultHandler(MakeIconActivity makeIconActivity) {
        super();
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // There is no null check here, unlike in FaceDetectHandler, so progressDialog must exist
        // before the request that posts to this handler.
        makeIconActivity.progressDialog.dismiss();
        if (msg.obj == null) {
            LoadingDialogs.showTipToast(makeIconActivity.activity, makeIconActivity.getString(R.string.request_error), "error");
        } else {
            try {
                JSONObject data = new JSONObject((String) msg.obj);
                String status = data.getString("status");
                // "message" is required, and "need_bindaccount" is required on failure. A missing
                // key throws, and a request error is shown.
                String message = data.getString("message");

                // Only the exact status "ok" counts as success. Every other status takes the
                // failure branch.
                if (status.equals("ok")) {
                    makeIconActivity.finishUpload();
                } else {
                    // An empty message shows no toast, but the bind check below still runs.
                    if (!message.equals("")) {
                        LoadingDialogs.showTipToast(makeIconActivity.activity, message, "error");
                    }

                    String needBind = data.getString("need_bindaccount");
                    // Only the value "1" starts binding: an analytics event is logged and
                    // BindAccountActivity opens with request code 11, which the activity's result
                    // handling must recognise.
                    if (needBind.equals("1")) {
                        AppUtils.trackEvent(makeIconActivity.activity, "make_icon", "bindAccount", "begin", "");
                        Intent intent = new Intent(makeIconActivity.activity, BindAccountActivity.class);
                        makeIconActivity.startActivityForResult(intent, 11);
                        makeIconActivity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply shows a request-error toast. A message toast shown before the
                // failing key stays on screen.
                e.printStackTrace();
                LoadingDialogs.showTipToast(makeIconActivity.activity, makeIconActivity.getString(R.string.request_error), "error");
            }
        }
    }
}
