/*
 * Click listener that starts sending the bind code through BindAccountActivity.sendCode and keeps
 * no state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendCodeClickListener implements android.view.View.OnClickListener{

	final BindAccountActivity bindAccountActivity;
	
	SendCodeClickListener(BindAccountActivity activity)
	{
		bindAccountActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
        
		bindAccountActivity.sendCode();
	}
}
