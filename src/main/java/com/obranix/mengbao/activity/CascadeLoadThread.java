/*
 * Background thread that makes sure the three cascade files exist before face loading goes on.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.R;

// Copies the Haar cascade files from raw resources when they are missing
class CascadeLoadThread extends Thread {
    final MakeIconActivity makeIconActivity;

    CascadeLoadThread(MakeIconActivity makeIconActivity) {
        super();
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void run() {
        // If checkCascadeFiles returns true, nothing is copied. If it returns false, all three
        // files are copied again, not only the missing ones.
        if (!makeIconActivity.checkCascadeFiles()) {
            makeIconActivity.copyRawResource(makeIconActivity.activity, R.raw.haarcascade_frontalface_alt2, makeIconActivity.faceCascadeFile);
            makeIconActivity.copyRawResource(makeIconActivity.activity, R.raw.haarcascade_mcs_lefteye, makeIconActivity.leftEyeCascadeFile);
            makeIconActivity.copyRawResource(makeIconActivity.activity, R.raw.haarcascade_mcs_righteye, makeIconActivity.rightEyeCascadeFile);
        }
        // This empty message (what 0, no obj) is sent whichever branch ran, so loadFaceHandler
        // gets its signal once copying is done.
        Message msg = new Message();
        makeIconActivity.loadFaceHandler.sendMessage(msg);
    }
}
