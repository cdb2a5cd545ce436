/*
 * Reacts when the user releases the vertical filter-strength slider. While the loading view is
 * visible it rolls the slider back and warns; otherwise it commits the new strength and starts the
 * filter adjustment.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.VerticalSeekBar;

/**
 * @ClassName: FilterAdjustSeekBarListener
 * 
 */
class FilterAdjustSeekBarListener implements VerticalSeekBar.SeekBarChangeListener{
	private final  DressupActivity activity;
	FilterAdjustSeekBarListener(DressupActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		// A visible loading view means earlier processing is still running. Restoring
		// filterProgress keeps the slider in step with the image being produced.
		if(activity.loadingView.getVisibility() == View.VISIBLE){
			activity.filterSeekBar.setProgress(activity.filterProgress);

			LoadingDialogs.showTipToast(activity.context, "处理中，请稍后操作", "error");
		}else{
			// filterProgress is stored before showLoading, so a release rejected during the new
			// run rolls back to this value.
			activity.filterProgress = activity.filterSeekBar.getProgress();

			activity.filterChanged = true;
			AppUtils.trackEvent(activity.context, "dressup", "filterAdjust", "", "");
			activity.showLoading();
			activity.applyFilterAdjust();
		}
	}

}
