/*
 * Reacts when the user releases the skin slider; changes while dragging are ignored. If processing
 * is still showing, it restores the last committed value and warns. Otherwise it saves the value,
 * logs a skin event and reapplies the skin.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.widget.SeekBar;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

/**
 * @ClassName: SkinSeekBarListener
 * 
 */
class SkinSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	private final  DressupActivity activity;
	SkinSeekBarListener(DressupActivity activity){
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
			activity.skinSeekBar.setProgress(activity.skinProgress);

			LoadingDialogs.showTipToast(activity.context, "处理中，请稍后操作", "error");
		}else{
			// skinProgress is updated before showLoading, so a release rejected during this run
			// rolls back to the new value.
			activity.skinProgress = activity.skinSeekBar.getProgress();

			AppUtils.trackEvent(activity.context, "dressup", "skin", "", "");
			activity.showLoading();
			activity.applySkin();
		}
	}

}
