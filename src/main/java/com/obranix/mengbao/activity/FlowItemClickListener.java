/*
 * Click handler tied to one position in the activity's flows array. On click it logs a click_flow
 * event and switches to the flow at that index, so the index must stay valid for flows.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

/**
 * @ClassName: FlowItemClickListener
 * 
 */
class FlowItemClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	private final int index;
	FlowItemClickListener(DressupActivity activity,int index){
		this.activity=activity;
		this.index=index;
	}
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(activity.context, "dressup", "click_flow", "", "");

		activity.changeFlow(activity.flows[index]);
	}

}
