package com.obranix.mengbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules of the shared classes that every job rests on: the server setting, the local works database, bitmaps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends AppTest {

    @Test
    public void apiUrlTakesTheSettingElseTheAppsOwn() {
        String url = AppUtils.buildApiUrl(RuntimeEnvironment.getApplication(), "my_info");
        assertTrue(url, url.startsWith(server.baseUrl() + "?from=android") && url.contains("&act=my_info&"));
        System.clearProperty("mengbao.api");
        assertTrue(AppUtils.buildApiUrl(RuntimeEnvironment.getApplication(), "my_info").startsWith("http://api.example/v1/?"));
    }

    @Test
    public void localWorksArePagedNewestFirstAndMarkedPublished() {
        AlbumCounter works = new AlbumCounter();
        works.open();
        for (int i = 1; i <= 25; i++) {
            works.insert("w" + i, "101", "", 80, "", 300, 400);
        }
        ArrayList first = works.getAlbums(1), second = works.getAlbums(2);
        assertEquals(20, first.size());
        assertEquals("w25", ((Map) first.get(0)).get("file_name"));
        assertEquals(5, second.size());
        assertEquals("w1", ((Map) second.get(4)).get("file_name"));
        assertFalse(works.isPublished("w3"));
        works.addPublished("w3", "2001", "101");
        assertTrue(works.isPublished("w3"));
        works.delete(Integer.parseInt((String) ((Map) first.get(0)).get("file_id")));
        assertEquals(24, works.getCount());
        works.close();
    }

    @Test
    public void bitmapsAreSavedByTheirExtensionAndComposed() throws Exception {
        Bitmap base = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.WHITE);
        Bitmap mark = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        String png = AppDirs.getTmpDir() + "/new/a.png", jpg = AppDirs.getTmpDir() + "/a.jpg";
        BitmapUtil.saveBitmap(base, png);
        BitmapUtil.saveBitmap(base, jpg);
        assertEquals(0x89, new FileInputStream(png).read());
        assertEquals(0xFF, new FileInputStream(jpg).read());
        // the watermark at the bottom right, the rest of the picture kept
        Bitmap marked = BitmapUtil.overlayBitmap(base, mark);
        assertEquals(Color.RED, marked.getPixel(35, 35));
        assertEquals(Color.WHITE, marked.getPixel(25, 25));
        // a mask keeps the picture where it is opaque only
        Bitmap mask = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        mask.setPixel(5, 5, Color.BLACK);
        Bitmap masked = BitmapUtil.applyMask(base, mask);
        assertEquals(255, Color.alpha(masked.getPixel(5, 5)));
        assertEquals(0, Color.alpha(masked.getPixel(30, 30)));
        assertEquals(20, BitmapUtil.scaleBitmap(base, 0.5f).getWidth());
        // the makeup's brightness: the red channel times the factor, in every channel, once
        Bitmap grey = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        assertEquals(Color.rgb(50, 50, 50), MakeupModel.adjustBrightness(grey, 0.5).getPixel(1, 1));
    }
}
