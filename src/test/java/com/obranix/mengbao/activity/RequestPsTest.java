package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.count;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static com.obranix.mengbao.activity.ShareTopicTest.downloads;
import static com.obranix.mengbao.activity.ShareTopicTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUploader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ask for a retouch (RequestPsActivity), my and users' requests (MyRequestPsActivity), view the result (ViewPsActivity). */
public class RequestPsTest extends AppTest {

    static final String POINTS = "[[10,20],[30,40]]";

    // ---- the intro, the login gate, the throttle, request_ps, the service chat and the tutorial ----
    @Test
    public void requestPsNeedsLoginThrottlesSendsIconPointsAndPhotoAndChatsWithService() throws Exception {
        RequestPsActivity r = openRequest();
        String intro = shadowOf((WebView) r.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertTrue(intro, intro.contains("act=requestps_intro") && intro.endsWith("&uid="));
        // the help button opens the tutorial page
        r.findViewById(R.id.help).performClick();
        Intent help = started(r);
        assertEquals(PageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("变萌宝教程", help.getStringExtra("title"));
        // both actions need a login
        r.findViewById(R.id.requestPsBtn).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(r).getComponent().getClassName());
        r.findViewById(R.id.chat).performClick();
        assertEquals(LoginActivity.class.getName(), started(r).getComponent().getClassName());
        loginAs("3");
        // the service account's chat
        r.findViewById(R.id.chat).performClick();
        settle(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent chat = started(r);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("uid"));
        assertEquals("萌宝客服", chat.getStringExtra("nickname"));
        // submit; a second tap within 5 s is refused
        r.findViewById(R.id.requestPsBtn).performClick();
        r.findViewById(R.id.requestPsBtn).performClick();
        assertEquals("提交中，请稍后再试", toast());
        settle(r::isFinishing);
        assertEquals("已提交，请等待萌宝达人帮你修图", toast());
        JSONObject row = call(server, "myrequestps_list", "uid", "3", "account_key", server.accountKey("3"),
                "tag", "1", "request_type", "0", "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals(POINTS, row.getString("facepoints"));
        assertFalse(row.getString("icon_file").isEmpty());
        assertFalse(row.getString("photo").isEmpty());
        // without a face icon the screen closes at once
        assertTrue(open(RequestPsActivity.class, new Intent()).get().isFinishing());
    }

    // ---- refusals: a stale session's request stays open; an ordinary user may not see users' requests ----
    @Test
    public void refusedRequestStaysOpenAndOnlyHelpersSeeUsersRequests() throws Exception {
        loginAs("3");
        AppUtils.setConfig("account_key", "stale");
        RequestPsActivity r = openRequest();
        r.findViewById(R.id.requestPsBtn).performClick();
        settle(() -> count(server, "request_ps") == 1 && !r.progressDialog.isShowing());
        assertEquals("请先登录", toast());
        assertFalse(r.isFinishing());
        loginAs("3");
        MyRequestPsActivity u = open(MyRequestPsActivity.class, new Intent().putExtra("isUserRequest", true)).get();
        settle(() -> "没有修图权限".equals(toast()) && !u.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, u.emptyTip.getVisibility());
        assertTrue(u.requestList.isEmpty());
    }

    // ---- my requests (tabs, open the result, delete) and users' requests (open to help) ----
    @Test
    public void myRequestsTabsOpenResultDeleteAndUsersRequestsOpenDressup() throws Exception {
        loginAs("3");
        request();
        request();
        // the official account (a helper) answers the older one
        JSONArray pending = call(server, "myrequestps_list", "uid", "1", "account_key", server.accountKey("1"),
                "tag", "1", "request_type", "1", "page", "1").getJSONArray("data");
        String done = pending.getJSONObject(1).getString("reqps_id");
        Map<String, String> p = new HashMap<>();
        p.put("uid", "1");
        p.put("account_key", server.accountKey("1"));
        p.put("reqps_id", done);
        File result = jpeg(AppDirs.getTmpDir() + "/result.jpg", 0xff90caf9);
        assertTrue(HttpUploader.uploadFile(result, server.baseUrl() + "?act=psresult_submit", p).contains("\"ok\""));

        MyRequestPsActivity m = open(MyRequestPsActivity.class, new Intent().putExtra("isUserRequest", false)).get();
        settle(() -> m.requestList.size() == 1 && !m.loadingDialog.isShowing());
        assertEquals(done, ((Map) m.requestList.get(0)).get("reqps_id"));
        // a done request opens its result
        m.listView.performItemClick(null, 1, 0);
        Intent view = started(m);
        assertEquals(ViewPsActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(0, view.getIntExtra("currentIndex", -1));
        assertEquals(1, ((List) view.getSerializableExtra("data")).size());
        // the pending tab, then delete after confirmation
        ViewGroup tabs = (ViewGroup) m.findViewById(R.id.catNavbar);
        tabs.getChildAt(1).findViewById(R.id.name).performClick();
        settle(() -> m.selectedTab == 1 && m.requestList.size() == 1 && !m.loadingDialog.isShowing());
        View row = m.adapter.getView(0, null, m.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delBtn).getVisibility());
        row.findViewById(R.id.delBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> "删除成功".equals(toast()) && m.requestList.isEmpty() && !m.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, m.emptyTip.getVisibility());
        m.findViewById(R.id.backBtn).performClick();
        assertTrue(m.isFinishing());

        // a helper sees others' pending requests (no delete) and opens one in the editor
        request();
        loginAs("1");
        MyRequestPsActivity u = open(MyRequestPsActivity.class, new Intent().putExtra("isUserRequest", true)).get();
        assertEquals("用户求助", ((TextView) u.findViewById(R.id.titleTv)).getText().toString());
        settle(() -> u.requestList.size() == 1 && !u.loadingDialog.isShowing());
        ((ViewGroup) u.findViewById(R.id.catNavbar)).getChildAt(1).findViewById(R.id.name).performClick();
        settle(() -> u.selectedTab == 1 && u.requestList.size() == 1 && !u.loadingDialog.isShowing());
        assertEquals(View.GONE, u.adapter.getView(0, null, u.listView).findViewById(R.id.delBtn).getVisibility());
        u.listView.performItemClick(null, 1, 0);
        Intent help = started(u);
        assertEquals(DressupActivity.class.getName(), help.getComponent().getClassName());
        Map item = (Map) ((List) help.getSerializableExtra("showItem")).get(0);
        assertEquals("3", item.get("uid"));
    }

    // ---- view the result pages, zoom, save with the watermark, back ----
    @Test
    public void viewPsPagesZoomsAndSavesWithWatermark() throws Exception {
        ArrayList<Map<String, String>> data = new ArrayList<>();
        for (String c : new String[] {"e57373", "64b5f6"}) {
            Map<String, String> m = new HashMap<>();
            m.put("big", new java.net.URL(new java.net.URL(server.baseUrl()), "../img/ph/" + c + "_300x400.png").toString());
            data.add(m);
        }
        Bundle b = new Bundle();
        b.putSerializable("data", (Serializable) data);
        ViewPsActivity v = open(ViewPsActivity.class, new Intent().putExtras(b).putExtra("currentIndex", 0)).get();
        TextView label = (TextView) v.findViewById(R.id.pageLabel);
        assertEquals("1/2", label.getText().toString());
        // nothing to save before the picture is in
        v.findViewById(R.id.saveBtn).performClick();
        assertEquals("数据没有加载完成", toast());
        settle(() -> v.currentBitmap != null);
        assertEquals(0xffe57373, v.currentBitmap.getPixel(10, 10));
        // save: a watermarked copy in Download
        int before = downloads();
        v.findViewById(R.id.saveBtn).performClick();
        assertEquals("已成功导出到相册Download目录", toast());
        assertEquals(before + 1, downloads());
        File saved = new File(AppUtils.getDownloadDir()).listFiles()[0];
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(300, out.getWidth());
        assertTrue(out.getPixel(295, 395) != v.currentBitmap.getPixel(295, 395) || out.getPixel(250, 380) != v.currentBitmap.getPixel(250, 380));
        // zoomed: the controls hide and a swipe does not page
        v.imageView.setZoom(2f);
        assertEquals(View.INVISIBLE, v.backButton.getVisibility());
        assertFalse(v.onFling(touch(300), touch(100), -1000, 0));
        v.imageView.setZoom(1f);
        assertEquals(View.VISIBLE, v.tabBar.getVisibility());
        // a swipe to the left shows the next page
        assertTrue(v.onFling(touch(300), touch(100), -1000, 0));
        assertEquals("2/2", label.getText().toString());
        assertNull(v.currentBitmap);
        settle(() -> v.currentBitmap != null);
        assertEquals(0xff64b5f6, v.currentBitmap.getPixel(10, 10));
        v.findViewById(R.id.backBtn).performClick();
        assertTrue(v.isFinishing());
    }

    // ---- helpers ----

    /** A made face icon (icons/<name>.png with its face points) and the photo, as MakeIcon and Quickuse leave them; the screen as Dressup opens it. */
    RequestPsActivity openRequest() throws Exception {
        String name = "1700000000000";
        jpeg(AppDirs.getIconsDir() + "/" + name + ".png", 0xffffcc80);
        jpeg(AppDirs.getTmpDir() + "/tmp_res.jpg", 0xffce93d8);
        FacePointDao dao = new FacePointDao();
        dao.open();
        dao.save(name, name, "{}", POINTS, 160, 160);
        dao.close();
        return open(RequestPsActivity.class, new Intent().putExtra("icon_file", name)).get();
    }

    /** The logged-in user asks for a retouch through the screen. */
    void request() throws Exception {
        RequestPsActivity r = openRequest();
        r.findViewById(R.id.requestPsBtn).performClick();
        settle(r::isFinishing);
    }

    static MotionEvent touch(float x) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 300, 0);
    }
}
