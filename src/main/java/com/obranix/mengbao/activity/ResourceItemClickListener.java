package com.obranix.mengbao.activity;

import android.view.View;

import com.a.a.a.a.d;

/**
 * Forwards list item clicks to the activity with the position shifted back by two.
 */
class ResourceItemClickListener implements d.c {

	final SearchResourceActivity activity;
	
	ResourceItemClickListener(SearchResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(d adapter, View v, int position, long id) {
		try {
			// Position 2 becomes item 0. Any exception from the handler, such as an index out of
			// range for positions 0 and 1, is printed and swallowed.
			activity.onItemClick(position-2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
