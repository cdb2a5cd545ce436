/*
 * Runs once initialisation is done: it dismisses the loading dialog, logs a configError event when
 * no install id is found, then opens the guide about one second later.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();

		// The event is logged only when both the app config and the prefs lack a non-empty
		// install_id.
		if (AppUtils.getConfig("install_id").equals("")
				&& activity.prefs.getString("install_id", "").equals("")) {
			AppUtils.trackEvent(activity.activity, "splash", "configError", "",
					"");
		}

		// new Handler() binds to the current thread's looper, so openGuide runs there after about
		// 1000 ms.
		new Handler().postDelayed(new SplashDelayRunnable(this), 1000);
	}
}
