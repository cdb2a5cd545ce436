/*
 * Screen that binds the account to a phone number using a verification code. The send-code button
 * starts a countdown runnable on timerHandler and a SendBindCodeThread. The submit button starts a
 * BindAccountThread once both fields are filled. Both requests show a cancelable loading dialog
 * kept in progressDialog. The listeners, threads and handler are built with this activity and can
 * reach its package-private fields. The back key finishes with result code 2 and a slide-out
 * animation.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

public class BindAccountActivity extends Activity {

	Button sendCodeButton;
	private Button backButton, regButton;
	private EditText userNameEdit, codeEdit;
	Dialog progressDialog;
	Activity activity;
	/**
	 * Zero means no code request is in flight. sendCode raises it to 1 and ignores further taps
	 * until something resets it to 0.
	 */
	int sendingFlag = 0;

	/**
	 * 验证码倒计时定时器
	 */
	Handler timerHandler = new Handler();

	/**
	 * Countdown step built with this activity; sendCode first posts it one second after a code
	 * request starts.
	 */
	Runnable timerTask = new CodeCountdownRunnable(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new BindAccountResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_bind_account);

		this.backButton = (Button) this.findViewById(R.id.backBtn);
		this.sendCodeButton = (Button) this.findViewById(R.id.sendCodeBtn);
		this.regButton = (Button) this.findViewById(R.id.regCheckBtn);
		this.userNameEdit = (EditText) this.findViewById(R.id.userName);
		this.codeEdit = (EditText) this.findViewById(R.id.codeEt);

		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
		regButton.setOnClickListener(new SubmitBindClickListener(this));
	}

	// 点击编辑框之外时隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and every event still goes on to super so the touched
		// view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 触碰区域是否在编辑框之外
	private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		boolean result = false;
		// When nothing or a non-EditText holds focus, the result is false, so the keyboard is
		// hidden only while an edit field is focused. The bounds are strict: for a field spanning
		// window x 40 to 340, a tap at x 20 or exactly at x 40 counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Besides hiding the keyboard now, this keeps it hidden when the window next receives
			// focus.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	final void finishWithResult() {
		Intent intent = this.getIntent();
		// The launching intent is handed back unchanged with the result.
		activity.setResult(2, intent);
		activity.finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	// 返回键盘监听 回到上级页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int eventCode = event.getKeyCode();
		// 点击键盘返回键 回到上级页面
		if (eventCode == 4 && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithResult();
		}

		// Every key is reported as unhandled and super is never called; the back key is acted on
		// above.
		return false;
	}

	final void sendCode() {
		String user = this.userNameEdit.getText().toString();
		if (user.equals(""))
			LoadingDialogs.showTipToast(activity, "请输入手机号", "error");
		else {
			// 请求验证码
			if (sendingFlag == 0) {
				// The flag is raised before the countdown and the thread start, so a second tap
				// during the request does nothing.
				sendingFlag++;
				timerHandler.postDelayed(timerTask, 1000);
				progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
				new SendBindCodeThread(this, user).start();
			}
		}
	}

	final void bindAccount() {
		String user = this.userNameEdit.getText().toString();
		String code = this.codeEdit.getText().toString();
		if (user.equals(""))
			LoadingDialogs.showTipToast(activity, "请输入手机号", "error");
		else if (code.equals(""))
			LoadingDialogs.showTipToast(activity, "请输入验证码", "error");
		else {
			// Both fields must be non-empty. Whitespace-only input passes these checks.
			progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
			new BindAccountThread(this, user, code).start();
		}
	}

}
