/*
 * Logs a camera remake event and shows the make view again. Camera selection restarts only if the
 * activity's isProcessing flag is still set.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class IconRemakeClickListener implements View.OnClickListener {
    final MakeIconActivity activity;

    IconRemakeClickListener(MakeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.activity, "camera", "remake", "", "");
        activity.showMakeView();
        // isProcessing is set by the environment handler just before its own selectCameraType
        // call.
        if (activity.isProcessing) {
            activity.selectCameraType();
        }
    }
}
