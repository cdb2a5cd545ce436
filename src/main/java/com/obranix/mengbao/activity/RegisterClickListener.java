/*
 * Any click opens the avatar chooser through the register activity's showAvatarChooser.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showAvatarChooser();
	}
}
