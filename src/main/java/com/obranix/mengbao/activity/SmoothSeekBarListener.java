/*
 * Handles release of the smoothing slider. While the loading view is visible, the slider snaps
 * back to smoothProgress with a warning. Otherwise the new value is committed, smoothChanged is
 * set, an event is logged and applySmooth starts with loading shown.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.widget.SeekBar;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

/**
 * @ClassName: SmoothSeekBarListener
 * 
 */
class SmoothSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	private final  DressupActivity activity;
	SmoothSeekBarListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(activity.loadingView.getVisibility() == View.VISIBLE){
			activity.smoothSeekBar.setProgress(activity.smoothProgress);

			LoadingDialogs.showTipToast(activity.context, "处理中，请稍后操作", "error");
		}else{
			// Committing before showLoading makes this value the rollback target for releases
			// during the new run.
			activity.smoothProgress = activity.smoothSeekBar.getProgress();

			activity.smoothChanged = true;
			AppUtils.trackEvent(activity.context, "dressup", "smooth", "", "");
			activity.showLoading();
			activity.applySmooth();
		}
	}

}
