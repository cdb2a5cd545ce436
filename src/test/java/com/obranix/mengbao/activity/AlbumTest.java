package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.stubserver.StubServer;
import com.obranix.mengbao.tagview.LeftTagView;
import com.obranix.mengbao.tagview.RightTagView;
import com.obranix.mengbao.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The album screen (AlbumActivity). */
public class AlbumTest extends AppTest {

    // ---- open an album (remote from the feed, local from my works) ----
    @Test
    public void albumInfoFillsTheHeaderAndALocalWorkShowsFromItsFile() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        settle(() -> a.imageLoaded && a.bannerView.getVisibility() == View.VISIBLE);
        assertEquals("我家小公主", a.titleTv.getText().toString());
        assertEquals("小糖豆", a.nicknameTv.getText().toString());
        assertEquals("3", a.rankLabel.getText().toString());
        assertEquals("0", a.cntTv.getText().toString());
        assertEquals(View.VISIBLE, a.userInfo.getVisibility());
        assertEquals(View.VISIBLE, a.useBtn.getVisibility());
        assertEquals(View.VISIBLE, a.bigImageView.getVisibility());
        assertNotNull(a.bigBitmap);
        assertEquals(2, a.commentListView.getChildCount());
        assertEquals(1, a.catListView.getChildCount());
        assertEquals("公主", ((TextView) a.catListView.getChildAt(0).findViewById(R.id.label)).getText().toString());
        // tag chips and the two image tags (left, right) on the picture
        assertEquals(2, ((ViewGroup) header(a, R.id.tagview)).getChildCount());
        assertTrue(a.imageLayout.getChildAt(a.imageLayout.getChildCount() - 2) instanceof LeftTagView);
        assertTrue(a.imageLayout.getChildAt(a.imageLayout.getChildCount() - 1) instanceof RightTagView);
        assertEquals(View.GONE, a.shareInfo.getVisibility());
        // a local work (MyAlbumActivity's map) shows its own picture and the share bar
        Map<String, String> local = localWork();
        AlbumActivity l = open(AlbumActivity.class, intent(local, "myAlbum").putExtra("fromMyAlbum", true)).get();
        assertTrue(l.imageLoaded);
        assertEquals(300, l.bigBitmap.getWidth());
        assertEquals(View.VISIBLE, l.shareInfo.getVisibility());
        settle(() -> l.useBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, l.userInfo.getVisibility());
        assertEquals(View.INVISIBLE, l.diggBtn.getVisibility());
        // its picture file deleted, the local work still opens with its share bar (decoding gives null, as on a device)
        new File(local.get("big")).delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AlbumActivity gone = open(AlbumActivity.class, intent(local, "myAlbum").putExtra("fromMyAlbum", true)).get();
        assertEquals(View.VISIBLE, gone.shareInfo.getVisibility());
    }

    // ---- the recommend list ----
    @Test
    public void recommendListLoadsRefreshesPagesAndOpensAlbumAndAuthor() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        // same resource first (1001), then same category tag (none here)
        settle(() -> a.recommendList.size() == 1 && !a.loadingDialog.isShowing());
        assertEquals("1001", ((Map) a.recommendList.get(0)).get("album_id"));
        assertEquals(1, count("recommand_list"));
        a.onRefresh();
        settle(() -> count("recommand_list") == 2 && a.recommendList.size() == 1 && !a.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, a.recommandTv.getVisibility());
        // load more: nothing further, nothing doubled
        a.onLoadMore();
        settle(() -> count("recommand_list") == 3 && "没有更多了".equals(toast()));
        assertEquals(1, a.recommendList.size());
        // a row (after the refresh header and the album header) opens that album
        a.listView.performItemClick(null, 2, 0);
        Intent next = started(a);
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("album_recommand", next.getStringExtra("fromTag"));
        assertEquals("1001", ((Map) ((List) next.getSerializableExtra("showItem")).get(0)).get("album_id"));
        // its author's icon opens the author's space
        a.adapter.getView(0, null, a.listView).findViewById(R.id.icon).performClick();
        Intent space = started(a);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("1", space.getStringExtra("uid"));
    }

    // ---- like ----
    @Test
    public void diggNeedsALoginThenBothButtonsFollow() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        settle(() -> a.diggBtn.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_digg, icon(a.diggBtn));
        a.diggBtn.performClick();
        assertEquals("请先登录", toast());
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("album_digg", login.getStringExtra("loginType"));
        loginAs("4");
        a.diggBtn.performClick();
        settle(() -> icon(a.infoDiggBtn) == R.drawable.ic_digged);
        assertEquals(R.drawable.ic_digged, icon(a.diggBtn));
        assertEquals("赞了一下", toast());
        a.favBtn.performClick();
        settle(() -> icon(a.favBtn) == R.drawable.ic_faved);
        // reopened, the album shows the like and the favourite; its bottom button takes the like back
        AlbumActivity b = openAlbum("1006", "home");
        settle(() -> icon(b.diggBtn) == R.drawable.ic_digged);
        assertEquals(R.drawable.ic_faved, icon(b.favBtn));
        b.infoDiggBtn.performClick();
        settle(() -> icon(b.diggBtn) == R.drawable.ic_digg);
        assertEquals(R.drawable.ic_digg, icon(b.infoDiggBtn));
        assertEquals("0", act("album_info", "album_id", "1006").getJSONObject("data").getString("cnt"));
    }

    // ---- favourite ----
    @Test
    public void favouriteNeedsALoginThenToggles() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        settle(() -> a.favBtn.getVisibility() == View.VISIBLE);
        a.favBtn.performClick();
        assertEquals("请先登录", toast());
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("4");
        shadowOf(a).receiveResult(login, 1, new Intent());
        assertEquals("登录成功", toast());
        a.favBtn.performClick();
        settle(() -> icon(a.favBtn) == R.drawable.ic_faved);
        assertEquals("1006", act("myfav_list", "uid", "4", "account_key", server.accountKey("4")).getJSONArray("data").getJSONObject(0).getString("album_id"));
        a.favBtn.performClick();
        settle(() -> icon(a.favBtn) == R.drawable.ic_fav);
        assertEquals("已取消收藏", toast());
    }

    // ---- use the resource ----
    @Test
    public void useResourceGoesThroughLoginBindingAndOpensTheEditorByTag() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        settle(() -> a.useBtn.getVisibility() == View.VISIBLE);
        // a guest is sent to log in with the resource's tip
        a.useBtn.performClick();
        assertEquals("上传宝宝正脸照", toast());
        assertEquals("album_useResource", started(a).getStringExtra("loginType"));
        assertEquals(0, count("use_resource"));
        // an account without a mobile must bind one first
        loginAs("1");
        a.useBtn.performClick();
        settle(() -> "请先绑定手机号".equals(toast()));
        ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BindAccountActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(1, bind.requestCode);
        shadowOf(a).receiveResult(bind.intent, 1, new Intent());
        assertEquals("绑定成功", toast());
        settle(() -> events("bindAccount").contains("done"));
        // a bound user gets the dressup editor with the resource
        loginAs("3");
        a.useBtn.performClick();
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent editor = started(a);
        assertEquals(DressupActivity.class.getName(), editor.getComponent().getClassName());
        Map res = (Map) ((List) editor.getSerializableExtra("showItem")).get(0);
        assertEquals("101", res.get("item_id"));
        // an editResource album opens EditResourceActivity, also from a tap on its picture
        AlbumActivity e = openAlbum("1003", "home");
        settle(() -> e.imageLoaded);
        e.bigImageView.performClick();
        settle(() -> shadowOf(e).peekNextStartedActivity() != null);
        assertEquals(EditResourceActivity.class.getName(), started(e).getComponent().getClassName());
    }

    // ---- view big, save with watermark ----
    @Test
    public void viewBigEnlargesClosesAndSavesWithWatermark() throws Exception {
        String topic = postTopic("3", "宝宝第一次走路啦");
        AlbumActivity a = openAlbum(topic, "home");
        settle(() -> a.imageLoaded);
        a.bigImageView.performClick();
        assertEquals(View.VISIBLE, a.enlargeImageView.getVisibility());
        assertEquals(View.VISIBLE, a.saveBtn.getVisibility());
        // a tap closes it; back closes it without leaving
        a.enlargeImageView.performClick();
        assertEquals(View.GONE, a.enlargeImageView.getVisibility());
        a.bigImageView.performClick();
        back(a);
        assertEquals(View.GONE, a.saveBtn.getVisibility());
        assertFalse(a.isFinishing());
        // save: the picture with the watermark (40% of its width) in Download, scanned
        a.bigImageView.performClick();
        a.saveBtn.performClick();
        assertEquals("已成功导出到相册Download目录", toast());
        File[] saved = new File(AppUtils.getDownloadDir()).listFiles();
        assertEquals(1, saved.length);
        assertEquals(a.bigBitmap.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
        // an openurl album's picture opens its detail page instead
        AlbumActivity u = openAlbum("1005", "home");
        settle(() -> u.imageLoaded);
        u.bigImageView.performClick();
        Intent page = started(u);
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("详情", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("act=main_intro"));
        // offline nothing loads: there is nothing to save
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo())
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        AlbumActivity off = openAlbum(topic, "home");
        off.saveBtn.performClick();
        assertEquals("数据没有加载完成", toast());
        assertEquals(2, count("album_info"));
    }

    // ---- share ----
    @Test
    public void shareSendsTheRemoteOrLocalItem() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        a.shareBtn.performClick();
        Intent share = started(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("101", share.getStringExtra("item_id"));
        assertEquals("1006", share.getStringExtra("album_id"));
        assertEquals(feedRow("1006").get("big"), share.getStringExtra("big"));
        ShareActivity sa = open(ShareActivity.class, share).get();
        settle(() -> sa.sourceBitmap != null);
        Map<String, String> local = localWork();
        AlbumActivity l = open(AlbumActivity.class, intent(local, "myAlbum").putExtra("fromMyAlbum", true)).get();
        l.shareBtn.performClick();
        Intent s2 = started(l);
        assertEquals("work1", s2.getStringExtra("file_name"));
        assertEquals(local.get("big"), s2.getStringExtra("big"));
        assertEquals("88", s2.getStringExtra("score"));
        assertEquals("{}", s2.getStringExtra("makeup"));
    }

    // ---- comments, reports ----
    @Test
    public void commentRowsReplyReportAndTheCommentButtons() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        settle(() -> a.commentListView.getChildCount() == 2);
        View first = a.commentListView.getChildAt(0);
        assertEquals("好可爱的小公主", ((TextView) first.findViewById(R.id.comment)).getText().toString());
        assertEquals(View.VISIBLE, a.commentListView.getChildAt(1).findViewById(R.id.master).getVisibility());
        // report (feedback) and reply each do their own thing
        first.findViewById(R.id.feedback).performClick();
        Intent report = started(a);
        assertEquals(PageActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("举报", report.getStringExtra("title"));
        assertTrue(report.getStringExtra("url").contains("&job=report_album_comment&uid=&outer_id=" + a.commentList.get(0).get("comment_id")));
        first.findViewById(R.id.reply).performClick();
        Intent reply = started(a);
        assertEquals(SendCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("好可爱的小公主", ((Map) ((List) reply.getSerializableExtra("showItem")).get(0)).get("comment"));
        first.findViewById(R.id.icon).performClick();
        assertEquals("4", started(a).getStringExtra("uid"));
        // write a comment, more comments: both for this album
        a.findViewById(R.id.commentBtn).performClick();
        Intent write = started(a);
        assertEquals(SendCommentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("1006", ((Map) ((List) write.getSerializableExtra("showItem")).get(0)).get("album_id"));
        header(a, R.id.moreCommentBtn).performClick();
        Intent more = started(a);
        assertEquals(CommentListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1006", ((Map) ((List) more.getSerializableExtra("showItem")).get(0)).get("album_id"));
        // report the album itself
        loginAs("4");
        a.feedbackBtn.performClick();
        Intent ra = started(a);
        assertEquals("举报", ra.getStringExtra("title"));
        assertTrue(ra.getStringExtra("url").contains("act=feedback"));
        assertTrue(ra.getStringExtra("url").endsWith("&job=report_album&uid=4&outer_id=1006"));
    }

    // ---- links, chips, tags, group images, banner, guide, back ----
    @Test
    public void headerLinksOpenTheirScreens() throws Exception {
        AlbumActivity a = openAlbum("1006", "home");
        settle(() -> a.imageLoaded && a.bannerView.getVisibility() == View.VISIBLE);
        a.iconIv.performClick();
        Intent space = started(a);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("3", space.getStringExtra("uid"));
        assertEquals("小糖豆", space.getStringExtra("nickname"));
        a.catListView.getChildAt(0).performClick();
        assertSearch(started(a), "album_catlist", "公主");
        ((ViewGroup) header(a, R.id.tagview)).getChildAt(1).performClick();
        assertSearch(started(a), "tag_list", "可爱");
        a.imageLayout.getChildAt(a.imageLayout.getChildCount() - 2).performClick();
        assertSearch(started(a), "img_tags", "公主");
        a.middleBanner.performClick();
        Intent banner = started(a);
        assertEquals(PageActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("album_mb_3", banner.getStringExtra("special_id"));
        assertEquals("萌宝介绍", banner.getStringExtra("title"));
        // the use-resource guide shows until tapped once
        assertEquals(View.VISIBLE, a.guideIv.getVisibility());
        a.guideIv.performClick();
        assertEquals(View.GONE, a.guideIv.getVisibility());
        assertEquals("YES", AppUtils.getConfig("useResourceGuide"));
        // back leaves, tracking whether the resource was used
        a.findViewById(R.id.backBtn).performClick();
        assertTrue(a.isFinishing());
        settle(() -> events("back").contains("未使用"));
        // openurl: both detail buttons open the page
        AlbumActivity u = openAlbum("1005", "home");
        settle(() -> u.detailBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, u.guideIv.getVisibility());
        u.detailBtn.performClick();
        assertTrue(started(u).getStringExtra("url").endsWith("act=main_intro"));
        u.visitBtn.performClick();
        assertEquals("详情", started(u).getStringExtra("title"));
    }

    // ---- group images ----
    @Test
    public void groupImagesOpenTheViewerThatFlipsSavesAndReports() throws Exception {
        String second = upload("3");
        String topic = postTopic("3", "两张照片", upload("3"), second);
        AlbumActivity t = openAlbum(topic, "home");
        settle(() -> t.groupimgView.getChildCount() == 2);
        assertEquals(View.GONE, t.bigImageView.getVisibility());
        t.groupimgView.getChildAt(0).performClick();
        Intent intent = started(t);
        assertEquals(ViewGroupImgActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("topic_detail", intent.getStringExtra("fromTag"));
        ViewGroupImgActivity v = open(ViewGroupImgActivity.class, intent).get();
        settle(() -> v.currentBitmap != null && v.imageView != null);
        TextView label = (TextView) v.findViewById(R.id.pageLabel);
        assertEquals("1/2", label.getText().toString());
        // a right-to-left fling shows the next picture
        fling(v.imageView, 400, 50);
        assertEquals("2/2", label.getText().toString());
        settle(() -> v.currentBitmap != null);
        v.findViewById(R.id.saveBtn).performClick();
        assertEquals("已成功导出到相册Download目录", toast());
        assertEquals(1, new File(AppUtils.getDownloadDir()).listFiles().length);
        v.findViewById(R.id.feedbackBtn).performClick();
        Intent report = started(v);
        assertEquals("举报", report.getStringExtra("title"));
        assertTrue(report.getStringExtra("url").endsWith("&job=report_topic_detail&uid=&outer_id=" + second));
        // at the last picture a further fling stays; left-to-right goes back
        fling(v.imageView, 400, 50);
        assertEquals("2/2", label.getText().toString());
        fling(v.imageView, 50, 400);
        assertEquals("1/2", label.getText().toString());
    }

    // ---- helpers ----
    /** Opens an album as the home feed does: showItem = [its feed row]. */
    AlbumActivity openAlbum(String albumId, String fromTag) throws Exception {
        return open(AlbumActivity.class, intent(feedRow(albumId), fromTag)).get();
    }

    static Intent intent(Map<String, String> item, String fromTag) {
        List<Map<String, String>> show = new ArrayList<>();
        show.add(item);
        Bundle b = new Bundle();
        b.putSerializable("showItem", (Serializable) show);
        return new Intent().putExtras(b).putExtra("fromTag", fromTag);
    }

    /** A view of the album header (part of the list). */
    static View header(AlbumActivity a, int id) {
        return a.titleTv.getRootView().findViewById(id);
    }

    /** A local work as MyAlbumActivity lists it: a 300x400 picture in the albums folder. */
    static Map<String, String> localWork() throws Exception {
        String big = AppDirs.getAlbumsDir() + "/work1.jpg";
        Bitmap bm = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xfff48fb1);
        try (FileOutputStream out = new FileOutputStream(big)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, String> m = new HashMap<>();
        m.put("file_id", "1");
        m.put("file_name", "work1");
        m.put("item_id", "101");
        m.put("album_id", "0");
        m.put("big", big);
        m.put("score", "88");
        m.put("scores", "88,90");
        m.put("makeup", "{}");
        return m;
    }

    /** Resource id of the button's left compound drawable. */
    static int icon(TextView b) {
        return shadowOf(b.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** A quick horizontal swipe on the view, from x1 to x2. */
    static void fling(View v, float x1, float x2) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 300, 0));
    }

    static void back(AlbumActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void assertSearch(Intent i, String fromTag, String catname) {
        assertEquals(SearchResourceActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(fromTag, i.getStringExtra("fromTag"));
        assertEquals(catname, i.getStringExtra("catname"));
        assertEquals(catname, i.getStringExtra("keyword"));
    }

    /** opt_label of the album events with this action the server got. */
    List<String> events(String action) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> e : server.events())
            if ("album".equals(e.get("category")) && action.equals(e.get("action"))) l.add(e.get("opt_label"));
        return l;
    }

    /** A user's topic (optionally with uploaded pictures), as SendTopicActivity posts it; returns its album_id. */
    String postTopic(String uid, String content, String... imgIds) throws Exception {
        JSONObject r = act("send_topic", "uid", uid, "account_key", server.accountKey(uid), "content", content, "topic", "",
                "img_ids", String.join(",", imgIds));
        assertEquals(r.toString(), "ok", r.getString("status"));
        return act("album_list", "uid", uid, "page", "1").getJSONArray("data").getJSONObject(0).getString("album_id");
    }

    /** Uploads a 200x200 picture as upload_topic_img; returns its img_id. */
    String upload(String uid) throws Exception {
        Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff81c784);
        ByteArrayOutputStream img = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, img);
        String b = "----t9";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n" + uid + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"account_key\"\r\n\r\n" + server.accountKey(uid) + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        body.write(img.toByteArray());
        body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?act=upload_topic_img").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toByteArray());
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        return r.getString("img_id");
    }

    Map<String, String> feedRow(String albumId) throws Exception {
        return feedRow(server, albumId);
    }

    /** The home feed's row of that album, every value a string (as HomeFragment keeps it). */
    static Map<String, String> feedRow(StubServer server, String albumId) throws Exception {
        JSONArray rows = call(server, "home_list", "page", "1").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("album_id").equals(albumId)) return map(rows.getJSONObject(i));
        }
        throw new AssertionError("no album " + albumId);
    }

    static Map<String, String> map(JSONObject o) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            m.put(key, o.getString(key));
        }
        return m;
    }

    JSONObject act(String act, String... kv) throws Exception {
        return ScreenTests.call(server, act, kv);
    }

    int count(String act) {
        return ScreenTests.count(server, act);
    }
}
