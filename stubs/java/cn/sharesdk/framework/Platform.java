// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a plain sign-in and share service; showing the user signs in with an account it keeps per platform, and sharing completes, both through the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.HashMap;
import java.util.Random;

public class Platform {

    public static final int SHARE_IMAGE = 2;

    // 回调里的 action
    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(ShareSDK.context, name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    // true 表示不用客户端单点登录（替身里两种方式一样）
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    // account 为 null 时取自己的资料：没有账号就先登录（建一个账号），再把资料回调给监听器
    public void showUser(String account) {
        if (db.getUserId() == null) {
            String id = String.valueOf(100000000 + new Random().nextInt(900000000));
            db.put("userId", id);
            db.put("userName", name + "用户" + id.substring(id.length() - 4));
            db.put("userIcon", iconUrl());
        }
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    // 头像：API 服务器上的纯色占位图（系统属性 mengbao.api 未设时为空）
    private static String iconUrl() {
        String api = System.getProperty("mengbao.api");
        if (api == null) {
            return "";
        }
        try {
            return new URL(new URL(api), "../img/ph/4a90d9_100x100.png").toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Share content, kept as key/value pairs. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, Class<T> type) {
            Object value = params.get(key);
            return type.isInstance(value) ? (T) value : null;
        }

        public void setText(String text) { set("text", text); }

        public String getText() { return get("text", String.class); }

        public void setImagePath(String imagePath) { set("imagePath", imagePath); }

        public String getImagePath() { return get("imagePath", String.class); }

        public void setUrl(String url) { set("url", url); }

        public void setTitle(String title) { set("title", title); }

        public void setTitleUrl(String titleUrl) { set("titleUrl", titleUrl); }

        public void setShareType(int shareType) { set("shareType", shareType); }
    }
}
