/*
 * Handles the three-item picture-source dialog of the settings screen: item 0 opens the in-app
 * album picker, item 1 the camera, item 2 the system gallery. Each choice starts an activity for a
 * result that SettingActivity receives; any other index does nothing.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obranix.mengbao.R;

import java.io.File;

class AvatarSourceDialogListener implements
		DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	AvatarSourceDialogListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// 从已有相册选择
		case 0:
			Intent	intent	= new Intent(settingActivity.activity,
					MyAlbumActivity.class);
			// Extras for MyAlbumActivity; request code 1 here equals the camera branch's code, so
			// both results arrive under the same code.
			intent.putExtra("tag", 0);
			intent.putExtra("selphoto", 1);
			settingActivity.startActivityForResult(intent, 1);
			settingActivity.activity.overridePendingTransition(
					R.anim.page_move_in_up, 0);
			break;
		// 拍摄新照片
		case 1:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its picture to the file at tmpImagePath, the same path the upload
			// threads later read.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					settingActivity.tmpImagePath)));
			settingActivity.startActivityForResult(intent, 1);
			break;
		// 从照片库选择
		case 2:
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			settingActivity.startActivityForResult(intent, 2);
			break;
		}
	}
}
