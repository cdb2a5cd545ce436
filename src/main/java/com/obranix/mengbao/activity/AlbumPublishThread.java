/*
 * Publishes a ShareActivity album on a background thread. It gathers account settings and activity
 * fields into form parameters and adds the optional mask, icon and resource files as Base64. It
 * then shrinks the big image to about 800 px wide, writes it as a JPEG in the temp directory and
 * uploads it with HttpUploader. The server reply goes to activity.shareHandler as msg.obj. The
 * activity fields, including publishTextEdit's text, are read from this worker thread, so they
 * must be set before start().
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class AlbumPublishThread extends Thread {	
	AlbumPublishThread(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppUtils.getConfig("uid"));
		params.put("account_key", AppUtils.getConfig("account_key"));		
		params.put("item_id", activity.itemId);
		params.put("file_name", activity.fileName);
		params.put("is_showicon", "NO");
		params.put("makeup", activity.makeup);
		params.put("score", activity.score + "");
		params.put("scores", activity.scores);
		params.put("album_dsc", activity.publishTextEdit.getText().toString());
		
		// An empty string is sent when the mask file is absent or encoding throws; the icon and
		// resource blocks below follow the same rule.
		String mask = "";
		try {
			String file = AppDirs.getAlbumsDir() + "/" + activity.fileName + "_mask.png";
			File testFile = new File(file);
			if (testFile.exists()) {
				mask = AppUtils.encodeFileToBase64(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		params.put("mask", mask);	
		
		String icon = "";
		try {
			String file = AppDirs.getAlbumsDir() + "/" + activity.fileName + "_icon.png";
			File testFile = new File(file);
			if (testFile.exists()) {
				icon = AppUtils.encodeFileToBase64(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		params.put("icon_file", icon);	
			
		String resource = "";
		try {
			String file = AppDirs.getAlbumsDir() + "/" + activity.fileName + "_res.jpg";
			File testFile = new File(file);
			if (testFile.exists()) {
				resource = AppUtils.encodeFileToBase64(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		params.put("resource", resource);
		
		String localPath = AppDirs.getTmpDir() + "/tmp.jpg";										
		// Downsample the picture to roughly 800px wide before uploading
		int targetWidth = 800;
		int sampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels, so the sample size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(activity.bigImagePath, options);
		int width = options.outWidth;
		if(width > targetWidth) {
			// Integer division: a 2000 px width gives 2 and decodes near 1000 px. A 1500 px width
			// gives 1, so there is no shrinking. Values that are not powers of two, such as 3, may
			// be rounded down by the decoder.
			sampleSize = width/targetWidth;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;				
		Bitmap bitmap = BitmapFactory.decodeFile(activity.bigImagePath, options);
		// A failed decode sends a message with a null obj, and no upload is attempted.
		if (bitmap == null) {
			Message failMsg = new Message();
			activity.shareHandler.sendMessage(failMsg);
			return;
		}
		FileOutputStream out = null;
		File file = new File(localPath);			
		try {
			out = new FileOutputStream(file);
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			if(result) {
				out.flush();
				out.close();					
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the write succeeded, so the stream is released even when
			// compress fails or throws.
			AppUtils.closeQuietly(out);
		}
		bitmap.recycle();				
		
		String url = AppUtils.buildApiUrl(activity.activity, "publish_album");
		// The uploaded file is the downsampled temp JPEG, not the original at bigImagePath.
		String result = HttpUploader.uploadFile(file, url, params);
		Message msg = new Message();
		msg.obj = result;
		activity.shareHandler.sendMessage(msg);
	}

	final ShareActivity activity;	
}
