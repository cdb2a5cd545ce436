/*
 * Worker thread that saves a 320x320 scaled copy of the activity's sourceBitmap to tmpImagePath
 * and runs FindFaceLandmarks. It turns the returned flat coordinate array into a JSON array of
 * points stored on the activity. It then sends makeIconHandler a message whose what is 1 on
 * success or -1 when no usable landmarks came back.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.obranix.mengbao.util.BitmapUtil;

import org.json.JSONArray;
import org.json.JSONException;

class FaceLandmarkThread extends Thread {
    final MakeIconActivity activity;

    FaceLandmarkThread(MakeIconActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        int tag = 1;
        try {
            BitmapUtil.saveBitmap(Bitmap.createScaledBitmap(activity.sourceBitmap, 320, 320, true), activity.tmpImagePath);
            activity.landmarksE = activity.FindFaceLandmarks(2.0F, 2.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null array, fewer than 10 values, or a negative first value counts as no face and
        // sends -1.
        if (activity.landmarksE == null || activity.landmarksE.length < 10 || activity.landmarksE[0] < 0) {
            tag = -1;
        } else {
            // Build a JSON array of [x,y] point pairs
            activity.pendingText = "[";
            for (int i = 0; i < activity.landmarksE.length; i += 2) {
                MakeIconActivity makeIconActivity = activity;
                // Values are read as x,y pairs, so {10,20,30,40} becomes [[10,20],[30,40]].
                makeIconActivity.pendingText = (new StringBuilder()).append(makeIconActivity.pendingText).append(i == 0 ? "[" : ",[").append(activity.landmarksE[i]).append(",").append(activity.landmarksE[i + 1]).append("]").toString();
            }
            activity.pendingText = (new StringBuilder()).append(activity.pendingText).append("]").toString();

            try {
                activity.landmarkArray = new JSONArray(activity.pendingText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Message msg = new Message();
        msg.what = tag;
        activity.makeIconHandler.sendMessage(msg);
    }
}
