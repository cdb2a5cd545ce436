/*
 * Opens the favorite for a tapped row, shifting the position down by one so row 1 opens entry 0;
 * openItem errors are printed and swallowed.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FavItemClickListener implements com.a.a.a.a.d.c {
	final MyFavActivity activity;

	FavItemClickListener(MyFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.a.a.a.a.d adapterView, View v, int position,
			long id) {
		try {
			activity.openItem(position-1);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
