package com.obranix.mengbao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The stub server's state: seeded catalogue plus everything the app sent. Guarded by its own monitor. */
class Store {
    String base;
    int nextId = 5000;
    // billing and update settings (test hooks)
    final Set<String> paid = new HashSet<>();
    int latestCode = 0;
    String latestName = "";
    boolean smsDelivered = true;
    // records
    final List<String> actLog = new ArrayList<>();
    final List<Map<String, String>> events = new ArrayList<>(), locations = new ArrayList<>(), installs = new ArrayList<>(),
            albumLogs = new ArrayList<>(), shareLogs = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();          // mobile -> last SMS code
    final Map<String, Integer> onekey = new HashMap<>();        // one-key token -> uid (0 = not yet)
    // data
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<JSONObject> cats = new ArrayList<>(), tags = new ArrayList<>(), banners = new ArrayList<>(), specials = new ArrayList<>(), sysmsgs = new ArrayList<>();
    final Map<Integer, JSONObject> resources = new LinkedHashMap<>();
    final Map<Integer, JSONObject> stickers = new LinkedHashMap<>();
    final List<Album> albums = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<ReqPs> reqps = new ArrayList<>();
    final Map<String, Conv> convs = new HashMap<>();            // "uid|with_uid" -> that user's view of the conversation
    final Map<Integer, byte[]> uploads = new HashMap<>();
    final Map<String, Set<String>> tagFollows = new HashMap<>(); // uid -> followed tag keywords

    static class User {
        int uid, point;
        String userName = "", password = "", nickname = "", accountKey = "", rank = "1", auth = "0", color = "90a4ae";
        String icon = "", spacePicture = "", mobile = "", babyName = "", babyGender = "", babyBirthday = "", realname = "";
        final Map<String, String[]> sns = new LinkedHashMap<>(); // sns_type -> {bind_id, open_id}
        final Set<Integer> following = new LinkedHashSet<>();
    }

    static class Album {
        int albumId, itemId, uid, w = 640, h = 800, score;
        long time;
        String title = "", dsc = "", color = "bdbdbd", big = "", kind = "work", topic = "", url = "", outerUrl = "";
        final List<String> groupImgs = new ArrayList<>();
        final Set<Integer> diggs = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
        final Map<Integer, Integer> favIds = new HashMap<>(); // uid -> fav_id
    }

    static class Comment {
        int id, albumId, uid, parentId;
        long time;
        String text;
    }

    static class Msg {
        int id, from, to;
        long time;
        String content, config = "";
        final Set<Integer> hiddenFor = new HashSet<>();
    }

    static class Conv {
        boolean top, forbidden, unreadMark;
        int clearedUpTo, readUpTo;
    }

    static class ReqPs {
        int id, uid, itemId, helper;
        long time;
        String status = "1", remark = "", icon = "", photo = "", result = "", facepoints = "";
    }

    int newId() { return ++nextId; }

    long now() { return System.currentTimeMillis(); }

