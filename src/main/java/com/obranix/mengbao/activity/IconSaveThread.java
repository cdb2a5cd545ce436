/*
 * Runs off the UI thread to store a made icon. It may tone the source image, writes a thumbnail
 * 160 pixels wide and the full image into the icons directory, and saves the score JSON and
 * landmark text through FacePointDao. The shared timestamp names all of them and is then posted to
 * selectSourceHandler. It reads and replaces MakeIconActivity fields directly, so they must be set
 * before start.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;

// Saves the made icon and its thumbnail, then notifies the activity
class IconSaveThread extends Thread {
    // 肤色图层的目标色（装扮页的美白肤色也用它）
    static final int[] layerColors2 = { 246, 212, 202, 220 };

    final MakeIconActivity makeIconActivity;

    IconSaveThread(MakeIconActivity makeIconActivity) {
        super();
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void run() {
        String timestamp = AppUtils.getTimestamp();

        // Example images are saved as they are. Only the user's own photo gets the four soft-light
        // layer colours blended at 0.5 over landmarksD (the averaged skin colour), and the result replaces sourceBitmap.
        if (!makeIconActivity.isExample) {
            makeIconActivity.sourceBitmap = MakeupModel.applySoftLightLayers(makeIconActivity.activity, makeIconActivity.sourceBitmap, makeIconActivity.landmarksD, layerColors2, 0.5);
        }

        int bmpWidth = makeIconActivity.sourceBitmap.getWidth();
        int bmpHeight = makeIconActivity.sourceBitmap.getHeight();
        // The height keeps the aspect ratio with integer division: a 640×800 source gives a
        // 160×200 thumbnail.
        int thumbHeight = 160 * bmpHeight / bmpWidth;
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(makeIconActivity.sourceBitmap, 160, thumbHeight, true);

        // The JSON text is built by hand from averageScore, threshold, and the first two
        // scoreResults entries, each stored as a quoted string.
        String scoreText = "{\"icon_score\":\"" + makeIconActivity.averageScore +  "\", \"angle_score\":\"" + makeIconActivity.threshold + "\", \"brow_score\":\"" + makeIconActivity.scoreResults[0] + "\", \"face_score\":\"" + makeIconActivity.scoreResults[1] + "\"}";
        FacePointDao faceDao = new FacePointDao();
        faceDao.open();
        // pendingText holds the raw landmark JSON that LandmarkHandler stored. The timestamp is
        // passed twice and the thumbnail size is recorded.
        faceDao.save(timestamp, timestamp, scoreText, makeIconActivity.pendingText, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        faceDao.close();

        BitmapUtil.saveBitmap(thumbBitmap, AppDirs.getIconsDir() + "/" + timestamp +  "_thumb.png");
        BitmapUtil.saveBitmap(makeIconActivity.sourceBitmap, AppDirs.getIconsDir() + "/" + timestamp + ".png");

        // Both bitmaps are recycled after saving, so sourceBitmap on the activity can't be drawn
        // again once this message is sent.
        makeIconActivity.sourceBitmap.recycle();
        thumbBitmap.recycle();

        Message saveFinishMessage = new Message();
        // Only the timestamp is sent. The receiver rebuilds the file names from it and the icons
        // directory.
        saveFinishMessage.obj = timestamp;
        makeIconActivity.selectSourceHandler.sendMessage(saveFinishMessage);
    }
}
