/*
 * Text watcher for the square search box. onTextChanged stores the latest text and shows the clear
 * button. afterTextChanged caps input at 20 characters, then shows the tags for empty text or
 * hides them and starts a fetch. onTextChanged always runs before afterTextChanged, so text is set
 * by the time it is read.
 */
package com.obranix.mengbao.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SquareSearchTextWatcher implements TextWatcher {

	final SearchSquareActivity activity;
	
	private int selectionStart;
	private int selectionEnd;
	private CharSequence text;
	
	SquareSearchTextWatcher(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.text = s;
		this.activity.emptyButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.searchEditText.getSelectionStart();
        selectionEnd = activity.searchEditText.getSelectionEnd();
        // Past 20 characters, the character before the cursor up to the selection end is removed.
        // For example, 21 characters with the cursor at 21 deletes [20,21), leaving 20, and the
        // cursor goes to min(21, 20) = 20. setText re-enters this watcher, so the trimmed text
        // runs through these checks again.
        if (text.length() > 20) {
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            activity.searchEditText.setText(s);
            activity.searchEditText.setSelection(Math.min(tempSelection, activity.searchEditText.length()));
        }
        if (text.length()==0) {
		   	activity.tagsLayout.setVisibility(View.VISIBLE);
		   	activity.emptyButton.setVisibility(View.GONE);
        } else {
		   	activity.tagsLayout.setVisibility(View.GONE);
		   	// A fetch starts on every non-empty change, including the re-entrant pass after
		   	// trimming.
		   	activity.startFetch();
        }
	}

}
