package com.obranix.mengbao.activity;

import android.app.Activity;

/**
 * The service agreement page of ServiceAgreementClickListener2, for the login and guide pages.
 */
class ServiceAgreementClickListener extends ServiceAgreementClickListener2 {

	ServiceAgreementClickListener(Activity activity) {
		super(activity);
	}
}
