package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.ProfileTest.text;
import static com.obranix.mengbao.activity.ProfileTest.views;
import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.ScreenTests.idle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.view.PullDownListView;
import com.obranix.mengbao.view.XListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Following and fans (FollowActivity), a user's space (SpaceActivity) and user search (SearchUserActivity). */
public class SpaceFollowTest extends AppTest {

    static String rowText(View list, int id, int row) {
        return ((TextView) views(list, id).get(row)).getText().toString();
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 300, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0));
        }
    }

    private FollowActivity openFollow(String uid, int tag) throws Exception {
        FollowActivity f = open(FollowActivity.class, new Intent().putExtra("uid", uid).putExtra("tag", tag)).get();
        idle(1600);
        return f;
    }

    // ---- following and fans ----
    @Test
    public void myFollowingListUnfollowsAfterConfirmFollowsAgainAndOpensTheSpace() throws Exception {
        loginAs("3");
        FollowActivity f = openFollow("3", 1);
        ListView list = ((PullDownListView) f.findViewById(R.id.pullDownList)).listView;
        waitFor(() -> { idle(20); return views(list, R.id.nickname).size() == 1; });
        assertEquals("关注", text(f, R.id.titleTv));
        assertEquals("萌宝官方", rowText(list, R.id.nickname, 0));
        assertEquals("萌宝9级", rowText(list, R.id.rank, 0));
        assertEquals("已关注", rowText(list, R.id.followBtn, 0));

        views(list, R.id.followBtn).get(0).performClick();
        assertEquals("确定取消关注吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { idle(20); return rowText(list, R.id.followBtn, 0).equals("加关注"); });
        ShadowAlertDialog.reset();
        // following again asks nothing
        views(list, R.id.followBtn).get(0).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> { idle(20); return rowText(list, R.id.followBtn, 0).equals("已关注"); });

        list.performItemClick(null, 1, 0);
        Intent space = started(f);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("1", space.getStringExtra("uid"));
    }

    @Test
    public void fansListRefreshesOnPullAndLoadsNoPageTwice() throws Exception {
        loginAs("3");
        FollowActivity f = openFollow("3", 2);
        PullDownListView pull = f.findViewById(R.id.pullDownList);
        waitFor(() -> { idle(20); return views(pull.listView, R.id.nickname).size() == 1; });
        assertEquals("粉丝", text(f, R.id.titleTv));
        assertEquals("豆豆妈", rowText(pull.listView, R.id.nickname, 0));
        assertEquals("加关注", rowText(pull.listView, R.id.followBtn, 0));

        // a new fan shows after a pull
        call(server, "follow", "uid", "1", "account_key", server.accountKey("1"), "fid", "3", "totag", "1");
        pullDown(pull);
        idle(1600);
        waitFor(() -> { idle(20); return views(pull.listView, R.id.nickname).size() == 2; });
        // the end of the list: "more" adds nothing
        ((View) views(pull, R.id.text).get(0).getParent()).performClick();
        idle(1600);
        // the first load, the pull, the "more"
        waitFor(() -> { idle(20); return server.acts().stream().filter("follow_list"::equals).count() == 3; });
        idle(20);
        assertEquals(2, views(pull.listView, R.id.nickname).size());
    }

    @Test
    public void someoneElsesListShowsArrowsInsteadOfFollowButtons() throws Exception {
        loginAs("3");
        FollowActivity f = openFollow("1", 2);
        ListView list = ((PullDownListView) f.findViewById(R.id.pullDownList)).listView;
        waitFor(() -> { idle(20); return views(list, R.id.nickname).size() == 2; });
        for (View b : views(list, R.id.followBtn)) assertEquals(View.GONE, b.getVisibility());
        for (View a : views(list, R.id.arrow)) assertEquals(View.VISIBLE, a.getVisibility());
    }

    // ---- a user's space ----
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void spaceShowsHeaderAndAlbumsAndFollowsChatsAndOpensPages() throws Exception {
        loginAs("4");
        SpaceActivity s = open(SpaceActivity.class, new Intent().putExtra("uid", "3").putExtra("nickname", "小糖豆")).get();
        XListView list = s.findViewById(R.id.list);
        waitFor(() -> { idle(20); return text(s, R.id.followBtn).equals(" 取消关注") && views(list, R.id.title).size() == 1; });
        assertEquals("小糖豆", text(s, R.id.titleTv));
        assertEquals("萌宝3级", rowText(list, R.id.rankBtn, 0));
        // each button's word reads whole: the button holds its padding and the text's lines
        for (View v : new View[] {s.findViewById(R.id.backBtn), s.findViewById(R.id.feedbackBtn), views(list, R.id.rankBtn).get(0)}) {
            TextView b = (TextView) v;
            assertTrue(b.getText() + "", b.getHeight() >= b.getPaddingTop() + b.getPaddingBottom() + b.getLayout().getHeight());
        }
        assertEquals("我家小公主", rowText(list, R.id.title, 0));
        list.performItemClick(null, 2, 0);
        Intent album = started(s);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1006", ((Map<?, ?>) ((List<?>) album.getSerializableExtra("showItem")).get(0)).get("album_id"));

        s.findViewById(R.id.followBtn).performClick();
        waitFor(() -> text(s, R.id.followBtn).equals(" 加关注"));
        assertEquals(1, call(server, "follow_list", "uid", "4", "fid", "4", "tab", "1", "page", "1").getJSONArray("data").length());

        s.findViewById(R.id.chatBtn).performClick();
        Intent chat = started(s);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("uid"));
        views(list, R.id.rankBtn).get(0).performClick();
        assertTrue(started(s).getStringExtra("url").contains("act=rank_intro"));
        s.findViewById(R.id.feedbackBtn).performClick();
        Intent report = started(s);
        assertEquals(PageActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("&job=report_space&uid=4&outer_id=3"));

        // a pull reloads header and albums
        pullDown(list);
        waitFor(() -> { idle(20); return server.acts().lastIndexOf("space_info") > server.acts().indexOf("space_info"); });
    }

    @Test
    public void spaceGatesFollowAndChatOnLoginAndNeverChatsWithOneself() throws Exception {
        SpaceActivity s = open(SpaceActivity.class, new Intent().putExtra("uid", "4").putExtra("nickname", "豆豆妈")).get();
        waitFor(() -> text(s, R.id.followBtn).equals(" 加关注"));
        s.findViewById(R.id.followBtn).performClick();
        assertEquals("请先登录", toast());
        s.findViewById(R.id.chatBtn).performClick();
        Intent login = started(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // back from the login screen logged in: following works
        loginAs("3");
        shadowOf(s).receiveResult(login, 1, new Intent().putExtra("userInfo", "{}"));
        s.findViewById(R.id.followBtn).performClick();
        waitFor(() -> text(s, R.id.followBtn).equals(" 取消关注"));

        SpaceActivity own = open(SpaceActivity.class, new Intent().putExtra("uid", "3").putExtra("nickname", "小糖豆")).get();
        waitFor(() -> text(own, R.id.followBtn).equals(" 加关注"));
        own.findViewById(R.id.chatBtn).performClick();
        assertEquals("不能和自己私聊", toast());
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    // ---- user search ----
    @Test
    public void searchUsersByKeywordAndOpenASpace() throws Exception {
        loginAs("3");
        SearchUserActivity a = open(SearchUserActivity.class, new Intent()).get();
        EditText keyword = a.findViewById(R.id.keyword);
        // typing stops at 20 characters; the clear button empties the box
        keyword.setSelection(0);
        for (char c : "一二三四五六七八九十一二三四五六七八九十多".toCharArray()) {
            keyword.getText().insert(keyword.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("一二三四五六七八九十一二三四五六七八九十", keyword.getText().toString());
        a.findViewById(R.id.emptyBtn).performClick();
        assertEquals("", keyword.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.emptyBtn).getVisibility());

        ListView list = ((PullDownListView) a.findViewById(R.id.pullDownList)).listView;
        keyword.getText().insert(0, "豆");
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> { idle(20); return views(list, R.id.nickname).size() == 2; });
        assertEquals("萌宝3级", rowText(list, R.id.rank, 0));
        list.performItemClick(null, 2, 0);
        Intent space = started(a);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(rowText(list, R.id.nickname, 1), space.getStringExtra("nickname"));

        // no match: the list empties and says so
        keyword.setText("没有这个人");
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> a.findViewById(R.id.noneTip).getVisibility() == View.VISIBLE);
        idle(20);
        assertEquals(0, views(list, R.id.nickname).size());
    }

    @Test
    public void searchWithTheServerDownSaysSo() throws Exception {
        SearchUserActivity a = open(SearchUserActivity.class, new Intent()).get();
        server.stop();
        ((EditText) a.findViewById(R.id.keyword)).setText("豆");
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> a.findViewById(R.id.noneTip).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.request_error), toast());
    }
}
