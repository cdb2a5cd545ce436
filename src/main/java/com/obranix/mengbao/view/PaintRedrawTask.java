/*
 * Schedules the paint view's refresh task on its handler after 100 ms.
 */
package com.obranix.mengbao.view;

class PaintRedrawTask implements Runnable {
	final PaintView view;

	PaintRedrawTask(PaintView view) {
		this.view = view;
	}

	public void run() {
		view.handler.postDelayed(view.refreshTask, 100);
	}
}
