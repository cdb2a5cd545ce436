/*
 * Runnable that finishes applying a mask choice. It refreshes the mask views and shows either the
 * normal menus (maskIndex -1) or the mask toolbar. It then marks the chosen item, records the
 * choice as applied, hides loading and deactivates the frame view.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.widget.ImageView;

import com.obranix.mengbao.R;

/**
 * @ClassName: IconSelectionUpdater
 * 
 */
class IconSelectionUpdater implements Runnable{
	private final  DressupActivity activity;
	IconSelectionUpdater(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.updateMaskViews();
		if(activity.maskIndex == -1){
			activity.menuBar.setVisibility(View.VISIBLE);

			activity.bottomMenu.setVisibility(View.VISIBLE);
		}else{
			activity.maskToolbar.setVisibility(View.VISIBLE);

			activity.maskPrimaryButton.setBackgroundResource(R.drawable.btn_red_roundbg_black);
			activity.maskSecondaryButton.setBackgroundResource(R.drawable.btn_red_roundbg_black);
		}
		 // 在图标选择器中显示选中符
		for(int i = 0; i < activity.maskItemViews.size(); i++){
			ImageView selected = (ImageView) activity.maskItemViews.get(i).findViewById(R.id.selected);
			// With hasMask the list has one extra leading item, so item i matches maskIndex i - 1;
			// without it, item i matches maskIndex i. E.g. with hasMask, maskIndex 0 marks item 1.
			selected.setVisibility((activity.maskIndex == (activity.hasMask ? i - 1 : i)) ? View.VISIBLE : View.GONE);
		}

		// Copying maskIndex and selectedMask into the applied fields records this choice as the
		// one in effect.
		activity.appliedMaskIndex = activity.maskIndex;
		activity.appliedMask = activity.selectedMask;
		
		activity.hideLoading();

		activity.frameView.active = false;
		activity.frameView.deactivate();
		activity.setMaskApplied(true);
	}
}
