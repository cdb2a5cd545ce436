package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Photo source dialog (拍照/从图库选取/取消) of the guide, register and setting screens:
 * 0 camera writing to photoPath (request 1), 1 gallery (request 2).
 */
class PhotoDialogListener implements DialogInterface.OnClickListener {
	final Activity activity;
	private final String photoPath;

	PhotoDialogListener(Activity activity, String photoPath) {
		this.activity = activity;
		this.photoPath = photoPath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			activity.startActivityForResult(intent, 1);
		} else if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 2);
		}
	}
}
