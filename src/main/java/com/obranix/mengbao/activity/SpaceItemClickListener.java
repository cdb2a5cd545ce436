/*
 * Receives a list position through its a method and opens the album two places earlier in
 * SpaceActivity. Any exception from openAlbum is printed and swallowed.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 列表ItemClick
 */
class SpaceItemClickListener implements com.a.a.a.a.d.c {
	final SpaceActivity activity;
	SpaceItemClickListener(SpaceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(com.a.a.a.a.d adapter, View view, int position, long id) {
		try {
			// Positions are shifted by 2: position 2 opens album 0. Smaller positions pass a
			// negative index, and any exception it causes lands in the catch.
			this.activity.openAlbum(position - 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
