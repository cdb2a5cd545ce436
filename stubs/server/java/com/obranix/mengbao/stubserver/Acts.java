package com.obranix.mengbao.stubserver;

import static com.obranix.mengbao.stubserver.StubServer.json;
import static com.obranix.mengbao.stubserver.StubServer.page;

import com.obranix.mengbao.stubserver.StubServer.Req;
import com.obranix.mengbao.stubserver.Store.Album;
import com.obranix.mengbao.stubserver.Store.Comment;
import com.obranix.mengbao.stubserver.Store.Conv;
import com.obranix.mengbao.stubserver.Store.Msg;
import com.obranix.mengbao.stubserver.Store.ReqPs;
import com.obranix.mengbao.stubserver.Store.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** One method per act; each answer is computed from the request and the {@link Store}. */
class Acts {
    static final int PAGE = 10;
    final StubServer server;
    final Store st;
    final Random random = new Random();

    Acts(StubServer server, Store st) {
        this.server = server;
        this.st = st;
    }

    static JSONObject ok(String message) { return json("status", "ok", "message", message); }

    static JSONObject fail(String message) { return json("status", "fail", "message", message); }

    static JSONObject needLogin() { return fail("请先登录"); }

    Object dispatch(Req r) throws Exception {
        String act = r.s("act");
        st.actLog.add(act);
        switch (act) {
            // start-up and background
            case "install_track": return record(st.installs, r, "install_id", "uid", "install_time", "install_key", "source", "screen_width", "screen_height", "device_id", "mobile_model", "os", "sdk", "release", "version_code");
            case "track_event": return record(st.events, r, "category", "action", "opt_label", "opt_value", "uid");
            case "update_location": return updateLocation(r);
            case "check_update": return checkUpdate(r);
            case "check_message": return checkMessage(r);
            case "album_log": return record(st.albumLogs, r, "uid", "item_id", "album_id", "file_name", "makeup", "score", "scores");
            case "share_log": return record(st.shareLogs, r, "uid", "item_id", "album_id", "sns", "result");
            // account
            case "check_login": return checkLogin(r);
            case "login": return login(r);
            case "check_register": return checkRegister(r);
            case "get_mobile_code": return sendCode(r.s("mobile"), st.userByName(r.s("mobile")) == null, "该手机号已注册");
            case "check_mobile_code": return checkCode(r.s("mobile"), r.s("code"));
            case "register": return register(r);
            case "onekey_reg": return onekeyReg(r);
            case "check_onekey_reg": return checkOnekeyReg(r);
            case "save_babyinfo": return saveBabyInfo(r);
            case "update_realname": return updateRealname(r);
            case "check_sns": return json("status", "ok", "message", "", "weixin", "YES", "weibo", "YES", "qq", "YES", "share_tip", "分享给好友，一起来玩萌宝");
            case "sns_login": return snsLogin(r);
            case "sns_bind": return snsBind(r);
            case "sns_unbind": return snsUnbind(r);
            case "get_findpwd_code": return sendCode(r.s("user_name"), st.userByName(r.s("user_name")) != null, "该手机号未注册");
            case "check_findpwd_code": return checkCode(r.s("user_name"), r.s("code"));
            case "findpwd_resetpwd": return resetPassword(r);
            case "get_bindaccount_code": return bindCode(r);
            case "bind_account": return bindAccount(r);
            case "modifypwd": return modifyPassword(r);
            case "update_nickname": return updateNickname(r);
            case "update_profile": return uploadPicture(r, true);
            case "update_space_picture": return uploadPicture(r, false);
            case "my_info": return myInfo(r);
            // catalogue and feed
            case "home_list": return homeList(r);
            case "recommand_list": return recommandList(r);
            case "album_info": return albumInfo(r);
            case "search_resource": return searchResource(r);
            case "search_cat": return searchCat(r);
            case "square_cat": return squareCat(r);
            case "search_tags": return json("status", "ok", "message", "", "data", new JSONArray(st.tags));
            case "search_keyword": return searchKeyword(r);
            case "follow_tag": return followTag(r);
            case "special": return special(r);
            case "quickuse_resource": return quickuse(r);
            case "resource_lib": return resourceLib(r);
            case "resource_check": return resourceCheck(r);
            case "resource_lib_check": return resourceLibCheck(r);
            case "resource_buy": return resourceBuy(r);
            case "use_resource": return useResource(r);
            case "check_icon": return checkIcon(r);
            // albums, likes, favourites, comments
            case "album_digg": return digg(r);
            case "add_fav": return addFav(r);
            case "myfav_list": return myFavList(r);
            case "delete_fav": return deleteFav(r);
            case "album_comment_list": return commentList(r);
            case "send_album_comment": return sendComment(r);
            case "mycomment_list": return myCommentList(r);
            case "delete_comment": return deleteComment(r);
            case "album_list": return albumList(r);
            case "delete_album": return deleteAlbum(r);
            case "publish_album": return publishAlbum(r);
            case "check_share": return checkShare(r);
            // topics
            case "sendtopic_cat": return sendtopicCat(r);
            case "upload_topic_img": return uploadTopicImg(r);
            case "send_topic": return sendTopic(r);
            // users, follows, spaces
            case "space_info": return spaceInfo(r);
            case "follow": return follow(r);
            case "follow_list": return followList(r);
            case "search_user": return searchUser(r);
            // messages
            case "user_message": return userMessage(r);
            case "check_chat": return checkChat(r);
            case "message_content": return messageContent(r);
            case "send_message": return sendMessage(r);
            case "delete_message": return deleteMessage(r);
            case "unread_message": case "top_message": case "clear_message": case "forbidden_send_message": return messageAction(act, r);
            // retouch requests
            case "get_service": return getService(r);
            case "request_ps": return requestPs(r);
            case "myrequestps_list": return myRequestPsList(r);
            case "delete_requestps": return deleteRequestPs(r);
            case "psresult_submit": return psResultSubmit(r);
            // web pages
            case "main_intro": case "service_intro": case "rank_intro": case "requestps_intro": case "feedback": case "sysmsg": case "share_page":
                return Pages.page(st, act, r);
            default: return null;
        }
    }

