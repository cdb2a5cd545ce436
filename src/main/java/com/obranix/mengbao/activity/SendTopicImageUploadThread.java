/*
 * Background worker that prepares the picked image and uploads it for the topic. run decodes a
 * sampled bitmap from tempImagePath, then writes a full JPEG and a 100-pixel-wide thumbnail into
 * the temp directory under a timestamp stored in draftTitle. It then uploads the full image with
 * the stored uid and account key through HttpUploader, and sends the reply string to tagHandler.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class SendTopicImageUploadThread extends Thread {
    final SendTopicActivity activity;

    SendTopicImageUploadThread(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void run() {
        File sourceFile = new File(activity.tempImagePath);
        Uri imageUri = Uri.fromFile(sourceFile);
        Bitmap sampledBitmap = activity.decodeSampledBitmap(imageUri);

        // thumbnail is scaled to 100px width
        float scale = 100f / sampledBitmap.getWidth();
        // For a 400 px wide sample the factor is 0.25.
        Bitmap thumbBitmap = com.obranix.mengbao.util.BitmapUtil.scaleBitmap(sampledBitmap, scale);

        // draftTitle ties both temp files, and later the attached image entry, to one timestamp;
        // it is written from this background thread.
        activity.draftTitle = com.obranix.mengbao.util.AppUtils.getTimestamp();
        String destPath = com.obranix.mengbao.model.AppDirs.getTmpDir() + "/tmp_img_" + activity.draftTitle + ".jpg";
        // The size check uses the source file, not the sampled bitmap, and divides by 1024 with
        // integer division. A 300 KB source (300 > 200) is saved at quality 90, while 204,799
        // bytes gives 199 and quality 100.
        long fileLength = sourceFile.length() / 1024L;
        int quality;
        if (fileLength > 200L) {
            quality = 90;
        } else {
            quality = 100;
        }

        com.obranix.mengbao.util.BitmapUtil.saveBitmap(sampledBitmap, destPath, quality);
        String thumbnail = com.obranix.mengbao.model.AppDirs.getTmpDir() + "/tmp_img_" + activity.draftTitle + "_thumb.jpg";
        com.obranix.mengbao.util.BitmapUtil.saveBitmap(thumbBitmap, thumbnail);
        // Both bitmaps are recycled only after both saves, and cannot be drawn afterwards.
        sampledBitmap.recycle();
        thumbBitmap.recycle();
        Map params = new HashMap();
        params.put("uid", com.obranix.mengbao.util.AppUtils.getConfig("uid"));
        params.put("account_key", com.obranix.mengbao.util.AppUtils.getConfig("account_key"));
        // The upload path is rebuilt from the same parts as destPath, so it names the full-size
        // file just written.
        String uploadImgFile = com.obranix.mengbao.model.AppDirs.getTmpDir() + "/tmp_img_" + activity.draftTitle + ".jpg";
        File file1 = new File(uploadImgFile);
        String apiUrl = com.obranix.mengbao.util.AppUtils.buildApiUrl(activity.activity, "upload_topic_img");
        String jsonString = com.obranix.mengbao.util.HttpUploader.uploadFile(file1, apiUrl, params);
        Message oldMsg = new Message();
        oldMsg.obj = jsonString;
        activity.tagHandler.sendMessage(oldMsg);
    }
}
