/*
 * Lets the user pick a photo from the camera or the gallery and passes it to DressupActivity. An
 * intro image is scaled to full screen height and centered across the width. A picked or captured
 * image is decoded at reduced size, written to one temporary file, and proceedWithImage re-saves
 * it again when that file is over 200 KB. DressupActivity is then started with isFromUser set.
 * Camera and gallery results are told apart by request codes 1 and 2.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SelectResourceActivity extends Activity {
	private Button backButton;
	private Button selectResButton;
	private Button cameraButton;
	private Button helpButton;
	private ImageView previewImage;
	Activity activity;
	private Dialog loadingDialog;
	private String tmpImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_resource);
		activity = this;

		backButton = (Button) this.findViewById(R.id.backBtn);
		helpButton = (Button) this.findViewById(R.id.helpBtn);
		selectResButton = (Button) this.findViewById(R.id.selectResBtn);
		cameraButton = (Button) this.findViewById(R.id.camBtn);
		previewImage = (ImageView) this.findViewById(R.id.previewImageView);

		loadingDialog = LoadingDialogs.showLoadingDialog(activity, "");
		loadingDialog.dismiss();

		// The one file shared by every path: the camera writes here, and every decoded image is
		// saved back here.
		tmpImagePath = AppDirs.getTmpDir() + "/tmp_res.jpg";

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_intro);

		// Width for full screen height at the image's aspect ratio. Example: a 720×1280 image on a
		// 1920-high screen gives 720*1920/1280 = 1080. Multiplying before dividing keeps the
		// integer result exact.
		int imgW = bmp.getWidth() * AppUtils.getScreenHeight(activity)
				/ bmp.getHeight();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgW,
				AppUtils.getScreenHeight(activity));
		// Equal side margins center the image. When it is wider than the screen, the margins go
		// negative; a width of 1200 on a 1080 screen gives -60 per side.
		lp.setMargins((AppUtils.getScreenWidth(activity) - imgW) / 2, 0,
				(AppUtils.getScreenWidth(activity) - imgW) / 2, 0);

		previewImage.setLayoutParams(lp);
		previewImage.setImageBitmap(bmp);

		this.bindListeners();

		AppUtils.trackEvent(activity, "home", "select_resource", "open", "");
	}

	private void bindListeners() {
		backButton.setOnClickListener(new SelectResourceBackListener(this));
		selectResButton.setOnClickListener(new SelectResourceClickListener(
				this));
		cameraButton.setOnClickListener(new SelectResourceSubmitListener(this));
		helpButton.setOnClickListener(new SelectResourceHelpListener(this));
	}

	final void openCamera() {
		AppUtils.trackEvent(activity, "home", "select_resource",
				"select_from_camera", "");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes the full photo to tmpImagePath, which is why case 1 of
		// onActivityResult reads that file and not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(tmpImagePath)));
		startActivityForResult(intent, 1);
	}

	final void openGallery() {
		AppUtils.trackEvent(activity, "home", "select_resource",
				"select_from_library", "");
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 2);
	}

	final void closeActivity() {
		this.finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			closeActivity();
		}
		return false;
	}

	/**
	 * Decodes twice: first bounds only, then pixels with a sample size of the larger of width/640
	 * and height/640. Example: 3264×2448 gives 5 and 3, so 5 is used; anything under 640 on both
	 * sides keeps 1. Returns null on IOException.
	 */
	private Bitmap decodeSampledBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			int h = options.outHeight;
			int w = options.outWidth;
			int rW = w / 640;
			int rH = h / 640;
			int inSampleSize = 1;
			if (Math.max(rW, rH) >= 1)
				inSampleSize = Math.max(rW, rH);

			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			in = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void proceedWithImage() {
		AppUtils.trackEvent(activity, "home", "select_resource", "selected", "");
		File file = new File(tmpImagePath);
		// Size in whole kilobytes, so a 350 KB file exceeds 200 and is decoded and saved once
		// more; 200 KB or less is left as is.
		long sSize = file.length() / 1024;
		if (sSize > 200) {
			Bitmap bitmap = decodeSampledBitmap(Uri.fromFile(file));
			BitmapUtil.saveBitmap(bitmap, tmpImagePath, 90);
			bitmap.recycle();
		}

		Intent intent = new Intent(activity, DressupActivity.class);
		intent.putExtra("isFromUser", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// Camera output is read back from the temp file, then downsampled and saved over
				// it before moving on.
				Bitmap bitmap = decodeSampledBitmap(Uri.fromFile(new File(
						tmpImagePath)));

				if (bitmap != null) {
					BitmapUtil.saveBitmap(bitmap, tmpImagePath, 90);
					bitmap.recycle();
					this.proceedWithImage();
				}
			}

			break;
		case 2:

			// Unlike the camera case, only missing data stops this branch. The picked content URI
			// is decoded and saved into the temp file, so later steps read the same path.
			if (data != null) {
				try {
					Bitmap bitmap = decodeSampledBitmap(data.getData());
					if (bitmap != null) {
						BitmapUtil.saveBitmap(bitmap, tmpImagePath, 90);
						bitmap.recycle();
						this.proceedWithImage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}
}
