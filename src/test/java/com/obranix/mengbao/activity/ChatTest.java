package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obranix.mengbao.activity.ScreenTests.idle;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** The message tab (MessageFragment) and private chat (ChatActivity). */
public class ChatTest extends AppTest {

    // ---- conversation list ----
    @Test
    public void conversationListShowsLoginThenConversationsAndOpensChat() throws Exception {
        send("4", "3", "你好呀", "");
        MainActivity main = open(MainActivity.class, new Intent()).get();
        main.tabHost.getTabWidget().getChildAt(2).performClick();
        MessageFragment f = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        // a guest sees the empty tip with the login button
        settle(() -> f.loginButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, f.noneTipLayout.getVisibility());
        f.loginButton.performClick();
        Intent login = started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("3");
        shadowOf(main).receiveResult(login, 1, new Intent());
        settle(() -> f.messages.size() == 1 && row(f.listView, 1) != null);
        assertEquals(View.GONE, f.loginButton.getVisibility());
        View row = row(f.listView, 1);
        assertEquals("豆豆妈", text(row, R.id.nickname));
        assertEquals("你好呀", text(row, R.id.content));
        assertEquals("1", text(row, R.id.cnt));
        // a tap opens the chat with that user
        f.listView.performItemClick(row, 1, 0);
        Intent chat = started(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("4", chat.getStringExtra("uid"));
        assertEquals("豆豆妈", chat.getStringExtra("nickname"));
        // "more" asks for the next page: nothing more, nothing doubled
        int asked = count("user_message");
        ((View) f.pullDownListView.findViewById(R.id.text).getParent()).performClick();
        settle(() -> count("user_message") == asked + 1 && f.pullDownListView.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(1, f.messages.size());
        // pulling down reloads: a newer conversation comes first
        send("1", "3", "欢迎来到萌宝", "");
        pull(f.pullDownListView);
        settle(() -> f.messages.size() == 2);
        assertEquals("萌宝官方", f.messages.get(0).get("nickname"));
    }

    // ---- conversation actions on long press ----
    @Test
    public void conversationMenuActionsChangeTheListAfterEach() throws Exception {
        send("1", "3", "欢迎", "");
        send("4", "3", "在吗", "");
        loginAs("3");
        MessageFragment f = messageTab();
        settle(() -> f.messages.size() == 2 && row(f.listView, 2) != null);
        assertEquals("4", f.messages.get(0).get("uid"));
        menu(f, 2, "置顶该聊天");
        settle(() -> f.messages.size() == 2 && "1".equals(f.messages.get(0).get("uid")));
        assertEquals("已置顶", toast());
        menu(f, 2, "标为已读");
        settle(() -> f.messages.size() == 2 && "0".equals(f.messages.get(1).get("is_unread")) && row(f.listView, 2) != null);
        assertEquals(View.GONE, row(f.listView, 2).findViewById(R.id.cnt).getVisibility());
        menu(f, 2, "标为未读");
        settle(() -> f.messages.size() == 2 && "1".equals(f.messages.get(1).get("is_unread")));
        menu(f, 2, "屏蔽骚扰");
        settle(() -> f.messages.size() == 2 && "1".equals(f.messages.get(1).get("is_forbidden")) && row(f.listView, 2) != null);
        assertEquals("对方已拒收你的私信", act("send_message", "uid", "4", "account_key", server.accountKey("4"), "tid", "3", "content", "喂").getString("message"));
        // the menu now offers unblocking; 取消 sends nothing
        AlertDialog d = longPress(f, 2);
        assertTrue(Arrays.asList(shadowOf(d).getItems()).contains("取消屏蔽"));
        int acts = server.acts().size();
        shadowOf(d).clickOnItem(4);
        idle(2000);
        assertEquals(acts, server.acts().size());
        menu(f, 2, "删除并清空记录");
        settle(() -> f.messages.size() == 1);
        assertEquals("1", f.messages.get(0).get("uid"));
    }

    // ---- open a chat ----
    @Test
    public void chatShowsTheConversationAndPollsOnlyWhileOpen() throws Exception {
        send("4", "3", "早上好", "");
        loginAs("3");
        ChatActivity chat = openChat("4");
        settle(() -> chat.messages.size() == 1 && row(chat.listView, 1) != null);
        assertEquals("豆豆妈", ((TextView) chat.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("早上好", text(row(chat.listView, 1), R.id.tv_chatcontent));
        assertTrue(new File(AppDirs.getTmpDir(), "icon_chat.jpg").exists());
        // the partner writes: the next poll (5 s) shows it
        send("4", "3", "在吗", "");
        settle(() -> chat.messages.size() == 2);
        assertEquals("在吗", ((ChatMessage) chat.messages.get(1)).getContent());
        // closed, it asks no more: a later message stays away
        chat.findViewById(R.id.btn_back).performClick();
        assertTrue(chat.isFinishing());
        send("4", "3", "人呢", "");
        runFor(5500);
        assertEquals(2, chat.messages.size());
    }

    @Test
    public void chatGatesCloseTheScreen() throws Exception {
        loginAs("3");
        ChatActivity self = chat(chatIntent("3", "小糖豆", ""));
        assertEquals("不可以和自己私聊", toast());
        assertTrue(self.isFinishing());
        ChatActivity nobody = chat(chatIntent("999", "谁", ""));
        settle(nobody::isFinishing);
        assertEquals("用户不存在", toast());
        AppUtils.setConfig("logined", "NO");
        ChatActivity guest = chat(chatIntent("4", "豆豆妈", ""));
        assertEquals("请先登录", toast());
        assertTrue(guest.isFinishing());
        assertEquals(1, count("check_chat"));
    }

    // ---- older history, new-messages button ----
    @Test
    public void pullingDownLoadsOlderMessagesAndNewOnesShowTheButton() throws Exception {
        for (int i = 1; i <= 25; i++) send(i % 2 == 0 ? "3" : "4", i % 2 == 0 ? "4" : "3", "第" + i + "条", "");
        loginAs("3");
        ChatActivity chat = openChat("4");
        settle(() -> chat.messages.size() == 20);
        assertEquals("第6条", ((ChatMessage) chat.messages.get(0)).getContent());
        chat.listView.setSelection(0);
        idle(100);
        pull(chat.pullDownList);
        settle(() -> chat.messages.size() == 25);
        assertEquals("第1条", ((ChatMessage) chat.messages.get(0)).getContent());
        assertEquals("第25条", ((ChatMessage) chat.messages.get(24)).getContent());
        // scrolled up, a newer message brings the button; a tap goes to the bottom
        View newMsg = chat.findViewById(R.id.btn_new);
        assertEquals(View.GONE, newMsg.getVisibility());
        send("4", "3", "新消息", "");
        settle(() -> newMsg.getVisibility() == View.VISIBLE);
        assertEquals(26, chat.messages.size());
        newMsg.performClick();
        idle(100);
        assertEquals(View.GONE, newMsg.getVisibility());
        assertEquals(chat.listView.getCount() - 1, chat.listView.getLastVisiblePosition());
    }

    // ---- send a text ----
    @Test
    public void sendingTextClearsTheBoxAndShowsItAtTheBottom() throws Exception {
        loginAs("3");
        ChatActivity chat = openChat("4");
        settle(() -> count("message_content") == 1);
        idle(500);
        // an empty text is refused by the server, whose message shows
        chat.findViewById(R.id.btn_send).performClick();
        settle(() -> "内容不能为空".equals(toast()));
        assertEquals(0, chat.messages.size());
        chat.messageEdit.setText("你好，豆豆妈");
        chat.findViewById(R.id.btn_send).performClick();
        settle(() -> chat.messages.size() == 1);
        assertEquals("", chat.messageEdit.getText().toString());
        assertEquals("你好，豆豆妈", ((ChatMessage) chat.messages.get(0)).getContent());
        assertEquals(chat.listView.getCount() - 1, chat.listView.getLastVisiblePosition());
        // the partner sees it in its conversation list
        JSONObject list = act("user_message", "uid", "4", "account_key", server.accountKey("4"), "page", "1");
        assertEquals("你好，豆豆妈", list.getJSONArray("data").getJSONObject(0).getString("last_message"));
    }

    // ---- voice ----
    @Test
    public void voiceRecordsCancelsRefusesShortClipsAndPlays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        loginAs("3");
        ChatActivity chat = openChat("4");
        settle(() -> count("message_content") == 1);
        idle(500);
        chat.popUpButton.performClick();
        View rcd = chat.findViewById(R.id.btn_rcd);
        assertEquals(View.VISIBLE, rcd.getVisibility());
        assertEquals(View.GONE, chat.bottomLayout.getVisibility());
        idle(100);
        int[] at = new int[2];
        rcd.getLocationInWindow(at);
        float x = at[0] + 20, y = at[1] + 10;
        // a clip over one second lands in the list
        touch(chat, MotionEvent.ACTION_DOWN, x, y);
        ShadowMediaRecorder rec = recorder(chat);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
        assertEquals(View.VISIBLE, chat.popupView.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, chat.voiceRecordingHint.getVisibility());
        touch(chat, MotionEvent.ACTION_UP, x, y);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
        assertEquals(1, chat.messages.size());
        ChatMessage clip = (ChatMessage) chat.messages.get(0);
        assertEquals(rec.getOutputPath(), Environment.getExternalStorageDirectory() + "/" + clip.getContent());
        idle(100);
        assertEquals("2\"", text(row(chat.listView, 1), R.id.tv_time));
        // under one second: the too-short hint, no row
        touch(chat, MotionEvent.ACTION_DOWN, x, y);
        idle(500);
        touch(chat, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.VISIBLE, chat.voiceTooShortHint.getVisibility());
        idle(600);
        assertEquals(View.GONE, chat.popupView.getVisibility());
        assertEquals(1, chat.messages.size());
        // sliding up into the cancel area drops the clip
        touch(chat, MotionEvent.ACTION_DOWN, x, y);
        idle(1500);
        View cancel = chat.findViewById(R.id.del_re);
        touch(chat, MotionEvent.ACTION_MOVE, x, at[1] - 200);
        idle(100);
        int[] c = new int[2];
        cancel.getLocationInWindow(c);
        float cx = c[0] + cancel.getWidth() / 2f, cy = c[1] + cancel.getHeight() / 2f;
        touch(chat, MotionEvent.ACTION_MOVE, cx, cy);
        touch(chat, MotionEvent.ACTION_UP, cx, cy);
        assertEquals(View.GONE, chat.popupView.getVisibility());
        assertEquals(1, chat.messages.size());
        // tapping the clip plays it
        String path = rec.getOutputPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(chat.listView, 1).findViewById(R.id.tv_chatcontent).performClick();
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    // ---- row actions ----
    @Test
    public void rowActionsOpenSpaceCopyDeleteAndReport() throws Exception {
        send("4", "3", "第一条", "");
        send("3", "4", "我的回复", "");
        loginAs("3");
        ChatActivity chat = openChat("4");
        settle(() -> chat.messages.size() == 2 && row(chat.listView, 2) != null);
        // avatars open the sender's space
        row(chat.listView, 1).findViewById(R.id.iv_userhead).performClick();
        assertEquals("4", started(chat).getStringExtra("uid"));
        row(chat.listView, 2).findViewById(R.id.iv_userhead).performClick();
        Intent space = started(chat);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("3", space.getStringExtra("uid"));
        // copy
        View first = row(chat.listView, 1).findViewById(R.id.tv_chatcontent);
        first.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", cm.getText().toString());
        assertEquals("复制成功", toast());
        // report opens the feedback page about this message
        first.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent report = started(chat);
        assertEquals(PageActivity.class.getName(), report.getComponent().getClassName());
        String id = ((ChatMessage) chat.messages.get(0)).getMessageId();
        assertTrue(report.getStringExtra("url").contains("act=feedback") && report.getStringExtra("url").endsWith("&job=report_chat&uid=3&outer_id=" + id));
        // cancel does nothing; delete removes the row here and on the server
        first.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertNull(shadowOf(chat).getNextStartedActivity());
        first.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle(() -> chat.messages.size() == 1);
        assertEquals("我的回复", ((ChatMessage) chat.messages.get(0)).getContent());
        JSONObject left = act("message_content", "uid", "3", "account_key", server.accountKey("3"), "with_uid", "4", "is_update", "1", "max_message_id", "0", "min_message_id", "0");
        assertEquals(1, left.getJSONArray("data").length());
    }

    @Test
    public void messageLinksOpenTheirScreenByType() throws Exception {
        send("4", "3", "看看这个作品", "{\"type\":\"album\",\"album_id\":\"101\",\"title\":\"萌照\"}");
        send("4", "3", "活动", "{\"type\":\"page\",\"title\":\"活动页\",\"url\":\"" + server.baseUrl() + "?act=main_intro\"}");
        send("4", "3", "官方空间", "{\"type\":\"space\",\"uid\":\"1\",\"nickname\":\"萌宝官方\"}");
        send("4", "3", "找客服", "{\"type\":\"chat\",\"uid\":\"2\",\"nickname\":\"萌宝客服\",\"icon\":\"\"}");
        loginAs("3");
        ChatActivity chat = openChat("4");
        settle(() -> chat.messages.size() == 4 && row(chat.listView, 4) != null);
        String[][] expect = {{AlbumActivity.class.getName(), "fromTag", "chat"}, {PageActivity.class.getName(), "title", "活动页"},
                {SpaceActivity.class.getName(), "uid", "1"}, {ChatActivity.class.getName(), "uid", "2"}};
        for (int i = 0; i < 4; i++) {
            row(chat.listView, i + 1).findViewById(R.id.tv_chatcontent).performClick();
            Intent it = started(chat);
            assertEquals(expect[i][0], it.getComponent().getClassName());
            assertEquals(expect[i][2], it.getStringExtra(expect[i][1]));
        }
    }

    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    /** The user's finger is on the screen: lists scroll as on a phone in touch mode. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Chats left open would keep polling (their HandlerThread) into later tests. */
    @After
    public void closeChats() {
        for (ActivityController<ChatActivity> c : chats) {
            c.destroy();
        }
    }

    private ChatActivity chat(Intent intent) {
        ActivityController<ChatActivity> c = open(ChatActivity.class, intent);
        chats.add(c);
        return c.get();
    }

    // ---- helpers ----

    /** The partner's phone (or any other client) posting an act to the server. */
    private JSONObject act(String act, String... kv) throws Exception {
        return ScreenTests.call(server, act, kv);
    }

    private void send(String from, String to, String text, String config) throws Exception {
        JSONObject r = act("send_message", "uid", from, "account_key", server.accountKey(from), "tid", to, "content", text, "config", config);
        assertEquals(r.toString(), "ok", r.getString("status"));
    }

    private int count(String act) {
        return ScreenTests.count(server, act);
    }

    private MessageFragment messageTab() {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        main.tabHost.getTabWidget().getChildAt(2).performClick();
        return (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    private Intent chatIntent(String uid, String nickname, String icon) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uid", uid).putExtra("nickname", nickname).putExtra("icon", icon);
    }

    /** Opens the chat as the partner's row in the message list does (uid, nickname, icon). */
    private ChatActivity openChat(String uid) throws Exception {
        JSONObject info = act("space_info", "uid", uid).getJSONObject("data");
        return chat(chatIntent(uid, info.getString("nickname"), info.getString("icon")));
    }

    private AlertDialog longPress(MessageFragment f, int position) {
        f.listView.getOnItemLongClickListener().onItemLongClick(f.listView, row(f.listView, position), position, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void menu(MessageFragment f, int position, String item) {
        AlertDialog d = longPress(f, position);
        int i = Arrays.asList(shadowOf(d).getItems()).indexOf(item);
        assertTrue(item, i >= 0);
        shadowOf(d).clickOnItem(i);
    }

    private static ShadowMediaRecorder recorder(ChatActivity chat) throws Exception {
        java.lang.reflect.Field f = AudioRecorder.class.getDeclaredField("recorder");
        f.setAccessible(true);
        return Shadow.extract(f.get(chat.voiceRecorder));
    }

    private static void touch(ChatActivity chat, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A pull-down gesture from the top of the list. */
    private static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 640; y += 150) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 640, 0));
    }

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for this much real time (the app's threads keep going). */
    private static void runFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(50);
        }
    }
}
