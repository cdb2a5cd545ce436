/*
 * Selects the filter at a fixed index and applies it. Taps are ignored while a previous filter is
 * still running.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FilterClickListener implements View.OnClickListener{
	private final int index;
	final EditResourceActivity activity;
	
	FilterClickListener(EditResourceActivity ac,int i){
		super();
		this.activity = ac;
		this.index = i;
	}

	@Override
	public void onClick(View v) {
		if(!activity.imageFiltered){
			 activity.selectedFilter = index;
			 activity.selectFilter();
		}
	}

}
