/*
 * Click listener for the sticker bottom tab. It records a click_bottomTab event labelled sticker,
 * then has the activity select the sticker tab.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class StickerTabClickListener implements View.OnClickListener {
    final DressupActivity activity;

    StickerTabClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "dressup", "click_bottomTab", "sticker", "");
        activity.selectTab("sticker");
    }
}
