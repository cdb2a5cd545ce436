package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.DressupTest.box;
import static com.obranix.mengbao.activity.DressupTest.resource;
import static com.obranix.mengbao.activity.DressupTest.screenPixel;
import static com.obranix.mengbao.activity.DressupTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Edit a resource picture (EditResourceActivity) with filters and stickers, seen as a phone shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditResourceTest extends AppTest {

    static Bitmap shown(EditResourceActivity a) {
        return ((BitmapDrawable) a.mainImageView.getDrawable()).getBitmap();
    }

    /** The album's resource as the "showItem" extra AlbumActivity hands on. */
    Bundle showItem(int albumId) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        items.add(resource(server, albumId));
        Bundle b = new Bundle();
        b.putSerializable("showItem", (java.io.Serializable) items);
        return b;
    }

    static void idleDone(EditResourceActivity a) throws Exception {
        waitFor(() -> !a.loadingDialog.isShowing());
    }

    static void pickFilter(EditResourceActivity a, int view) throws Exception {
        ((LinearLayout) a.findViewById(R.id.filterListView)).getChildAt(view).performClick();
        idleDone(a);
    }

    // ---- from an album (showItem), saved to the albums folder ----
    @Test
    public void albumResourceFilteredStickeredAndSaved() throws Exception {
        loginAs("3");
        EditResourceActivity a = open(EditResourceActivity.class, new Intent().putExtras(showItem(1003))).get();
        waitFor(() -> a.sourceBitmap != null && !a.loadingDialog.isShowing());
        assertEquals(640, shown(a).getWidth());
        // tapping the picture hides and shows the toolbar
        a.mainImageView.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.saveBtn).getVisibility());
        a.mainImageView.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveBtn).getVisibility());

        // filters: the original and eight tints, with thumbnails
        a.findViewById(R.id.filterBtn).performClick();
        LinearLayout filters = (LinearLayout) a.findViewById(R.id.filterListView);
        assertEquals(9, filters.getChildCount());
        pickFilter(a, 3);
        Bitmap filtered = shown(a);
        assertTrue(filtered == a.filteredBitmap);
        assertNotEquals(a.sourceBitmap.getPixel(5, 5), filtered.getPixel(5, 5));
        assertEquals(View.VISIBLE, a.filterBar.getVisibility());
        // the strength bar re-applies
        touch(a.filterBar, MotionEvent.ACTION_DOWN, 5, 1);
        touch(a.filterBar, MotionEvent.ACTION_UP, 5, 1);
        idleDone(a);
        assertNotEquals(filtered.getPixel(5, 5), shown(a).getPixel(5, 5));
        // the panel collapses and expands
        a.findViewById(R.id.toogleBtn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.filterView).getVisibility());
        a.findViewById(R.id.toogleBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.filterView).getVisibility());

        // stickers (resource_lib) in two rows; one placed with its handle
        a.findViewById(R.id.stickerBtn).performClick();
        waitFor(() -> a.stickerItems.size() == 3 && !a.loadingDialog.isShowing());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.stickerCatView)).getChildCount());
        assertEquals(2, a.stickerListLayout.getChildCount());
        assertEquals(1, a.stickerList2Layout.getChildCount());
        // the rows keep their size: both sit above the tab bar, on screen
        ScreenTests.idle(50);
        assertTrue(box(a.stickerList2Layout)[1] <= box(a.findViewById(R.id.tabBar))[0]);
        assertEquals(a.getWindow().getDecorView().getHeight(), box(a.findViewById(R.id.tabBar))[1]);
        a.stickerListLayout.getChildAt(0).performClick();
        idleDone(a);
        assertEquals(1, a.selectedId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stickerImageView).getVisibility());

        // save: albums folder, local works database, album_log, ShareActivity
        a.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = started(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("103", share.getStringExtra("item_id"));
        assertEquals("88", share.getStringExtra("score"));
        String name = share.getStringExtra("file_name");
        assertTrue(new File(AppDirs.getAlbumsDir() + "/" + name + ".jpg").exists());
        assertEquals(300, BitmapFactory.decodeFile(AppDirs.getAlbumsDir() + "/" + name + "_thumb.jpg").getWidth());
        AlbumCounter db = new AlbumCounter();
        db.open();
        Map row = (Map) db.getAlbums(1).get(0);
        db.close();
        assertEquals(name, row.get("file_name"));
        assertEquals("103", row.get("item_id"));
        waitFor(() -> server.albumLogs().size() == 1);
        assertEquals(name, server.albumLogs().get(0).get("file_name"));
        JSONObject makeup = new JSONObject(server.albumLogs().get(0).get("makeup"));
        assertEquals("2", makeup.getString("filter"));
        assertEquals("1", makeup.getString("sticker"));
        // back
        a.findViewById(R.id.backBtn).performClick();
        assertTrue(a.isFinishing());
    }

    // ---- saved without a sticker, the picture stays on screen ----
    @Test
    public void savedWithoutAStickerThePictureStaysOnScreen() throws Exception {
        EditResourceActivity a = open(EditResourceActivity.class, new Intent().putExtras(showItem(1003))).get();
        waitFor(() -> a.sourceBitmap != null && !a.loadingDialog.isShowing());
        int before = screenPixel(a, 160, 200);
        a.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> server.albumLogs().size() == 1);
        assertEquals(before, screenPixel(a, 160, 200));
    }

    // ---- the picture can't be loaded: the loading dialog closes, the error shows and the page closes ----
    @Test
    public void unloadablePictureClosesThePage() throws Exception {
        Bundle b = showItem(1003);
        Map<String, String> item = ((List<Map<String, String>>) b.getSerializable("showItem")).get(0);
        item.put("big", item.get("big") + ".gone");
        EditResourceActivity a = open(EditResourceActivity.class, new Intent().putExtras(b)).get();
        waitFor(() -> !a.loadingDialog.isShowing());
        assertEquals(a.getString(R.string.request_error), ScreenTests.toast());
        assertTrue(a.isFinishing());
    }

    // ---- from a topic (isFromLocal), the result returned ----
    @Test
    public void localPhotoFilteredAndReturned() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 160, 200));
        BitmapUtil.saveBitmap(photo, AppDirs.getTmpDir() + "/tmp_res.jpg");
        int before = BitmapFactory.decodeFile(AppDirs.getTmpDir() + "/tmp_res.jpg").getPixel(5, 5);
        EditResourceActivity a = open(EditResourceActivity.class, new Intent().putExtra("isFromLocal", true)).get();
        assertEquals(320, shown(a).getWidth());
        a.findViewById(R.id.filterBtn).performClick();
        pickFilter(a, 1);
        a.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertNotEquals(before, BitmapFactory.decodeFile(AppDirs.getTmpDir() + "/tmp_res.jpg").getPixel(5, 5));
        assertEquals(0, server.albumLogs().size());
    }
}
