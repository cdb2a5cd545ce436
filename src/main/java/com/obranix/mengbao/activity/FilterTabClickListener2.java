package com.obranix.mengbao.activity;

import android.view.View;

class FilterTabClickListener2 implements View.OnClickListener{

	final EditResourceActivity activity;
	FilterTabClickListener2(EditResourceActivity paramMengbao){
		super();
		activity = paramMengbao;
	}
	
	@Override
	public void onClick(View paramView) {
		activity.switchMode("filter");
	}

}
