/*
 * Click handler that keeps the FindpwdActivity passed at construction and, on any click, calls
 * that activity's finishWithAnim().
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FindpwdStepOneClickListener implements View.OnClickListener {
	final FindpwdActivity activity;
	FindpwdStepOneClickListener(FindpwdActivity findpwdActivity)
	{
		super();
		this.activity = findpwdActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}
	 

}
