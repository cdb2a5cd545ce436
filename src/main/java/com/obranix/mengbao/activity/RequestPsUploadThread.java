/*
 * Builds and sends a request to the request_ps endpoint on a background thread. It sends the
 * account fields, the item id, the chosen icon as Base64, that icon's stored face points and an
 * optional image. The raw result goes to submitHandler.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUploader;

class RequestPsUploadThread extends Thread{
	final RequestPsActivity activity;
	RequestPsUploadThread(RequestPsActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void run(){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", AppUtils.getConfig("uid"));
		paramsMap.put("account_key", AppUtils.getConfig("account_key"));
		paramsMap.put("item_id",  ""+activity.itemId);
		String encodedImage = "";
		try {
			// If the icon PNG cannot be read, the field is sent as an empty string and the upload
			// still goes ahead.
			encodedImage = AppUtils.encodeFileToBase64(AppDirs.getIconsDir() + "/" +this.activity.iconFile + ".png");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		paramsMap.put("icon_file", encodedImage);
		FacePointDao facePointDao = new FacePointDao();
		facePointDao.open();
		JSONArray facepoints = facePointDao.getFacePoints(activity.iconFile);
		facePointDao.close();
		paramsMap.put("facepoints", facepoints.toString());
		File image_temp = new File(AppDirs.getTmpDir() + "/tmp_res.jpg");
		File imageFile;
		// The temp image is attached only when there is no itemId; with an item, null is passed as
		// the file.
		if(activity.itemId!=null){
			imageFile = null;
		}else{
			imageFile = image_temp;
		}
		String url = AppUtils.buildApiUrl(this.activity.activity, "request_ps");
		String result = HttpUploader.uploadFile(imageFile, url, paramsMap);
		Message msg = new Message();
		msg.obj = result;
		this.activity.submitHandler.sendMessage(msg);
	}
}
