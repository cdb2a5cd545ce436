/*
 * Click listener that either starts icon creation or switches to the iconresize tab, depending on
 * the current tab and the edit lock.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class FaceEditClickListener implements View.OnClickListener {
    final DressupActivity activity;

    FaceEditClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // createIcon runs only when the current tab is not icon and editing is not locked;
        // otherwise the click is tracked and iconresize is selected.
        if(!activity.currentTab.equals("icon") && !activity.editLocked){
            activity.createIcon();
        }else{
            AppUtils.trackEvent(activity.context, "dressup", "click_face_edit", "", "");
            activity.selectTab("iconresize");
        }
    }
}
