/*
 * Closes the camera screen with result code 3, handing the screen's own starting intent back as
 * result data, then plays the right-side transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;

class CameraAltResultClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    CameraAltResultClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();
        // The caller can tell this exit from the confirm button only by the code, 3 here versus 2.
        activity.activity.setResult(3, intent);
        activity.activity.finish();
        activity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
    }
}
