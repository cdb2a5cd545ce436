/*
 * A password-recovery screen: onCreate looks up the views and attaches listener objects to the
 * four buttons, and sendCode, checkCode and resetPassword are the three request steps. Each step
 * reads the text fields, stops with an error toast if a required field is empty, then shows a
 * cancelable loading dialog and starts a background thread built with this activity and the
 * entered values. sendCode also starts a one-second countdown through handler and
 * countdownRunnable, and the countdown counter blocks a second send while it runs. Touches outside
 * a focused EditText hide the soft keyboard, and the back key closes the screen with a slide-out
 * animation.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

public class FindpwdActivity extends Activity {
    /**
     * Same object as this, kept for calls that need an Activity or Context.
     */
    Activity activity;
    private Button backBtn;
    Button sendCodeBtn;
    private Button regCheckBtn;
    private Button confirmBtn;

    ScrollView resetView;
    ScrollView codeView;

    private EditText userNameEt;
    private EditText passwordEt;
    private EditText confirmPasswordEt;
    private EditText codeEt;

    /**
     * Zero means no countdown is running; sendCode only sends when it is zero and raises it to one
     * before posting countdownRunnable.
     */
    int countdown = 0;

    /**
     * Reassigned by every request step, so it always holds the most recently shown loading dialog.
     */
    Dialog progressDialog;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new CountdownRunnable(this);

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new FindpwdResultHandler(this);



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_findpwd);

        backBtn = (Button) findViewById(R.id.backBtn);
        sendCodeBtn = (Button) findViewById(R.id.sendCodeBtn);
        regCheckBtn = (Button) findViewById(R.id.regCheckBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        resetView = (ScrollView) findViewById(R.id.resetView);
        codeView = (ScrollView) findViewById(R.id.codeView);

        userNameEt = (EditText) findViewById(R.id.userName);
        passwordEt = (EditText) findViewById(R.id.password);
        confirmPasswordEt = (EditText) findViewById(R.id.confirmPassword);
        codeEt = (EditText) findViewById(R.id.codeEt);

        bindListeners();
    }

    private void bindListeners() {
        // "Back" button
        backBtn.setOnClickListener(new FindpwdStepOneClickListener(this));

        // "Send code" button
        sendCodeBtn.setOnClickListener(new FindpwdStepTwoClickListener(this));

        // "Check" button
        regCheckBtn.setOnClickListener(new FindpwdNextClickListener(this));

        // "Confirm" button
        confirmBtn.setOnClickListener(new FindpwdCancelClickListener(this));
    }

    /**
     * Checks focus only on ACTION_DOWN, before the event is passed on, and always returns the
     * superclass result so the touch still reaches its view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The focused EditText's rectangle is its window location plus width and height; with strict
     * comparisons the edges count as outside. Example: a field at (20,100) sized 300x50 keeps
     * touches with x in (20,320) and y in (100,150), so a touch at y=150 returns true.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev)
    {
        if (v != null && v instanceof EditText) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // A null or non-EditText focus gives false, so the keyboard is left alone.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Besides hiding the keyboard now, the window's soft input mode is set so it stays
            // hidden.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    final void finishWithAnim() {
        finish();
        // overridePendingTransition must follow finish directly for the exit animation to apply.
        overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithAnim();
        }
        // Returns false for every key, and super.onKeyDown is never called.
        return false;
    }

    final void sendCode() {
        String userName = userNameEt.getText().toString();
        // An empty user name ends the request with a toast; no countdown or thread starts.
        if (userName.equals("")) {
            LoadingDialogs.showTipToast(activity, "请输入手机号或邮箱", "error");
            return;
        }

        // 倒计时未开始时才发送
        if (countdown == 0) {
            // The counter is raised and the runnable scheduled before the thread starts, so a fast
            // second tap already sees a nonzero countdown.
            countdown++;
            handler.postDelayed(countdownRunnable, 1000);
            progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
            new SendFindpwdCodeThread(this, userName).start();
        }
    }

    final void checkCode() {
        String userName = userNameEt.getText().toString();
        String code = codeEt.getText().toString();
        if (userName.equals("")) {
            LoadingDialogs.showTipToast(activity, "请输入手机号或邮箱", "error");
            return;
        }
        // Both the user name and the code must be non-empty before the check thread starts.
        if (code.equals("")) {
            LoadingDialogs.showTipToast(activity, "请输入验证码", "error");
            return;
        }

        progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
        new CheckFindpwdCodeThread(this, userName, code).start();
    }

    final void resetPassword() {
        String userName = userNameEt.getText().toString();
        String code = codeEt.getText().toString();
        String password = passwordEt.getText().toString();
        String confirmPassword = confirmPasswordEt.getText().toString();

        // User name, new password and confirmation are checked in that order, and only the first
        // empty one is reported.
        if (userName.equals("")) {
            LoadingDialogs.showTipToast(activity, "请输入手机号或邮箱", "error");
            return;
        }
        if (password.equals("")) {
            LoadingDialogs.showTipToast(activity, "请输入新密码", "error");
            return;
        }
        if (confirmPassword.equals("")) {
            LoadingDialogs.showTipToast(activity, "请输入确认密码", "error");
            return;
        }

        progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
        // The code field is passed along as typed.
        new ResetPasswordThread(this, userName, code, password, confirmPassword).start();
    }




}
