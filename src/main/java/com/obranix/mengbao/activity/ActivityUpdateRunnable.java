/*
 * Runnable whose run calls fadeOutLockTip on the DressupActivity given at construction; it holds
 * no other state.
 */
package com.obranix.mengbao.activity;

class ActivityUpdateRunnable implements Runnable {
    final DressupActivity activity;

    ActivityUpdateRunnable(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fadeOutLockTip();
    }
}
