/*
 * Hides the loading dialog and layout once a page finishes, and keeps every link inside the same
 * WebView by loading it there and returning true.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NotifyWebViewClient extends WebViewClient {

	final NotifyActivity activity;
	NotifyWebViewClient(NotifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressDialog.dismiss();
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
