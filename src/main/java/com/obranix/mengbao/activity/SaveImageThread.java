/*
 * Builds and saves the final edited picture off the UI thread. It starts from the filtered image
 * when a filter is selected and draws the given sticker bitmap, if any, on top. Local edits go to
 * a tmp file. Others go to the album folder with a thumbnail, a database row and a base64
 * thumbnail, and the result goes to the save handler as message 0, 1 or 2.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;

import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;

import java.io.File;

class SaveImageThread extends Thread {
	final EditResourceActivity activity;
	/**
	 * This is the sticker layer passed in by the caller. It is null when no sticker was added, and
	 * is separate from activity.sourceBitmap.
	 */
	private final Bitmap sourceBitmap;
	
	SaveImageThread(EditResourceActivity mengbao, Bitmap bitmap)
	{
		super();
		this.activity = mengbao;
		this.sourceBitmap = bitmap;
	}

	@Override
	public void run()
	{
		Bitmap bitmap=null;
		// 保存图片的逻辑：首先将表情画到原图，得到新的图片，然后保存。
		if (activity.selectedFilter > -1) {
			// 取使用了滤镜的图
			bitmap = activity.filteredBitmap;
		} else {
			bitmap = activity.sourceBitmap;
		}
		try {
			if (null != sourceBitmap) {// 加上了表情
				// The sticker is scaled so its height equals the base height. For example, a
				// 600-pixel-tall sticker on a 1200-pixel-tall base uses factor 2.0.
				Bitmap tempBitmap = BitmapUtil.scaleBitmap(sourceBitmap, 1.0f
						* bitmap.getHeight() / sourceBitmap.getHeight());
				// RGB_565 has no alpha channel, so the output is fully opaque.
				Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(outBitmap);
				canvas.drawBitmap(bitmap, 0, 0, null);
				// The sticker is centered horizontally and aligned to the top. For example, a
				// 900-wide base and 800-wide sticker give x = 50.
				canvas.drawBitmap(tempBitmap, (bitmap.getWidth() - tempBitmap.getWidth())/2,
                        0, null);
				tempBitmap.recycle();
				bitmap = outBitmap;
			}
		} catch (OutOfMemoryError e) {
			// Out of memory stops the save, and the handler shows a retry tip.
			Message message = activity.saveHandler.obtainMessage(0);
			message.what = 0;
			activity.saveHandler.sendMessage(message);
			return;
		}
		
		// Images from local storage go to tmp_res.jpg, and what 2 makes the handler return that
		// result to the caller.
		if (activity.fromLocal) {// 保存至tmp文件夹
			BitmapUtil.saveBitmap(bitmap,
					AppDirs.getTmpDir() + "/tmp_res.jpg");
			Message message = activity.saveHandler.obtainMessage(0);
			message.what = 2;
			activity.saveHandler.sendMessage(message);
		} else {// 保存到相册文件夹
			// The thumbnail is 300 pixels wide with proportional height in integer math. For
			// example, 900x1200 gives 300x400.
			Bitmap mini = Bitmap.createScaledBitmap(bitmap, 300, 300
					* bitmap.getHeight() / bitmap.getWidth(), true);
			// extraTag is a JSON string recording version, version code, filter index and sticker
			// id. The handler later sends it as makeup.
			activity.extraTag = "{\"version\":\"" + AppUtils.getVersionName(activity.activity) + "\", "
					+"\"version_code\":\""+ AppUtils.getVersionCode(activity.activity) + "\", "
					+"\"filter\":\"" + activity.selectedFilter
					+ "\", \"sticker\":\"" + activity.selectedId + "\"}";
			String name = AppUtils.getTimestamp();
			// The timestamp is both the file name stem and the file_name value the handler posts.
			activity.pendingCategory = name;

			AlbumCounter counter = new AlbumCounter();
			// The database row is written only if the counter opens. The saved files are written
			// either way.
			if (counter.open()) {
				counter.insert(name, (String) activity.item.get("item_id"),
						activity.extraTag, 88, "", mini.getWidth(),
						mini.getHeight());
				counter.close();
			}
			BitmapUtil.saveBitmap(bitmap,
					AppDirs.getAlbumsDir() + "/" + name + ".jpg");
			BitmapUtil.saveBitmap(mini, AppDirs.getAlbumsDir() + "/" + name
					+ "_thumb.jpg");
			// Only a picture composed here is recycled: without a sticker it is the one on screen.
			if (sourceBitmap != null)
				bitmap.recycle();
			mini.recycle();
			// thumbData stays empty if the thumbnail file is missing or encoding fails, and the
			// save still goes on.
			String thumbData = "";
			try {
				String fname = AppDirs.getAlbumsDir() + "/" + name + "_thumb.jpg";
				File file = new File(fname);
				if(file.exists()){
					thumbData = AppUtils.encodeFileToBase64(fname);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			// The score is fixed at 88, matching the value stored in the database row.
			bundle.putInt("score", 88);
			bundle.putString("scores", "");
			bundle.putString("big", AppDirs.getAlbumsDir() + "/" + name + ".jpg");
			bundle.putString("thumbData", thumbData);
			
			Message message = activity.saveHandler.obtainMessage(0);
			message.what = 1;
	        message.obj = bundle;
	        activity.saveHandler.sendMessage(message);				
		}
	}
}
