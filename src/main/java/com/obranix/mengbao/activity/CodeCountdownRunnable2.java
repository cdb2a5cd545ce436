/*
 * One tick of the resend-code countdown: while codeSentCount is below 60 it greys the button,
 * shows the seconds left, increments the count and reschedules the activity's countdownTask one
 * second later; at 60 it restores the black button and its label and resets the count.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;

class CodeCountdownRunnable2 implements Runnable {
	final RegisterActivity activity;
	CodeCountdownRunnable2(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			if(activity.codeSentCount >= 60) {
				activity.sendCodeButton.setBackgroundColor(Color.parseColor("#000000"));
				activity.sendCodeButton.setText("获取激活码");
				activity.codeSentCount = 0;
			}else {
				activity.sendCodeButton.setBackgroundColor(Color.parseColor("#cccccc"));
				activity.sendCodeButton.setText((60 - activity.codeSentCount) + "秒后可重新获取");
				activity.codeSentCount++;
				activity.delayHandler.postDelayed(activity.countdownTask, 1000);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
