/*
 * Worker thread that detects a face in the given bitmap, samples skin colour around it, and
 * prepares a 640x640 working image on the activity. Face data comes from
 * FaceDetectHelper.detectFaces as eyesDistance, midPointX and midPointY. Three square patches,
 * each a quarter of the eye distance wide, go to MakeupModel.detectSkinAverag. Their results land
 * in landmarksA to C and their average in landmarksD, and sourceBitmap is replaced.
 * makeIconHandler then gets 0 on success or -1 when no face was found.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;

import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.FaceDetectHelper;

import java.util.HashMap;

class FaceMakeupThread extends Thread {
    private final Bitmap sourceBitmap;
    final MakeIconActivity activity;

    FaceMakeupThread(MakeIconActivity activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.sourceBitmap = bitmap;
    }

    @Override
    public void run() {
        int tag = 0;
        Bitmap faceBitmap = sourceBitmap;
        HashMap<String, Float> faceRect = (HashMap<String, Float>) FaceDetectHelper.detectFaces(faceBitmap);
        // A null map means no face, and none of the activity's fields are touched.
        if (faceRect == null) {
            tag = -1;
        } else {
            Float eyeDistance = (Float) faceRect.get("eyesDistance");
            Float midX = (Float) faceRect.get("midPointX");
            Float midY = (Float) faceRect.get("midPointY");
            // Patch side length: an eye distance of 80 px gives 20 px.
            int faceSize = (int) ((float) eyeDistance / 4.0F);

            // Sample three small skin patches around the face and average their colours
            Bitmap picBitmap = Bitmap.createBitmap(faceSize, faceSize, android.graphics.Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(picBitmap);
            // Negative draw offsets shift the face so the wanted region lands at the patch origin.
            // This first patch is centred horizontally on the midpoint and spans from 2.5 to 1.5
            // patch widths above it.
            float left = 0.0F - ((float) midX - (float) faceSize * 0.5F);
            float top = 0.0F - ((float) midY - (float) faceSize * 2.5F);
            canvas.drawBitmap(faceBitmap, left, top, null);
            activity.landmarksA = MakeupModel.detectSkinAverag(picBitmap);

            canvas = new Canvas(picBitmap);
            // Second patch: its origin maps to source point (midX - 2·size, midY + size), a region
            // left of and below the midpoint.
            left = (float) faceSize * 2.0F - midX;
            top = (float) (-faceSize) - midY;
            canvas.drawBitmap(faceBitmap, left, top, null);
            activity.landmarksB = MakeupModel.detectSkinAverag(picBitmap);

            canvas = new Canvas(picBitmap);
            // Third patch: its origin maps to (midX + size, midY + size), a region right of and
            // below the midpoint.
            left = 0.0F - (midX + (float) faceSize);
            top = 0.0F - ((float) faceSize + midY);
            canvas.drawBitmap(faceBitmap, left, top, null);
            activity.landmarksC = MakeupModel.detectSkinAverag(picBitmap);

            int count = 0;
            if (activity.landmarksA[0] > 0) count++;
            if (activity.landmarksB[0] > 0) count++;
            if (activity.landmarksC[0] > 0) count++;
            // count is how many patches have a positive first value, kept at least 1 so the
            // division cannot be by zero. For example, first values 200, 0 and 100 give count 2
            // and an average of 150.
            if (count == 0) count = 1;
            int[] d = new int[]{
                    (activity.landmarksA[0] + activity.landmarksB[0] + activity.landmarksC[0]) / count,
                    (activity.landmarksA[1] + activity.landmarksB[1] + activity.landmarksC[1]) / count,
                    (activity.landmarksA[2] + activity.landmarksB[2] + activity.landmarksC[2]) / count,
                    (activity.landmarksA[3] + activity.landmarksB[3] + activity.landmarksC[3]) / count
            };
            activity.landmarksD = d;

            // Example images are only rescaled to 640x640, without recentring.
            if (activity.isExample) {
                activity.sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, 640, 640, true);
            } else {
                // Otherwise the face is recentred in a white square 5 × eye distance wide. With
                // eye distance 100 and midpoint (300,400), radius is 250 and the source is drawn
                // at (-50,-150) on a 500x500 canvas.
                int radius = (int) ((Float) faceRect.get("eyesDistance") * 2.5);
                int adjustedX = (int) ((float) radius - (Float) faceRect.get("midPointX"));
                int adjustedY = (int) ((float) radius - (Float) faceRect.get("midPointY"));
                activity.sourceBitmap = Bitmap.createBitmap(radius * 2, radius * 2, android.graphics.Bitmap.Config.ARGB_8888);
                Canvas bgCanvas = new Canvas(activity.sourceBitmap);
                // -1 is opaque white as an ARGB int, so any area the source does not cover stays
                // white.
                bgCanvas.drawColor(-1);
                bgCanvas.drawBitmap(sourceBitmap, (float) adjustedX, (float) adjustedY, null);
                activity.sourceBitmap = Bitmap.createScaledBitmap(activity.sourceBitmap, 640, 640, true);
            }
        }

        Message msg = new Message();
        msg.what = tag;
        activity.makeIconHandler.sendMessage(msg);
    }
}
