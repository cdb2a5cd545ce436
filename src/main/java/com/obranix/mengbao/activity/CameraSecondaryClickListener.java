/*
 * Click handler that triggers MakeCameraActivity.takePhoto for whatever view it is attached to and
 * passes no click data.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CameraSecondaryClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    CameraSecondaryClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.takePhoto();
    }
}
