/*
 * Click handler that asks MakeCameraActivity to change cameras through switchCamera and ignores
 * which view was clicked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CameraTertiaryClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    CameraTertiaryClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchCamera();
    }
}
