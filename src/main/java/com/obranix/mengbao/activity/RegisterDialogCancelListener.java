/*
 * Dialog button listener that reopens the avatar chooser through showAvatarChooser, whichever
 * button index is passed.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class RegisterDialogCancelListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	RegisterDialogCancelListener(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showAvatarChooser();
	}
}
