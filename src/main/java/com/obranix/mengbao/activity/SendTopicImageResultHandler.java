/*
 * Handles the reply from an image upload on the topic screen and rebuilds the list of attached
 * images. After dismissing the loading dialog, it shows a network or retry toast for a null reply.
 * For an ok reply, it copies each imageItems entry that has a file key into attachedImages,
 * appends the new upload keyed by draftTitle with the returned img_id, and refreshes the grid. A
 * non-ok status shows the server message, and invalid JSON shows the retry toast and logs the raw
 * body.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SendTopicImageResultHandler extends Handler {
    final SendTopicActivity activity;

    SendTopicImageResultHandler(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.loadingDialog.dismiss();
        if (msg.obj == null) {
            // Only the null case checks connectivity: offline gets the network toast, online gets
            // the retry toast.
            boolean checkNetwork = com.obranix.mengbao.util.AppUtils.isNetworkAvailable(activity.activity);
            if (!checkNetwork) {
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, "请检查网络连接", "error");
            } else {
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, "提交失败，请重试", "error");
            }
        } else {
            try {
                JSONObject jsobject = new JSONObject((String) msg.obj);
                String sStatus = jsobject.getString("status");
                String sMessage = jsobject.getString("message");
                // img_id is read only once status is ok. An ok reply without it fails as a parse
                // error.
                if (sStatus.equals("ok")) {
                    String imgId = jsobject.getString("img_id");
                    if (!sMessage.equals("")) {
                        com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, sMessage, "success");
                    }
                    // attachedImages is rebuilt from imageItems rather than appended to, so
                    // entries without a file key are dropped; two file entries plus one without
                    // give those two plus the new upload, three in all.
                    activity.attachedImages.clear();
                    for (int i = 0; i < activity.imageItems.size(); i++) {
                        if (activity.imageItems.get(i).containsKey("file")) {
                            activity.attachedImages.add(activity.imageItems.get(i));
                        }
                    }

                    Map _map = new HashMap();
                    // The file value is whatever draftTitle holds now; the image upload thread
                    // sets it to the timestamp used in its temp file names.
                    _map.put("file", activity.draftTitle);
                    _map.put("img_id", imgId);
                    activity.attachedImages.add(_map);

                    // The grid is refreshed only after the list is complete, so it shows the new
                    // image together with the kept ones.
                    activity.refreshImageGrid();
                } else {
                    if (!sMessage.equals("")) {
                        com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, sMessage, "error");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, "提交失败，请重试", "error");
                Log.e("update", msg.obj.toString());
            }
        }
    }
}
