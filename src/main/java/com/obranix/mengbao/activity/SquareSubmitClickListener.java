/*
 * Submit handler for the square search box. A non-empty keyword is logged and opens
 * SearchResourceActivity with that keyword.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class SquareSubmitClickListener implements OnClickListener {

	final SearchSquareActivity activity;
	
	SquareSubmitClickListener(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		String keyword = activity.searchEditText.getText().toString();
		// An empty box does nothing: no event and no navigation.
		if (!keyword.equals("")) {
			// 点击搜按钮记录日志
			AppUtils.trackEvent(activity.activity, "searchSquare", "search", keyword, "");
			Intent intent = new Intent(activity.activity, SearchResourceActivity.class);
			intent.putExtra("keyword", keyword);
			// The keyword doubles as the category name shown by the next page.
			intent.putExtra("catname", keyword);
			// The source tag gets a "diy_" prefix, so a sourceTag of "hot" is sent as "diy_hot".
			intent.putExtra("fromTag", "diy_"+activity.sourceTag);
			activity.activity.startActivity(intent);
			// The slide-in-left animation is applied right after startActivity, so it covers this
			// transition.
			activity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}
	}
	
}
