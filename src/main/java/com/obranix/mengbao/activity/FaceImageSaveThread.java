/*
 * Background thread that prepares the lip mask from the current icon's PNG in the icons directory,
 * using the activity's lip data.
 */
package com.obranix.mengbao.activity;

import com.obranix.mengbao.model.AppDirs;

class FaceImageSaveThread extends Thread {
	final DressupActivity activity;
	
	FaceImageSaveThread(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		String filePath = AppDirs.getIconsDir();
		activity.makeupModel.prepareLipMask(
				activity.context,
				filePath + "/" + activity.iconName + ".png",
				activity.lipData);
	}
}
