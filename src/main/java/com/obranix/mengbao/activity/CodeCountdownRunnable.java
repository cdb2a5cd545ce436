/*
 * Drives the resend-code button countdown. Each run updates the label and reschedules the
 * activity's timerTask one second later, until sendingFlag reaches 60; then the button is restored
 * and the count resets to 0.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;

class CodeCountdownRunnable implements Runnable{

	final BindAccountActivity bindAccountActivity;
	
	CodeCountdownRunnable(BindAccountActivity activity)
	{
		bindAccountActivity = activity;
	}
	
	@Override
	public void run() {
        
		//计时过程
		try {
			
			if(bindAccountActivity.sendingFlag >= 60) {
				bindAccountActivity.sendCodeButton.setBackgroundColor(Color.parseColor("#000000"));
				bindAccountActivity.sendCodeButton.setText("获取验证码");
				bindAccountActivity.sendingFlag = 0;
			}
			else {
				bindAccountActivity.sendCodeButton.setBackgroundColor(Color.parseColor("#cccccc"));
				// sendingFlag 0 shows 60 and 59 shows 1; the next run sees 60, restores the button
				// and stops rescheduling.
				bindAccountActivity.sendCodeButton.setText((60 - bindAccountActivity.sendingFlag) + "秒后可重新获取");
				
				//计时递增
				bindAccountActivity.sendingFlag ++;
				
				//延迟1秒再次执行
				bindAccountActivity.timerHandler.postDelayed(bindAccountActivity.timerTask, 1000);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
	    
	}
}
