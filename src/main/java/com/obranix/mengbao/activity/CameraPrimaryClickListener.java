/*
 * Click handler that delegates to MakeCameraActivity.goBack and takes nothing from the clicked
 * view.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CameraPrimaryClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    CameraPrimaryClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
