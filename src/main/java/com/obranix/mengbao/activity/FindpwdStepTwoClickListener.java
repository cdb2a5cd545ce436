/*
 * Click handler bound to one FindpwdActivity; every click, whichever view was clicked, calls that
 * activity's sendCode().
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FindpwdStepTwoClickListener implements View.OnClickListener {
	final FindpwdActivity activity;
	FindpwdStepTwoClickListener(FindpwdActivity findpwdActivity)
	{
		super();
		this.activity = findpwdActivity;
	}
	@Override
	public void onClick(View v) {
		activity.sendCode();//发送验证码
	}

}
