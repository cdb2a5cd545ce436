/*
 * Drives the resend-code button's countdown. Each run updates the button and reschedules
 * activity.countdownRunnable one second later until 60 ticks have passed.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;

class CountdownRunnable implements Runnable {

	final FindpwdActivity activity;
	//倒计时
	CountdownRunnable(FindpwdActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		try{
			// At 60 ticks the button is restored and the counter reset. Nothing is re-posted, so
			// the loop stops.
			if(activity.countdown>=60){
				activity.sendCodeBtn.setBackgroundColor(Color.parseColor("#000000"));
				activity.sendCodeBtn.setText("获取验证码");
				activity.countdown = 0;
			}else{
				activity.sendCodeBtn.setBackgroundColor(Color.parseColor("#cccccc"));
				// With countdown 0 this shows 60 seconds, and with 59 it shows 1.
				activity.sendCodeBtn.setText((60-activity.countdown)+"秒后可重新获取");
				activity.countdown++;
				activity.handler.postDelayed(activity.countdownRunnable, 1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
