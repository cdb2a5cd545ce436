/*
 * Finishes the camera screen with result code 2, returning the screen's starting intent as data,
 * and plays the right-side page transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;

class CameraConfirmClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    CameraConfirmClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();
        // Code 2 separates this exit from the alternate button, which returns 3.
        activity.activity.setResult(2, intent);
        activity.activity.finish();
        activity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
    }
}
