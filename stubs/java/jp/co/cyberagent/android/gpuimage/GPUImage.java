// Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android.gpuimage): an offscreen renderer, here applying its filter on the CPU (Robolectric has no GL context).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    final Context context;
    Bitmap image;
    GPUImageTwoInputFilter filter;

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageTwoInputFilter filter) {
        this.filter = filter;
    }

    // 新位图：当前图像经过滤镜；没有滤镜时为原图副本
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        if (filter == null) {
            return image.copy(Bitmap.Config.ARGB_8888, true);
        }
        return filter.apply(image);
    }

    // 释放当前图像（替身只丢掉引用）
    public void deleteImage() {
        image = null;
    }
}
