package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.ScreenTests.call;
import static com.obranix.mengbao.activity.AlbumTest.feedRow;
import static com.obranix.mengbao.activity.AlbumTest.intent;
import static com.obranix.mengbao.activity.AlbumTest.map;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The comment list, writing a comment or reply, my comments. */
public class CommentTest extends AppTest {

    // ---- comment list ----
    @Test
    public void commentListLoadsOnOpenPagesSortsAndReloadsAfterWriting() throws Exception {
        for (int i = 1; i <= 10; i++) comment("4", "1006", "0", "第" + i + "条评论");
        CommentListActivity c = open(CommentListActivity.class, intent(feedRow(server, "1006"), "")).get();
        settle(() -> c.comments.size() == 10);
        assertEquals("好可爱的小公主", text(c, 0, R.id.comment));
        assertEquals(View.VISIBLE, row(c, 1).findViewById(R.id.master).getVisibility());
        // load more brings the last two
        c.onLoadMore();
        settle(() -> c.comments.size() == 12);
        assertEquals("第10条评论", text(c, 11, R.id.comment));
        // the sort toggle reloads newest first
        c.sortButton.performClick();
        settle(() -> c.comments.size() == 10);
        assertEquals("正序", c.sortButton.getText().toString());
        assertEquals("第10条评论", text(c, 0, R.id.comment));
        // per row: report, reply (for a result)
        row(c, 0).findViewById(R.id.feedback).performClick();
        Intent report = started(c);
        assertEquals(PageActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("&job=report_album_comment&uid=&outer_id=" + ((Map) c.comments.get(0)).get("comment_id")));
        row(c, 0).findViewById(R.id.reply).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(SendCommentActivity.class.getName(), reply.intent.getComponent().getClassName());
        assertEquals("第10条评论", ((Map) ((List) reply.intent.getSerializableExtra("showItem")).get(0)).get("comment"));
        // write one (a guest logs in first); the list reloads on the way back
        c.findViewById(R.id.commentBtn).performClick();
        assertEquals(LoginActivity.class.getName(), started(c).getComponent().getClassName());
        loginAs("3");
        c.findViewById(R.id.commentBtn).performClick();
        ShadowActivity.IntentForResult write = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(1, write.requestCode);
        assertEquals("1006", ((Map) ((List) write.intent.getSerializableExtra("showItem")).get(0)).get("album_id"));
        comment("3", "1006", "0", "新的一条评论");
        int loads = ScreenTests.count(server, "album_comment_list");
        shadowOf(c).receiveResult(write.intent, 1, new Intent());
        settle(() -> ScreenTests.count(server, "album_comment_list") == loads + 1 && c.comments.size() == 10);
        assertEquals("新的一条评论", ((Map) c.comments.get(0)).get("comment"));
    }

    // ---- write a comment or a reply ----
    @Test
    public void sendCommentGatesLoginAndLengthThenPostsAndReturns() throws Exception {
        SendCommentActivity s = open(SendCommentActivity.class, intent(feedRow(server, "1006"), "")).get();
        assertEquals(View.GONE, s.findViewById(R.id.replyTv).getVisibility());
        s.commentEdit.setText("宝宝真可爱呀");
        s.findViewById(R.id.commentBtn).performClick();
        assertEquals("请先登录", toast());
        ShadowActivity.IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        loginAs("4");
        shadowOf(s).receiveResult(login.intent, 1, new Intent());
        assertEquals("登录成功", toast());
        s.commentEdit.setText("好可爱");
        s.findViewById(R.id.commentBtn).performClick();
        assertEquals("内容不能少于5字", toast());
        s.commentEdit.setText("宝宝真可爱呀");
        s.findViewById(R.id.commentBtn).performClick();
        settle(s::isFinishing);
        assertEquals(1, shadowOf(s).getResultCode());
        assertEquals("评论成功", toast());
        assertEquals(1, ScreenTests.count(server, "send_album_comment"));
        // a reply quotes the comment and is posted under it
        JSONArray rows = comments("1006");
        Map<String, String> thanks = map(rows.getJSONObject(1));
        SendCommentActivity r = open(SendCommentActivity.class, intent(thanks, "")).get();
        assertEquals("回复：谢谢喜欢", ((TextView) r.findViewById(R.id.replyTv)).getText().toString());
        r.commentEdit.setText("不客气哦哦");
        r.findViewById(R.id.commentBtn).performClick();
        settle(r::isFinishing);
        JSONObject last = comments("1006").getJSONObject(3);
        assertEquals("不客气哦哦", last.getString("comment"));
        assertEquals("小糖豆：谢谢喜欢", last.getString("subcomment"));
    }

    // ---- my comments ----
    @Test
    public void myCommentsTabsOpenDeleteReplyAndReport() throws Exception {
        loginAs("3");
        MyCommentActivity m = open(MyCommentActivity.class, new Intent()).get();
        settle(() -> m.comments.size() == 2);
        assertEquals("生日快乐", m.comments.get(0).get("comment"));
        View row = m.adapter.getView(0, null, m.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.del).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.reply).getVisibility());
        // the topic opens its album
        row.findViewById(R.id.topic).performClick();
        Intent album = started(m);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("myComment", album.getStringExtra("fromTag"));
        assertEquals("1007", ((Map) ((List) album.getSerializableExtra("showItem")).get(0)).get("album_id"));
        // delete: gone from the server and the list
        row.findViewById(R.id.del).performClick();
        settle(() -> "删除成功".equals(toast()) && m.comments.size() == 1);
        assertEquals("谢谢喜欢", m.comments.get(0).get("comment"));
        assertEquals(0, comments("1007").length());
        // tab 1: comments to me, with reply and report
        ((ViewGroup) m.findViewById(R.id.catNavbar)).getChildAt(1).findViewById(R.id.name).performClick();
        settle(() -> m.comments.size() == 1 && "好可爱的小公主".equals(m.comments.get(0).get("comment")));
        View toMe = m.adapter.getView(0, null, m.listView);
        assertEquals(View.GONE, toMe.findViewById(R.id.del).getVisibility());
        toMe.findViewById(R.id.reply).performClick();
        Intent reply = started(m);
        assertEquals(SendCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("好可爱的小公主", ((Map) ((List) reply.getSerializableExtra("showItem")).get(0)).get("comment"));
        toMe.findViewById(R.id.feedback).performClick();
        Intent report = started(m);
        assertEquals("举报", report.getStringExtra("title"));
        assertTrue(report.getStringExtra("url").endsWith("&job=report_album_comment&uid=3&outer_id=" + m.comments.get(0).get("comment_id")));
    }

    // ---- helpers ----
    View row(CommentListActivity c, int i) {
        return c.commentAdapter.getView(i, null, c.listView);
    }

    String text(CommentListActivity c, int i, int id) {
        return ((TextView) row(c, i).findViewById(id)).getText().toString();
    }

    void comment(String uid, String albumId, String parentId, String text) throws Exception {
        JSONObject r = call(server, "send_album_comment", "uid", uid, "account_key", server.accountKey(uid), "album_id", albumId,
                "parent_id", parentId, "comment", text);
        assertEquals(r.toString(), "ok", r.getString("status"));
    }

    JSONArray comments(String albumId) throws Exception {
        return call(server, "album_comment_list", "album_id", albumId, "page", "1", "sort", "0").getJSONArray("data");
    }
}
