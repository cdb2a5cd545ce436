/*
 * Watches the search field to cap its length and toggle the clear button. onTextChanged saves the
 * new text and shows the button, then afterTextChanged trims any overflow and hides the button
 * when the field is empty.
 */
package com.obranix.mengbao.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ResourceSearchTextWatcher implements TextWatcher{
	final ResourceCatActivity activity;
	private CharSequence text;
	private int selectionStart;
	private int selectionEnd;

	ResourceSearchTextWatcher(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.selectionStart = this.activity.searchText.getSelectionStart();
		this.selectionEnd = this.activity.searchText.getSelectionEnd();
        // limit the search text to 20 characters
        if (this.text.length() > 20) {
            // Removes the range ending at the cursor, or one character when nothing is selected;
            // for example, typing a 21st character at the end deletes it again.
            s.delete(this.selectionStart - 1, this.selectionEnd);
            int tempSelection = this.selectionStart;
            this.activity.searchText.setText(s);
            this.activity.searchText.setSelection(Math.min(tempSelection, this.activity.searchText.length()));
        }
        if(this.text.length()==0) this.activity.emptyButton.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.text = s;
		this.activity.emptyButton.setVisibility(View.VISIBLE);
	}

}
