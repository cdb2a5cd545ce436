/*
 * Handles the icon-save result. It returns the saved file path to the caller and closes
 * MakeIconActivity.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;

class SaveResultHandler2 extends Handler {
    final MakeIconActivity makeIconActivity;

    SaveResultHandler2(MakeIconActivity makeIconActivity) {
        super();
        this.makeIconActivity = makeIconActivity;
    }

    // 线程消息通知回调
    @Override
    public void handleMessage(Message msg) {
        if (makeIconActivity.progressDialog != null) {
            makeIconActivity.progressDialog.dismiss();
        }

        String filePath = (String) msg.obj;

        Intent intent = makeIconActivity.getIntent();
        // The activity's own launching intent is reused, so its original extras go back along with
        // "file".
        intent.putExtra("file", filePath);

        // The result code is 1, not Activity.RESULT_OK (-1), so the caller must check for 1.
        makeIconActivity.activity.setResult(1, intent);
        makeIconActivity.activity.finish();

        makeIconActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
