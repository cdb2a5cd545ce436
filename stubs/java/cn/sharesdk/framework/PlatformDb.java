// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account kept for one platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    // 无 Context（未 initSDK）时账号只留在内存里
    private final SharedPreferences prefs;
    private final Map<String, String> memory = new HashMap<String, String>();

    PlatformDb(Context context, String platformName) {
        prefs = context == null ? null
                : context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    String get(String key) {
        return prefs != null ? prefs.getString(key, null) : memory.get(key);
    }

    void put(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        } else {
            memory.put(key, value);
        }
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }
}
