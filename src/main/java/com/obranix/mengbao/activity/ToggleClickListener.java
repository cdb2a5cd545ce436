/*
 * Click listener whose action depends on resplusId: 0 calls onBackAction, and any other value only
 * fades out the lock tip.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final DressupActivity activity;

    ToggleClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.resplusId == 0){
            activity.onBackAction();
        }else{
            activity.fadeOutLockTip();
        }
    }
}
