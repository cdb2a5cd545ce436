/*
 * Runs one step of the airbrush redraw loop. While the brush is active and fewer than 50 frames
 * have run, it invalidates the drawing view, counts the frame and reposts the refresh task in 100
 * ms.
 */
package com.obranix.mengbao.view;

class PaintRepaintTask implements Runnable {
	final PaintView view;

	PaintRepaintTask(PaintView view) {
		this.view = view;
	}

	public void run() {
		try {
			if ((this.view.frameCounter >= 50)
					|| (!this.view.airBrushActive)) {
				this.view.airBrushActive = false;
				return;
			}
			this.view.drawView.postInvalidate();
			this.view.frameCounter = (1 + this.view.frameCounter);
			this.view.handler.postDelayed(this.view.refreshTask, 100);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
