package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.idle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.util.AppUtils;

import android.view.ViewGroup;
import com.obranix.mengbao.view.XListView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import com.obranix.mengbao.model.AppDirs;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the profile tab (MainActivity tab 3) and the screens it opens: settings, my works, favourites. */
public class ProfileTest extends AppTest {
    private MainActivity main;
    private ActivityController<MainActivity> mainController;

    /** Opens the main screen on the profile tab and lets its delayed refresh (300 ms) start. */
    private void openProfile() {
        mainController = open(MainActivity.class, new Intent());
        main = mainController.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        idle(400);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /** The views with this id under root, in layout order (one a list row). */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The profile tab of user 3, then its settings button: the intent it started and the settings screen. */
    private Intent toSetting;

    private SettingActivity settingsFromProfile() throws Exception {
        return settingsFromProfile("3", "小糖豆");
    }

    private SettingActivity settingsFromProfile(String uid, String nickname) throws Exception {
        loginAs(uid);
        openProfile();
        waitFor(() -> text(main, R.id.nicknameTv).equals(nickname));
        main.findViewById(R.id.settingBtn).performClick();
        toSetting = started(main);
        return Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
    }

    /** Records a local work (database row and its image files) as the editor's save does. */
    static void addWork(String name) throws Exception {
        for (String suffix : new String[] {".jpg", "_thumb.jpg"}) writeJpeg(new File(AppDirs.getAlbumsDir(), name + suffix), 300, 400);
        AlbumCounter works = new AlbumCounter();
        works.open();
        works.insert(name, "11", "", 80, "", 300, 400);
        works.close();
    }

    /** A real JPEG of this size (what a camera, gallery or crop screen leaves behind). */
    static void writeJpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    @Test
    public void profileShowsMyInfoAndOpensEachEntry() throws Exception {
        // user 1 has auth 1 (retouch requests to him), rank 9, 999 points, follows nobody, two fans
        loginAs("1");
        AlbumCounter works = new AlbumCounter();
        works.open();
        works.insert("w1", "11", "", 80, "", 300, 400);
        works.close();
        openProfile();
        waitFor(() -> text(main, R.id.nicknameTv).equals("萌宝官方"));
        assertEquals("萌宝9级", text(main, R.id.rankBtn));
        assertEquals("0\n关注", text(main, R.id.followingTv));
        assertEquals("2\n粉丝", text(main, R.id.followerTv));
        assertEquals("999", text(main, R.id.pointTv));
        assertEquals("1", text(main, R.id.albumCount));
        assertEquals(View.GONE, main.findViewById(R.id.loginBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userRequestPsView).getVisibility());
        assertEquals("official", AppUtils.getConfig("user_name"));

        Object[][] entries = {
            {R.id.settingBtn, SettingActivity.class}, {R.id.icon, SpaceActivity.class},
            {R.id.albumView, MyAlbumActivity.class}, {R.id.topicView, MyTopicActivity.class},
            {R.id.commentView, MyCommentActivity.class}, {R.id.requestPsView, MyRequestPsActivity.class},
            {R.id.userRequestPsView, MyRequestPsActivity.class}, {R.id.myFavView, MyFavActivity.class},
            {R.id.searchBtn, SearchUserActivity.class}, {R.id.rankBtn, PageActivity.class},
            {R.id.followingTv, FollowActivity.class}, {R.id.followerTv, FollowActivity.class},
        };
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            Intent i = started(main);
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            if (e[0].equals(R.id.userRequestPsView)) assertTrue(i.getBooleanExtra("isUserRequest", false));
            if (e[0].equals(R.id.followerTv)) assertEquals(2, i.getIntExtra("tag", 0));
            if (e[0].equals(R.id.icon) || e[0].equals(R.id.followingTv)) assertEquals("1", i.getStringExtra("uid"));
        }
    }

