/*
 * Click listener that submits the bind form through BindAccountActivity.bindAccount and holds no
 * other state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SubmitBindClickListener implements android.view.View.OnClickListener{

	final BindAccountActivity bindAccountActivity;
	
	SubmitBindClickListener(BindAccountActivity activity)
	{
		bindAccountActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
        
		bindAccountActivity.bindAccount();
	}
}
