package com.obranix.mengbao.activity;

import android.view.View;

class EditResourceActionListener implements View.OnClickListener{
	
	final EditResourceActivity activity;
	EditResourceActionListener(EditResourceActivity paramEditResourceActivity)
	{
		super();
		this.activity = paramEditResourceActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closePage();
	}
}
