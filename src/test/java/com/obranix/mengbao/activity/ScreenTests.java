package com.obranix.mengbao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.obranix.mengbao.R;
import com.obranix.mengbao.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Steps the screen tests share: the main looper with its clock, the tip toast, the stub server's acts. */
final class ScreenTests {

    private ScreenTests() {
    }

    /** Runs the main looper for this much clock time (delayed posts run). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper with its clock moving (the app's threads post back meanwhile) until the condition holds. */
    static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle(100);
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Text of the latest LoadingDialogs tip toast (a custom view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return null;
        return ((TextView) t.getView().findViewById(R.id.tipTextView)).getText().toString();
    }

    /** Posts an act to the stub server as another client would (form-encoded) and returns its reply. */
    static JSONObject call(StubServer server, String act, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?act=" + act).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(b.toString().getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** How many times the server was sent this act. */
    static int count(StubServer server, String act) {
        int n = 0;
        for (String a : server.acts()) if (a.equals(act)) n++;
        return n;
    }
}
