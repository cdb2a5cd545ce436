package com.obranix.mengbao.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;

/**
 * SnsLoginCheckThread reply, handled as LoginResultHandler does: when ok, asks ShareSDK to authorise
 * and fetch the user of the chosen platform; the answer comes back through LoginActivity's
 * PlatformActionListener.
 */
class LoginSnsHandler extends LoginResultHandler {

	LoginSnsHandler(LoginActivity activity) {
		super(activity);
	}

	@Override
	void onOk(JSONObject json) {
		Platform platform = ShareSDK.getPlatform(activity.platformName);
		platform.setPlatformActionListener(activity);
		platform.SSOSetting(true);
		platform.showUser(null);
	}
}
