/*
 * Calls the password activity's checkCode whenever its view is tapped, to verify the entered code.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FindpwdNextClickListener implements View.OnClickListener {
	final FindpwdActivity activity;
	FindpwdNextClickListener(FindpwdActivity findpwdActivity)
	{
		super();
		this.activity = findpwdActivity;
	}
	@Override
	public void onClick(View v) {
		activity.checkCode();
	}

}
