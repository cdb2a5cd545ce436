package com.obranix.mengbao.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The stub server alone, over HTTP as the app calls it. */
public class StubServerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String fetch(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** POSTs a form to an act the way AppUtils.buildApiUrl addresses it. */
    private JSONObject post(String act, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        String url = server.baseUrl() + "?from=android&t=1&act=" + act + "&install_id=i1&version=1.0&version_code=10&session_id=";
        return new JSONObject(fetch(url, b.toString()));
    }

    @Test
    public void startsOnLoopbackAndServesPlaceholders() throws Exception {
        assertTrue(server.baseUrl().matches("http://127\\.0\\.0\\.1:\\d+/v1/"));
        JSONObject home = post("home_list", "page", "1");
        assertEquals("ok", home.getString("status"));
        String thumb = home.getJSONArray("data").getJSONObject(0).getString("thumb");
        assertTrue(thumb.startsWith(server.baseUrl().replace("v1/", "img/")));
        HttpURLConnection c = (HttpURLConnection) new URL(thumb).openConnection();
        assertEquals("image/png", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            assertEquals(0x89, StubServer.readAll(in)[0] & 0xff);
        }
    }

    @Test
    public void checkUpdateOnlyAfterNewerVersionIsSet() throws Exception {
        assertEquals("fail", post("check_update", "uid", "").getString("status"));
        server.setLatestVersion(11, "1.1");
        JSONObject r = post("check_update", "uid", "");
        assertEquals("ok", r.getString("status"));
        assertTrue(r.getString("url").contains("1.1"));
    }

    @Test
    public void trackEventAndLocationAreRecorded() throws Exception {
        post("track_event", "category", "home", "action", "list", "opt_label", "position", "opt_value", "1", "uid", "3");
        post("update_location", "uid", "3", "account_key", "k", "i_lng", "116.4", "i_lat", "39.9", "city", "北京");
        assertEquals("list", server.events().get(0).get("action"));
        assertEquals("北京", server.locations().get(0).get("city"));
    }

    @Test
    public void lockedResourceStaysUnpaidUntilMarked() throws Exception {
        JSONObject login = post("login", "user_name", "13800000003", "password", "e10adc3949ba59abbe56e057f20f883e");
        String uid = login.getJSONObject("data").getString("uid"), key = login.getJSONObject("data").getString("account_key");
        JSONObject check = post("resource_lib_check", "uid", uid, "account_key", key, "logined", "YES", "item_id", "null", "resplus_id", "3");
        assertEquals("fail", check.getString("status"));
        assertEquals("fail", post("resource_buy", "uid", uid, "account_key", key, "item_id", "0", "resplus_id", "3").getString("status"));
        assertEquals("ok", post("resource_lib_check", "uid", uid, "account_key", key, "resplus_id", "1").getString("status"));
        server.markPaid(uid);
        assertEquals("ok", post("resource_buy", "uid", uid, "account_key", key, "item_id", "0", "resplus_id", "3").getString("status"));
        assertEquals("ok", post("resource_lib_check", "uid", uid, "account_key", key, "resplus_id", "3").getString("status"));
    }

    @Test
    public void registerThenLoginChecksThePassword() throws Exception {
        assertEquals("ok", post("get_mobile_code", "uid", "", "mobile", "13912345678").getString("status"));
        String code = server.smsCode("13912345678");
        assertEquals("fail", post("check_mobile_code", "mobile", "13912345678", "code", "x").getString("status"));
        JSONObject reg = post("register", "user_name", "13912345678", "code", code, "nickname", "小米粒",
                "password", "pw5", "confirm_password", "pw5", "agree_check", "YES", "offer", "", "is_quickreg", "NO");
        assertEquals("ok", reg.getString("status"));
        assertEquals("fail", post("login", "user_name", "13912345678", "password", "bad").getString("status"));
        JSONObject ok = post("login", "user_name", "13912345678", "password", "pw5");
        assertEquals("小米粒", ok.getJSONObject("data").getString("nickname"));
        assertEquals(server.uidOf("13912345678"), ok.getJSONObject("data").getString("uid"));
        // the mobile is now taken
        assertEquals("fail", post("get_mobile_code", "uid", "", "mobile", "13912345678").getString("status"));
    }

    @Test
    public void aPublishedAlbumIsInTheAuthorsSpaceAndTheFeed() throws Exception {
        String b = "XyZb", key = server.accountKey("4");
        StringBuilder body = new StringBuilder();
        String[][] fields = {{"uid", "4"}, {"account_key", key}, {"item_id", "101"}, {"album_dsc", "我家宝贝"}};
        for (String[] f : fields)
            body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
        body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"tmp.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--").append(b).append("--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?act=publish_album").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject r = new JSONObject(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8));
        assertEquals("ok", r.getString("status"));
        String albumId = r.getJSONObject("data").getString("album_id");
        JSONObject space = post("album_list", "uid", "4", "page", "1");
        assertEquals(albumId, space.getJSONArray("data").getJSONObject(0).getString("album_id"));
        assertEquals("我家宝贝", space.getJSONArray("data").getJSONObject(0).getString("dsc"));
        assertEquals(albumId, post("home_list", "page", "1").getJSONArray("data").getJSONObject(0).getString("album_id"));
        assertEquals("JPEGDATA", fetch(space.getJSONArray("data").getJSONObject(0).getString("big"), null));
    }

    @Test
    public void aSentMessageIsInThePartnersConversation() throws Exception {
        String k3 = server.accountKey("3"), k4 = server.accountKey("4");
        assertEquals("ok", post("send_message", "uid", "3", "account_key", k3, "tid", "4", "content", "你好").getString("status"));
        JSONObject list = post("user_message", "uid", "4", "account_key", k4, "page", "1");
        JSONObject row = list.getJSONArray("data").getJSONObject(0);
        assertEquals("3", row.getString("uid"));
        assertEquals("1", row.getString("cnt_unread"));
        JSONObject chat = post("message_content", "uid", "4", "account_key", k4, "with_uid", "3", "is_update", "1", "max_message_id", "0", "min_message_id", "0");
        assertEquals("你好", chat.getJSONArray("data").getJSONObject(0).getString("content"));
    }
}
