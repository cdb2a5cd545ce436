/*
 * Opens the camera on the owning MakeCameraActivity first, then dismisses its progress dialog.
 */
package com.obranix.mengbao.activity;

class CameraDismissRunnable implements Runnable {
    final MakeCameraActivity activity;

    CameraDismissRunnable(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openCamera();
        activity.progressDialog.dismiss();
    }
}
