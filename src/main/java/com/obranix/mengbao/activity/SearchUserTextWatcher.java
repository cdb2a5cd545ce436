package com.obranix.mengbao.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text watcher for the user search box. It limits input to 20 characters and hides the clear
 * button when the box is empty.
 */
class SearchUserTextWatcher implements TextWatcher {

	final SearchUserActivity activity;
	
	SearchUserTextWatcher(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	private int selectionStart;
    private int selectionEnd;
    private CharSequence text;
    
	/**
	 * This stores the text for afterTextChanged. Any edit shows the clear button.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s;
		this.activity.emptyButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = this.activity.keywordEditText.getSelectionStart();
        selectionEnd = this.activity.keywordEditText.getSelectionEnd();
        // Past 20 characters, the span from one character before the selection start to the
        // selection end is deleted, and the cursor is placed where that span began. setText calls
        // this watcher again.
        if (text.length() > 20) {
            int tempSelection = selectionStart - 1;
        	s.delete(tempSelection, selectionEnd);
            this.activity.keywordEditText.setText(s);
            this.activity.keywordEditText.setSelection(Math.min(tempSelection, this.activity.keywordEditText.length()));
        }
		if (text.length()==0) {
			this.activity.emptyButton.setVisibility(View.GONE);
		}
	}
}
