/*
 * Worker thread that shrinks sourceBitmap and previewBitmap to 320 px wide. Each is saved in turn
 * to the same temporary JPEG path and the file is Base64-encoded. Both strings are posted with the
 * uid to the check_icon API, and the reply text goes to cameraResultHandler as the message obj.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.HttpUtils;

class IconUploadThread extends Thread {
    final MakeIconActivity activity;

    IconUploadThread(MakeIconActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String iconPic = "";
        String iconFile = "";

        try {
            String tmpPath = (new StringBuilder()).append(AppDirs.getTmpDir()).append("/tmp_thumb.jpg").toString();
            // The ratio keeps the aspect: a 640 px wide source gives 0.5, so a 640x480 image
            // becomes 320x240.
            float scaleRatio = 320.0F / (float) activity.sourceBitmap.getWidth();
            Bitmap scaledBitmap = BitmapUtil.scaleBitmap(activity.sourceBitmap, scaleRatio);
            BitmapUtil.saveBitmap(scaledBitmap, tmpPath);
            iconFile = AppUtils.encodeFileToBase64(tmpPath);
            scaledBitmap = BitmapUtil.scaleBitmap(activity.previewBitmap, 320.0F / (float) activity.previewBitmap.getWidth());
            // The preview overwrites the same tmp_thumb.jpg, so the source file has to be encoded
            // before this save.
            BitmapUtil.saveBitmap(scaledBitmap, tmpPath);
            iconPic = AppUtils.encodeFileToBase64(tmpPath);
        } catch (Exception e) {
            // If any step throws, the strings not yet filled stay empty and the request is still
            // sent with them.
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        params.add(new BasicNameValuePair("icon_file", iconFile));
        params.add(new BasicNameValuePair("icon_pic", iconPic));
        params.add(new BasicNameValuePair("landmark", "77p"));
        String result = HttpUtils.post(AppUtils.buildApiUrl(activity.activity, "check_icon"), params);
        Message msg = new Message();
        msg.obj = result;
        activity.cameraResultHandler.sendMessage(msg);
    }
}