    // ---- helpers ----
    Map<String, String> pick(Req r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.s(k));
        return m;
    }

    JSONObject record(List<Map<String, String>> into, Req r, String... keys) {
        into.add(pick(r, keys));
        return ok("");
    }

    /** A paged list reply: ok with the page's rows, or fail when the page is empty. */
    JSONObject paged(List<JSONObject> rows, int page) throws Exception {
        List<JSONObject> p = page(rows, page, PAGE);
        JSONObject o = p.isEmpty() ? fail(page > 1 ? "没有更多了" : "") : ok("");
        return o.put("data", new JSONArray(p)).put("total", rows.size());
    }

    List<JSONObject> rows(List<Album> l) {
        List<JSONObject> out = new ArrayList<>();
        for (Album a : l) out.add(st.albumRow(a));
        return out;
    }

    List<Album> newestFirst(List<Album> l) {
        l.sort(Comparator.comparingLong((Album a) -> a.time).reversed().thenComparing(a -> -a.albumId));
        return l;
    }

    boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(st.codes.get(mobile));
    }

    JSONObject userRow(User u, User viewer) {
        return json("uid", String.valueOf(u.uid), "nickname", u.nickname, "rank", u.rank, "icon", st.icon(u),
                "tag", viewer != null && viewer.following.contains(u.uid) ? "1" : "0");
    }

    // ---- start-up and background ----
    JSONObject updateLocation(Req r) {
        record(st.locations, r, "uid", "i_lng", "i_lat", "city");
        return ok("");
    }

    JSONObject checkUpdate(Req r) {
        int code = r.i("version_code", 0);
        if (st.latestCode > code)
            return json("status", "ok", "message", "发现新版本 " + st.latestName, "url", st.base + "apk/mengbao-" + st.latestName + ".apk",
                    "version", st.latestName, "version_code", String.valueOf(st.latestCode));
        return fail("已是最新版本");
    }

    /** Unread chat messages of the caller plus the system messages (message_id, message_type sysmsg_page, title, message, url). */
    JSONObject checkMessage(Req r) throws Exception {
        User u = st.authed(r);
        int unread = 0;
        if (u != null) for (Msg m : st.messages) if (m.to == u.uid && isUnread(u.uid, m)) unread++;
        return ok("").put("cnt_unread", String.valueOf(unread)).put("data", new JSONArray(st.sysmsgs));
    }

    // ---- account ----
    JSONObject checkLogin(Req r) {
        return json("status", "ok", "message", "", "login_tip", "用手机号和密码登录", "reg_text", "没有账号？注册一个");
    }

    JSONObject login(Req r) throws Exception {
        String name = r.s("user_name"), pwd = r.s("password");
        if (name.isEmpty() || pwd.isEmpty()) return fail("请输入账号和密码");
        User u = st.userByName(name);
        if (u == null || !u.password.equals(pwd)) return fail("账号或密码错误");
        return ok("登录成功").put("data", st.userInfo(u, "account", false));
    }

    JSONObject checkRegister(Req r) throws Exception {
        JSONObject o = json("status", "ok", "message", "", "reg_tip", "注册萌宝，保存宝宝的萌照", "reg_bot_tip", "注册即表示同意服务协议",
                "agree_tip", "我已阅读并同意", "agree_link", st.base + "v1/?act=service_intro", "agree_link_text", "《萌宝服务协议》",
                "offer", "注册送积分", "agree_check", "YES", "offer_apply_img", st.ph("ffcc80", 640, 344));
        if (r.s("tag").equals("guide")) {
            JSONArray regs = new JSONArray();
            List<User> l = new ArrayList<>(st.users.values());
            for (int i = l.size() - 1; i >= 0 && regs.length() < 10; i--) regs.put(userRow(l.get(i), null));
            // the baby info form until the caller saved it; the real-name offer (with its game) until he applied
            User u = st.user(r.s("uid"));
            boolean applied = u != null && !u.realname.isEmpty();
            o.put("qa_question", "宝宝几岁啦？").put("qa_answer", "").put("qa_hint", "随便填一个数字").put("is_offer", applied ? "NO" : "YES")
                    .put("baby_info", u == null || u.babyGender.isEmpty() ? "YES" : "NO").put("offer_game", "YES")
                    .put("offer_realname", applied ? "NO" : "YES").put("offer_applied", applied ? "YES" : "NO")
                    .put("is_onekeyreg", "YES").put("reg_user_list", regs);
        }
        return o;
    }

    JSONObject sendCode(String mobile, boolean allowed, String refusal) {
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!allowed) return fail(refusal);
        String code = String.valueOf(1000 + random.nextInt(9000));
        st.codes.put(mobile, code);
        return ok("验证码已发送");
    }

    JSONObject checkCode(String mobile, String code) {
        return codeOk(mobile, code) ? ok("验证成功") : fail("验证码错误");
    }

    JSONObject register(Req r) throws Exception {
        String name = r.s("user_name");
        if (!codeOk(name, r.s("code"))) return fail("验证码错误");
        if (st.userByName(name) != null) return fail("该手机号已注册");
        if (r.s("nickname").trim().isEmpty()) return fail("请输入昵称");
        if (r.s("password").isEmpty() || !r.s("password").equals(r.s("confirm_password"))) return fail("两次输入的密码不一致");
        User u = st.newUser(name, r.s("password"), r.s("nickname").trim());
        u.icon = st.upload(r.anyFile());
        st.codes.remove(name);
        return ok("注册成功").put("data", st.userInfo(u, r.s("is_quickreg").equals("YES") ? "quickreg" : "register", true));
    }

    /** One-key registration: the phone sends sms_content to sms_number; check_onekey_reg then finds the new account. */
    JSONObject onekeyReg(Req r) {
        String token = String.valueOf(100000 + random.nextInt(900000));
        st.onekey.put(token, 0);
        return json("status", "ok", "message", "", "sms_number", "10690000", "sms_content", "MB" + token, "reg_key", token);
    }

    JSONObject checkOnekeyReg(Req r) throws Exception {
        Integer uid = st.onekey.get(r.s("reg_key"));
        if (uid == null) return fail("注册信息无效");
        if (!st.smsDelivered) return fail("等待短信到达");
        boolean created = uid == 0;
        if (created) {
            User u = st.newUser("", "", "");
            u.userName = u.mobile = String.format("139%08d", u.uid);
            u.nickname = "萌宝" + u.uid;
            st.onekey.put(r.s("reg_key"), u.uid);
            uid = u.uid;
        }
        return ok("注册成功").put("data", st.userInfo(st.users.get(uid), "onekeyreg", created));
    }

    JSONObject saveBabyInfo(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        u.babyName = r.s("baby_name");
        u.babyGender = r.s("baby_gender");
        u.babyBirthday = r.s("baby_birthday");
        if (r.anyFile() != null) u.icon = st.upload(r.anyFile());
        return ok("保存成功");
    }

    JSONObject updateRealname(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        if (r.s("realname").trim().isEmpty()) return fail("请输入真实姓名");
        u.realname = r.s("realname").trim();
        return ok("提交成功");
    }

    /** SNS login: the account bound to (sns_type, open_id), created on first login. */
    JSONObject snsLogin(Req r) throws Exception {
        String type = r.s("sns_type"), openId = r.s("open_id");
        if (type.isEmpty() || openId.isEmpty() || openId.equals("null")) return fail("授权失败");
        User found = snsOwner(type, openId);
        boolean created = found == null;
        if (created) {
            String nick = r.s("nickname");
            found = st.newUser("sns_" + type + "_" + openId, "", nick.isEmpty() || nick.equals("null") ? type + openId : nick);
            found.sns.put(type, new String[]{String.valueOf(st.newId()), openId});
        }
        return ok("登录成功").put("data", st.userInfo(found, type, created));
    }

    User snsOwner(String type, String openId) {
        for (User u : st.users.values()) {
            String[] b = u.sns.get(type);
            if (b != null && b[1].equals(openId)) return u;
        }
        return null;
    }

    JSONObject snsBind(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin();
        String type = r.s("sns_type"), openId = r.s("open_id");
        User owner = snsOwner(type, openId);
        if (owner != null && owner != u) return fail("该账号已绑定其他用户");
        if (owner == null) u.sns.put(type, new String[]{String.valueOf(st.newId()), openId});
        return ok("绑定成功").put("bind_id", u.sns.get(type)[0]);
    }

    JSONObject snsUnbind(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        for (Map.Entry<String, String[]> e : u.sns.entrySet())
            if (e.getValue()[0].equals(r.s("bind_id"))) {
                u.sns.remove(e.getKey());
                return ok("已解除绑定");
            }
        return fail("没有绑定该账号");
    }

    JSONObject resetPassword(Req r) {
        User u = st.userByName(r.s("user_name"));
        if (u == null) return fail("该手机号未注册");
        if (!codeOk(r.s("user_name"), r.s("code"))) return fail("验证码错误");
        if (r.s("password").isEmpty() || !r.s("password").equals(r.s("confirm_password"))) return fail("两次输入的密码不一致");
        u.password = r.s("password");
        st.codes.remove(r.s("user_name"));
        return ok("密码已重置");
    }

    JSONObject bindCode(Req r) {
        User other = st.userByName(r.s("user_name"));
        return sendCode(r.s("user_name"), other == null || String.valueOf(other.uid).equals(r.s("uid")), "该手机号已绑定其他账号");
    }

    JSONObject bindAccount(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        String mobile = r.s("user_name");
        User other = st.userByName(mobile);
        if (other != null && other != u) return fail("该手机号已绑定其他账号");
        if (!codeOk(mobile, r.s("code"))) return fail("验证码错误");
        u.mobile = mobile;
        st.codes.remove(mobile);
        return ok("绑定成功");
    }

    JSONObject modifyPassword(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        if (!u.password.equals(r.s("oldpwd"))) return fail("原密码错误");
        if (r.s("newpwd").isEmpty() || !r.s("newpwd").equals(r.s("confirmpwd"))) return fail("两次输入的密码不一致");
        u.password = r.s("newpwd");
        return ok("密码修改成功");
    }

    JSONObject updateNickname(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        String n = r.s("nickname").trim();
        if (n.isEmpty()) return fail("昵称不能为空");
        u.nickname = n;
        return ok("昵称修改成功");
    }

    JSONObject uploadPicture(Req r, boolean avatar) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin();
        String url = st.upload(r.anyFile());
        if (url.isEmpty()) return fail("没有收到图片");
        if (avatar) u.icon = url; else u.spacePicture = url;
        return ok("更新成功").put("data", json(avatar ? "icon" : "space_picture", url));
    }

    JSONObject myInfo(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return fail("请重新登录").put("data", new JSONObject());
        JSONObject d = st.userInfo(u, "", false);
        int fans = 0;
        for (User o : st.users.values()) if (o.following.contains(u.uid)) fans++;
        d.put("space_picture", u.spacePicture).put("auth", u.auth).put("rank", u.rank).put("point", String.valueOf(u.point))
                .put("cnt_following", String.valueOf(u.following.size())).put("cnt_follower", String.valueOf(fans));
        return ok("").put("data", d);
    }

    // ---- catalogue and feed ----
    /** Home feed: every work and topic, newest first; page 1 also carries the category grid and the slide banners. */
    JSONObject homeList(Req r) throws Exception {
        int page = r.i("page", 1);
        JSONObject o = paged(rows(newestFirst(new ArrayList<>(st.albums))), page);
        if (page <= 1) {
            JSONArray cat = new JSONArray(), slide = new JSONArray();
            for (JSONObject c : st.cats)
                if (c.optInt("parent") != 0) cat.put(json("cat_name", c.optString("cat_name"), "keyword", c.optString("keyword"),
                        "img", st.ph(c.optString("color"), 100, 100), "is_new", c.optString("is_new", "0"), "type", "searchres", "special_id", ""));
            // the nav ends with the whole catalogue (ResourceCatActivity) and the square tab
            cat.put(json("cat_name", "全部分类", "keyword", "", "img", st.ph("9e9e9e", 100, 100), "is_new", "0", "type", "more_resource", "special_id", ""));
            cat.put(json("cat_name", "萌宝广场", "keyword", "", "img", st.ph("ee4b9a", 100, 100), "is_new", "0", "type", "more_square", "special_id", ""));
            for (JSONObject b : st.banners) {
                JSONObject s = new JSONObject(b.toString());
                s.put("img", st.ph(b.optString("color"), 640, 240));
                if (s.optString("url").equals("main_intro")) s.put("url", st.base + "v1/?act=main_intro");
                slide.put(s);
            }
            o.put("cat", cat).put("slide", slide);
        }
        return o;
    }

    /** Albums of the same resource, then of the same category, without the one shown. */
    JSONObject recommandList(Req r) throws Exception {
        Album cur = st.album(r);
        List<Album> l = new ArrayList<>();
        if (cur != null) {
            for (Album a : newestFirst(new ArrayList<>(st.albums))) if (a != cur && a.itemId == cur.itemId) l.add(a);
            String tn = st.tagName(cur);
            for (Album a : newestFirst(new ArrayList<>(st.albums)))
                if (a != cur && !l.contains(a) && !tn.isEmpty() && st.tagName(a).equals(tn)) l.add(a);
        }
        return paged(rows(l), r.i("page", 1));
    }

    JSONObject albumInfo(Req r) throws Exception {
        Album a = st.album(r);
        if (a == null) return fail("内容不存在").put("data", new JSONObject()).put("resource", new JSONObject());
        // the app sends uid and logined, no account_key
        User viewer = st.user(r.s("uid")), author = st.users.get(a.uid);
        JSONObject res = st.resources.get(a.itemId);
        JSONObject d = json("digg", viewer != null && a.diggs.contains(viewer.uid) ? "1" : "0",
                "fav", viewer != null && a.favs.contains(viewer.uid) ? "1" : "0",
                "nickname", author == null ? "" : author.nickname, "user_rank", author == null ? "" : author.rank,
                "icon", st.icon(author), "uid", String.valueOf(a.uid), "cnt", String.valueOf(a.diggs.size()), "big", st.big(a));
        JSONArray diggs = new JSONArray(), cmts = new JSONArray(), catList = new JSONArray(), tagList = new JSONArray();
        for (int uid : a.diggs) diggs.put(userRow(st.users.get(uid), null));
        List<JSONObject> cl = commentRows(a, 0);
        for (int i = 0; i < cl.size() && i < 5; i++) cmts.put(cl.get(i));
        d.put("digg_list", diggs).put("comment_list", cmts);
        if (res != null) {
            JSONObject c = st.cat(res.optInt("cat_id"));
            if (c != null) catList.put(json("cat_name", c.optString("cat_name"), "keyword", c.optString("keyword"), "img", st.ph(c.optString("color"), 100, 100)));
            JSONArray t = res.optJSONArray("tags");
            for (int i = 0; i < t.length(); i++) tagList.put(json("tag_name", t.optString(i), "keyword", t.optString(i)));
            d.put("cat_list", catList);
        }
        JSONArray groups = new JSONArray(), imgTags = new JSONArray();
        for (String g : a.groupImgs) groups.put(json("big", g, "big_w", "640", "big_h", "640", "photo_id", g.substring(g.lastIndexOf('/') + 1)));
        // the resource's tags are pinned on the picture, left and right in turn
        JSONArray rt = res == null ? new JSONArray() : res.optJSONArray("tags");
        for (int i = 0; i < rt.length(); i++)
            imgTags.put(json("tag_name", rt.optString(i), "keyword", rt.optString(i), "type", "point", "direct", i % 2 == 0 ? "left" : "right",
                    "top_margin", String.valueOf(0.15 + 0.25 * i), i % 2 == 0 ? "left_margin" : "right_margin", "0.1"));
        // the middle banner is the catalogue's web-page banner
        for (int i = 0; i < st.banners.size(); i++) {
            JSONObject b = st.banners.get(i);
            if (b.optString("type").equals("page"))
                d.put("middle_banner", json("img", st.ph(b.optString("color"), 640, 240), "id", String.valueOf(i + 1), "title", b.optString("title"),
                        "link", st.base + "v1/?act=" + b.optString("url")));
        }
        String tag = st.resTag(a);
        String outer = a.outerUrl.isEmpty() ? "" : a.outerUrl.startsWith("http") ? a.outerUrl : st.base + "v1/?act=" + a.outerUrl;
        JSONObject resource = json("item_id", String.valueOf(a.itemId), "album_id", String.valueOf(a.albumId), "title", a.title,
                "big", st.big(a), "big_w", String.valueOf(a.w), "big_h", String.valueOf(a.h), "tag", tag,
                "is_html", a.kind.equals("topic") ? "1" : "0", "content", a.kind.equals("topic") ? a.dsc : "",
                "outer_url", outer, "usetip", res == null ? "" : res.optString("usetip"),
                // the resource's top layer, see-through over the face (a plain placeholder: see-through everywhere)
                "mask", res == null ? "" : st.ph("00000000", a.w, a.h),
                "dressup_tags", res == null ? new JSONArray() : res.optJSONArray("tags"),
                "config", st.config(res),
                "tag_list", tagList, "img_tags", imgTags, "url", a.url);
        // optional: its presence hides the big image
        if (groups.length() > 0) resource.put("groupimg_list", groups);
        return ok("").put("data", d).put("resource", resource);
    }

    /** Albums whose resource matches keyword and every filter word (catname is the page's title); cat = the subcategories of the named one. */
    JSONObject searchResource(Req r) throws Exception {
        String word = r.s("keyword");
        List<Album> l = new ArrayList<>();
        outer:
        for (Album a : newestFirst(new ArrayList<>(st.albums))) {
            if (!a.kind.equals("work") || !st.matches(a, word)) continue;
            for (String f : r.s("filter").split(",")) if (!f.trim().isEmpty() && !st.matches(a, f.trim())) continue outer;
            l.add(a);
        }
        JSONObject o = paged(rows(l), r.i("page", 1));
        JSONArray cat = new JSONArray();
        JSONObject c = st.catByName(word);
        if (c != null) {
            List<JSONObject> kids = st.children(c.optInt("cat_id"));
            if (kids.isEmpty()) kids = st.children(c.optInt("parent"));
            for (JSONObject k : kids)
                cat.put(json("cat_name", k.optString("cat_name"), "img", st.ph(k.optString("color"), 100, 100), "type", "search", "keyword", k.optString("keyword")));
            cat.put(json("cat_name", "更多分类", "img", st.ph("9e9e9e", 100, 100), "type", "more_resource", "keyword", word));
        }
        // a top category shows its subcategories as a grid (cat_type 2), a subcategory its siblings as a strip
        // the request carries uid only; a guest sees the follow button (and the login gate)
        User u = st.user(r.s("uid"));
        Set<String> followed = u == null ? null : st.tagFollows.get(String.valueOf(u.uid));
        o.put("cat", cat).put("cat_type", c != null && c.optInt("parent") == 0 ? "2" : "1").put("follow", word.isEmpty() ? "-1" : followed != null && followed.contains(word) ? "1" : "0");
        o.put("prop_filter", propFilter());
        for (int i = 0; i < st.banners.size(); i++) {
            JSONObject b = st.banners.get(i);
            if (b.optString("type").equals("searchres") && b.optString("keyword").equals(word))
                o.put("top_banner", json("img", st.ph(b.optString("color"), 640, 240), "id", String.valueOf(i + 1), "title", b.optString("title"),
                        "link", st.base + "v1/?act=main_intro&tag=select_res"));
        }
        return o;
    }

    /** Filter tabs: 分类 (top categories, then their children) and 更多 (the tags, several may be checked). */
    JSONObject propFilter() throws Exception {
        JSONArray cat = new JSONArray(), menu = new JSONArray();
        cat.put(json("filter_type", "filter", "cat_name", "分类")).put(json("filter_type", "filter_more", "cat_name", "更多"));
        for (JSONObject p : st.children(0)) {
            menu.put(json("parent_cat", "分类", "is_parent", "1", "cat_name", p.optString("cat_name"), "keyword", p.optString("keyword"), "filter_index", "0"));
            for (JSONObject k : st.children(p.optInt("cat_id")))
                menu.put(json("parent_cat", p.optString("cat_name"), "is_parent", "0", "cat_name", k.optString("cat_name"), "keyword", k.optString("keyword"), "filter_index", "0"));
        }
        for (JSONObject t : st.tags)
            menu.put(json("parent_cat", "更多", "is_parent", "0", "cat_name", t.optString("cat_name"), "keyword", t.optString("keyword"), "filter_index", "1"));
        return json("cat", cat, "menu", menu);
    }

    JSONObject followTag(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        // tag is the page's title (a chain such as 装扮-公主); the keyword names the category
        String word = r.s("keyword").isEmpty() ? r.s("tag") : r.s("keyword");
        Set<String> s = st.tagFollows.computeIfAbsent(String.valueOf(u.uid), k -> new HashSet<>());
        boolean on = s.add(word);
        if (!on) s.remove(word);
        return json("status", "ok", "message", on ? "已关注" : "已取消关注", "follow", on ? "1" : "cancel");
    }

    /** Category tabs: cat = top-level names, data = children of the chosen one (cat, else the first). */
    JSONObject catTabs(String chosen, String selectedKeyword, boolean square, User u) throws Exception {
        JSONArray names = new JSONArray(), data = new JSONArray();
        JSONObject sel = null;
        for (JSONObject c : st.children(0)) {
            names.put(c.optString("cat_name"));
            if (sel == null && (chosen.isEmpty() || c.optString("cat_name").equals(chosen))) sel = c;
        }
        // the last tab: the categories (or words) the user follows (follow_tag)
        names.put("关注");
        List<JSONObject> kids = new ArrayList<>();
        if (chosen.equals("关注")) {
            if (u == null) return needLogin().put("cat", names).put("data", data);
            for (String w : st.tagFollows.getOrDefault(String.valueOf(u.uid), new HashSet<>())) {
                JSONObject c = st.catByName(w);
                kids.add(c != null ? c : json("cat_name", w, "keyword", w, "color", "bdbdbd", "dsc", ""));
            }
        } else if (sel == null) return fail("没有这个分类").put("cat", names).put("data", data);
        else kids = st.children(sel.optInt("cat_id"));
        for (JSONObject k : kids) {
            JSONObject row = json("cat_name", k.optString("cat_name"), "keyword", k.optString("keyword"), "img", st.ph(k.optString("color"), 100, 100),
                    "color", k.optString("keyword").equals(selectedKeyword) ? "1" : "0");
            if (square) row.put("dsc", k.optString("dsc")).put("cnt", String.valueOf(st.countMatching(k.optString("keyword")))).put("is_new", k.optString("is_new", "0"));
            data.put(row);
        }
        return ok("").put("cat", names).put("data", data);
    }

    JSONObject searchCat(Req r) throws Exception { return catTabs(r.s("cat"), r.s("from_keyword"), false, st.user(r.s("uid"))); }

    JSONObject squareCat(Req r) throws Exception { return catTabs(r.s("cat"), "", true, st.user(r.s("uid"))); }

    JSONObject searchKeyword(Req r) throws Exception {
        String k = r.s("keyword").trim();
        if (k.isEmpty()) return fail("请输入关键词").put("data", new JSONArray());
        JSONArray data = new JSONArray();
        Set<String> seen = new HashSet<>();
        List<JSONObject> all = new ArrayList<>(st.cats);
        all.addAll(st.tags);
        for (JSONObject c : all) {
            String name = c.optString("cat_name");
            if ((name.contains(k) || c.optString("keyword").contains(k)) && seen.add(name))
                data.put(json("cat_name", name, "keyword", c.optString("keyword"), "cnt", String.valueOf(st.countMatching(c.optString("keyword")))));
        }
        return (data.length() == 0 ? fail("没有找到相关的分类") : ok("")).put("data", data);
    }

    JSONObject special(Req r) throws Exception {
        for (JSONObject s : st.specials) {
            if (!s.optString("special_id").equals(r.s("special_id"))) continue;
            JSONArray data = new JSONArray(), cat = new JSONArray();
            JSONArray groups = s.optJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.optJSONObject(i);
                JSONArray rows = new JSONArray(), ids = g.optJSONArray("albums");
                for (int j = 0; j < ids.length(); j++) {
                    Album a = st.album(ids.optInt(j));
                    if (a != null) rows.put(st.albumRow(a));
                }
                data.put(rows);
                cat.put(g.optString("name"));
            }
            return ok("").put("title", s.optString("title")).put("data", data).put("cat", cat);
        }
        return fail("专题不存在").put("data", new JSONArray()).put("cat", new JSONArray());
    }

    /** Resources whose face can be replaced (dressup with eye positions), one row each. */
    JSONObject quickuse(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject res : st.resources.values()) {
            if (!res.optString("tag").equals("dressup") || res.optString("eyes").isEmpty()) continue;
            for (Album a : st.albums)
                if (a.itemId == res.optInt("item_id") && a.uid == 1) { data.put(st.albumRow(a)); break; }
        }
        return ok("").put("data", data);
    }

    JSONObject stickerRow(JSONObject s) {
        String color = s.optString("color");
        return json("resplus_id", s.optString("resplus_id"), "thumb", st.ph(color, 100, 100), "thumb_w", "100", "thumb_h", "100",
                "big", st.ph(color, 200, 200), "config", json("width", "200", "height", "200").toString(), "tip", s.optString("tip"),
                "is_lock", s.optBoolean("locked") ? "1" : "0");
    }

    /** Stickers of the named category (else the first), paged; cat = every sticker category. */
    JSONObject resourceLib(Req r) throws Exception {
        List<String> cats = new ArrayList<>();
        for (JSONObject s : st.stickers.values()) if (!cats.contains(s.optString("cat"))) cats.add(s.optString("cat"));
        String cat = cats.contains(r.s("cat")) ? r.s("cat") : cats.isEmpty() ? "" : cats.get(0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : st.stickers.values()) if (s.optString("cat").equals(cat)) rows.add(stickerRow(s));
        return paged(rows, r.i("page", 1)).put("cat", new JSONArray(cats));
    }

    /** Billing: a locked resource is open only to a paid user. */
    JSONObject resourceCheck(Req r) {
        Album a = st.album(r);
        JSONObject res = a == null ? st.resources.get(r.i("item_id", 0)) : st.resources.get(a.itemId);
        if (res != null && res.optBoolean("locked") && !st.isPaid(st.authed(r)))
            return json("status", "fail", "message", "这个素材需要购买后才能使用", "event", "buy");
        return json("status", "ok", "message", "", "event", "");
    }

    JSONObject resourceLibCheck(Req r) {
        JSONObject s = st.stickers.get(r.i("resplus_id", 0));
        // a guest is asked to log in first (the tip's login button), a user to buy
        if (s != null && s.optBoolean("locked") && st.authed(r) == null)
            return json("status", "fail", "message", "请先登录", "event", "login");
        if (s != null && s.optBoolean("locked") && !st.isPaid(st.authed(r)))
            return json("status", "fail", "message", "这个贴纸需要购买后才能使用", "event", "buy");
        return json("status", "ok", "message", "", "event", "");
    }

    JSONObject resourceBuy(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        if (!st.isPaid(u)) return fail("支付未完成，素材仍未解锁");
        return ok("购买成功");
    }

    /** Using a resource needs a login and a bound mobile. */
    JSONObject useResource(Req r) {
        User u = st.authed(r);
        if (u == null) return json("status", "fail", "message", "请先登录", "need_bindaccount", "0");
        if (u.mobile.isEmpty()) return json("status", "fail", "message", "请先绑定手机号", "need_bindaccount", "1");
        return json("status", "ok", "message", "", "need_bindaccount", "0");
    }

    /** No face detector here: the upload is kept and the app falls back to its own landmark detection. */
    JSONObject checkIcon(Req r) {
        st.uploadBase64(r.s("icon_file"));
        return fail("服务器无法识别人脸");
    }

    // ---- albums, likes, favourites, comments ----
    JSONObject digg(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        Album a = st.album(r);
        if (a == null) return fail("内容不存在");
        boolean on = a.diggs.add(u.uid);
        if (!on) a.diggs.remove(u.uid);
        return json("status", "ok", "message", on ? "赞了一下" : "已取消赞", "digg", on ? "1" : "cancel", "cnt", String.valueOf(a.diggs.size()));
    }

    JSONObject addFav(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        Album a = st.album(r);
        if (a == null) return fail("内容不存在");
        boolean on = a.favs.add(u.uid);
        if (on) a.favIds.put(u.uid, st.newId());
        else { a.favs.remove(u.uid); a.favIds.remove(u.uid); }
        return json("status", "ok", "message", on ? "收藏成功" : "已取消收藏", "fav", on ? "1" : "cancel");
    }

    JSONObject myFavList(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin().put("data", new JSONArray());
        List<Album> favs = new ArrayList<>();
        for (Album a : st.albums) if (a.favs.contains(u.uid)) favs.add(a);
        favs.sort(Comparator.comparingInt((Album a) -> a.favIds.get(u.uid)).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Album a : favs) rows.add(st.albumRow(a).put("fav_id", String.valueOf(a.favIds.get(u.uid))));
        return paged(rows, r.i("page", 1));
    }

    JSONObject deleteFav(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        for (Album a : st.albums)
            if (String.valueOf(a.favIds.get(u.uid)).equals(r.s("fav_id"))) {
                a.favs.remove(u.uid);
                a.favIds.remove(u.uid);
                return ok("已删除");
            }
        return fail("收藏不存在");
    }

    JSONObject commentRow(Comment c) throws Exception {
        User u = st.users.get(c.uid);
        Album a = st.album(c.albumId);
        String sub = "";
        for (Comment p : st.comments)
            if (p.id == c.parentId) sub = (st.users.get(p.uid) == null ? "" : st.users.get(p.uid).nickname) + "：" + p.text;
        int floor = 1;
        for (Comment o : st.comments) if (o.albumId == c.albumId && o.id < c.id) floor++;
        return json("comment_id", String.valueOf(c.id), "uid", String.valueOf(c.uid), "icon", st.icon(u), "nickname", u == null ? "" : u.nickname,
                "rank", u == null ? "" : u.rank, "floor", String.valueOf(floor), "time", Store.time(c.time),
                "is_master", a != null && a.uid == c.uid ? "1" : "0", "comment", c.text, "subcomment", sub,
                "item_id", a == null ? "0" : String.valueOf(a.itemId), "album_id", String.valueOf(c.albumId), "topic", a == null ? "" : a.title);
    }

    /** sort 0: oldest first, 1: newest first. */
    List<JSONObject> commentRows(Album a, int sort) throws Exception {
        List<Comment> l = new ArrayList<>();
        for (Comment c : st.comments) if (c.albumId == a.albumId) l.add(c);
        l.sort(Comparator.comparingInt(c -> sort == 1 ? -c.id : c.id));
        List<JSONObject> rows = new ArrayList<>();
        for (Comment c : l) rows.add(commentRow(c));
        return rows;
    }

    JSONObject commentList(Req r) throws Exception {
        Album a = st.album(r);
        if (a == null) return fail("内容不存在").put("data", new JSONArray());
        return paged(commentRows(a, r.i("sort", 0)), r.i("page", 1));
    }

    JSONObject sendComment(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        Album a = st.album(r);
        if (a == null) return fail("内容不存在");
        String text = r.s("comment").trim();
        if (text.isEmpty()) return fail("评论不能为空");
        st.addComment(a.albumId, u.uid, r.i("parent_id", 0), text);
        return ok("评论成功");
    }

    /** tag 0: my comments; tag 1: comments to me (on my albums or replying to my comments). */
    JSONObject myCommentList(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin().put("data", new JSONArray());
        Set<Integer> mine = new HashSet<>();
        for (Comment c : st.comments) if (c.uid == u.uid) mine.add(c.id);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            Comment c = st.comments.get(i);
            Album a = st.album(c.albumId);
            boolean toMe = c.uid != u.uid && ((a != null && a.uid == u.uid) || mine.contains(c.parentId));
            if (r.s("tag").equals("1") ? toMe : c.uid == u.uid) rows.add(commentRow(c));
        }
        return paged(rows, r.i("page", 1));
    }

    JSONObject deleteComment(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        for (Comment c : st.comments) {
            if (!String.valueOf(c.id).equals(r.s("comment_id"))) continue;
            Album a = st.album(c.albumId);
            if (c.uid != u.uid && (a == null || a.uid != u.uid)) return fail("只能删除自己的评论");
            st.comments.remove(c);
            return ok("删除成功");
        }
        return fail("评论不存在");
    }

    /** A user's albums and topics, newest first. */
    JSONObject albumList(Req r) throws Exception {
        int uid = r.i("uid", -1);
        List<Album> l = new ArrayList<>();
        for (Album a : st.albums) if (a.uid == uid) l.add(a);
        return paged(rows(newestFirst(l)), r.i("page", 1));
    }

    JSONObject deleteAlbum(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        Album a = st.album(r.i("album_id", 0));
        if (a == null) return fail("内容不存在");
        if (a.uid != u.uid) return fail("只能删除自己发布的内容");
        st.albums.remove(a);
        st.comments.removeIf(c -> c.albumId == a.albumId);
        return ok("删除成功");
    }

    JSONObject publishAlbum(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin();
        byte[] img = r.anyFile();
        if (img == null) return fail("没有收到图片");
        Album a = new Album();
        a.albumId = st.newId();
        a.itemId = st.resources.containsKey(r.i("item_id", 0)) ? r.i("item_id", 0) : 0;
        a.uid = u.uid;
        a.dsc = r.s("album_dsc");
        a.score = r.i("score", 0);
        JSONObject res = st.resources.get(a.itemId);
        a.title = res == null ? "我的萌宝" : res.optString("title");
        a.big = st.upload(img);
        int[] wh = Pages.size(img);
        a.w = wh[0];
        a.h = wh[1];
        a.time = st.now();
        st.uploadBase64(r.s("mask"));
        st.uploadBase64(r.s("icon_file"));
        a.url = st.uploadBase64(r.s("resource"));
        st.albums.add(a);
        u.point += 5;
        return ok("发布成功").put("data", json("album_id", String.valueOf(a.albumId), "item_id", String.valueOf(a.itemId)));
    }

    JSONObject checkShare(Req r) {
        Album a = st.album(r.i("outer_id", 0));
        if (a == null) for (Album b : st.albums) if (String.valueOf(b.itemId).equals(r.s("outer_id"))) { a = b; break; }
        String title = a == null ? "萌宝" : a.title;
        String url = st.base + "v1/?act=share_page&outer_id=" + r.s("outer_id") + "&share=" + r.s("share");
        return json("status", "ok", "message", "", "share_title", title, "share_content", "我用萌宝做了「" + title + "」，快来看看", "share_url", url);
    }

    // ---- topics ----
    JSONObject sendtopicCat(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject t : st.tags) data.put(json("tag_name", t.optString("cat_name"), "keyword", t.optString("keyword")));
        return ok("").put("data", data);
    }

    JSONObject uploadTopicImg(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin().put("img_id", "");
        String url = st.upload(r.anyFile());
        if (url.isEmpty()) return fail("没有收到图片").put("img_id", "");
        return ok("上传成功").put("img_id", url.substring(url.lastIndexOf('/') + 1));
    }

    JSONObject sendTopic(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        String content = r.s("content").trim();
        if (content.isEmpty()) return fail("请输入内容");
        Album a = new Album();
        a.albumId = st.newId();
        a.itemId = a.albumId;
        a.uid = u.uid;
        a.kind = "topic";
        String topic = r.s("topic");
        a.topic = topic.startsWith("diy-") ? topic.substring(4) : topic;
        a.title = content.length() > 20 ? content.substring(0, 20) : content;
        a.dsc = content;
        a.url = r.s("url");
        a.time = st.now();
        for (String id : r.s("img_ids").split(","))
            if (!id.trim().isEmpty() && st.uploads.containsKey(Integer.parseInt(id.trim()))) a.groupImgs.add(st.base + "img/up/" + id.trim());
        if (!a.groupImgs.isEmpty()) {
            a.big = a.groupImgs.get(0);
            int[] wh = Pages.size(st.uploads.get(Integer.parseInt(a.big.substring(a.big.lastIndexOf('/') + 1))));
            a.w = wh[0];
            a.h = wh[1];
        } else {
            a.w = 640;
            a.h = 320;
            a.color = "e0e0e0";
        }
        st.albums.add(a);
        return ok("发布成功");
    }

    // ---- users, follows, spaces ----
    JSONObject spaceInfo(Req r) throws Exception {
        User u = st.user(r.s("uid")), viewer = st.user(r.s("vid"));
        if (u == null) return fail("用户不存在").put("data", new JSONObject());
        return ok("").put("data", json("uid", String.valueOf(u.uid), "nickname", u.nickname, "icon", st.icon(u),
                "space_picture", u.spacePicture, "rank", u.rank, "is_following", viewer != null && viewer.following.contains(u.uid) ? "YES" : "NO"));
    }

    JSONObject follow(Req r) {
        User u = st.authed(r), f = st.user(r.s("fid"));
        if (u == null) return needLogin();
        if (f == null) return fail("用户不存在");
        if (f == u) return fail("不能关注自己");
        if (r.s("totag").equals("0")) {
            u.following.remove(f.uid);
            return json("status", "ok", "message", "已取消关注", "follow", "0");
        }
        u.following.add(f.uid);
        return json("status", "ok", "message", "关注成功", "follow", "1");
    }

    /** tab 1: whom the user (fid, else uid) follows; otherwise the user's fans. Row tag: whether the caller follows that row. */
    JSONObject followList(Req r) throws Exception {
        User owner = st.user(r.s("fid").isEmpty() ? r.s("uid") : r.s("fid")), viewer = st.user(r.s("uid"));
        if (owner == null) return fail("用户不存在").put("data", new JSONArray());
        List<JSONObject> rows = new ArrayList<>();
        if (r.s("tab").equals("1")) for (int id : owner.following) rows.add(userRow(st.users.get(id), viewer));
        else for (User o : st.users.values()) if (o.following.contains(owner.uid)) rows.add(userRow(o, viewer));
        return paged(rows, r.i("page", 1));
    }

    JSONObject searchUser(Req r) throws Exception {
        String k = r.s("keyword").trim();
        List<JSONObject> rows = new ArrayList<>();
        User viewer = st.user(r.s("uid"));
        if (!k.isEmpty()) for (User u : st.users.values()) if (u.nickname.contains(k)) rows.add(userRow(u, viewer));
        return paged(rows, r.i("page", 1));
    }

    // ---- messages ----
    boolean isUnread(int uid, Msg m) {
        Conv c = st.conv(uid, m.from);
        return m.to == uid && m.id > c.readUpTo && m.id > c.clearedUpTo && !m.hiddenFor.contains(uid);
    }

    boolean visible(int uid, int with, Msg m) {
        return ((m.from == uid && m.to == with) || (m.from == with && m.to == uid)) && m.id > st.conv(uid, with).clearedUpTo && !m.hiddenFor.contains(uid);
    }

    /** One row per partner: last message, unread counts; topped first, then newest. */
    JSONObject userMessage(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin().put("data", new JSONArray());
        Map<Integer, Msg> last = new LinkedHashMap<>();
        for (Msg m : st.messages) {
            int with = m.from == u.uid ? m.to : m.from;
            if ((m.from == u.uid || m.to == u.uid) && visible(u.uid, with, m)) last.put(with, m);
        }
        List<Integer> partners = new ArrayList<>(last.keySet());
        partners.sort(Comparator.comparing((Integer w) -> !st.conv(u.uid, w).top).thenComparing(w -> -last.get(w).id));
        List<JSONObject> rows = new ArrayList<>();
        for (int w : partners) {
            User p = st.users.get(w);
            Conv c = st.conv(u.uid, w);
            int unread = 0;
            for (Msg m : st.messages) if (m.from == w && isUnread(u.uid, m)) unread++;
            Msg m = last.get(w);
            rows.add(json("uid", String.valueOf(w), "nickname", p.nickname, "icon", st.icon(p), "last_message", m.content,
                    "time", Store.time(m.time), "is_unread", unread > 0 || c.unreadMark ? "1" : "0", "cnt_unread", String.valueOf(unread),
                    "is_forbidden", c.forbidden ? "1" : "0", "is_top", c.top ? "1" : "0"));
        }
        return paged(rows, r.i("page", 1));
    }

    JSONObject checkChat(Req r) {
        User u = st.authed(r), w = st.user(r.s("with_uid"));
        if (u == null) return needLogin();
        if (w == null) return fail("用户不存在");
        if (w == u) return fail("不能和自己聊天");
        return ok("");
    }

    /** is_update 1: messages after max_message_id (the latest 20 when 0); 0: the 20 before min_message_id. Marks them read. */
    JSONObject messageContent(Req r) throws Exception {
        User u = st.authed(r), w = st.user(r.s("with_uid"));
        if (u == null || w == null) return (u == null ? needLogin() : fail("用户不存在")).put("data", new JSONArray());
        List<Msg> l = new ArrayList<>();
        for (Msg m : st.messages) if (visible(u.uid, w.uid, m)) l.add(m);
        int max = r.i("max_message_id", 0), min = r.i("min_message_id", 0);
        List<Msg> out = new ArrayList<>();
        if (r.s("is_update").equals("0")) {
            for (Msg m : l) if (min <= 0 || m.id < min) out.add(m);
        } else {
            for (Msg m : l) if (m.id > max) out.add(m);
        }
        if (out.size() > 20 && !(r.s("is_update").equals("1") && max > 0)) out = out.subList(out.size() - 20, out.size());
        JSONArray data = new JSONArray();
        for (Msg m : out) {
            User s = st.users.get(m.from);
            data.put(json("message_id", String.valueOf(m.id), "add_time", String.valueOf(m.time / 1000), "time", Store.time(m.time),
                    "uid", String.valueOf(m.from), "nickname", s.nickname, "icon", st.icon(s), "content", m.content, "config", m.config));
        }
        Conv c = st.conv(u.uid, w.uid);
        for (Msg m : l) if (m.to == u.uid) c.readUpTo = Math.max(c.readUpTo, m.id);
        c.unreadMark = false;
        return ok("").put("data", data);
    }

    JSONObject sendMessage(Req r) {
        User u = st.authed(r), to = st.user(r.s("tid"));
        if (u == null) return needLogin();
        if (to == null) return fail("用户不存在");
        if (to == u) return fail("不能给自己发私信");
        if (r.s("content").trim().isEmpty()) return fail("内容不能为空");
        if (st.conv(to.uid, u.uid).forbidden) return fail("对方已拒收你的私信");
        Msg m = new Msg();
        m.id = st.newId();
        m.from = u.uid;
        m.to = to.uid;
        m.time = st.now();
        m.content = r.s("content");
        m.config = r.s("config");
        st.messages.add(m);
        return ok("");
    }

    JSONObject deleteMessage(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        for (Msg m : st.messages)
            if (String.valueOf(m.id).equals(r.s("message_id")) && (m.from == u.uid || m.to == u.uid)) {
                m.hiddenFor.add(u.uid);
                return ok("删除成功");
            }
        return fail("消息不存在");
    }

    JSONObject messageAction(String act, Req r) {
        User u = st.authed(r), w = st.user(r.s("with_uid"));
        if (u == null) return needLogin();
        if (w == null) return fail("用户不存在");
        Conv c = st.conv(u.uid, w.uid);
        switch (act) {
            case "unread_message":
                if (r.s("unread").equals("1")) c.unreadMark = true;
                else {
                    c.unreadMark = false;
                    for (Msg m : st.messages) if (m.from == w.uid && m.to == u.uid) c.readUpTo = Math.max(c.readUpTo, m.id);
                }
                return ok(c.unreadMark ? "已标为未读" : "已标为已读");
            case "top_message":
                c.top = !c.top;
                return ok(c.top ? "已置顶" : "已取消置顶");
            case "clear_message":
                for (Msg m : st.messages) c.clearedUpTo = Math.max(c.clearedUpTo, m.id);
                c.top = false;
                return ok("已清空");
            default:
                c.forbidden = r.s("forbidden").isEmpty() ? !c.forbidden : r.s("forbidden").equals("1");
                return ok(c.forbidden ? "已屏蔽对方的私信" : "已解除屏蔽");
        }
    }

    // ---- retouch requests ----
    JSONObject getService(Req r) throws Exception {
        User s = st.users.get(2);
        return ok("").put("data", json("uid", String.valueOf(s.uid), "nickname", s.nickname, "icon", st.icon(s)));
    }

    JSONObject requestPs(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        ReqPs q = new ReqPs();
        q.id = st.newId();
        q.uid = u.uid;
        q.itemId = r.i("item_id", 0);
        q.icon = st.uploadBase64(r.s("icon_file"));
        q.facepoints = r.s("facepoints");
        q.photo = st.upload(r.anyFile());
        if (q.photo.isEmpty() && st.album(r) != null) q.photo = st.big(st.album(r));
        if (q.icon.isEmpty() && q.photo.isEmpty()) return fail("请先选择照片");
        q.time = st.now();
        st.reqps.add(q);
        return ok("已提交，请等待萌宝达人帮你修图");
    }

    /** request_type 0: mine; 1: others' requests (to helpers, auth > 0). tag 0 done, 1 pending, 2 rejected. */
    JSONObject myRequestPsList(Req r) throws Exception {
        User u = st.authed(r);
        if (u == null) return needLogin().put("data", new JSONArray());
        boolean toMe = r.s("request_type").equals("1");
        if (toMe && u.auth.equals("0")) return fail("没有修图权限").put("data", new JSONArray());
        String status = r.s("tag").isEmpty() ? "1" : r.s("tag").equals("0") ? "2" : r.s("tag").equals("1") ? "1" : "3";
        List<JSONObject> rows = new ArrayList<>();
        for (int i = st.reqps.size() - 1; i >= 0; i--) {
            ReqPs q = st.reqps.get(i);
            boolean mine = q.uid == u.uid;
            if (toMe ? mine : !mine) continue;
            if (!q.status.equals(status)) continue;
            User o = st.users.get(q.uid);
            String thumb = !q.result.isEmpty() ? q.result : !q.photo.isEmpty() ? q.photo : q.icon;
            rows.add(json("reqps_id", String.valueOf(q.id), "uid", String.valueOf(q.uid), "nickname", o.nickname, "remark", q.remark,
                    "thumb", thumb, "thumb_w", "320", "thumb_h", "400", "icon_file", q.icon, "big", q.result.isEmpty() ? q.photo : q.result,
                    "photo", q.photo, "item_id", String.valueOf(q.itemId), "album_id", "0", "facepoints", q.facepoints,
                    "config", st.config(st.resources.get(q.itemId)),
                    "status", q.status, "time", Store.time(q.time)));
        }
        return paged(rows, r.i("page", 1));
    }

    JSONObject deleteRequestPs(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        for (ReqPs q : st.reqps)
            if (String.valueOf(q.id).equals(r.s("reqps_id"))) {
                if (q.uid != u.uid) return fail("只能删除自己的请求");
                st.reqps.remove(q);
                return ok("删除成功");
            }
        return fail("请求不存在");
    }

    JSONObject psResultSubmit(Req r) {
        User u = st.authed(r);
        if (u == null) return needLogin();
        for (ReqPs q : st.reqps)
            if (String.valueOf(q.id).equals(r.s("reqps_id"))) {
                if (q.uid == u.uid) return fail("不能给自己修图");
                if (!q.status.equals("1")) return fail("这个请求已经有人完成了");
                String url = st.upload(r.anyFile());
                if (url.isEmpty()) return fail("没有收到图片");
                q.result = url;
                q.status = "2";
                q.helper = u.uid;
                q.remark = "由" + u.nickname + "完成";
                u.point += 10;
                return ok("提交成功，谢谢你的帮助");
            }
        return fail("请求不存在");
    }
}
