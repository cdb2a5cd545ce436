/*
 * Runnable that refreshes the filter picker after a filter choice. It shows the strength slider
 * when a filter is set, redraws the filter views, marks the chosen item and hides the loading
 * view.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.widget.ImageView;

import com.obranix.mengbao.R;

/**
 * @ClassName: FilterSelectionUpdater
 * @Description: Runnable，更新滤镜的选中状态
 * 
 */
class FilterSelectionUpdater implements Runnable{
	private final  DressupActivity activity;
	FilterSelectionUpdater(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		//如果有滤镜，需要将滤镜强度调整拖杆显示出来
		if(activity.filterIndex > -1){
			activity.filterSeekBar.setVisibility(View.VISIBLE);
		}
		activity.updateFilterViews();
		
		for(int i = 0; i < activity.filterItemViews.size(); i++){
			ImageView selected = (ImageView) activity.filterItemViews.get(i).findViewById(R.id.selected);
			// Item i shows the check mark when filterIndex equals i - 1, so item 0 matches
			// filterIndex -1 (no filter) and item 1 matches filter 0.
			selected.setVisibility((activity.filterIndex == i - 1) ? View.VISIBLE : View.GONE);
		}
		
		activity.hideLoading();
	}
}
