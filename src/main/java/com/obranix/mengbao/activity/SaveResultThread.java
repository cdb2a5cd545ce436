/*
 * Saves the finished picture in the background. It takes the filtered bitmap if present, else the
 * source, and draws the optional overlay on top. With tempOnly it writes just tmp.jpg; otherwise
 * it writes a full album entry: a database row, the image, a 300-pixel-wide thumbnail, an optional
 * mask, a copy of the original icon and an optional resource sheet. Results return through
 * saveHandler as what 0 (out of memory while overlaying), 2 (temp file written) or 1 (album entry
 * written, with a Bundle).
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;

import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.AppUtils;

import java.io.File;

/**
 * @ClassName: SaveResultThread
 * 
 */
class SaveResultThread extends Thread {
	private final  DressupActivity activity;
	private final  Bitmap overlay;

	SaveResultThread(DressupActivity activity,final Bitmap overlay) {
		this.activity=activity;
		this.overlay=overlay;
	}

	public void run() {
		
		Bitmap big;
		// The filtered bitmap (whitening and filter) is used once one was rendered.
		if (activity.filteredBitmap != null) {
			big = activity.filteredBitmap;
		} else {
			big = activity.sourceBitmap;
		}
		try {
			Bitmap bitmap = overlay;
			// 将叠加图绘制到大图上
			if (bitmap != null) {
				// The overlay is scaled so its height matches the base image. E.g. a base 1200
				// high and an overlay 600 high give rate 2.0.
				float rate = 1.0f * big.getHeight() / bitmap.getHeight();

				bitmap = BitmapUtil.scaleBitmap(bitmap, rate);
				// The combined image uses RGB_565, so it has no alpha channel.
				Bitmap overlayed = Bitmap.createBitmap(big.getWidth(),
						big.getHeight(), Bitmap.Config.RGB_565);

				Canvas canvas = new Canvas(overlayed);
				canvas.drawBitmap(big, 0, 0, null);
				// The x offset centers the scaled overlay horizontally. A wider overlay gets a
				// negative offset and its sides are clipped.
				canvas.drawBitmap(bitmap, (big.getWidth() - bitmap.getWidth()) / 2, 0, null);
				
				bitmap.recycle();
				big = overlayed;
			}
		} catch (OutOfMemoryError e) {
			
			
			// An OutOfMemoryError while combining ends the save with what 0, and no file is
			// written.
			Message msg = activity.saveHandler.obtainMessage(0);
			msg.what = 0;
			activity.saveHandler.sendMessage(msg);
			
			return;
		}
		
		// tempOnly writes just tmp.jpg and skips the database row, the thumbnail and the extra
		// files.
		if(activity.tempOnly){
			//只生成一个tmp文件
			BitmapUtil.saveBitmap(big, AppDirs.getTmpDir() + "/tmp.jpg");
			
			Message msg = activity.saveHandler.obtainMessage(0);
			// what 2 signals that only the temporary file was written.
			msg.what = 2;
			activity.saveHandler.sendMessage(msg);
		}else{
			//缩放到宽度300像素
			Bitmap thumb = Bitmap.createScaledBitmap(big, 300, 300 * big.getHeight() / big.getWidth(), true);
			
			//通过探测得到的值来计算分数
			int[] indices = activity.getIndices();
			int score = MakeupModel.computeIntensity(indices);
			// scores lists the first five indices, e.g. {1,2,3,4,5} gives "[1,2,3,4,5]", so
			// getIndices must return at least five entries.
			String scores = "[" + indices[0] + "," + indices[1] + "," + indices[2] + "," + indices[3] + "," + indices[4] + "]";
			
			// makeup records the app version and the current edit settings as a JSON string. It is
			// kept on the activity and written into the album row below.
			activity.makeup = "{\"version\":\"" + AppUtils.getVersionName(activity.context)
			+ "\", \"version_code\":\"" + AppUtils.getVersionCode(activity.context)
			+ "\", \"makeup_name\":\"" + activity.makeupName
			+ "\", \"icon_file\":\"" + activity.iconName
			+ "\", \"facewarp\":\"" + activity.facewarp
			+ "\", \"icon_mask\":\"" + activity.maskIndex
			+ "\", \"skin\":\"" + activity.skinSeekBar.getProgress()
			+ "\", \"filter\":\"" + activity.filterIndex
			+ "\", \"sticker\":\"" + activity.stickerInfo
			+ "\"}";
				
			// The timestamp is the base name shared by every file of this entry (.jpg, _thumb.jpg,
			// _mask.png, _icon.png, _res.jpg) and is also stored in fileName.
			String saveBase = AppUtils.getTimestamp();

			activity.fileName = saveBase;
			
			// If open() fails, no row is inserted, yet the image files are still written. item_id
			// defaults to "0" when params lack it.
			AlbumCounter album = new AlbumCounter();
			//数据库打开成功时写入记录
			if(album.open()){
				album.insert(
						saveBase,
						activity.params.containsKey("item_id") ? (String) activity.params.get("item_id") : "0",
						activity.makeup,
						score,
						scores,
						thumb.getWidth(),
						thumb.getHeight()
						);
				album.close();
			}
			
			//生成jpg文件
			BitmapUtil.saveBitmap(big, AppDirs.getAlbumsDir() + "/" + saveBase + ".jpg");
			//生成缩略图
			BitmapUtil.saveBitmap(thumb, AppDirs.getAlbumsDir() + "/" + saveBase + "_thumb.jpg");
			
			// The mask is scaled to the full output width and height before being saved as PNG.
			if(activity.hasMask){
				//生成蒙板
				Bitmap mask = BitmapUtil.scaleBitmap(activity.maskBitmap, big.getWidth(), big.getHeight());
				BitmapUtil.saveBitmap(mask, AppDirs.getAlbumsDir() + "/" + saveBase + "_mask.png");
				
				mask.recycle();
			}
					
			//将原始的图片文件另存
			Bitmap orig = BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + activity.iconName + ".png");
			// A missing original icon file just skips the _icon.png copy.
			if (orig != null) {
				BitmapUtil.saveBitmap(
						orig,
						AppDirs.getAlbumsDir() + "/" + saveBase + "_icon.png"
						);
				orig.recycle();
			}
			
			//缩略图回收
			thumb.recycle();
			
			// The resource sheet is written only when saveResource is set and params carry no
			// item_id.
			if(activity.saveResource){
				if(!(activity.params.containsKey("item_id"))){
					Bitmap stickerList = activity.renderResources();
					BitmapUtil.saveBitmap(stickerList, AppDirs.getAlbumsDir() + "/" + saveBase + "_res.jpg");
					
					stickerList.recycle();
				}
			}
			
			// Both strings start empty, so an encoding failure still sends the result message,
			// with empty data.
			String datab64_thumb = "";
			String xdatab64_thumb = "";
			try{
				//生成缩略图编码后的字符串
				String thumbPath = AppDirs.getAlbumsDir() + "/" + saveBase + "_thumb.jpg";
				datab64_thumb = new File(thumbPath).exists() ? AppUtils.encodeFileToBase64(thumbPath) : "";

				xdatab64_thumb = AppUtils.encodeFileToBase64(AppDirs.getIconsDir() + "/" + activity.iconName + "_thumb.png");
			}catch (Exception e) {
				e.printStackTrace();
			}
					
			Bundle bundle = new Bundle();
			bundle.putInt("score", score);
			bundle.putString("scores", scores);
			bundle.putString("big", AppDirs.getAlbumsDir() + "/" + saveBase + ".jpg");
			bundle.putString("thumbData", datab64_thumb);
			
			bundle.putString("iconData", xdatab64_thumb);
			
			// what 1 carries the Bundle in obj: score, the scores text, the big image path and the
			// two Base64 thumbnails.
			Message msg = activity.saveHandler.obtainMessage(0);
			msg.what = 1;
			msg.obj = bundle;
			activity.saveHandler.sendMessage(msg);
			
		}
	}
}
