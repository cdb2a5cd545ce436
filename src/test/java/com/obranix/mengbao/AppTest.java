package com.obranix.mengbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obranix.mengbao.stubserver.StubServer;
import com.obranix.mengbao.util.AppUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Base of the app's tests: a fresh stub server per test, the app pointed at it, helpers to wait for the app's threads. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class})
public abstract class AppTest {
    protected StubServer server;

    /** The real TabHost and TabSpec (Robolectric's own shadows keep the tab indicators out of the TabWidget). */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void startServer() {
        server = StubServer.start();
        System.setProperty("mengbao.api", server.baseUrl());
        // the app's folders, as SplashActivity makes them on the first start (config.properties lives there)
        com.obranix.mengbao.model.AppDirs.initDirs(org.robolectric.RuntimeEnvironment.getApplication());
        // the local database's folder is fixed once per test JVM (DatabaseHelper.databaseDir): each test starts without one
        new java.io.File(com.obranix.mengbao.database.DatabaseHelper.databaseDir, "database.db").delete();
        // the install id the first start gives: without it every request thread writes the config
        // (AppUtils.buildApiUrl), and a thread left over from the test before could carry its config over
        AppUtils.setConfig("install_id", "TEST-INSTALL");
        // the device has its sdcard mounted (Robolectric reports it removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() throws InterruptedException {
        // animations still running end first (NineOldAndroids keeps them in static lists the next test would inherit)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the app's request threads end before the next test lays its files (they rewrite the config)
        long end = System.currentTimeMillis() + 8000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-")) {
                t.join(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        server.stop();
        System.clearProperty("mengbao.api");
    }

    /**
     * Runs the main looper until the condition holds (the app's threads post back to it), or fails after 30 s
     * (the first HTTP client of a test JVM takes seconds to set up).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in as the server's seed user uid (3 and 4 are ordinary users), as LoginActivity's result does. */
    protected void loginAs(String uid) {
        AppUtils.setConfig("logined", "YES");
        AppUtils.setConfig("uid", uid);
        AppUtils.setConfig("account_key", server.accountKey(uid));
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The next activity the given one started, or fails. */
    public static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        return i;
    }
}
