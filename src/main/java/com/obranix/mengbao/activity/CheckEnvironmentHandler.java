/*
 * Runs after an environment check and first dismisses the progress dialog. If checkCascadeFiles
 * fails, it logs an envError event and shows an error toast. Otherwise it continues into camera
 * selection when selectIndex is set, or reveals the make view and button.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class CheckEnvironmentHandler extends Handler {
    final MakeIconActivity activity;

    CheckEnvironmentHandler(MakeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.progressDialog.dismiss();
        // The early return on failure means neither branch below runs, so the make controls keep
        // their current visibility.
        if (!activity.checkCascadeFiles()) {
            AppUtils.trackEvent(activity.activity, "make_icon", "envError", "", "");
            LoadingDialogs.showTipToast(activity.activity, "\u73af\u5883\u68c0\u67e5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5SD\u5361\u6743\u9650", "error");
            return;
        }

        // selectIndex of -1 or less means nothing was chosen yet.
        if (activity.selectIndex > -1) {
            activity.isProcessing = true;
            activity.selectCameraType();
        } else {
            activity.makeView.setVisibility(View.VISIBLE);
            activity.makeBtn.setVisibility(View.VISIBLE);
        }
    }
}
