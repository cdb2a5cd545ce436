/*
 * On page finish, dismisses the loading dialog and paints the WebView white; every navigation is
 * loaded in the same WebView, and returning true tells it the URL was handled.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {

	final PageActivity activity;
	PageWebViewClient(PageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingDialog.dismiss();
		activity.webView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
