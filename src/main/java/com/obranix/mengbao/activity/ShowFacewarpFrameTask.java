/*
 * Runnable that enters face-warp editing. It saves the current frame image to
 * facewarp_frame_last.png and shows the warp layer over a black edit area, with the photo at half
 * opacity. It hides the toolbar, header and menu bars, reopens the current panel, activates the
 * frame view and hides loading.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;
import android.view.View;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;

/**
 * @ClassName: ShowFacewarpFrameTask
 * 
 */
class ShowFacewarpFrameTask implements Runnable{
	private final  DressupActivity activity;
	ShowFacewarpFrameTask(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		BitmapUtil.saveBitmap(activity.facewarpFrame, AppDirs.getCacheDir() + "/facewarp_frame_last.png");
		activity.facewarpLayer.setVisibility(View.VISIBLE);
		activity.editArea.setBackgroundColor(Color.parseColor("#000000"));
		activity.photoView.setAlpha(0.5f);
		activity.toolbar.setVisibility(View.GONE);
		activity.headerBar.setVisibility(View.GONE);
		activity.menuBar.setVisibility(View.GONE);
		activity.showPanel(activity.currentPanel);

		activity.frameView.active = true;
		activity.frameView.activate();
		
		activity.hideLoading();
	}

}
