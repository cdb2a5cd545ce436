package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Image source dialog of the topic composer: 0 takes a photo into tempImagePath (request 1), 1
 * picks one from the gallery (request 2), 2 cancels.
 */
class ImageSourceListener implements DialogInterface.OnClickListener {
	final SendTopicActivity activity;

	ImageSourceListener(SendTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.tempImagePath)));
			activity.startActivityForResult(intent, 1);
		} else if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 2);
		} else {
			dialog.dismiss();
		}
	}
}
