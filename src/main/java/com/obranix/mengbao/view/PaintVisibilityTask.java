/*
 * Shows the paint view's cursor while drawing is true, and takes it out of the layout otherwise.
 */
package com.obranix.mengbao.view;

import android.view.View;

class PaintVisibilityTask implements Runnable {
	final PaintView view;

	PaintVisibilityTask(PaintView view) {
		this.view = view;
	}

	public void run() {
		view.cursorView.setVisibility((view.drawing) ? View.VISIBLE
				: View.GONE);
	}
}
