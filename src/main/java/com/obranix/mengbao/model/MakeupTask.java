package com.obranix.mengbao.model;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obranix.mengbao.util.BitmapUtil;

/**
 * 处理第 layerIndex 层：蒙板按颜色和浓度着色（右眼镜像）存为 res_&lt;tag&gt;.png，
 * native ImageWarp 变形到五官位置得 res_&lt;tag&gt;_warp.png；全部处理完后合成结果。
 */
class MakeupTask implements Runnable {
    final MakeupModel model;

    MakeupTask(MakeupModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        if (model.layerIndex >= model.layers.size()) {
            model.composeResult();
            return;
        }
        HashMap<String, Object> layer = model.layers.get(model.layerIndex);
        int tag = (Integer) layer.get("tag");
        Bitmap mask = model.loadMakeupAsset((String) layer.get("file"));
        if (layer.containsKey("mirror")) {
            Matrix m = new Matrix();
            m.preScale(-1, 1);
            mask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(), m, false);
        }
        Bitmap tinted = MakeupModel.tintWithHexColor(mask, String.valueOf(layer.get("color")),
                Double.parseDouble(String.valueOf(layer.get("amount"))) / 100D);
        BitmapUtil.saveBitmap(tinted, AppDirs.getMakeupDir() + "/res_" + tag + ".png");
        model.ImageWarp(tag, (int[]) layer.get("srcPoints"), (int[]) layer.get("dstPoints"),
                (Integer) layer.get("w"), (Integer) layer.get("h"));
        mask.recycle();
        tinted.recycle();
        model.layerIndex++;
        model.handler.sendEmptyMessage(0);
    }
}
