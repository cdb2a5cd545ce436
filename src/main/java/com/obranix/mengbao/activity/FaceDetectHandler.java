/*
 * Handles face-detection results posted to MakeIconActivity, first closing any open progress
 * dialog.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

class FaceDetectHandler extends Handler {
    final MakeIconActivity makeIconActivity;

    FaceDetectHandler(MakeIconActivity makeIconActivity) {
        super();
        this.makeIconActivity = makeIconActivity;
    }

    // 线程消息通知回调
    @Override
    public void handleMessage(Message msg) {
        if (makeIconActivity.progressDialog != null) {
            makeIconActivity.progressDialog.dismiss();
        }

        // what -1 means failure and shows the remake controls, 0 retries detection, and 1 goes on
        // to scoring. Any other value only closes the dialog.
        if (msg.what == -1) {
            LoadingDialogs.showTipToast(makeIconActivity.activity, "脸部识别失败，请重拍", "error");
            makeIconActivity.showRemakeControls();
        } else if (msg.what == 0) {
            makeIconActivity.retryDetection();
        } else if (msg.what == 1) {
            // The fixed 75 takes the place of the angle score that LandmarkHandler reads from the
            // server reply.
            makeIconActivity.computeScore(75);
        }
    }
}
