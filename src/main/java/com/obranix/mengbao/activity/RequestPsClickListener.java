/*
 * Click listener that tracks an open event, then starts RequestPsActivity. It passes the current
 * item id, when the params map has one, and the icon file name as extras, and applies the
 * left-moving page transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class RequestPsClickListener implements View.OnClickListener {
    final DressupActivity activity;

    RequestPsClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When params lacks item_id, the tracking label is the text null, because a missing value
        // is concatenated as null.
        AppUtils.trackEvent(activity.context, "dressup", "requestps", "open", activity.params.get("item_id") + "");
        Intent psActivity = new Intent(activity.context, RequestPsActivity.class);
        // The extra is added only when the key exists, so the started activity sees no item_id
        // instead of the text null.
        if(activity.params.containsKey("item_id")){
            psActivity.putExtra("item_id", activity.params.get("item_id") + "");
        }
        // A null iconName is passed as the text "null".
        psActivity.putExtra("icon_file", activity.iconName + "");
        activity.startActivity(psActivity);
        activity.context.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
