/*
 * Click listener bound to one BindAccountActivity; it ignores which view was clicked and holds no
 * state of its own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener{

	final BindAccountActivity bindAccountActivity;
	
	BackClickListener(BindAccountActivity activity)
	{
		bindAccountActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
        
		// Back leaves the page through finishWithResult.
		bindAccountActivity.finishWithResult();
	}
}
