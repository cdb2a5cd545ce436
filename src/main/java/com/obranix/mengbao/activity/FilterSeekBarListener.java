/*
 * Reacts when the user releases the vertical filter-strength bar. It either refuses while a filter
 * is running or records the new value and starts filtering in the background.
 */
package com.obranix.mengbao.activity;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.VerticalSeekBar;

class FilterSeekBarListener  implements VerticalSeekBar.SeekBarChangeListener{
	final EditResourceActivity activity;
	FilterSeekBarListener(EditResourceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		// While a filter is running, the bar is snapped back to the last accepted value so it
		// keeps matching the image.
		if(activity.imageFiltered){
			activity.filterBar.setProgress(activity.pendingIndex);
			LoadingDialogs.showTipToast(activity.activity, "处理中，请稍后操作", "error");
			return ;
		}
		AppUtils.trackEvent(activity.activity, "dressup", "filterAdjust", "", "");
		activity.pendingIndex = activity.filterBar.getProgress();
		// Setting the flag before starting the work blocks further changes. FilterResultHandler
		// clears it when the result is shown.
		activity.imageFiltered = true;
		activity.loadingDialog.show();
		activity.applyFilterAsync();
	}

}
