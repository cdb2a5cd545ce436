/*
 * Handles the facial landmark reply for MakeIconActivity. It scores the face when a full landmark
 * set comes back and otherwise falls back to plain face detection.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 接收动点数据
class LandmarkHandler extends Handler {
    final MakeIconActivity makeIconActivity;

    LandmarkHandler(MakeIconActivity makeIconActivity) {
        super();
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A null obj, a non-ok status, a wrong point count, or any JSON error all lead to
        // detectFaceOnly.
        if (msg.obj == null) {
            makeIconActivity.detectFaceOnly();
        } else {
            try {
                JSONObject data = new JSONObject((String) msg.obj);
                String status = data.getString("status");

                if (status.endsWith("ok")) {
                    JSONObject dataObj = data;
                    String landmark = dataObj.getString("landmark");
                    // The raw landmark text is kept in pendingText, which IconSaveThread later
                    // saves with the icon.
                    makeIconActivity.pendingText = landmark;
                    makeIconActivity.landmarkArray = new JSONArray(landmark);

                    // Exactly 77 points are required, and the server's angle_score is passed to
                    // computeScore.
                    if (makeIconActivity.landmarkArray != null && makeIconActivity.landmarkArray.length() == 77) {
                        makeIconActivity.computeScore(dataObj.getInt("angle_score"));
                    } else {
                        makeIconActivity.detectFaceOnly();
                    }
                } else {
                    makeIconActivity.detectFaceOnly();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                makeIconActivity.detectFaceOnly();
            }
        }
    }
}