    static String time(long ms) { return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms)); }

    // ---- seed ----
    void seed() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            JSONObject s = new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
            JSONArray a = s.optJSONArray("users");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                User u = new User();
                u.uid = o.optInt("uid");
                u.userName = o.optString("user_name");
                if (u.userName.matches("1\\d{10}")) u.mobile = u.userName;
                u.nickname = o.optString("nickname");
                u.password = o.optString("password");
                u.color = o.optString("color");
                u.rank = o.optString("rank");
                u.auth = o.optString("auth");
                u.point = o.optInt("point");
                u.accountKey = UUID.randomUUID().toString().replace("-", "");
                users.put(u.uid, u);
            }
            a = s.optJSONArray("follows");
            for (int i = 0; i < a.length(); i++) users.get(a.optJSONArray(i).optInt(0)).following.add(a.optJSONArray(i).optInt(1));
            addAll(cats, s.optJSONArray("categories"));
            addAll(tags, s.optJSONArray("tags"));
            addAll(banners, s.optJSONArray("banners"));
            addAll(specials, s.optJSONArray("specials"));
            a = s.optJSONArray("resources");
            for (int i = 0; i < a.length(); i++) resources.put(a.optJSONObject(i).optInt("item_id"), a.optJSONObject(i));
            a = s.optJSONArray("stickers");
            for (int i = 0; i < a.length(); i++) stickers.put(a.optJSONObject(i).optInt("resplus_id"), a.optJSONObject(i));
            a = s.optJSONArray("albums");
            long t = now() - 86400000L;
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                Album al = new Album();
                al.albumId = o.optInt("album_id");
                al.itemId = o.optInt("item_id");
                al.uid = o.optInt("uid");
                al.title = o.optString("title");
                al.dsc = o.optString("dsc");
                al.color = o.optString("color");
                JSONObject res = resources.get(al.itemId);
                al.w = res.optInt("w");
                al.h = res.optInt("h");
                al.outerUrl = o.optString("outer_url");
                al.time = t + i * 60000L;
                albums.add(al);
            }
            a = s.optJSONArray("comments");
            for (int i = 0; i < a.length(); i++) {
                JSONArray c = a.optJSONArray(i);
                addComment(c.optInt(0), c.optInt(1), 0, c.optString(2));
            }
            a = s.optJSONArray("sysmsgs");
            for (int i = 0; i < a.length(); i++) addSysmsg(a.optJSONObject(i).optString("title"), a.optJSONObject(i).optString("message"));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    private static void addAll(List<JSONObject> into, JSONArray a) {
        for (int i = 0; i < a.length(); i++) into.add(a.optJSONObject(i));
    }

    void addSysmsg(String title, String text) {
        int id = sysmsgs.size() + 1;
        sysmsgs.add(StubServer.json("message_id", String.valueOf(id), "message_type", "sysmsg_page", "title", title,
                "message", text, "url", base + "v1/?act=sysmsg&message_id=" + id));
    }

    Comment addComment(int albumId, int uid, int parentId, String text) {
        Comment c = new Comment();
        c.id = newId();
        c.albumId = albumId;
        c.uid = uid;
        c.parentId = parentId;
        c.text = text;
        c.time = now();
        comments.add(c);
        return c;
    }

    // ---- lookups ----
    User user(String uid) {
        try { return users.get(Integer.parseInt(uid.trim())); } catch (NumberFormatException e) { return null; }
    }

    User userByName(String name) {
        for (User u : users.values()) if (u.userName.equals(name) || (!name.isEmpty() && u.mobile.equals(name))) return u;
        return null;
    }

    /** The caller, when uid and account_key match a user. */
    User authed(StubServer.Req r) {
        User u = user(r.s("uid"));
        return u != null && u.accountKey.equals(r.s("account_key")) ? u : null;
    }

    Album album(int albumId) {
        for (Album a : albums) if (a.albumId == albumId) return a;
        return null;
    }

    /** The album the request names by album_id, else the first album of its item_id. */
    Album album(StubServer.Req r) {
        Album a = album(r.i("album_id", 0));
        if (a != null) return a;
        int item = r.i("item_id", 0);
        for (Album b : albums) if (item != 0 && b.itemId == item) return b;
        return null;
    }

    JSONObject cat(int id) {
        for (JSONObject c : cats) if (c.optInt("cat_id") == id) return c;
        return null;
    }

    JSONObject catByName(String name) {
        for (JSONObject c : cats) if (c.optString("cat_name").equals(name) || c.optString("keyword").equals(name)) return c;
        return null;
    }

    List<JSONObject> children(int parent) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : cats) if (c.optInt("parent") == parent) l.add(c);
        return l;
    }

    Conv conv(int uid, int with) {
        return convs.computeIfAbsent(uid + "|" + with, k -> new Conv());
    }

    boolean isPaid(User u) { return u != null && paid.contains(String.valueOf(u.uid)); }

    // ---- images ----
    String ph(String color, int w, int h) { return base + "img/ph/" + color + "_" + w + "x" + h + ".png"; }

    String upload(byte[] data) {
        if (data == null || data.length == 0) return "";
        int id = newId();
        uploads.put(id, data);
        return base + "img/up/" + id;
    }

    String uploadBase64(String b64) {
        if (b64 == null || b64.isEmpty() || b64.equals("null")) return "";
        try { return upload(java.util.Base64.getMimeDecoder().decode(b64)); } catch (IllegalArgumentException e) { return ""; }
    }

    String icon(User u) { return u == null ? "" : u.icon.isEmpty() ? ph(u.color, 100, 100) : u.icon; }

    String big(Album a) { return a.big.isEmpty() ? ph(a.color, a.w, a.h) : a.big; }

    // ---- rows ----
    String tagName(Album a) {
        if (a.kind.equals("topic")) return a.topic;
        JSONObject res = resources.get(a.itemId), c = res == null ? null : cat(res.optInt("cat_id"));
        return c == null ? "" : c.optString("cat_name");
    }

    String resTag(Album a) {
        JSONObject res = resources.get(a.itemId);
        return a.kind.equals("topic") ? "topic" : res == null ? "dressup" : res.optString("tag");
    }

    JSONObject albumRow(Album a) {
        User u = users.get(a.uid);
        int th = a.h * 320 / Math.max(1, a.w);
        String thumb = a.big.isEmpty() ? ph(a.color, 320, th) : a.big;
        return StubServer.json("album_id", String.valueOf(a.albumId), "item_id", String.valueOf(a.itemId), "title", a.title,
                "dsc", a.dsc, "cnt", String.valueOf(a.diggs.size()), "tag_name", tagName(a), "thumb", thumb,
                "thumb_w", "320", "thumb_h", String.valueOf(th), "album", thumb, "big", big(a), "icon", icon(u),
                "nickname", u == null ? "" : u.nickname, "uid", String.valueOf(a.uid), "tag", resTag(a), "tip", a.dsc,
                "track_event", "", "time", time(a.time), "score", String.valueOf(a.score), "config", config(resources.get(a.itemId)));
    }

    /** A resource's config as its rows carry it (JSON text): eyes_position where the face goes. */
    String config(JSONObject res) {
        return res == null || res.optString("eyes").isEmpty() ? "{}" : StubServer.json("eyes_position", res.optString("eyes")).toString();
    }

    /** Does the album match a category name or keyword (its resource's category, its parent, tags, title)? */
    boolean matches(Album a, String word) {
        if (word == null || word.isEmpty()) return true;
        if (a.title.contains(word) || a.dsc.contains(word) || a.topic.equals(word)) return true;
        JSONObject res = resources.get(a.itemId);
        if (res == null) return false;
        JSONArray t = res.optJSONArray("tags");
        for (int i = 0; i < t.length(); i++) if (t.optString(i).equals(word)) return true;
        JSONObject c = cat(res.optInt("cat_id"));
        while (c != null) {
            if (c.optString("cat_name").equals(word) || c.optString("keyword").equals(word)) return true;
            c = cat(c.optInt("parent"));
        }
        return false;
    }

    int countMatching(String word) {
        int n = 0;
        for (Album a : albums) if (a.kind.equals("work") && matches(a, word)) n++;
        return n;
    }

    JSONObject userInfo(User u, String loginType, boolean isReg) {
        JSONArray bind = new JSONArray();
        for (Map.Entry<String, String[]> e : u.sns.entrySet())
            bind.put(StubServer.json("sns_type", e.getKey(), "bind_id", e.getValue()[0]));
        return StubServer.json("uid", String.valueOf(u.uid), "nickname", u.nickname, "user_name", u.userName,
                "account_key", u.accountKey, "icon", icon(u), "bind", bind, "need_bindaccount", u.mobile.isEmpty() ? "1" : "0",
                "is_reg", isReg ? "1" : "0", "login_type", loginType, "mobile", u.mobile);
    }

    User newUser(String userName, String password, String nickname) {
        User u = new User();
        u.uid = newId();
        u.userName = userName;
        if (userName.matches("1\\d{10}")) u.mobile = userName;
        u.password = password;
        u.nickname = nickname;
        u.accountKey = UUID.randomUUID().toString().replace("-", "");
        String[] colors = {"f06292", "ba68c8", "4fc3f7", "81c784", "ffb74d", "a1887f"};
        u.color = colors[u.uid % colors.length];
        users.put(u.uid, u);
        return u;
    }
}
