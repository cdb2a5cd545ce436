package com.obranix.mengbao.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.HashMap;
import java.util.Map;

public class FaceDetectHelper {
    public static Map detectFaces(Bitmap bitmap) {
        Map map = new HashMap();
        if (null == bitmap) {
            return null;
        }

        // 缩放图片，宽度最大为480
        Matrix matrix = new Matrix();
        float scale = 1;
        if (bitmap.getWidth() > 480) {
            scale = 480F / bitmap.getWidth();
        }
        matrix.setScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, 
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        float multiplyer = 1F / scale;
        
        // 人脸个数
        final int numberFaces = 1;

        FaceDetector.Face[] faces = new FaceDetector.Face[numberFaces];
        Bitmap bitmap565 = bitmap.copy(Bitmap.Config.RGB_565, true);
        if (bitmap565 != null) {
            FaceDetector detector = new FaceDetector(
                    bitmap565.getWidth(), bitmap565.getHeight(), faces.length);
            int numberDetectedFaces = detector.findFaces(bitmap565, faces);
            bitmap565.recycle(); // 立即释放，而不是等着gc
            if (numberDetectedFaces <= 0) {
            	return null;
            }
            
            for (int i = 0; i < numberDetectedFaces; i++) {
                FaceDetector.Face face = faces[i];
                PointF point = new PointF();
                face.getMidPoint(point);
                map.put("eyesDistance", face.eyesDistance() * multiplyer);
                map.put("midPointX", point.x * multiplyer);
                map.put("midPointY", point.y * multiplyer);
                return map;
            }
        }
        return null;
    }
}
