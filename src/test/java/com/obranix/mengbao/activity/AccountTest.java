package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, SNS login, registration, find password, bind a phone. */
public class AccountTest extends AppTest {

    /** Text of the latest LoadingDialogs tip toast, or "". */
    static String tip() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tipTextView)).getText().toString();
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    int count(String act) {
        int n = 0;
        for (String a : server.acts()) if (a.equals(act)) n++;
        return n;
    }

    /**
     * Opens the login page as its callers do (loginType only): it first jumps to quick registration,
     * whose login button comes back to it with the account and SNS logins.
     */
    private LoginActivity loginPage(Intent intent) throws Exception {
        LoginActivity login = open(LoginActivity.class, intent).get();
        Intent reg = started(login);
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertTrue(reg.getBooleanExtra("isQuickReg", false));
        RegisterActivity page = open(RegisterActivity.class, reg).get();
        click(page, R.id.loginBtn);
        assertTrue(page.isFinishing());
        shadowOf(login).receiveResult(reg, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> login.snsButton1.getVisibility() == View.VISIBLE && login.loginTipText.getVisibility() == View.VISIBLE);
        return login;
    }

    private JSONObject result(LoginActivity login) throws Exception {
        assertEquals(1, shadowOf(login).getResultCode());
        return new JSONObject(shadowOf(login).getResultIntent().getStringExtra("userInfo"));
    }

    // ---- account and password, from the guide's login button ----
    @Test
    public void loginWithAccountAndPasswordReturnsTheUserToTheGuide() throws Exception {
        AppUtils.setConfig("viewGuide", "YES");
        GuideActivity guide = open(GuideActivity.class, new Intent()).get();
        waitFor(() -> guide.loginBodyView.getVisibility() == View.VISIBLE);
        click(guide, R.id.loginBtn);
        Intent asked = started(guide);
        LoginActivity login = loginPage(asked);
        assertEquals("用手机号和密码登录", login.loginTipText.getText().toString());
        // an empty field is refused before any request
        type(login, R.id.userName, "13800000003");
        click(login, R.id.loginBtn);
        assertEquals("请输入用户名和密码", tip());
        assertEquals(0, count("login"));
        // a wrong password: the server's message, the page stays
        type(login, R.id.password, "000000");
        click(login, R.id.loginBtn);
        waitFor(() -> tip().equals("账号或密码错误"));
        assertFalse(login.isFinishing());
        // the right one logs in and hands the user back to the guide, which goes on to the baby info
        type(login, R.id.password, "123456");
        click(login, R.id.loginBtn);
        waitFor(login::isFinishing);
        assertEquals("3", result(login).getString("uid"));
        assertEquals("YES", AppUtils.getConfig("logined"));
        assertEquals("3", AppUtils.getConfig("uid"));
        assertEquals(server.accountKey("3"), AppUtils.getConfig("account_key"));
        assertEquals("小糖豆", AppUtils.getConfig("nickname"));
        assertEquals("NO", AppUtils.getConfig("sns_login"));
        assertTrue(new File(AppDirs.getTmpDir() + "/icon.jpg").exists());
        shadowOf(guide).receiveResult(asked, 1, shadowOf(login).getResultIntent());
        assertEquals(View.GONE, guide.findViewById(R.id.loginGuide).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.babyInfoView).getVisibility());
    }

    // ---- SNS login ----
    @Test
    public void snsLoginCreatesTheAccountOnceAndFindsItAgain() throws Exception {
        String uid = null;
        for (int i = 0; i < 2; i++) {
            LoginActivity login = loginPage(new Intent().putExtra("loginType", "profile"));
            click(login, R.id.snsBtn1);
            // the WeChat account has no phone yet: the server asks to bind one; the user skips it
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent bind = started(login);
            assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals("YES", AppUtils.getConfig("sns_login"));
            shadowOf(login).receiveResult(bind, 2, null);
            assertTrue(login.isFinishing());
            JSONObject info = result(login);
            assertEquals("weixin", info.getString("login_type"));
            // the first login made the account, the second found the same one
            assertEquals(i == 0 ? "1" : "0", info.getString("is_reg"));
            if (uid != null) assertEquals(uid, info.getString("uid"));
            uid = info.getString("uid");
            assertEquals(uid, AppUtils.getConfig("uid"));
            assertNotEquals("3", uid);
        }
    }

    // ---- registration (quick mode, as the login page opens it) ----
    @Test
    public void registrationChecksTheMobileAndCodeThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("loginType", "profile")).get();
        Intent reg = started(login);
        RegisterActivity page = open(RegisterActivity.class, reg).get();
        waitFor(() -> page.registerTipView.getVisibility() == View.VISIBLE);
        assertEquals("注册萌宝，保存宝宝的萌照", page.registerTipView.getText().toString());
        assertTrue(page.agreeCheckBox.isChecked());
        // a taken mobile is refused with the server's message; the button counts down before another try
        type(page, R.id.userName, "13800000003");
        click(page, R.id.sendCodeBtn);
        waitFor(() -> tip().equals("该手机号已注册"));
        idle(1);
        assertTrue(page.sendCodeButton.getText().toString().endsWith("秒后可重新获取"));
        type(page, R.id.userName, "13912345678");
        click(page, R.id.sendCodeBtn);
        assertEquals(1, count("get_mobile_code"));
        idle(61);
        assertEquals("获取激活码", page.sendCodeButton.getText().toString());
        click(page, R.id.sendCodeBtn);
        waitFor(() -> server.smsCode("13912345678") != null);
        // a wrong code is refused
        type(page, R.id.codeEt, "0000");
        click(page, R.id.regCheckBtn);
        waitFor(() -> tip().equals("验证码错误"));
        assertFalse(page.isFinishing());
        // the right code registers at once (quick mode) and the login page logs the new user in
        type(page, R.id.codeEt, server.smsCode("13912345678"));
        click(page, R.id.regCheckBtn);
        waitFor(page::isFinishing);
        assertEquals(1, shadowOf(page).getResultCode());
        shadowOf(login).receiveResult(reg, 1, shadowOf(page).getResultIntent());
        waitFor(login::isFinishing);
        JSONObject info = result(login);
        assertEquals(server.uidOf("13912345678"), info.getString("uid"));
        assertEquals("1", info.getString("is_reg"));
        assertEquals("13912345678", AppUtils.getConfig("user_name"));
        assertEquals("YES", AppUtils.getConfig("logined"));
    }

    // ---- find password ----
    @Test
    public void findPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        LoginActivity login = loginPage(new Intent().putExtra("loginType", "profile"));
        click(login, R.id.findpwdBtn);
        FindpwdActivity find = open(FindpwdActivity.class, started(login)).get();
        assertEquals(View.GONE, find.resetView.getVisibility());
        type(find, R.id.userName, "13800000004");
        click(find, R.id.sendCodeBtn);
        waitFor(() -> server.smsCode("13800000004") != null);
        type(find, R.id.codeEt, "0000");
        click(find, R.id.regCheckBtn);
        waitFor(() -> tip().equals("验证码错误"));
        assertEquals(View.VISIBLE, find.codeView.getVisibility());
        type(find, R.id.codeEt, server.smsCode("13800000004"));
        click(find, R.id.regCheckBtn);
        waitFor(() -> find.resetView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.codeView.getVisibility());
        type(find, R.id.password, "654321");
        type(find, R.id.confirmPassword, "654321");
        click(find, R.id.confirmBtn);
        waitFor(find::isFinishing);
        // back on the login page: the old password fails, the new one logs in
        type(login, R.id.userName, "13800000004");
        type(login, R.id.password, "123456");
        click(login, R.id.loginBtn);
        waitFor(() -> tip().equals("账号或密码错误"));
        type(login, R.id.password, "654321");
        click(login, R.id.loginBtn);
        waitFor(login::isFinishing);
        assertEquals("4", result(login).getString("uid"));
    }

    // ---- bind a phone (as the use-resource gate opens it) ----
    @Test
    public void bindAccountButtonsSendCodeBindAndGoBack() throws Exception {
        loginAs("1");
        assertEquals("fail", useResource().getString("status"));
        BindAccountActivity bind = open(BindAccountActivity.class, new Intent()).get();
        // a mobile bound to another user is refused
        type(bind, R.id.userName, "13800000003");
        click(bind, R.id.sendCodeBtn);
        waitFor(() -> tip().equals("该手机号已绑定其他账号"));
        assertFalse(bind.isFinishing());
        idle(61);
        type(bind, R.id.userName, "13912340000");
        click(bind, R.id.sendCodeBtn);
        waitFor(() -> server.smsCode("13912340000") != null);
        assertFalse(bind.isFinishing());
        type(bind, R.id.codeEt, "0000");
        click(bind, R.id.regCheckBtn);
        waitFor(() -> tip().equals("验证码错误"));
        type(bind, R.id.codeEt, server.smsCode("13912340000"));
        click(bind, R.id.regCheckBtn);
        waitFor(bind::isFinishing);
        assertEquals(1, shadowOf(bind).getResultCode());
        // the gate now lets the user through
        assertEquals("ok", useResource().getString("status"));
        // back leaves without binding
        BindAccountActivity again = open(BindAccountActivity.class, new Intent()).get();
        click(again, R.id.backBtn);
        assertTrue(again.isFinishing());
        assertEquals(2, shadowOf(again).getResultCode());
        assertEquals(2, count("get_bindaccount_code"));
    }

    private JSONObject useResource() throws Exception {
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        p.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        return new JSONObject(HttpUtils.post(AppUtils.buildApiUrl(RuntimeEnvironment.getApplication(), "use_resource"), p));
    }
}
