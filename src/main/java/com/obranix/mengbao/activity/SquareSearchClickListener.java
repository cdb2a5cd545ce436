/*
 * Click listener whose only action is to close the square search page.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SquareSearchClickListener implements OnClickListener {

	final SearchSquareActivity activity;
	
	SquareSearchClickListener(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.closePage();		
	}
	
}
