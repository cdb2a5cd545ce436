/*
 * Shows a web page in a WebView with JavaScript enabled, taking url, title and an optional
 * special_id from the intent. The hardware back key ends in closePage, which, when special_id is
 * set, reports a page back event with the seconds spent on the page before finishing. loadPage
 * shows a cancelable loading dialog and loads the URL when the network is available, or shows an
 * error toast otherwise. onPause and onResume pass the activity lifecycle on to the WebView.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

public class PageActivity extends Activity {
	Dialog loadingDialog;

	ProgressBar progressBar;

	WebView webView;
	private Button backButton;
	private TextView titleView;

	private String url, specialId;
	
	/**
	 * Open time in whole seconds, set in initPage and used by closePage to work out the time
	 * spent.
	 */
	private long startTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);

		initPage();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initPage() {
		// Seconds since the epoch; closePage subtracts this from the close time.
		startTime = System.currentTimeMillis() / 1000;
		
		Intent intent = getIntent();
		// specialId stays null without this extra, which turns off the tracking call in closePage.
		if(intent.hasExtra("special_id")) {
			specialId =  intent.getStringExtra("special_id");
		}
		if(intent.hasExtra("url")) {
			url =  intent.getStringExtra("url");
		}

		titleView = (TextView) findViewById(R.id.titleTv);
		if(intent.hasExtra("title")) {
			titleView.setText(intent.getStringExtra("title"));
		}else {
			// An empty string clears any layout text when no title is passed.
			titleView.setText("");
		}
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		backButton = (Button) findViewById(R.id.backBtn);

		webView = (WebView) findViewById(R.id.webView);
		// Color 0 is fully transparent, so the layout behind shows until the page paints.
		webView.setBackgroundColor(0);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new PageChromeClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		webView.requestFocus();
		webView.setDownloadListener(new PageDownloadListener(this));
		
		backButton.setOnClickListener(new PageBackClickListener(this));

		if (webView != null) {
			webView.setWebViewClient(new PageWebViewClient(this));
			loadPage(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwarding the lifecycle call pauses the WebView along with the activity, and onResume
		// resumes it.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down runs closePage; false is returned for every key.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closePage();
		}
		return false;
	}

	final void closePage() {
		if(this.specialId != null) {
			// The time spent is passed as a string of whole seconds; for example, opened at 1000
			// and closed at 1042 gives 42.
			AppUtils.trackEvent(this,"page", "back",specialId,System.currentTimeMillis()/1000 - startTime + "");
		}
		// the loading dialog only exists when the page was actually loaded
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	public void loadPage(String urlString) {
		if (webView != null) {
			if (!AppUtils.isNetworkAvailable(this)) {
				LoadingDialogs.showTipToast(getApplicationContext(), getString(R.string.network_unavailabel).toString(), "error");
			} else {
				// Kept in loadingDialog so that closePage can dismiss it.
				loadingDialog = LoadingDialogs.showCancelableLoadingDialog(this, "");
				webView.loadUrl(urlString);
				webView.reload();
			}
		}
	}

	// JS alert/confirm dialogs; the progress bar comes from PageWebChromeClient, so one client serves both
	final class PageChromeClient extends PageWebChromeClient {
		PageChromeClient() {
			super(PageActivity.this);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					PageActivity.this)
					.setTitle(R.string.tip)
					.setMessage(message)
					.setPositiveButton(R.string.confirm,
							new PageConfirmJsDialogListener(this, result));
			builder.setCancelable(false);
			builder.create();
			builder.show();

			// Returning true means the app shows the dialog and answers through result.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PageActivity.this)
					.setTitle(R.string.tip)
					.setMessage(message)
					.setPositiveButton(R.string.confirm,
							new PageConfirmJsDialogListener2(this, result))
					.setNegativeButton(R.string.cancel,
							new PageCancelJsDialogListener(this, result));
			// The dialog is not cancelable, so the user must press confirm or cancel.
			builder.setCancelable(false);
			builder.create();
			builder.show();

			return true;
		}
	}
}
