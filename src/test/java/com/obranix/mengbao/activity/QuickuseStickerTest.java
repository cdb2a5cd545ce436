package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.idle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Quick use of a resource on a new face (QuickuseActivity), the sticker picker (StickerActivity). */
public class QuickuseStickerTest extends AppTest {

    static List<String> ids(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object r : rows) out.add((String) ((Map) r).get("resplus_id"));
        return out;
    }

    // ---- quick use ----
    @Test
    public void quickuseComposesFirstResourceThenMakesIconAndDressesUp() throws Exception {
        QuickuseActivity q = open(QuickuseActivity.class, new Intent()).get();
        // quickuse_resource lists the dress-up resources; item 0 is selected and its album_info loaded
        waitFor(() -> q.tabContentView.getVisibility() == View.VISIBLE);
        assertEquals(3, q.resourceListView.getChildCount());
        assertEquals(View.VISIBLE, q.resourceListView.getChildAt(0).findViewById(R.id.selected).getVisibility());
        assertEquals("101", q.itemInfo.get("item_id"));
        // eyes 250,330 / 390,330 of the template give the face points MakeIconActivity lines up with
        assertEquals(140f, (Float) q.facePoints.get("eyesDistance"), 0.01f);
        assertEquals(320f, (Float) q.facePoints.get("midPointX"), 0.01f);
        assertTrue(new File(AppDirs.getTmpDir() + "/tmp_res.jpg").exists());

        // another resource: its info replaces the first
        q.resourceListView.getChildAt(2).performClick();
        waitFor(() -> "104".equals(q.itemInfo.get("item_id")) && !q.loadingDialog.isShowing());
        assertEquals(View.GONE, q.resourceListView.getChildAt(0).findViewById(R.id.selected).getVisibility());
        assertEquals(View.VISIBLE, q.resourceListView.getChildAt(2).findViewById(R.id.selected).getVisibility());

        // after the 2 s fade the make button shows over the eyes: it opens MakeIconActivity's in-app camera
        idle(2100);
        assertEquals(View.VISIBLE, q.makeBtn.getVisibility());
        q.makeBtn.performClick();
        Intent make = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(MakeIconActivity.class.getName(), make.getComponent().getClassName());
        assertEquals(2, make.getIntExtra("selectIndex", -1));
        assertEquals("104", make.getStringExtra("itemId"));
        assertEquals(q.facePoints, make.getSerializableExtra("orgFacePoints"));
        // the made icon comes back: it becomes the current face and the dress-up screen opens
        shadowOf(q).receiveResult(make, 1, new Intent().putExtra("file", "1700000000"));
        assertEquals("1700000000", AppUtils.getConfig("current_face_name"));
        Intent dress = started(q);
        assertEquals(DressupActivity.class.getName(), dress.getComponent().getClassName());
        assertEquals("104", ((Map) ((List) dress.getSerializableExtra("showItem")).get(0)).get("item_id"));
        // its author deletes the second resource's album meanwhile: a tap on it shows the server's message and closes the loading
        call(server, "delete_album", "uid", "1", "account_key", server.accountKey("1"), "album_id", (String) ((Map) q.resources.get(1)).get("album_id"));
        q.resourceListView.getChildAt(1).performClick();
        waitFor(() -> "内容不存在".equals(toast()));
        assertFalse(q.loadingDialog.isShowing());
    }

    @Test
    public void useResourceAfterLoginOrBindResult() throws Exception {
        QuickuseActivity q = open(QuickuseActivity.class, new Intent()).get();
        waitFor(() -> q.tabContentView.getVisibility() == View.VISIBLE);
        // nothing on this screen starts login or binding first; their results re-check the resource.
        // A guest is sent to log in (the resource has a use tip)
        q.onActivityResult(1, 1, null);
        IntentForResult login = shadowOf(q).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, login.requestCode);
        // an account without a phone number is sent to bind one; a cancelled bind opens nothing
        loginAs("1");
        shadowOf(q).receiveResult(login.intent, 1, null);
        waitFor(() -> shadowOf(q).peekNextStartedActivityForResult() != null);
        IntentForResult bind = shadowOf(q).getNextStartedActivityForResult();
        assertEquals(BindAccountActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(1, bind.requestCode);
        assertEquals("请先绑定手机号", toast());
        while (shadowOf(q).getNextStartedActivity() != null) { }
        shadowOf(q).receiveResult(bind.intent, 2, null);
        assertNull(shadowOf(q).getNextStartedActivity());
        // an account with one may use it: the dress-up screen opens with the resource
        loginAs("3");
        shadowOf(q).receiveResult(login.intent, 1, null);
        waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        Intent dress = started(q);
        assertEquals(DressupActivity.class.getName(), dress.getComponent().getClassName());
        assertEquals("101", ((Map) ((List) dress.getSerializableExtra("showItem")).get(0)).get("item_id"));
    }

    // ---- sticker picker ----
    @Test
    public void stickerPickerListsCategoryAndReturnsPickedSticker() throws Exception {
        loginAs("3");
        StickerActivity s = open(StickerActivity.class, new Intent().putExtra("cat", "文字")).get();
        waitFor(() -> !s.stickerList.isEmpty());
        // the tabs come from the reply; the "cat" extra picks 文字
        LinearLayout bar = (LinearLayout) s.findViewById(R.id.catNavbar);
        assertEquals(2, bar.getChildCount());
        assertEquals(1, s.selectedTab);
        assertEquals(List.of("4", "5"), ids(s.stickerList));

        // another tab reloads that category
        bar.getChildAt(0).findViewById(R.id.name).performClick();
        waitFor(() -> ids(s.stickerList).equals(List.of("1", "2", "3")));
        assertEquals("贴纸", s.category);
        // loading more finds no next page
        s.onLoadMore();
        waitFor(() -> "没有更多了".equals(toast()));
        assertEquals(3, s.stickerList.size());

        // the second row (below the list header): its big image is saved and returned
        s.listView.performItemClick(null, 2, 0);
        waitFor(() -> s.isFinishing());
        assertEquals(1, shadowOf(s).getResultCode());
        Intent r = shadowOf(s).getResultIntent();
        assertEquals("2", r.getStringExtra("id"));
        assertEquals(AppDirs.getTmpDir() + "/tmp_resplus.png", r.getStringExtra("file"));
        assertTrue(r.getStringExtra("config").contains("width"));
        assertEquals(200, BitmapFactory.decodeFile(r.getStringExtra("file")).getWidth());
    }
}
