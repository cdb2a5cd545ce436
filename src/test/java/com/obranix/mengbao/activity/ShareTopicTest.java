package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.idle;
import static com.obranix.mengbao.activity.ScreenTests.count;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.tagview.widget.TagListView;
import com.obranix.mengbao.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share screen (ShareActivity, ShareSDK stand-in), sending a topic and my topics. */
public class ShareTopicTest extends AppTest {

    // ---- preview with watermark, export, publish once, my works ----
    @Test
    public void shareScreenWatermarksExportsPublishesOnceAndOpensMyWorks() throws Exception {
        ShareActivity a = openShare();
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveTipView).getVisibility());
        assertEquals(View.VISIBLE, a.publishView.getVisibility());
        assertNotSame(a.sourceBitmap, shown(a));
        assertTrue(new File(a.tmpImagePath).exists());
        // closing the watermark needs a login, then the preview is the picture itself
        a.closeWatermarkButton.performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        loginAs("3");
        a.closeWatermarkButton.performClick();
        assertSame(a.sourceBitmap, shown(a));
        assertEquals(View.GONE, a.closeWatermarkButton.getVisibility());
        // export copies the preview to Download
        int before = downloads();
        a.findViewById(R.id.exportBtn).performClick();
        assertEquals("已成功导出到相册Download目录", toast());
        assertEquals(before + 1, downloads());
        // publish: the album reaches the author's space and the home feed, the works database marks it
        ((EditText) a.findViewById(R.id.publishText)).setText("宝贝的新造型");
        a.findViewById(R.id.publishBtn).performClick();
        settle(() -> "发布成功".equals(toast()));
        assertEquals(View.GONE, a.publishView.getVisibility());
        assertEquals(View.VISIBLE, a.bigImage.getVisibility());
        AlbumCounter c = new AlbumCounter();
        c.open();
        assertTrue(c.isPublished("work1"));
        c.close();
        assertTrue(hasAlbum(call(server, "album_list", "uid", "3", "page", "1"), a.albumId));
        assertTrue(hasAlbum(call(server, "home_list", "page", "1"), a.albumId));
        a.findViewById(R.id.publishBtn).performClick();
        assertEquals("已发布过了", toast());
        // my works, then back returns the album id
        a.findViewById(R.id.viewBtn).performClick();
        assertEquals(MyAlbumActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.backBtn).performClick();
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(a.albumId, shadowOf(a).getResultIntent().getStringExtra("album_id"));
    }

    // ---- share to the five platforms, with check_share, share_log and the outcome messages ----
    @Test
    public void snsButtonsShareThroughTheSdkAndLogEachOutcome() throws Exception {
        loginAs("3");
        ShareActivity a = openShare();
        int[] buttons = {R.id.snsBtn1, R.id.snsBtn2, R.id.snsBtn4, R.id.snsBtn5};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            final int n = i + 1;
            settle(() -> server.shareLogs().size() == n);
            assertEquals("分享成功", toast());
        }
        assertEquals("11 12 14 15", sns(server.shareLogs()));
        assertEquals("success", server.shareLogs().get(0).get("result"));
        assertEquals(4, count(server, "check_share"));
        // Weibo: the share text comes from check_share into the panel, its button shares the edited text
        a.snsButton3.performClick();
        settle(() -> a.weiboShareView.getVisibility() == View.VISIBLE);
        assertTrue(a.shareTextEdit.getText().toString().startsWith("我用萌宝做了"));
        // a second tap within 2 s shares nothing
        a.findViewById(R.id.weiboPublishBtn).performClick();
        a.findViewById(R.id.weiboPublishBtn).performClick();
        settle(() -> server.shareLogs().size() == 5);
        idle(500);
        assertEquals(5, server.shareLogs().size());
        assertEquals("13", server.shareLogs().get(4).get("sns"));
        // back closes only the Weibo panel
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.weiboShareView.getVisibility());
        assertFalse(a.isFinishing());
        // the SDK's cancel and error outcomes
        a.onCancel(null, 9);
        settle(() -> server.shareLogs().size() == 6);
        a.onError(null, 9, new RuntimeException());
        idle(10);
        assertEquals("分享失败", toast());
        settle(() -> server.shareLogs().size() == 7);
        assertEquals("cancel", server.shareLogs().get(5).get("result"));
        assertEquals("failed", server.shareLogs().get(6).get("result"));
    }

    // ---- rules of the share screen: offline sharing, a missing file, a refused publish and its throttle ----
    @Test
    public void shareOfflineMissingFileRefusedPublishAndThrottle() throws Exception {
        loginAs("3");
        ShareActivity a = openShare();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo n : cm.getAllNetworkInfo())
            shadowOf(cm).setNetworkInfo(n.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                    n.getType(), 0, false, android.net.NetworkInfo.State.DISCONNECTED));
        a.snsButton1.performClick();
        assertEquals(a.getString(R.string.request_error), toast());
        assertEquals(0, count(server, "check_share"));
        // the server refuses a stale session: nothing is marked, and a retry within 5 s is held back
        AppUtils.setConfig("account_key", "stale");
        a.findViewById(R.id.publishBtn).performClick();
        a.findViewById(R.id.publishBtn).performClick();
        assertEquals("提交中，请稍后再试", toast());
        settle(() -> count(server, "publish_album") == 1 && !a.progressDialog.isShowing());
        assertEquals("请先登录", toast());
        assertEquals(View.VISIBLE, a.publishView.getVisibility());
        AlbumCounter c = new AlbumCounter();
        c.open();
        assertFalse(c.isPublished("work1"));
        c.close();
        // the work's file is gone
        new File(a.bigImagePath).delete();
        a.findViewById(R.id.publishBtn).performClick();
        assertEquals("发布失败，文件不存在", toast());
        assertEquals(1, count(server, "publish_album"));
    }

    // ---- send a topic ----
    @Test
    public void sendTopicTagsImagesFromCameraAndGalleryUploadAndSend() throws Exception {
        loginAs("3");
        // the device's media scanner, through which the camera intent's file: URI passes
        org.robolectric.Robolectric.setupContentProvider(MakeIconTest.MediaScanner.class, "media");
        SendTopicActivity s = open(SendTopicActivity.class, new Intent()).get();
        TagListView tags = (TagListView) s.findViewById(R.id.tagview);
        settle(() -> tags.getChildCount() > 0);
        // the typed tag, then a listed one
        s.tagEdit.setText("周末");
        s.findViewById(R.id.diyTopicBtn).performClick();
        assertEquals("diy-周末", s.keyword);
        s.findViewById(R.id.topicBtn).performClick();
        tags.getChildAt(0).performClick();
        JSONObject tag0 = call(server, "sendtopic_cat", "uid", "3").getJSONArray("data").getJSONObject(0);
        assertEquals(tag0.getString("keyword"), s.keyword);
        assertEquals("#" + tag0.getString("tag_name") + "#", s.topicEdit.getText().toString());
        assertEquals(View.VISIBLE, s.findViewById(R.id.publishBtn).getVisibility());
        // publish rules: 5 characters, then an image
        s.contentEdit.setText("今天");
        s.findViewById(R.id.publishBtn).performClick();
        assertEquals("内容不能少于5字", toast());
        s.contentEdit.setText("今天带宝宝去公园玩");
        s.findViewById(R.id.linkBtn).performClick();
        s.linkEdit.setText("http://example.org/park");
        s.findViewById(R.id.publishBtn).performClick();
        assertEquals("请至少添加一张图片", toast());
        assertEquals(View.VISIBLE, s.findViewById(R.id.imgView).getVisibility());
        // camera, then gallery, each through the editor and the upload
        addImage(s, 0, null);
        File picked = jpeg(AppDirs.getTmpDir() + "/picked.jpg", 0xff81d4fa);
        addImage(s, 1, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, s.attachedImages.size());
        assertEquals("2", ((android.widget.TextView) s.findViewById(R.id.imgCnt)).getText().toString());
        // send; a second tap within 5 s is refused
        s.findViewById(R.id.publishBtn).performClick();
        s.findViewById(R.id.publishBtn).performClick();
        assertEquals("提交中，请稍后再试", toast());
        settle(s::isFinishing);
        assertEquals(1, shadowOf(s).getResultCode());
        JSONObject topic = call(server, "album_list", "uid", "3", "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("今天带宝宝去公园玩", topic.getString("title"));
        // back with text asks first
        SendTopicActivity t = open(SendTopicActivity.class, new Intent()).get();
        t.contentEdit.setText("写了一半");
        t.findViewById(R.id.backBtn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃编辑？", shadowOf(d).getMessage().toString());
        assertFalse(t.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(t.isFinishing());
    }

    // ---- rules of the topic composer: the login gate, a refused upload ----
    @Test
    public void sendTopicNeedsALoginAndAddsNoImageTheServerRefuses() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(MakeIconTest.MediaScanner.class, "media");
        SendTopicActivity s = open(SendTopicActivity.class, new Intent()).get();
        GridView grid = (GridView) s.findViewById(R.id.imgList);
        grid.performItemClick(null, 0, 0);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivityForResult().intent.getComponent().getClassName());
        s.findViewById(R.id.publishBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, count(server, "send_topic"));
        // a stale session: the upload is refused and the grid keeps only its add cell
        loginAs("3");
        AppUtils.setConfig("account_key", "stale");
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult cam = shadowOf(s).getNextStartedActivityForResult();
        jpeg(s.tempImagePath, 0xffa5d6a7);
        shadowOf(s).receiveResult(cam.intent, Activity.RESULT_OK, null);
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, 1, new Intent());
        settle(() -> count(server, "upload_topic_img") == 1 && !s.loadingDialog.isShowing());
        assertEquals("请先登录", toast());
        assertEquals(0, s.attachedImages.size());
        assertEquals(1, grid.getAdapter().getCount());
    }

    // ---- my topics ----
    @Test
    public void myTopicsListOpenDeleteSendNewAndBack() throws Exception {
        loginAs("3");
        MyTopicActivity m = open(MyTopicActivity.class, new Intent()).get();
        settle(() -> m.topicList.size() > 0);
        assertEquals(View.GONE, m.emptyTip.getVisibility());
        assertEquals(2, m.pageIndex);
        int rows = m.topicList.size();
        String first = m.topicList.get(0).get("album_id");
        // a row opens its album (the list header counts as position 0)
        m.listView.performItemClick(null, 1, 0);
        Intent open = started(m);
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("myTopic", open.getStringExtra("fromTag"));
        assertEquals(first, ((Map) ((List) open.getSerializableExtra("showItem")).get(0)).get("album_id"));
        // delete after confirmation
        m.adapter.getView(0, null, m.listView).findViewById(R.id.delBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> "删除成功".equals(toast()));
        assertFalse(hasAlbum(call(server, "album_list", "uid", "3", "page", "1"), first));
        // a new topic, sent successfully, reloads the list
        m.findViewById(R.id.addBtn).performClick();
        IntentForResult send = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(SendTopicActivity.class.getName(), send.intent.getComponent().getClassName());
        assertEquals(3, send.requestCode);
        int loads = count(server, "album_list");
        shadowOf(m).receiveResult(send.intent, 1, new Intent());
        settle(() -> count(server, "album_list") == loads + 1 && m.topicList.size() == rows - 1);
        // back closes the screen
        m.findViewById(R.id.backBtn).performClick();
        assertTrue(m.isFinishing());
    }

    // ---- helpers ----

    /** The share screen as SaveResultHandler opens it for a saved work (in the works database), preview built. */
    ShareActivity openShare() throws Exception {
        String big = jpeg(AppDirs.getAlbumsDir() + "/work1.jpg", 0xfff48fb1).getPath();
        AlbumCounter c = new AlbumCounter();
        c.open();
        c.insert("work1", "0", "{}", 88, "88,90", 300, 400);
        c.close();
        Intent i = new Intent().putExtra("isSavePreview", true).putExtra("item_id", "0").putExtra("big", big)
                .putExtra("makeup", "{}").putExtra("file_name", "work1").putExtra("score", "88").putExtra("scores", "88,90");
        ShareActivity a = open(ShareActivity.class, i).get();
        settle(() -> a.sourceBitmap != null && a.snsButton3.getVisibility() == View.VISIBLE);
        return a;
    }

    static Bitmap shown(ShareActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.thumbImageView)).getDrawable()).getBitmap();
    }

    static int downloads() {
        String[] f = new File(AppUtils.getDownloadDir()).list();
        return f == null ? 0 : f.length;
    }

    static File jpeg(String path, int color) throws Exception {
        Bitmap bm = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new File(path);
    }

    static boolean hasAlbum(JSONObject list, String albumId) throws Exception {
        JSONArray d = list.getJSONArray("data");
        for (int i = 0; i < d.length(); i++) if (d.getJSONObject(i).getString("album_id").equals(albumId)) return true;
        return false;
    }

    static String sns(List<Map<String, String>> logs) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> l : logs) b.append(b.length() == 0 ? "" : " ").append(l.get("sns"));
        return b.toString();
    }

    /** Taps the add cell, picks the dialog item (0 camera, 1 gallery), answers the source and the editor. */
    void addImage(SendTopicActivity s, int item, Intent data) throws Exception {
        GridView grid = (GridView) s.findViewById(R.id.imgList);
        int before = s.attachedImages.size();
        grid.performItemClick(null, before, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        IntentForResult src = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(item + 1, src.requestCode);
        if (item == 0) {
            assertEquals("android.media.action.IMAGE_CAPTURE", src.intent.getAction());
            jpeg(s.tempImagePath, 0xffa5d6a7);
        }
        shadowOf(s).receiveResult(src.intent, Activity.RESULT_OK, data);
        IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(EditResourceActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra("isFromLocal", false));
        shadowOf(s).receiveResult(edit.intent, 1, new Intent());
        settle(() -> s.attachedImages.size() == before + 1);
        assertEquals("上传成功", toast());
    }
}
