// Stand-in for ShareSDK's ShareSDK entry point (cn.sharesdk.framework): hands out the stand-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void stopSDK(Context ctx) {
    }

    // 按名称取平台（"Wechat"、"WechatMoments"、"SinaWeibo"、"QQ"、"QZone"…）
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return new Platform(name);
    }
}
