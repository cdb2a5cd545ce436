package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.stubserver.StubServer;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dress up a face on a resource or on one's own photo (DressupActivity), seen as a phone shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressupTest extends AppTest {

    /** As on a device, decoding a missing file gives null (Robolectric's default gives a blank picture). */
    @Before
    public void deviceDecoding() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /** A reply's object as the app's handlers keep it: every value a string. */
    static HashMap<String, String> strings(JSONObject o) throws Exception {
        HashMap<String, String> m = new HashMap<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) { String key = k.next(); m.put(key, o.getString(key)); }
        return m;
    }

    /** The album's resource as AlbumDetailHandler keeps it: the item AlbumActivity opens. */
    static HashMap<String, String> resource(StubServer server, int albumId) throws Exception {
        return strings(call(server, "album_info", "album_id", "" + albumId).getJSONObject("resource"));
    }

    /** A face icon made before, as MakeIconActivity saves it (icons/<name>.png, 640 px, its landmarks and scores), now the current one. */
    static void face(String name, int color) {
        Bitmap icon = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        JSONArray pts = new JSONArray();
        for (int k = 0; k < 80; k++) pts.put(new JSONArray().put(200 + (k * 7) % 240).put(200 + (k * 13) % 240));
        face(name, icon, pts);
    }

    /** A face as a photo shows one: a noisy skin oval filling the frame (where the warp points lie), dark eyes and red
     *  lips, on transparent; its landmarks where it is drawn (eyes 30-36 and 40-46, lips 59-74; the rest at the middle). */
    static void drawnFace(String name) throws Exception {
        Bitmap icon = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(icon);
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(Color.rgb(240, 190, 170));
        c.drawOval(96, 51, 544, 608, p);
        int[] px = new int[640 * 640];
        icon.getPixels(px, 0, 640, 0, 0, 640, 640);
        java.util.Random noise = new java.util.Random(7);
        for (int k = 0; k < px.length; k++) {
            int n = noise.nextInt(61) - 30;
            if (Color.alpha(px[k]) > 0) px[k] = Color.rgb(Color.red(px[k]) + Math.min(n, 15), Color.green(px[k]) + n, Color.blue(px[k]) + n);
        }
        icon.setPixels(px, 0, 640, 0, 0, 640, 640);
        p.setColor(Color.rgb(60, 40, 40));
        c.drawOval(224, 267, 288, 293, p);
        c.drawOval(352, 267, 416, 293, p);
        p.setColor(Color.rgb(190, 80, 90));
        c.drawOval(266, 423, 374, 462, p);
        int[][] at = { { 30, 288, 280 }, { 32, 256, 267 }, { 34, 224, 280 }, { 36, 256, 293 }, { 40, 352, 280 }, { 42, 384, 267 },
                { 44, 416, 280 }, { 46, 384, 293 }, { 59, 266, 442 }, { 62, 320, 423 }, { 65, 374, 442 }, { 67, 320, 440 },
                { 70, 320, 444 }, { 74, 320, 462 }, { 1, 182, 338 }, { 4, 224, 472 }, { 8, 416, 472 }, { 11, 458, 338 } };
        JSONArray pts = new JSONArray();
        for (int k = 0; k < 77; k++) pts.put(new JSONArray().put(320).put(320));
        for (int[] a : at) pts.put(a[0], new JSONArray().put(a[1]).put(a[2]));
        face(name, icon, pts);
    }

    static void face(String name, Bitmap icon, JSONArray pts) {
        BitmapUtil.saveBitmap(icon, AppDirs.getIconsDir() + "/" + name + ".png");
        BitmapUtil.saveBitmap(icon, AppDirs.getIconsDir() + "/" + name + "_thumb.png");
        FacePointDao dao = new FacePointDao();
        dao.open();
        dao.save(name, name, "{\"icon_score\":\"80\", \"angle_score\":\"90\", \"brow_score\":\"70\", \"face_score\":\"90\"}", pts.toString(), 160, 160);
        dao.close();
        AppUtils.setConfig("current_face_name", name);
    }

    /** Opens the screen with a showItem list of one item, as AlbumActivity, SpecialActivity and MyRequestPsActivity do. */
    static DressupActivity openItem(Map<String, String> item) throws Exception {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        list.add(item);
        Bundle b = new Bundle();
        b.putSerializable("showItem", list);
        return ready(open(DressupActivity.class, new Intent().putExtras(b)).get());
    }

    /** Opens the screen on the user's own photo, as SelectResourceActivity does. */
    static DressupActivity openOwnPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(640, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 160, 200));
        BitmapUtil.saveBitmap(photo, AppDirs.getTmpDir() + "/tmp_res.jpg");
        return ready(open(DressupActivity.class, new Intent().putExtra("isFromUser", true)).get());
    }

    /** Waits for the intro animation and the icon score (the bars show, loading hides). */
    static DressupActivity ready(DressupActivity a) throws Exception {
        until(() -> a.bottomBar.getVisibility() == View.VISIBLE && a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    /** waitFor, with the main looper's clock running (the screen's animations and delayed posts). */
    static void until(java.util.concurrent.Callable<Boolean> c) throws Exception {
        waitFor(() -> {
            ScreenTests.idle(20);
            return c.call();
        });
    }

    static void notLoading(DressupActivity a) throws Exception {
        until(() -> a.loadingView.getVisibility() == View.GONE);
    }

    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** Top and bottom of a view in the window, as drawn. */
    static int[] box(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] { at[1], at[1] + v.getHeight() };
    }

    /** The screen's pixel at (x, y), drawn as the phone shows it. */
    static int screenPixel(android.app.Activity a, int x, int y) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        return b.getPixel(x, y);
    }

    /** The leftmost visible pixel of row y. */
    static int leftEdge(Bitmap b, int y) {
        int x = 0;
        while (x < b.getWidth() && Color.alpha(b.getPixel(x, y)) == 0) x++;
        return x;
    }

    /** A skin patch of a face (below the eyes, above the lips): its mean red, green and blue, and the mean step in
     *  green from one pixel to the next (its noise). */
    static int[] skin(Bitmap face) {
        int w = face.getWidth(), h = face.getHeight(), n = 0;
        int[] sum = new int[4];
        for (int y = (int) (h * 0.53); y < h * 0.6; y++)
            for (int x = (int) (w * 0.44); x < w * 0.56; x++, n++) {
                int p = face.getPixel(x, y);
                sum[0] += Color.red(p);
                sum[1] += Color.green(p);
                sum[2] += Color.blue(p);
                sum[3] += Math.abs(Color.green(p) - Color.green(face.getPixel(x + 1, y)));
            }
        for (int c = 0; c < 4; c++) sum[c] /= n;
        return sum;
    }

    static double away(int[] rgb, int color) {
        return Math.hypot(Math.hypot(rgb[0] - Color.red(color), rgb[1] - Color.green(color)), rgb[2] - Color.blue(color));
    }

    /** First and last pixel of row y in the saved work whose colour is the face's skin (not the pink resource). */
    static int[] skinSpan(Bitmap b, int y) {
        int first = -1, last = -1;
        for (int x = 0; x < b.getWidth(); x++)
            if (Color.green(b.getPixel(x, y)) > 155) { if (first < 0) first = x; last = x; }
        return new int[] { first, last };
    }

    /** Saves the work as its save button does; the saved picture. */
    static Bitmap saved(DressupActivity a) throws Exception {
        click(a, R.id.saveBtn);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return android.graphics.BitmapFactory.decodeFile(started(a).getStringExtra("big"));
    }

    static void click(DressupActivity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static void stopTracking(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    // ---- open ----
    @Test
    public void opensResourceWithFaceAndTagsOrOwnPhotoAsDiy() throws Exception {
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openItem(resource(server, 1001));
        assertTrue(server.acts().contains("resource_check"));
        assertTrue(a.requestOk);
        // the resource's big image, with the face laid over the eyes (250,330 / 390,330 of 640x800) and its see-through top layer
        assertEquals(640, shown(a.baseImage).getWidth());
        assertTrue(a.hasFacewarp);
        assertEquals(View.VISIBLE, a.faceView.getVisibility());
        assertNotNull(shown(a.faceView));
        float scale = AppUtils.getScreenHeight(a) / 800f;
        assertEquals((int) (140 * scale / 0.4f), a.faceView.getLayoutParams().width);
        assertEquals(View.VISIBLE, a.overlayImage.getVisibility());
        assertEquals(View.VISIBLE, a.applyButton.getVisibility());
        // the resource's tags
        ViewGroup tags = (ViewGroup) a.tagContainer;
        assertEquals(2, tags.getChildCount());
        assertEquals("公主", ((TextView) tags.getChildAt(0)).getText().toString());
        // the icon score is computed
        assertTrue(((TextView) a.scoreText).getText().toString().endsWith("分"));

        // one's own photo: no face layer, a DIY picture
        DressupActivity own = openOwnPhoto();
        assertTrue(own.isDiy);
        assertEquals(null, shown(own.faceView));
        assertEquals(640, shown(own.baseImage).getWidth());
        assertEquals(View.GONE, own.applyButton.getVisibility());
    }

    // ---- one's own photo stays the photo; a new user's face is made from it ----
    @Test
    @Config(shadows = MakeIconTest.FaceFinder.class)
    public void ownPhotoStaysThePhotoAndItsFaceIsFoundForANewFace() throws Exception {
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openOwnPhoto();
        int photo = screenPixel(a, 160, 200);
        // a skin tone and a makeup template change the face, not the photo
        click(a, R.id.skinTabBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        notLoading(a);
        click(a, R.id.makeupTabBtn);
        a.makeupListView.getChildAt(1).performClick();
        until(() -> a.makeupBitmap != null && a.loadingView.getVisibility() == View.GONE);
        assertEquals(null, shown(a.faceView));
        assertEquals(photo, screenPixel(a, 160, 200));

        // a new user: no face yet, so saving makes one, placed on the face found in the photo
        new File(AppDirs.getIconsDir() + "/face1.png").delete();
        AppUtils.setConfig("current_face_name", "");
        MakeIconTest.FaceFinder.eyes = 0;
        DressupActivity b = openOwnPhoto();
        click(b, R.id.saveBtn);
        assertEquals("照片里没有找到脸，请换一张", toast());
        assertEquals(null, shadowOf(b).getNextStartedActivityForResult());
        MakeIconTest.FaceFinder.eyes = 80;
        MakeIconTest.FaceFinder.midX = 320;
        MakeIconTest.FaceFinder.midY = 300;
        click(b, R.id.saveBtn);
        IntentForResult make = shadowOf(b).getNextStartedActivityForResult();
        // found on the photo scaled to 480 px wide, given in the photo's pixels
        assertEquals(80 * 640 / 480f, (Float) ((Map) make.intent.getSerializableExtra("orgFacePoints")).get("eyesDistance"), 0.01);
        assertFalse(Robolectric.buildActivity(MakeIconActivity.class, make.intent).setup().get().isFinishing());
    }

    // ---- tabs ----
    @Test
    public void bottomTabsOpenTheirPanels() throws Exception {
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openItem(resource(server, 1001));
        int[][] tabs = { { R.id.iconTabBtn, R.id.iconPanel }, { R.id.makeupTabBtn, R.id.makeupPanel },
                { R.id.filterTabBtn, R.id.filterPanel }, { R.id.skinTabBtn, R.id.skinPanel } };
        for (int[] t : tabs) {
            click(a, t[0]);
            for (int[] o : tabs) assertEquals(o == t ? View.VISIBLE : View.GONE, a.findViewById(o[1]).getVisibility());
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("skin", a.currentTab);
        // a tab's done button closes it
        click(a, R.id.skinDoneBtn);
        until(() -> a.currentTab.equals(""));
        assertEquals(View.GONE, a.skinPanel.getVisibility());
        boolean tracked = false;
        for (Map<String, String> e : server.events()) tracked |= "click_bottomTab".equals(e.get("action")) && "filter".equals(e.get("opt_label"));
        assertTrue(tracked);
        // each panel's rows keep their size: the panel sits above the tab bar, its done button on screen
        int[][] done = { { R.id.iconTabBtn, R.id.iconDoneBtn }, { R.id.iconresizeTabBtn, R.id.iconresizeDoneBtn },
                { R.id.makeupTabBtn, R.id.makeupDoneBtn }, { R.id.filterTabBtn, R.id.filterDoneBtn }, { R.id.stickerTabBtn, R.id.stickerDoneBtn } };
        for (int[] t : done) {
            click(a, t[0]);
            notLoading(a);
            ScreenTests.idle(100);
            assertTrue(box(a.findViewById(t[1]))[0] > 0);
            assertTrue(box(a.findViewById(t[1]))[1] <= box(a.tabBar)[0]);
            assertEquals(a.getWindow().getDecorView().getHeight(), box(a.tabBar)[1]);
            click(a, t[1]);
            until(() -> a.currentTab.equals(""));
        }
    }

    static View iconItem(DressupActivity a, String name) {
        int i = java.util.Arrays.asList(a.iconFiles).indexOf(name);
        return (i % 2 == 0 ? a.leftTagContainer : a.rightTagContainer).getChildAt(i / 2);
    }

    // ---- face icons ----
    @Test
    public void faceIconsChooseDeleteCreateAndScore() throws Exception {
        face("face2", Color.rgb(200, 150, 130));
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openItem(resource(server, 1001));
        click(a, R.id.iconTabBtn);
        assertEquals(2, a.leftTagContainer.getChildCount() + a.rightTagContainer.getChildCount());
        // choosing another icon makes it the current face
        iconItem(a, "face2").performClick();
        notLoading(a);
        assertEquals("face2", AppUtils.getConfig("current_face_name"));
        assertEquals(Color.rgb(200, 150, 130), mid(shown(a.faceView)));
        // deleting asks first
        iconItem(a, "face1").findViewById(R.id.deleteBtn).performClick();
        assertTrue(new File(AppDirs.getIconsDir() + "/face1.png").exists());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(new File(AppDirs.getIconsDir() + "/face1.png").exists());
        assertEquals(1, a.leftTagContainer.getChildCount() + a.rightTagContainer.getChildCount());
        // a new icon: MakeIconActivity, whose result becomes the face
        click(a, R.id.createIconBtn);
        IntentForResult make = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MakeIconActivity.class.getName(), make.intent.getComponent().getClassName());
        assertEquals(2, make.requestCode);
        assertEquals("101", make.intent.getStringExtra("itemId"));
        // it lays the new face out on this resource, so it stays open
        assertFalse(Robolectric.buildActivity(MakeIconActivity.class, make.intent).setup().get().isFinishing());
        face("face3", Color.rgb(180, 120, 100));
        shadowOf(a).receiveResult(make.intent, 1, new Intent().putExtra("file", "face3"));
        notLoading(a);
        assertEquals("face3", a.iconName);
        assertEquals(Color.rgb(180, 120, 100), mid(shown(a.faceView)));
        // the score: from the values detected when the face was made (80, 90, 70, 90; weighted 10, 30, 30, 20, 10)
        click(a, R.id.viewScoreBtn);
        assertEquals(View.VISIBLE, a.scoreView.getVisibility());
        assertEquals("82分", a.scoreText.getText().toString());
        assertEquals(4, a.flowListView.getChildCount());
        // deleting every face: saving then makes a new one first
        click(a, R.id.iconTabBtn);
        while (a.leftTagContainer.getChildCount() > 0) {
            a.leftTagContainer.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            notLoading(a);
        }
        assertEquals(null, a.faceBitmap);
        click(a, R.id.saveBtn);
        assertEquals(MakeIconActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // ---- face shape, face warp, brush ----
    @Test
    public void iconResizeShapesWarpAndBrush() throws Exception {
        drawnFace("face1");
        DressupActivity a = openItem(resource(server, 1001));
        Bitmap unwarped = saved(a);
        click(a, R.id.iconresizeTabBtn);
        notLoading(a);
        assertEquals(View.VISIBLE, a.facewarpLayer.getVisibility());
        // the left cheek's warp point dragged right (pulled in) twice: the native Facewarp result is shown
        View dot = null;
        ViewGroup layer = (ViewGroup) a.facewarpLayer;
        for (int k = 0; k < layer.getChildCount(); k++) if ("warpPoint".equals(layer.getChildAt(k).getTag())) { dot = layer.getChildAt(k); break; }
        for (int k = 0; k < 2; k++) {
            touch(dot, MotionEvent.ACTION_DOWN, 10, 10);
            touch(dot, MotionEvent.ACTION_MOVE, 200, 10);
            touch(dot, MotionEvent.ACTION_UP, 200, 10);
            until(() -> a.facewarpDone && a.loadingView.getVisibility() == View.GONE);
        }
        assertEquals(70, a.pointProgress[0]);
        assertTrue(shown(a.faceView) == a.facewarpResult);
        // that cheek's outline moves in, as shown and in the saved work; the other cheek stays
        assertTrue(leftEdge(a.facewarpResult, 320) > leftEdge(a.facewarpFrame, 320) + 15);
        click(a, R.id.iconresizeDoneBtn);
        until(() -> a.currentTab.equals(""));
        int[] before = skinSpan(unwarped, 350), after = skinSpan(saved(a), 350);
        assertTrue(after[0] > before[0] + 5);
        assertEquals(before[1], after[1], 3);
        click(a, R.id.iconresizeTabBtn);
        notLoading(a);
        // shapes: the original, round, oval (the resource has a mask); round cuts the corners away
        assertEquals(3, a.maskListView.getChildCount());
        a.maskListView.getChildAt(1).performClick();
        notLoading(a);
        assertEquals(0, a.appliedMaskIndex);
        assertTrue(shown(a.faceView) != a.facewarpResult);
        assertEquals(View.VISIBLE, a.maskToolbar.getVisibility());
        assertEquals(View.VISIBLE, a.maskListView.getChildAt(1).findViewById(R.id.selected).getVisibility());
        // brush size and smoothness
        ((View) a.sizeTab.itemLayouts.get(2)).performClick();
        ((View) a.smoothTab.itemLayouts.get(0)).performClick();
        assertEquals(2, a.sizeTab.getSelectIndex());
        assertEquals(0, a.smoothTab.getSelectIndex());
        // the erase brush: rubbing across the face, kept when the tab closes
        Bitmap round = shown(a.faceView);
        click(a, R.id.maskPrimaryBtn);
        assertEquals(View.VISIBLE, a.drawView.getVisibility());
        ScreenTests.idle(50);
        int cx = a.drawView.getWidth() / 2, cy = a.drawView.getHeight() / 2;
        touch(a.drawView, MotionEvent.ACTION_DOWN, cx - 20, cy);
        for (int k = -20; k <= 20; k += 2) {
            touch(a.drawView, MotionEvent.ACTION_MOVE, cx + k, cy);
            screenPixel(a, 0, 0);
        }
        touch(a.drawView, MotionEvent.ACTION_UP, cx + 20, cy);
        click(a, R.id.iconresizeDoneBtn);
        until(() -> a.currentTab.equals(""));
        int rubbed = 0;
        for (int y = 0; y < round.getHeight(); y += 8)
            for (int x = 0; x < round.getWidth(); x += 8)
                if (Color.alpha(shown(a.faceView).getPixel(x, y)) < Color.alpha(round.getPixel(x, y))) rubbed++;
        assertTrue(rubbed > 10);
    }

    // ---- skin tone, colour transfer, smooth, whiten ----
    @Test
    public void skinToneTransferSmoothAndWhiten() throws Exception {
        drawnFace("face1");
        DressupActivity a = openItem(resource(server, 1001));
        int[] plain = skin(shown(a.faceView));
        click(a, R.id.skinTabBtn);
        // the first visit asks: a whiter skin tone (soft-light layers)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        notLoading(a);
        int[] toned = skin(shown(a.faceView));
        assertNotEquals(plain[1], toned[1]);
        assertTrue(new File(AppDirs.getCacheDir() + "/iconFilter.png").exists());
        // the tone bar re-applies
        stopTracking(a.skinSeekBar, 90);
        notLoading(a);
        Bitmap retoned = shown(a.faceView);
        assertNotEquals(toned[1], skin(retoned)[1]);
        // colour transfer from the resource picture (native ColorTransfer): the skin moves towards its pink
        click(a, R.id.skinTransferBtn);
        notLoading(a);
        int pink = a.loadSourceBitmap().getPixel(320, 400);
        assertTrue(away(skin(shown(a.faceView)), pink) < away(skin(retoned), pink) / 2);
        // smoothing (native Smooth) re-applies the tone to the smoothed face: at the top of its bar the noise is
        // mostly gone, at 0 the face is as it was
        click(a, R.id.optionsBtn);
        assertEquals(View.VISIBLE, a.sliderPanel.getVisibility());
        stopTracking(a.smoothSeekBar, 150);
        notLoading(a);
        assertTrue(skin(shown(a.faceView))[3] < skin(retoned)[3] / 2);
        stopTracking(a.smoothSeekBar, 0);
        notLoading(a);
        assertTrue(shown(a.faceView).sameAs(retoned));
        // whitening shows the preview
        stopTracking(a.whitenSeekBar, 80);
        notLoading(a);
        assertEquals(View.VISIBLE, a.previewView.getVisibility());
        assertTrue(shown(a.previewView) == a.filteredBitmap);
        assertTrue(Color.red(a.filteredBitmap.getPixel(5, 5)) > Color.red(a.sourceBitmap.getPixel(5, 5)));
        // it stays in the picture once the tab is closed, and is saved
        click(a, R.id.skinDoneBtn);
        until(() -> a.currentTab.equals(""));
        assertTrue(shown(a.baseImage) == a.filteredBitmap);
        Bitmap saved = saved(a);
        assertTrue(Color.green(saved.getPixel(5, 5)) > Color.green(a.sourceBitmap.getPixel(5, 5)) + 10);
    }

    // ---- makeup ----
    @Test
    public void makeupTemplateIsComposedOnTheFace() throws Exception {
        drawnFace("face1");
        DressupActivity a = openItem(resource(server, 1001));
        click(a, R.id.makeupTabBtn);
        // "原妆容" and the templates of makeup/makeup_template.json
        assertEquals(a.makeupModel.getTemplates().length() + 1, a.makeupListView.getChildCount());
        Bitmap plain = shown(a.faceView);
        a.makeupListView.getChildAt(2).performClick();
        until(() -> a.makeupBitmap != null && a.loadingView.getVisibility() == View.GONE);
        assertEquals("甜美", a.makeupName);
        // the lipstick colours the lips (the lipstick mask fitted to the lip landmarks), not the forehead or the eyes
        Bitmap made = shown(a.faceView);
        assertTrue(Color.blue(made.getPixel(320, 442)) > Color.blue(plain.getPixel(320, 442)) + 15);
        Bitmap lips = android.graphics.BitmapFactory.decodeFile(AppDirs.getMakeupDir() + "/mouth_mask.png");
        for (int[] p : new int[][] { { 320, 150 }, { 256, 280 }, { 384, 280 } })
            assertEquals(0, Color.alpha(lips.getPixel(p[0], p[1])));
        assertEquals(plain.getPixel(320, 150), made.getPixel(320, 150));
        // the eye layers lie on the eyes, not on the forehead or the chin
        Bitmap layers = android.graphics.BitmapFactory.decodeFile(AppDirs.getMakeupDir() + "/makeup.png");
        assertTrue(Color.alpha(layers.getPixel(256, 272)) > 0 && Color.alpha(layers.getPixel(384, 272)) > 0);
        assertEquals(0, Color.alpha(layers.getPixel(320, 150)));
        assertEquals(0, Color.alpha(layers.getPixel(320, 560)));
        // back to the plain face
        a.makeupListView.getChildAt(0).performClick();
        assertEquals("", a.makeupName);
        assertTrue(shown(a.faceView) == a.faceBitmap);
    }

    // ---- filters ----
    @Test
    public void filterWithItsStrengthBar() throws Exception {
        DressupActivity a = openOwnPhoto();
        click(a, R.id.filterTabBtn);
        assertEquals(9, a.filterListView.getChildCount());
        a.filterListView.getChildAt(2).performClick();
        notLoading(a);
        assertEquals(1, a.filterIndex);
        Bitmap filtered = shown(a.baseImage);
        assertTrue(filtered == a.filteredBitmap);
        assertNotEquals(a.sourceBitmap.getPixel(5, 5), filtered.getPixel(5, 5));
        assertEquals(View.VISIBLE, a.filterListView.getChildAt(2).findViewById(R.id.selected).getVisibility());
        // a stronger filter: the vertical bar dragged to its top
        touch(a.filterSeekBar, MotionEvent.ACTION_DOWN, 5, 1);
        touch(a.filterSeekBar, MotionEvent.ACTION_UP, 5, 1);
        assertTrue(a.filterProgress > 90);
        notLoading(a);
        assertNotEquals(filtered.getPixel(5, 5), shown(a.baseImage).getPixel(5, 5));
        // "原图" goes back to the photo
        a.filterListView.getChildAt(0).performClick();
        notLoading(a);
        assertTrue(shown(a.baseImage) == a.sourceBitmap);
        assertEquals(View.GONE, a.filterSeekBar.getVisibility());
    }

    static void stickersShown(DressupActivity a, int n) throws Exception {
        until(() -> a.stickerListView.getChildCount() == n && a.loadingView.getVisibility() == View.GONE);
    }

    // ---- stickers ----
    @Test
    public void stickersFromTheLibraryAndThePicker() throws Exception {
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openItem(resource(server, 1001));
        click(a, R.id.stickerTabBtn);
        stickersShown(a, 3);
        assertEquals(View.VISIBLE, a.stickerPanel.getVisibility());
        assertEquals(2, a.stickerCatView.getChildCount());
        // another category
        a.stickerCatView.getChildAt(1).performClick();
        stickersShown(a, 2);
        assertEquals("文字", a.categoryType);
        // a free sticker passes resource_lib_check and is placed
        a.stickerListView.getChildAt(0).performClick();
        until(() -> a.stickerLayer.getChildCount() == 1 && a.loadingView.getVisibility() == View.GONE);
        assertEquals(4, a.resplusId);
        assertTrue(server.acts().contains("resource_lib_check"));
        assertEquals(View.VISIBLE, a.stickerListView.getChildAt(0).findViewById(R.id.selected).getVisibility());
        // the sticker picker (StickerActivity) returns a saved sticker, placed too
        click(a, R.id.stickerMoreBtn);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(31, pick.requestCode);
        assertEquals("文字", pick.intent.getStringExtra("cat"));
        Bitmap big = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.GREEN);
        BitmapUtil.saveBitmap(big, AppDirs.getTmpDir() + "/tmp_resplus.png");
        shadowOf(a).receiveResult(pick.intent, 1, new Intent().putExtra("id", "1")
                .putExtra("file", AppDirs.getTmpDir() + "/tmp_resplus.png").putExtra("config", "{}"));
        until(() -> a.stickerLayer.getChildCount() == 2 && a.loadingView.getVisibility() == View.GONE);
        assertEquals(AppUtils.getScreenWidth(a) * 2 / 10, a.stickerLayer.getChildAt(1).getLayoutParams().height);
        // done: the stickers go into the picture
        click(a, R.id.stickerDoneBtn);
        until(() -> a.currentTab.equals(""));
        assertEquals("4,1", a.stickerInfo);
        assertEquals(View.GONE, a.stickerLayer.getVisibility());
    }

    // ---- locked resources ----
    @Test
    public void lockedStickerAsksLoginThenStaysLockedUntilPaid() throws Exception {
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openItem(resource(server, 1001));
        click(a, R.id.stickerTabBtn);
        stickersShown(a, 3);
        // 皇冠 is locked: a guest is asked to log in
        a.stickerListView.getChildAt(2).performClick();
        until(() -> a.tipView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.tipLoginButton.getVisibility());
        click(a, R.id.tipLoginBtn);
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, login.requestCode);
        loginAs("3");
        shadowOf(a).receiveResult(login.intent, 1, null);
        // back on the screen the sticker is checked again: it must be bought
        until(() -> a.tipView.getVisibility() == View.VISIBLE && a.tipBuyButton.getVisibility() == View.VISIBLE);
        assertEquals("这个贴纸需要购买后才能使用", a.tipText.getText().toString());
        // billing answers unpaid: still locked
        click(a, R.id.tipBuyBtn);
        until(() -> "支付未完成，素材仍未解锁".equals(toast()));
        assertEquals(0, a.stickerLayer.getChildCount());
        // once paid, buying unlocks and places it
        server.markPaid("3");
        click(a, R.id.tipBuyBtn);
        until(() -> a.stickerLayer.getChildCount() == 1 && a.loadingView.getVisibility() == View.GONE);
        assertEquals(View.GONE, a.tipView.getVisibility());
        assertEquals(3, a.stickerLayer.getChildAt(0).getTag());

        // a locked resource: saving asks to buy it first, and nothing is saved while unpaid
        loginAs("4");
        DressupActivity b = openItem(resource(server, 1002));
        assertFalse(b.requestOk);
        click(b, R.id.saveBtn);
        assertEquals(View.VISIBLE, b.tipBuyButton.getVisibility());
        assertEquals("这个素材需要购买后才能使用", b.tipText.getText().toString());
        ShadowToast.reset();
        click(b, R.id.tipBuyBtn);
        until(() -> "支付未完成，素材仍未解锁".equals(toast()));
        assertFalse(b.isSaved);
        // once paid, buying closes the tip and saves
        server.markPaid("4");
        click(b, R.id.tipBuyBtn);
        until(() -> b.isSaved);
        assertEquals(View.GONE, b.tipView.getVisibility());
    }

    // ---- save ----
    @Test
    public void saveWritesTheWorkLogsItAndOpensShare() throws Exception {
        loginAs("3");
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity a = openItem(resource(server, 1001));
        click(a, R.id.saveBtn);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = started(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isSavePreview", false));
        assertEquals("101", share.getStringExtra("item_id"));
        String name = share.getStringExtra("file_name");
        assertEquals(AppDirs.getAlbumsDir() + "/" + name + ".jpg", share.getStringExtra("big"));
        for (String f : new String[] { ".jpg", "_thumb.jpg", "_mask.png", "_icon.png" })
            assertTrue(f, new File(AppDirs.getAlbumsDir() + "/" + name + f).exists());
        // the local works database
        AlbumCounter db = new AlbumCounter();
        db.open();
        List<Map<String, Object>> rows = db.getAlbums(1);
        db.close();
        assertEquals(1, rows.size());
        assertEquals(name, rows.get(0).get("file_name"));
        assertEquals("101", rows.get(0).get("item_id"));
        // album_log
        waitFor(() -> server.albumLogs().size() == 1);
        Map<String, String> log = server.albumLogs().get(0);
        assertEquals("1001", log.get("album_id"));
        assertEquals(name, log.get("file_name"));
        assertEquals(share.getStringExtra("score"), log.get("score"));
        assertTrue(new JSONObject(log.get("makeup")).has("filter"));
        // saving again makes a second work
        click(a, R.id.saveBtn);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertNotEquals(name, started(a).getStringExtra("file_name"));
        waitFor(() -> server.albumLogs().size() == 2);

        // one's own photo (DIY): the resource picture is kept too, logged as "diy"
        DressupActivity own = openOwnPhoto();
        click(own, R.id.saveBtn);
        until(() -> shadowOf(own).peekNextStartedActivity() != null);
        String diy = started(own).getStringExtra("file_name");
        assertTrue(new File(AppDirs.getAlbumsDir() + "/" + diy + "_res.jpg").exists());
        waitFor(() -> server.albumLogs().size() == 3);
        assertEquals("diy", server.albumLogs().get(2).get("file_name"));
        assertEquals("0", server.albumLogs().get(2).get("item_id"));
    }

    static String b64png(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bo);
        return java.util.Base64.getEncoder().encodeToString(bo.toByteArray());
    }

    // ---- retouch answer, own request ----
    @Test
    public void retouchAnswerIsSubmittedAndOwnRequestOpensRequestPs() throws Exception {
        // user 4 asks for a retouch of a picture with an icon; user 3 answers it from the request list
        String key4 = server.accountKey("4");
        call(server, "request_ps", "uid", "4", "account_key", key4, "item_id", "101", "album_id", "1001", "icon_file", b64png(Color.rgb(230, 180, 160)));
        HashMap<String, String> item = strings(call(server, "myrequestps_list", "uid", "4", "account_key", key4, "request_type", "0", "tag", "1")
                .getJSONArray("data").getJSONObject(0));
        loginAs("3");
        DressupActivity a = openItem(item);
        // the requester's icon was downloaded and is the face, laid over the resource's eyes; it can't be changed
        assertTrue(a.helpMode);
        assertTrue(a.hasFacewarp);
        assertNotNull(shown(a.faceView));
        assertTrue(new File(AppDirs.getIconsDir() + "/reqps_" + item.get("reqps_id") + ".png").exists());
        click(a, R.id.iconTabBtn);
        assertEquals("用户求助不能换头像", toast());
        assertEquals(View.GONE, a.iconPanel.getVisibility());
        // saving writes tmp.jpg only and uploads it as the answer (psresult_submit), then leaves
        click(a, R.id.saveBtn);
        until(() -> a.isFinishing());
        assertEquals("提交成功，谢谢你的帮助", toast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(1, call(server, "myrequestps_list", "uid", "4", "account_key", key4, "request_type", "0", "tag", "0").getJSONArray("data").length());

        // one's own retouch request from a resource
        face("face1", Color.rgb(240, 190, 170));
        DressupActivity b = openItem(resource(server, 1001));
        click(b, R.id.requestPsBtn);
        Intent ps = started(b);
        assertEquals(RequestPsActivity.class.getName(), ps.getComponent().getClassName());
        assertEquals("101", ps.getStringExtra("item_id"));
        assertEquals("face1", ps.getStringExtra("icon_file"));
    }

    // ---- compare, back ----
    @Test
    public void compareByPressingAndLeaveAfterConfirmation() throws Exception {
        DressupActivity a = openOwnPhoto();
        View compare = a.findViewById(R.id.compareBtn);
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, a.previewView.getVisibility());
        assertEquals(a.sourceBitmap.getPixel(5, 5), shown(a.previewView).getPixel(5, 5));
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        until(() -> a.previewView.getVisibility() == View.GONE);
        // back inside a tab closes the tab
        click(a, R.id.filterTabBtn);
        click(a, R.id.backBtn);
        assertEquals("", a.currentTab);
        assertEquals(View.GONE, a.filterPanel.getVisibility());
        // otherwise it asks; cancelling stays
        click(a, R.id.backBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ScreenTests.idle(10);
        assertFalse(a.isFinishing());
        // the BACK key asks too; confirming leaves
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTests.idle(10);
        assertTrue(a.isFinishing());
    }
}
