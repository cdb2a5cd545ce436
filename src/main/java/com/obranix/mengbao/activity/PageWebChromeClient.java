/*
 * Drives PageActivity's progress bar from page load progress, hiding it at 100.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PageWebChromeClient extends WebChromeClient {

	final PageActivity activity;
	PageWebChromeClient(PageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		} else {
			// Shows the bar again when a new load starts after a finished one, for example
			// progress 10 following 100.
			if (View.INVISIBLE == activity.progressBar.getVisibility()) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