    @Test
    public void guestSeesLoginButtonAndGatedEntriesAskForLogin() throws Exception {
        openProfile();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginBtn).getVisibility());
        assertFalse(server.acts().contains("my_info"));
        // the search button (user search) and my favourites need a login
        for (int id : new int[] {R.id.searchBtn, R.id.myFavView}) {
            main.findViewById(id).performClick();
            assertEquals("请先登录", toast());
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
        // my works needs none
        main.findViewById(R.id.albumView).performClick();
        assertEquals(MyAlbumActivity.class.getName(), started(main).getComponent().getClassName());
        // the login button; back from a login the tab shows the user
        main.findViewById(R.id.loginBtn).performClick();
        Intent login = started(main);
        mainController.pause();
        loginAs("3");
        shadowOf(main).receiveResult(login, 1, new Intent().putExtra("userInfo", "{}"));
        mainController.resume();
        idle(400);
        waitFor(() -> text(main, R.id.nicknameTv).equals("小糖豆"));
        assertEquals(View.GONE, main.findViewById(R.id.loginBtn).getVisibility());
    }

    @Test
    public void settingsChangeNicknameAndPasswordTheServerChecks() throws Exception {
        loginAs("3");
        SettingActivity s = open(SettingActivity.class, new Intent()).get();
        s.findViewById(R.id.modifynick).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("糖豆妈妈");
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> AppUtils.getConfig("nickname").equals("糖豆妈妈"));
        assertEquals("昵称：糖豆妈妈", text(s, R.id.iconTv));
        assertEquals("糖豆妈妈", call(server, "space_info", "uid", "3").getJSONObject("data").getString("nickname"));

        // the server checks the old password; a wrong one changes nothing
        for (String old : new String[] {"000000", "123456"}) {
            s.findViewById(R.id.modifypwd).performClick();
            d = ShadowAlertDialog.getLatestAlertDialog();
            View form = shadowOf(d).getView();
            ((EditText) form.findViewById(R.id.oldPassword)).setText(old);
            ((EditText) form.findViewById(R.id.newPassword)).setText("654321");
            ((EditText) form.findViewById(R.id.confirmPassword)).setText("654321");
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            String expected = old.equals("123456") ? "密码修改成功" : "原密码错误";
            waitFor(() -> expected.equals(toast()));
        }
        assertEquals("ok", call(server, "login", "user_name", "13800000003", "password", AppUtils.md5("654321")).getString("status"));
    }

    @Test
    public void newAvatarFromGalleryIsCroppedUploadedAndShownOnTheProfile() throws Exception {
        SettingActivity s = settingsFromProfile();
        s.findViewById(R.id.icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 从图库选取
        Intent pick = started(s);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(s.getCacheDir(), "photo.jpg");
        writeJpeg(photo, 800, 600);
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = started(s);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 640, 640);
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "更新成功".equals(toast()));
        assertTrue(call(server, "space_info", "uid", "3").getJSONObject("data").getString("icon").contains("/img/up/"));

        s.findViewById(R.id.backBtn).performClick();
        assertEquals(2, shadowOf(s).getResultCode());
        ImageView icon = main.findViewById(R.id.icon);
        Drawable before = icon.getDrawable();
        shadowOf(main).receiveResult(toSetting, 2, shadowOf(s).getResultIntent());
        assertNotSame(before, icon.getDrawable());
    }

    @Test
    public void snsBindThenUnbind() throws Exception {
        loginAs("3");
        SettingActivity s = open(SettingActivity.class, new Intent()).get();
        assertEquals("未绑定", text(s, R.id.weixinBindLabel));
        s.findViewById(R.id.snsBind1).performClick();
        waitFor(() -> text(s, R.id.weixinBindLabel).equals("已绑定"));
        assertFalse(AppUtils.getConfig("sns_weixin_bid").isEmpty());
        s.findViewById(R.id.snsBind1).performClick();
        waitFor(() -> text(s, R.id.weixinBindLabel).equals("未绑定"));
        assertEquals("", AppUtils.getConfig("sns_weixin_bid"));
        assertTrue(server.acts().containsAll(Arrays.asList("sns_bind", "sns_unbind")));
    }

    @Test
    public void logoutTakesTheProfileBackToGuest() throws Exception {
        // user 1 has auth 1: the retouch-requests-to-me entry shows until the logout
        SettingActivity s = settingsFromProfile("1", "萌宝官方");
        assertEquals(View.VISIBLE, main.findViewById(R.id.userRequestPsView).getVisibility());
        s.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(s.isFinishing());
        assertEquals("NO", AppUtils.getConfig("logined"));
        shadowOf(main).receiveResult(toSetting, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginBtn).getVisibility());
        assertEquals("0\n关注", text(main, R.id.followingTv));
        assertEquals(View.GONE, main.findViewById(R.id.nicknameTv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.userRequestPsView).getVisibility());
    }

    @Test
    public void clearCacheEmptiesCacheAndTmpAndResetDeletesLocalWorks() throws Exception {
        loginAs("3");
        File cached = new File(AppDirs.getCacheDir(), "x.jpg"), tmp = new File(AppDirs.getTmpDir(), "tmp.jpg");
        File work = new File(AppDirs.getAlbumsDir(), "w1.jpg");
        for (File f : new File[] {cached, tmp, work}) writeJpeg(f, 10, 10);
        AlbumCounter works = new AlbumCounter();
        works.open();
        works.insert("w1", "11", "", 80, "", 300, 400);
        works.close();
        SettingActivity s = open(SettingActivity.class, new Intent()).get();
        s.findViewById(R.id.clearCache).performClick();
        waitFor(() -> "缓存清理完成".equals(toast()));
        assertFalse(cached.exists() || tmp.exists());
        assertTrue(work.exists());

        s.findViewById(R.id.reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "重置成功".equals(toast()));
        assertFalse(work.exists());
        assertFalse(works.hasRecords());
    }

    @Test
    public void settingsCheckUpdateFeedbackAndWelcome() throws Exception {
        loginAs("3");
        SettingActivity s = open(SettingActivity.class, new Intent()).get();
        server.setLatestVersion(9999, "9.9");
        s.findViewById(R.id.checkUpdate).performClick();
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).equals(s.getString(R.string.soft_update_title)));

        s.findViewById(R.id.feedback).performClick();
        Intent page = started(s);
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("act=feedback") && page.getStringExtra("url").endsWith("&uid=3"));
        s.findViewById(R.id.welcome).performClick();
        Intent guide = started(s);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("reView", false));
    }

    @Test
    public void myWorksOpenPublishAndDeleteAfterConfirm() throws Exception {
        addWork("w1");
        addWork("w2");
        MyAlbumActivity a = open(MyAlbumActivity.class, new Intent()).get();
        XListView list = a.findViewById(R.id.list);
        idle(100);
        assertEquals(2, views(list, R.id.delBtn).size());
        // newest first; a tap opens the work in the album screen
        list.performItemClick(null, 1, 0);
        Intent album = started(a);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("w2", ((Map<?, ?>) ((List<?>) album.getSerializableExtra("showItem")).get(0)).get("file_name"));
        assertTrue(album.getBooleanExtra("fromMyAlbum", false));

        // an unpublished work goes to the share screen; once published it says so and loses the button
        views(list, R.id.publishBtn).get(0).performClick();
        Intent share = started(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("w2", share.getStringExtra("file_name"));
        AlbumCounter works = new AlbumCounter();
        works.open();
        works.addPublished("w2", "2001", "11");
        works.close();
        views(list, R.id.publishBtn).get(0).performClick();
        assertEquals("已提交过了", toast());
        idle(100);
        assertEquals(View.GONE, views(list, R.id.publishBtn).get(0).getVisibility());

        // delete asks first, then removes the files and the record
        views(list, R.id.delBtn).get(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(new File(AppDirs.getAlbumsDir(), "w1.jpg").exists() || new File(AppDirs.getAlbumsDir(), "w1_thumb.jpg").exists());
        assertEquals(1, views(list, R.id.delBtn).size());
        assertTrue(works.hasRecords());
        assertEquals(1, works.getCount());
        works.close();
    }

    @Test
    public void avatarFromMyWorksReturnsTmpJpgToTheCrop() throws Exception {
        loginAs("3");
        addWork("w1");
        SettingActivity s = open(SettingActivity.class, new Intent()).get();
        s.findViewById(R.id.icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 从大片选取
        Intent select = started(s);
        MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class, select).setup().get();
        idle(100);
        // select mode: no delete or publish buttons; a tap hands the work back as tmp.jpg
        assertEquals(View.GONE, views(a.findViewById(R.id.list), R.id.delBtn).get(0).getVisibility());
        ((XListView) a.findViewById(R.id.list)).performItemClick(null, 1, 0);
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(new File(AppDirs.getTmpDir(), "tmp.jpg").exists());
        shadowOf(s).receiveResult(select, 1, shadowOf(a).getResultIntent());
        assertEquals("com.android.camera.action.CROP", started(s).getAction());
    }

    @Test
    public void myFavouritesOpenAuthorAndDeleteAfterConfirm() throws Exception {
        loginAs("3");
        for (String id : new String[] {"1001", "1002"}) {
            call(server, "add_fav", "uid", "3", "account_key", server.accountKey("3"), "album_id", id);
        }
        MyFavActivity f = open(MyFavActivity.class, new Intent()).get();
        XListView list = f.findViewById(R.id.list);
        waitFor(() -> { idle(50); return views(list, R.id.title).size() == 2; });
        assertEquals("小老虎", ((TextView) views(list, R.id.title).get(0)).getText().toString());
        list.performItemClick(null, 1, 0);
        Intent album = started(f);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1002", ((Map<?, ?>) ((List<?>) album.getSerializableExtra("showItem")).get(0)).get("album_id"));
        views(list, R.id.nickname).get(0).performClick();
        Intent space = started(f);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("1", space.getStringExtra("uid"));

        views(list, R.id.delBtn).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { idle(50); return views(list, R.id.title).size() == 1; });
        assertEquals("粉色公主", ((TextView) views(list, R.id.title).get(0)).getText().toString());
        assertEquals(1, call(server, "myfav_list", "uid", "3", "account_key", server.accountKey("3"), "page", "1").getJSONArray("data").length());
    }

    @Test
    public void myFavouritesOfAGuestShowTheEmptyTipAndTheServersMessage() throws Exception {
        MyFavActivity f = open(MyFavActivity.class, new Intent()).get();
        waitFor(() -> f.findViewById(R.id.noneTip).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", toast());
        f.findViewById(R.id.backBtn).performClick();
        assertTrue(f.isFinishing());
    }
}
