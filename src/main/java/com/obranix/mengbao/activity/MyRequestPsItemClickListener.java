package com.obranix.mengbao.activity;

import android.view.View;

class MyRequestPsItemClickListener implements com.a.a.a.a.d.c {

	final MyRequestPsActivity activity;
	MyRequestPsItemClickListener(MyRequestPsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(com.a.a.a.a.d itemView, View view, int position, long itemId) {
		try {
			// Position 1 maps to index 0. Any exception from openItem is printed and swallowed.
			activity.openItem(position - 1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
