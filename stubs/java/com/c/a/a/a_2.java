// Stand-in for the crash-log reporter library (obfuscated com.c.a.a.a_2): accepts its settings and reports nothing.
package com.c.a.a;

import android.content.Context;

import java.util.Map;

public class a_2 {

    // 开关（调用方的 true/false），本替身只记下
    static boolean first;
    static boolean second;

    public static void a(boolean on) {
        first = on;
    }

    public static void b(boolean on) {
        second = on;
    }

    // 注册崩溃日志上报地址与参数；替身不安装处理器、不上报
    public static void a(Context context, String url, Map<String, String> params) {
    }
}
