// Stand-in for GPUImage's GPUImageTwoInputFilter (jp.co.cyberagent.android.gpuimage): a blend of a second bitmap over the image, computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter {

    Bitmap bitmap;

    // 第二张输入图（叠加层）
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Blends the second bitmap (stretched to the image's size) over the image, pixel by pixel.
     * Without a second bitmap the image is returned as a copy.
     */
    Bitmap apply(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] base = new int[w * h];
        image.getPixels(base, 0, w, 0, 0, w, h);
        if (bitmap != null) {
            int ow = bitmap.getWidth(), oh = bitmap.getHeight();
            int[] over = new int[ow * oh];
            bitmap.getPixels(over, 0, ow, 0, 0, ow, oh);
            for (int y = 0; y < h; y++) {
                int oy = y * oh / h;
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    base[i] = blend(base[i], over[oy * ow + x * ow / w]);
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(base, 0, w, 0, 0, w, h);
        return out;
    }

    // 两个 ARGB 像素的混合；基类直接取原图
    int blend(int base, int overlay) {
        return base;
    }
}
