/*
 * Click listener for the icon bottom tab. In help mode it refuses the switch and shows an error
 * tip toast; otherwise it tracks the click and selects the icon tab.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class IconTabClickListener implements View.OnClickListener {
    final DressupActivity activity;

    IconTabClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // In help mode no tracking event is sent and the tab stays unchanged.
        if(activity.helpMode){
            LoadingDialogs.showTipToast(activity.context, "\u7528\u6237\u6c42\u52a9\u4e0d\u80fd\u6362\u5934\u50cf", "error");
        }else{
            AppUtils.trackEvent(activity.context, "dressup", "click_bottomTab", "icon", "");
            activity.selectTab("icon");
        }
    }
}
