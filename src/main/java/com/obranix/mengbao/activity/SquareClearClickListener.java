/*
 * Clear button handler for the square search box. It empties the input, hides the clear button and
 * shows the tag layout again.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SquareClearClickListener implements OnClickListener {

	final SearchSquareActivity activity;
	
	SquareClearClickListener(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchEditText.setText("");
		activity.emptyButton.setVisibility(View.GONE);
		// Tags come back because the input is empty, the same state the text watcher sets for
		// zero-length text.
		activity.tagsLayout.setVisibility(View.VISIBLE);
	}
	
}
