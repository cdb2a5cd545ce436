/*
 * Runnable that warps one face point to the given coordinate arrays, then signals facewarpHandler
 * with an empty message.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

class FacewarpRunnable implements Runnable {
	private final int[] xs;
	private final int [] ys;
	private final int index;
	final DressupActivity activity;

	FacewarpRunnable(DressupActivity a, int index, int[] xs, int [] ys) {
		activity = a;
		this.index = index;
		this.xs = xs;
		this.ys = ys;
	}

	@Override
	public void run() {
		// The flag makes initWarp run only once per activity, before the first Facewarp call.
		if (!activity.warpInitialized) {
			activity.initWarp();
			activity.warpInitialized = true;
		}
		activity.Facewarp(0, index, xs, ys);
		Message msg = new Message();
		activity.facewarpHandler.sendMessage(msg);
	}
}
