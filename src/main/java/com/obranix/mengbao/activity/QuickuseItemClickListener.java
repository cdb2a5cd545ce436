/*
 * Stores the tapped row's position as the activity's selectedIndex and asks the activity to
 * refresh its selection display. It then logs the selected resource's item_id.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

import java.util.Map;

class QuickuseItemClickListener implements View.OnClickListener {
    final QuickuseActivity activity;

    private final int position;

    QuickuseItemClickListener(QuickuseActivity quickuseactivity, int i) {
        super();
        position = i;
        activity = quickuseactivity;
    }

    public void onClick(View view) {
        activity.selectedIndex = position;
        activity.refreshSelection();
        // The resource is read after selectedIndex is set, so the logged id belongs to the row
        // just tapped, for example "id:42".
        AppUtils.trackEvent(activity.context, "quickuse", "selectResource", (new StringBuilder("id:")).append((String) ((Map) activity.resources.get(activity.selectedIndex)).get("item_id")).toString(), "");
    }
}
