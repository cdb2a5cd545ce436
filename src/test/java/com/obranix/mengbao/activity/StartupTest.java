package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.service.MessageService;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;
import com.obranix.mengbao.util.SysApplication;
import com.obranix.mengbao.view.BabyGame;
import com.obranix.mengbao.view.RegUserListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** First start, guide, one-key registration, background checks. */
public class StartupTest extends AppTest {

    /** Runs the main looper with its clock moving (delayed posts fire) until the condition holds, or fails after ms. */
    static void settle(long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static Intent peek(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the app at its launcher and follows it to the screen the splash opens. */
    private Intent launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(30000, () -> peek(splash) != null);
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    // ---- first start ----
    @Test
    public void firstStartFillsConfigReportsInstallAndOpensGuide() throws Exception {
        // a new install: no config yet
        new File(AppUtils.getAppDir(), "config.properties").delete();
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        String id = AppUtils.getConfig("install_id");
        String key = AppUtils.getConfig("install_key");
        assertFalse(id.isEmpty() || key.isEmpty() || AppUtils.getConfig("install_time").isEmpty());
        assertEquals("YES", AppUtils.getConfig("newInstall"));
        assertEquals("1", AppUtils.getConfig("versionCode"));
        assertFalse(AppUtils.getConfig("screenWidth").isEmpty());
        // install_track reported the new install; MessageService was started
        Map<String, String> install = server.installs().get(0);
        assertEquals(key, install.get("install_key"));
        assertEquals("android", install.get("os"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        // the prefs mirror the config
        assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("install_id", ""));

        // a second start keeps the install values
        launch();
        assertEquals(id, AppUtils.getConfig("install_id"));
        assertEquals(key, AppUtils.getConfig("install_key"));
        assertEquals("NO", AppUtils.getConfig("newInstall"));
        assertEquals(2, server.installs().size());
    }

    // ---- guide pages, registered users, agreement, login button ----
    @Test
    public void guidePagesLeadToLoginGuideWithServerTipsAndUsers() throws Exception {
        GuideActivity guide = open(GuideActivity.class, new Intent()).get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        View begin = guide.findViewById(R.id.beginBtn);
        assertNotEquals(View.VISIBLE, begin.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.backBtn).getVisibility());
        // tapping the last dot goes to the last page, where the begin button shows
        android.widget.LinearLayout dots = (android.widget.LinearLayout) guide.findViewById(R.id.ll);
        dots.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertFalse(dots.getChildAt(4).isEnabled());
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        assertEquals("YES", AppUtils.getConfig("viewGuide"));
        waitFor(() -> guide.loginBodyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.loginGuide).getVisibility());
        assertEquals("注册萌宝，保存宝宝的萌照", text(guide, R.id.registerTip));
        assertTrue(guide.agreeCheck.isChecked());
        // the carousel holds the newest registered users from the server
        RegUserListView users = (RegUserListView) guide.findViewById(R.id.regUserListView);
        assertEquals(View.VISIBLE, users.getVisibility());
        assertEquals(4, guide.regUserList.size());
        // the agreement page and the login page
        guide.findViewById(R.id.service).performClick();
        Intent page = started(guide);
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("act=service_intro"));
        guide.findViewById(R.id.loginBtn).performClick();
        Intent login = started(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("guide", login.getStringExtra("loginType"));
    }

    // ---- one-key registration, offer with the baby game, baby info ----
    @Test
    public void oneKeyRegistrationLogsInThenBabyInfoOpensMain() throws Exception {
        AppUtils.setConfig("viewGuide", "YES");
        GuideActivity guide = open(GuideActivity.class, new Intent()).get();
        waitFor(() -> guide.loginBodyView.getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.regBtn).performClick();
        // onekey_reg names the number and text of the SMS the phone sends
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("10690000", sent.getDestinationAddress());
        assertEquals("MB" + AppUtils.getConfig("reg_key"), sent.getText());
        // the SMS left the phone: the progress shows and check_onekey_reg is polled until the account exists
        guide.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        settle(20000, () -> guide.circleProgressView.getVisibility() == View.VISIBLE);
        settle(30000, () -> guide.findViewById(R.id.babyInfoView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guide.circleProgressView.getVisibility());
        assertEquals("YES", AppUtils.getConfig("logined"));
        String uid = AppUtils.getConfig("uid");
        assertEquals(uid, server.uidOf(AppUtils.getConfig("user_name")));
        assertEquals(server.accountKey(uid), AppUtils.getConfig("account_key"));
        // the avatar is kept where the profile and settings read it
        assertTrue(new File(AppDirs.getTmpDir() + "/icon.jpg").exists());

        // a new user who agreed gets the offer with the baby game; tapping the babies counts the score
        assertEquals(View.VISIBLE, guide.offerView.getVisibility());
        BabyGame game = (BabyGame) guide.findViewById(R.id.babyGame);
        assertEquals(View.VISIBLE, game.getVisibility());
        // its start button (above the board and the timer) reports the play
        ((android.view.ViewGroup) game).getChildAt(2).performClick();
        waitFor(() -> server.events().stream().anyMatch(e -> e.get("action").equals("playGame")));
        tapCells(game);

        // the offer wants the real name
        guide.findViewById(R.id.offerConfirmBtn).performClick();
        assertEquals(View.VISIBLE, guide.offerView.getVisibility());
        ((EditText) guide.findViewById(R.id.offerRealname)).setText("王小萌");
        guide.findViewById(R.id.offerConfirmBtn).performClick();
        waitFor(() -> guide.offerView.getVisibility() == View.GONE);

        // baby info: no photo is refused; a photo from the gallery, cropped, then saved
        guide.findViewById(R.id.babyInfoConfirmBtn).performClick();
        assertFalse(server.acts().contains("save_babyinfo"));
        guide.findViewById(R.id.babyIcon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = started(guide);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baby.png");
        savePng(photo);
        shadowOf(guide).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = started(guide);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        savePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(guide).receiveResult(crop, Activity.RESULT_OK, null);
        ((RadioButton) guide.findViewById(R.id.radioFemale)).setChecked(true);
        ((DatePicker) guide.findViewById(R.id.birthdayPicker)).updateDate(2020, 0, 15);
        guide.findViewById(R.id.babyInfoConfirmBtn).performClick();
        settle(20000, () -> peek(guide) != null);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertEquals("YES", AppUtils.getConfig("babyInfoDone"));
        // the server has the baby and the real name now: no more baby info form or offer for this user
        JSONObject again = checkRegister(uid);
        assertEquals("NO", again.getString("baby_info"));
        assertEquals("YES", again.getString("offer_applied"));

        // the game ends after its 15 s: one right, one wrong
        settle(20000, () -> text(guide, R.id.gameScore).equals("1分"));
        assertTrue(guide.offerChecked);
    }

    @Test
    public void oneKeyRegistrationFallsBackToTheLoginPage() throws Exception {
        AppUtils.setConfig("viewGuide", "YES");
        GuideActivity guide = open(GuideActivity.class, new Intent()).get();
        waitFor(() -> guide.loginBodyView.getVisibility() == View.VISIBLE);
        // the SMS could not be sent
        guide.findViewById(R.id.regBtn).performClick();
        guide.sendOrderedBroadcast(sentSms().getSavedIntent(), null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短信发送失败", AccountTest.tip());
        assertEquals("guide_smsFailed", started(guide).getStringExtra("loginType"));
        // the SMS never reaches the server: after a minute of polling
        server.setSmsDelivery(false);
        guide.findViewById(R.id.regBtn).performClick();
        guide.sendOrderedBroadcast(sentSms().getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        for (int s = 0; s < 61 && peek(guide) == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        assertEquals("guide_onekeyTimeout", started(guide).getStringExtra("loginType"));
        assertEquals(View.GONE, guide.circleProgressView.getVisibility());
        assertTrue(count("check_onekey_reg") >= 10);
        assertNotEquals("YES", AppUtils.getConfig("logined"));
    }

    /** Waits for the registration SMS and takes it off the phone's outbox. */
    private org.robolectric.shadows.ShadowPendingIntent sentSms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        sms.clearLastSentTextMessageParams();
        return shadowOf(p.getSentIntent());
    }

    /** Taps the baby of the first row and a wrong cell of the second. */
    private static void tapCells(BabyGame game) {
        android.view.ViewGroup board = (android.view.ViewGroup) ((android.view.ViewGroup) game.getChildAt(0)).getChildAt(0);
        for (int row = 0; row < 2; row++) {
            android.view.ViewGroup cells = (android.view.ViewGroup) board.getChildAt(row);
            for (int c = 0; c < cells.getChildCount(); c++) {
                ImageView img = (ImageView) cells.getChildAt(c).findViewById(R.id.image);
                boolean baby = shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.babygame_baby;
                if (baby == (row == 0)) {
                    cells.getChildAt(c).performClick();
                    break;
                }
            }
        }
    }

    static void savePng(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap bm = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    JSONObject checkRegister(String uid) throws Exception {
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("uid", uid));
        p.add(new BasicNameValuePair("tag", "guide"));
        return new JSONObject(HttpUtils.post(AppUtils.buildApiUrl(RuntimeEnvironment.getApplication(), "check_register"), p));
    }

    // ---- background ----
    @Test
    public void messageServiceNotifiesNewSystemMessagesThatOpenTheNotifyPage() throws Exception {
        // no main screen is running (SysApplication keeps the open ones)
        SysApplication.getInstance().finishAll();
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("欢迎来到萌宝", n.extras.getString(Notification.EXTRA_TITLE));
        Intent notify = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), notify.getComponent().getClassName());
        NotifyActivity page = open(NotifyActivity.class, notify).get();
        assertEquals("1", AppUtils.getConfig("readMessageID"));
        assertEquals("欢迎来到萌宝", text(page, R.id.titleTv));
        assertEquals(notify.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // leaving the page starts the app, as nothing else runs
        page.findViewById(R.id.backBtn).performClick();
        assertTrue(page.isFinishing());
        assertEquals(SplashActivity.class.getName(), started(page).getComponent().getClassName());

        // a minute later the read message is not shown again; a new one is, at the check after
        nm.cancelAll();
        nextCheck(2);
        assertEquals(0, shadowOf(nm).size());
        server.addSystemMessage("新功能", "快来试试");
        nextCheck(3);
        waitFor(() -> shadowOf(nm).size() == 1);
        assertEquals("新功能", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Lets MessageService's minute pass until its nth check_message was answered and handled. */
    private void nextCheck(int nth) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> count("check_message") >= nth);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String act) {
        int n = 0;
        for (String a : server.acts()) if (a.equals(act)) n++;
        return n;
    }

    @Test
    public void mainScreenShowsUnreadCountReportsLocationAndChecksUpdateSilently() throws Exception {
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("uid", "4"));
        p.add(new BasicNameValuePair("account_key", server.accountKey("4")));
        p.add(new BasicNameValuePair("tid", "3"));
        p.add(new BasicNameValuePair("content", "在吗"));
        p.add(new BasicNameValuePair("config", ""));
        HttpUtils.post(AppUtils.buildApiUrl(RuntimeEnvironment.getApplication(), "send_message"), p);
        loginAs("3");
        // the phone's storage is mounted (the update check records its day there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = open(MainActivity.class, new Intent()).get();
        TextView tab = (TextView) main.tabHost.getTabWidget().getChildAt(2).findViewById(R.id.label);
        waitFor(() -> tab.getText().toString().equals("消息(1)"));
        // the location fix is reported 3 s after the screen resumed
        settle(20000, () -> server.locations().size() == 1);
        Map<String, String> loc = server.locations().get(0);
        assertEquals("3", loc.get("uid"));
        assertEquals("39.908722", loc.get("i_lat"));
        assertEquals("北京市", loc.get("city"));
        // the silent update check shows nothing while the app is up to date
        waitFor(() -> !AppUtils.getConfig("lastCheckUpdate").isEmpty());
        assertEquals("NO", AppUtils.getConfig("newVersion"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // with a newer version on the server, the start shows the update dialog
        server.setLatestVersion(2, "2.0");
        open(MainActivity.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
        assertEquals("YES", AppUtils.getConfig("newVersion"));
    }
}
