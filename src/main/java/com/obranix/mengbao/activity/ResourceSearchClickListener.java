/*
 * Starts SearchResourceActivity with the typed keyword after tracking a resource/search event; an
 * empty field does nothing.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

/*
 * 发出搜索关键字
 */
class ResourceSearchClickListener implements View.OnClickListener{
	final ResourceCatActivity activity;

	ResourceSearchClickListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onClick(View view) {
		String keyword = this.activity.searchText.getText().toString();
		if(!keyword.equals("")){
			AppUtils.trackEvent(this.activity.activity, "resource", "search", keyword, "");
			Intent intent = new Intent(this.activity.activity, SearchResourceActivity.class);
			intent.putExtra("keyword", keyword);
			// The keyword is also passed as the category name, and fromTag marks the launch as
			// coming from this screen.
			intent.putExtra("catname", keyword);
			intent.putExtra("fromTag", "diy_resource_cat");
			this.activity.activity.startActivity(intent);
			this.activity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}
	}
}
