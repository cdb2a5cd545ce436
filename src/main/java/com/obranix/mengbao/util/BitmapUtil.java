package com.obranix.mengbao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的常用操作：保存、缩放、旋转、叠加、蒙板、灰度、亮度。
 */
public class BitmapUtil {

    // 按扩展名保存：.png 存 PNG，其他存 JPEG（质量 100）
    public static void saveBitmap(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, 100);
    }

    // 按扩展名保存，JPEG 用给定质量；写入失败时只打印异常
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 缩放到给定宽高，总是一张新图（调用方会回收它；createScaledBitmap 尺寸不变时返回原图）
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // 按比例缩放（宽高都乘以 ratio，至少 1 像素）
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)));
    }

    // 绕中心旋转 degrees 度，结果为旋转后的外接矩形；filter 为是否平滑
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees, boolean filter) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
    }

    // 把 top 原尺寸画在 base 的右下角（水印），返回新图
    public static Bitmap overlayBitmap(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, base.getWidth() - top.getWidth(), base.getHeight() - top.getHeight(), null);
        return result;
    }

    // 把 top 拉伸到 base 的尺寸后叠在 base 上，返回新图
    public static Bitmap compose(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, null, new Rect(0, 0, base.getWidth(), base.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // 用蒙板的透明度裁剪图片（蒙板拉伸到图片尺寸），蒙板透明处结果也透明
    public static Bitmap applyMask(Bitmap bitmap, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        return result;
    }

    // 形变后的蒙板（白色，透明度为蒙板）叠到图片上：只留下图片在蒙板内的部分
    public static Bitmap blendWarp(Bitmap image, Bitmap warp) {
        return applyMask(image, warp);
    }

    // 只取图片不透明的部分作为蒙板：亮度图的透明度乘以图片的透明度
    public static Bitmap extractMask(Bitmap image, Bitmap lightness) {
        return applyMask(lightness, image);
    }

    // 圆角：圆角半径 radius 像素之外变透明
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    // 灰度图
    public static Bitmap toGrayscale(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return applyColorMatrix(bitmap, matrix);
    }

    // 亮度：RGB 乘以 ratio（1 为不变），透明度不变
    public static Bitmap adjustBrightness(Bitmap bitmap, double ratio) {
        float r = (float) ratio;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, r, r, 1f);
        return applyColorMatrix(bitmap, matrix);
    }

    private static Bitmap applyColorMatrix(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
