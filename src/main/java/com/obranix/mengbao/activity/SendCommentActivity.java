/*
 * Shows a screen for writing a comment, or a reply when the passed item carries a comment_id.
 * onCreate takes the first map from the "showItem" list as commentData and shows a "reply to" line
 * for replies. Submitting checks the login flag and a five-character minimum, then opens a
 * cancelable loading dialog and starts a SendCommentThread built on this activity. The handler
 * field holds a SendCommentResultHandler built on the same activity. Touches outside the focused
 * EditText hide the soft keyboard, and leaving the screen slides it out to the right.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendCommentActivity extends Activity {
	/**
	 * Set to this activity in onCreate and used as the Context for toasts, dialogs and intents.
	 */
	Activity activity;
	EditText commentEdit;
	/**
	 * Stays an empty map when the "showItem" list is empty; otherwise it is replaced by the list's
	 * first entry.
	 */
	Map commentData = new HashMap();
	Dialog loadingDialog;

	private Button backButton, commentButton;
	private TextView replyView;

	@SuppressLint("HandlerLeak")
	Handler handler = new SendCommentResultHandler(this);

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.activity_sendcomment);

		backButton = (Button) findViewById(R.id.backBtn);
		replyView = (TextView) findViewById(R.id.replyTv);
		commentButton = (Button) findViewById(R.id.commentBtn);
		commentEdit = (EditText) findViewById(R.id.commentEt);

		// Assumes the intent has extras holding a serializable "showItem" list whose entries are
		// maps; the cast is unchecked.
		List mapList = (List<Map>) getIntent().getExtras().getSerializable("showItem");
		if (mapList.size() > 0) {
			commentData = (Map) mapList.get(0);
			// Hidden first and shown again only for replies, so a plain comment never shows a
			// stale reply line.
			replyView.setVisibility(View.GONE);
			if (commentData.containsKey("comment_id")) {
				replyView.setVisibility(View.VISIBLE);
				replyView.setText("回复：" + (String) commentData.get("comment"));
			}
		}

		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new SendCommentBackListener(this));
		commentButton.setOnClickListener(new SendCommentSubmitListener(this));
	}

	// 隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, so each gesture is tested once, and the event is always
		// passed to super so the tap still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEdit(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its box.
	 * Example: an edit at left 20 and top 100, 300 wide and 50 high, gives x in (20, 320) and y in
	 * (100, 150); a touch at (10, 120) is outside. The comparisons are strict, so a touch on an
	 * edge counts as outside.
	 */
	private boolean isTouchOutsideEdit(View v, MotionEvent event) {
		boolean result = false;
		if (v != null && (v instanceof EditText)) {
			result = true;
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				result = false;
			}
		}
		return result;
	}

	private void hideKeyboard(IBinder token) {
		// The token is null when the focused view is not attached to a window, and in that case
		// nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void exitWithAnimation() {
		this.finish(); // back to old page
		// Called right after finish() so the slide-right exit replaces the default transition.
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitWithAnimation();
		}
		// Returns false for every key, including back after the exit has begun.
		return false;
	}

	final void submitComment() {
		// Any config value other than "YES" sends the user to LoginActivity with request code 0,
		// which onActivityResult matches.
		if (!AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(activity, "请先登录", "error");
			Intent intent = new Intent(activity, LoginActivity.class);
			this.startActivityForResult(intent, 0);
			this.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		} else {
			// Text shorter than five characters is rejected: "abcd" shows the toast, while "abcde"
			// goes on to submit.
			if (commentEdit.getText().toString().length() < 5) {
				LoadingDialogs.showTipToast(activity, "内容不能少于5字", "error");
			} else {
				// Kept in a field rather than a local, so the dialog can still be reached after
				// this method returns.
				loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
				new SendCommentThread(this).start();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request 0 with result code 1 gives feedback; every other result is ignored.
		if (requestCode == 0 && resultCode == 1) {
			LoadingDialogs.showTipToast(activity, "登录成功", "success");
		}
	}
}
