/*
 * Opens a notification whose extras supply a URL, a title, a message type and an optional message
 * id, which is saved under readMessageID. Only the sysmsg_page type builds a WebView page; any
 * other type, including an absent one, leaves at once through exitPage. Both exitPage and the back
 * button check SysApplication.getInstance().hasActivities() and start SplashActivity when it is
 * false. JavaScript alert and confirm calls from the page are shown as native dialogs.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.SysApplication;

public class NotifyActivity extends Activity {
	RelativeLayout loadingLayout;
	ProgressDialog progressDialog = null;

	private String url = "";
	private Button backButton;
	private TextView titleView;
	private WebView webView;
	
	private String title = "";
	private String messageType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each missing key falls back to an empty string, so the later equals check never sees
			// null for an absent key.
			url = bundle.containsKey("url") ? bundle.getString("url") : "";
			title = bundle.containsKey("title") ? bundle.getString("title") : "";
			messageType = bundle.containsKey("message_type") ? bundle.getString("message_type") : "";
			if(bundle.containsKey("message_id")) {
				AppUtils.setConfig("readMessageID", bundle.getString("message_id"));
			}
		}

		// When there are no extras at all, messageType stays empty and the exit branch is taken.
		if (messageType.equals("sysmsg_page")) {
			setContentView(R.layout.activity_page);
			initPage();
		}else {
			exitPage();
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initPage() {
		loadingLayout = (RelativeLayout) findViewById(R.id.page_loading);
		backButton = (Button) findViewById(R.id.backBtn);
		titleView = (TextView) findViewById(R.id.titleTv);
		titleView.setText(title);

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new NotifyChromeClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		webView.requestFocus();
		webView.setDownloadListener(new PageDownloadListener(this));

		// When hasActivities() is false the back button gets the splash listener, otherwise the
		// close listener, the same split that exitPage uses.
		if (!SysApplication.getInstance().hasActivities()) {
			backButton.setOnClickListener(new NotifyBackToSplashClickListener(this));
		} else {
			backButton.setOnClickListener(new NotifyCloseClickListener(this));
		}

		if (webView != null) {
			webView.setWebViewClient(new NotifyWebViewClient(this));

			loadPage(url);
		}
	}

	public void loadPage(String urlString) {
		if (webView != null) {
			// When offline, only a toast appears and nothing is loaded.
			if (!AppUtils.isNetworkAvailable(this)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.network_unavailabel).toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				// The loading layout and a cancelable progress dialog are shown for the load, and
				// reload() follows loadUrl.
				loadingLayout.setVisibility(View.VISIBLE);
				webView.loadUrl(urlString);
				progressDialog = ProgressDialog.show(
						NotifyActivity.this,
						null,
						getString(R.string.page_loading).toString(), true,
						true);
				webView.reload();
			}
		}
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}

	private void exitPage() {
		if (!SysApplication.getInstance().hasActivities()) {
			finish();
			startActivity(new Intent(this, SplashActivity.class));
		} else {
			finish();
		}
	}

	final class NotifyChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					NotifyActivity.this)
					.setTitle(R.string.tip)
					.setMessage(message)
					.setPositiveButton(R.string.confirm,
							new NotifyConfirmJsDialogListener(this, result));
			// The dialog is not cancelable, so the only way out is the confirm button, whose
			// listener holds the JsResult.
			builder.setCancelable(false);
			builder.create();
			builder.show();

			// Returning true tells the WebView that the app shows the dialog itself and answers
			// through result.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NotifyActivity.this)
					.setTitle(R.string.tip)
					.setMessage(message)
					.setPositiveButton(R.string.confirm,
							new NotifyConfirmJsDialogListener2(this, result))
					.setNegativeButton(R.string.cancel,
							new NotifyCancelJsDialogListener(this, result));
			// Both buttons carry the same JsResult, one listener per answer, and the dialog cannot
			// be dismissed without choosing.
			builder.setCancelable(false);
			builder.create();
			builder.show();

			return true;
		}
	}
}
