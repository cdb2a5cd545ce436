package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.camera.CameraController;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Make a face icon (MakeIconActivity), the in-app camera (MakeCameraActivity), choose a photo (SelectResourceActivity). */
@Config(shadows = {MakeIconTest.FaceFinder.class, MakeIconTest.PhotoCamera.class})
// NATIVE as DressupTest: the native_filter library loads in one Robolectric sandbox per test JVM
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeIconTest extends AppTest {

    /** The device's face detector: finds the face set by the test (Robolectric has none of its own). */
    @Implements(FaceDetector.class)
    public static class FaceFinder {
        static float midX, midY, eyes;
        @RealObject FaceDetector real;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            if (eyes == 0) return 0;
            FaceDetector.Face f = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, real));
            ReflectionHelpers.setField(f, "mMidPointX", midX);
            ReflectionHelpers.setField(f, "mMidPointY", midY);
            ReflectionHelpers.setField(f, "mEyesDist", eyes);
            ReflectionHelpers.setField(f, "mConfidence", 0.5f);
            faces[0] = f;
            return 1;
        }
    }

    /** The device's camera: Robolectric's, whose shot is this JPEG instead of an empty one. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        static byte[] jpeg = new byte[0];
        @RealObject Camera real;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    /** The device's media scanner, through which a camera intent's file: URI passes (Robolectric has none): it keeps the file. */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void device() {
        FaceFinder.eyes = 0;
        Robolectric.setupContentProvider(MediaScanner.class, "media");
    }

    // DressupTest uses these two under MakeIconTest's name
    static void idle(long ms) {
        ScreenTests.idle(ms);
    }

    static String tip() {
        String t = toast();
        return t == null ? "" : t;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The resource template QuickuseActivity saved (tmp/tmp_res.jpg) and its face points (eyes 250,330 / 390,330). */
    static HashMap<String, Float> template() {
        BitmapUtil.saveBitmap(solid(640, 800, 0xfff8bbd0), AppDirs.getTmpDir() + "/tmp_res.jpg", 90);
        HashMap<String, Float> p = new HashMap<>();
        p.put("eyesDistance", 140f);
        p.put("midPointX", 320f);
        p.put("midPointY", 330f);
        p.put("leftEyePointX", 250f);
        p.put("leftEyePointY", 330f);
        p.put("rightEyePointX", 390f);
        p.put("rightEyePointY", 330f);
        return p;
    }

    /** What QuickuseActivity.startMakeIconActivity sends. */
    static Intent fromQuickuse(HashMap<String, Float> points) {
        return new Intent().putExtra("itemId", "101").putExtra("albumId", "1001").putExtra("selectIndex", 2)
                .putExtra("isFromUser", false).putExtra("orgFacePoints", points);
    }

    /** A 480x640 photo with a face (if one is set) at (240,280), eyes 80 px apart, dark eyes and brows on the skin. */
    static File photo(String path, boolean face) {
        Bitmap photo = solid(480, 640, 0xffe8b89a);
        if (face) {
            android.graphics.Canvas c = new android.graphics.Canvas(photo);
            android.graphics.Paint dark = new android.graphics.Paint();
            dark.setColor(0xff3a2a24);
            for (int x : new int[] { 200, 280 }) {
                c.drawOval(x - 15, 272, x + 15, 288, dark);
                c.drawRect(x - 22, 236, x + 22, 246, dark);
            }
        }
        BitmapUtil.saveBitmap(photo, path);
        if (face) {
            FaceFinder.midX = 240;
            FaceFinder.midY = 280;
            FaceFinder.eyes = 80;
        } else {
            FaceFinder.eyes = 0;
        }
        return new File(path);
    }

    static IntentForResult nextForResult(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    // ---- make a face icon ----
    @Test
    public void makesIconFromInAppCameraAndReturnsItAfterLogin() throws Exception {
        MakeIconActivity m = open(MakeIconActivity.class, fromQuickuse(template())).get();
        // the face-model files are put in place, then the in-app camera opens (selectIndex 2)
        IntentForResult cam = nextForResult(m);
        assertEquals(MakeCameraActivity.class.getName(), cam.intent.getComponent().getClassName());
        assertEquals(1, cam.requestCode);
        assertTrue(new File(AppDirs.getMakeupDir(), "haarcascade_frontalface_alt2.xml").exists());

        // the camera's photo (tmp/tmp.png) has a face: check_icon, then the native landmarks score it
        photo(AppDirs.getTmpDir() + "/tmp.png", true);
        shadowOf(m).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> m.findViewById(R.id.scoreView).getVisibility() == View.VISIBLE);
        assertTrue(server.acts().contains("check_icon"));
        assertEquals(77, m.landmarkArray.length());
        assertEquals("75", text(m, R.id.textView8));
        assertEquals(String.valueOf((m.scoreResults[0] + m.scoreResults[1]) / 2), text(m, R.id.textView2));
        // the scores are the share of skin in the upper quarter and the rest of the crop's black-and-white mask
        Bitmap mask = BitmapFactory.decodeFile(AppDirs.getTmpDir() + "/tmp_tomask.png");
        int w = mask.getWidth(), h = mask.getHeight(), upper = 0, lower = 0, black = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int p = mask.getPixel(x, y);
                assertTrue(p == Color.BLACK || p == Color.WHITE);
                if (p == Color.BLACK) black++;
                else if (y < h * 0.25) upper++;
                else lower++;
            }
        assertTrue(black > 0);
        assertEquals((int) (100 * upper / (w * h * 0.25)), m.scoreResults[0]);
        assertEquals((int) (100 * lower / (w * h * 0.75)), m.scoreResults[1]);
        assertEquals(View.VISIBLE, m.findViewById(R.id.confirmBtn).getVisibility());

        // confirm as a guest: log in first, then use_resource, then the icon is saved and returned
        m.findViewById(R.id.confirmBtn).performClick();
        IntentForResult login = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("make_icon", login.intent.getStringExtra("loginType"));
        loginAs("3");
        shadowOf(m).receiveResult(login.intent, 1, null);
        waitFor(m::isFinishing);
        assertTrue(server.acts().contains("use_resource"));
        assertEquals(1, shadowOf(m).getResultCode());
        String name = shadowOf(m).getResultIntent().getStringExtra("file");
        assertEquals(640, BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + name + ".png").getWidth());
        assertEquals(160, BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + name + "_thumb.png").getWidth());
        FacePointDao dao = new FacePointDao();
        dao.open();
        assertEquals(77, dao.getFacePoints(name).length());
        dao.close();
    }

    @Test
    public void sourcesNoFaceRemakeBindPromptAndCancel() throws Exception {
        // opened without a preselected source (DressupActivity.createIcon's extras) it offers the three sources
        MakeIconActivity m = open(MakeIconActivity.class, new Intent().putExtra("itemId", "101").putExtra("albumId", "1001")
                .putExtra("isFromUser", false).putExtra("orgFacePoints", template())).get();
        waitFor(() -> m.makeView.getVisibility() == View.VISIBLE);

        // system camera, writing tmp/tmp.png: a photo without a face is told to the user, who may remake
        m.findViewById(R.id.makeCamBtn).performClick();
        IntentForResult sys = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sys.intent.getAction());
        assertEquals(AppDirs.getTmpDir() + "/tmp.png", ((Uri) sys.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(AppDirs.getTmpDir() + "/tmp.png", false);
        shadowOf(m).receiveResult(sys.intent, Activity.RESULT_OK, null);
        waitFor(() -> "脸部识别失败，请重拍".equals(toast()));
        assertEquals(View.VISIBLE, m.findViewById(R.id.remakeBtn).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.confirmBtn).getVisibility());
        m.findViewById(R.id.remakeBtn).performClick();
        assertEquals(View.VISIBLE, m.makeView.getVisibility());

        // the in-app camera, whose "from gallery" answer (2) opens the gallery
        m.findViewById(R.id.makeCamSmallBtn).performClick();
        IntentForResult cam = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MakeCameraActivity.class.getName(), cam.intent.getComponent().getClassName());
        shadowOf(m).receiveResult(cam.intent, 2, null);
        IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        File face = photo(AppDirs.getTmpDir() + "/gallery.png", true);
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        waitFor(() -> m.findViewById(R.id.scoreView).getVisibility() == View.VISIBLE);

        // a user without a phone number must bind one; a failed bind saves nothing
        loginAs("1");
        m.findViewById(R.id.confirmBtn).performClick();
        IntentForResult bind = nextForResult(m);
        assertEquals(BindAccountActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals("请先绑定手机号", toast());
        shadowOf(m).receiveResult(bind.intent, 2, null);
        assertEquals("绑定失败，请重试", toast());
        assertFalse(m.isFinishing());

        // help: the tutorial page
        m.findViewById(R.id.helpBtn).performClick();
        assertTrue(started(m).getStringExtra("url").endsWith("&tag=makeicon"));

        // cancel drops the score and offers the sources again; back then closes without an icon
        m.findViewById(R.id.cancelBtn).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.scoreView).getVisibility());
        assertEquals(View.VISIBLE, m.makeView.getVisibility());
        m.findViewById(R.id.backBtn).performClick();
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
        assertEquals(0, new File(AppDirs.getIconsDir()).list().length);
    }

    // ---- in-app camera ----
    /** The sensor's shot: skin with a red top-left quarter, which shows how the photo is turned. */
    static byte[] jpeg(int w, int h) {
        Bitmap shot = solid(w, h, 0xffe8b89a);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new android.graphics.Canvas(shot).drawRect(0, 0, w / 2, h / 2, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** What MakeIconActivity.selectCameraType sends for the in-app camera. */
    static Intent fromMakeIcon() {
        return new Intent().putExtra("isFromUser", false).putExtra("orgFacePoints", template());
    }

    @Test
    public void inAppCameraPreviewsTiltsSwapsSwitchesAndTakesPhoto() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MakeCameraActivity c = open(MakeCameraActivity.class, fromMakeIcon()).get();
        // the template's face (eyes 140 px apart) is cropped beside the preview: 2 x 2.5 x 140 wide
        assertEquals(700, c.thumbBitmap.getWidth());

        // 500 ms later the preview is sized; its surface opens the camera and previews on it
        idle(500);
        assertEquals(View.VISIBLE, c.findViewById(R.id.switchBtn).getVisibility());
        SurfaceHolder holder = c.surfaceView.getSurfaceHolder();
        for (SurfaceHolder.Callback cb : shadowOf(c.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 540, 960);
        }
        assertTrue(shadowOf(CameraController.getInstance().getCamera()).isPreviewing());

        // the phone lying flat shows the hold-upright label, held upright hides it
        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 9.8f}).build());
        assertEquals(View.VISIBLE, c.posLabel.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 9.7f, 1f}).build());
        assertEquals(View.GONE, c.posLabel.getVisibility());

        // the side button slides the preview to the right half and the template to the left
        c.camPosBtn.performClick();
        idle(400);
        assertEquals(0, ((RelativeLayout.LayoutParams) c.thumbView.getLayoutParams()).leftMargin);
        assertEquals(AppUtils.getScreenWidth(c) * 0.5f, c.cameraView.getTranslationX(), 1f);

        // switch to the front camera, then shoot: the photo is saved upright to tmp/tmp.png and returned
        c.findViewById(R.id.switchBtn).performClick();
        assertEquals(1, CameraController.getInstance().getCameraId());
        assertTrue(shadowOf(CameraController.getInstance().getCamera()).isPreviewing());
        // Robolectric's camera keeps the preview's display angle (90) as the sensor's; a phone's front sensor stays at 270
        front.orientation = 270;
        PhotoCamera.jpeg = jpeg(640, 480);
        c.findViewById(R.id.takePhotoBtn).performClick();
        idle(1000);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        String file = shadowOf(c).getResultIntent().getStringExtra("file");
        assertEquals(AppDirs.getTmpDir() + "/tmp.png", file);
        Bitmap shot = BitmapFactory.decodeFile(file);
        assertEquals(480, shot.getWidth());
        assertEquals(640, shot.getHeight());
        // turned upright by the sensor's 270 degrees, then mirrored as the preview showed it: the red corner is bottom right
        assertTrue(Color.green(shot.getPixel(360, 480)) < 64);
        assertTrue(Color.green(shot.getPixel(120, 160)) > 128);
    }

    @Test
    public void inAppCameraHandsGalleryOrSystemCameraBackAndBackCancels() {
        MakeCameraActivity c = open(MakeCameraActivity.class, fromMakeIcon()).get();
        c.findViewById(R.id.selectBtn).performClick();
        assertEquals(2, shadowOf(c).getResultCode());
        c = open(MakeCameraActivity.class, fromMakeIcon()).get();
        c.findViewById(R.id.syscameraBtn).performClick();
        assertEquals(3, shadowOf(c).getResultCode());
        c = open(MakeCameraActivity.class, fromMakeIcon()).get();
        c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
    }

    // ---- choose a photo to dress up ----
    @Test
    public void choosePhotoByCameraOrGalleryOpensDressupWithIt() throws Exception {
        SelectResourceActivity s = open(SelectResourceActivity.class, new Intent()).get();
        String res = AppDirs.getTmpDir() + "/tmp_res.jpg";
        // camera: the camera app writes the photo to tmp/tmp_res.jpg
        s.findViewById(R.id.camBtn).performClick();
        IntentForResult cam = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertEquals(res, ((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        BitmapUtil.saveBitmap(solid(1280, 1920, 0xffe8b89a), res, 90);
        shadowOf(s).receiveResult(cam.intent, Activity.RESULT_OK, null);
        Intent d = started(s);
        assertEquals(DressupActivity.class.getName(), d.getComponent().getClassName());
        assertTrue(d.getBooleanExtra("isFromUser", false));
        assertTrue(BitmapFactory.decodeFile(res).getWidth() < 1280);

        // gallery: the picked photo is copied to tmp/tmp_res.jpg
        s.findViewById(R.id.selectResBtn).performClick();
        IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File g = new File(AppDirs.getTmpDir() + "/gallery.png");
        BitmapUtil.saveBitmap(solid(300, 400, 0xff90caf9), g.getPath());
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(g)));
        assertTrue(started(s).getBooleanExtra("isFromUser", false));
        assertEquals(300, BitmapFactory.decodeFile(res).getWidth());

        // help page, then back closes the screen
        s.findViewById(R.id.helpBtn).performClick();
        Intent help = started(s);
        assertEquals(PageActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").contains("act=main_intro") && help.getStringExtra("url").endsWith("&tag=select_res"));
        s.findViewById(R.id.backBtn).performClick();
        assertTrue(s.isFinishing());
    }
}
