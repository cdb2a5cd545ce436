// Stand-in for MobTools' UIHandler (obfuscated com.mob.tools.b.i): sendMessage hands the Message to the callback on the main thread.
package com.mob.tools.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class i {

    // 消息在主线程交给 callback.handleMessage(msg)
    public static boolean a(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
