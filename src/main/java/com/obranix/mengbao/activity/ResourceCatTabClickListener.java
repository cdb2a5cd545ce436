/*
 * Handles a tap on one tab of the top category bar; each listener is bound to a fixed position in
 * catArray.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;

class ResourceCatTabClickListener  implements View.OnClickListener{
	final ResourceCatActivity activity;
	private final int position;

	ResourceCatTabClickListener(ResourceCatActivity resourcecatactivity, int position){
		activity = resourcecatactivity;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		try {
			// If the position is out of range, parentCatName keeps its previous value and the rest
			// of the method still runs with it.
			this.activity.parentCatName = this.activity.catArray.getString(this.position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.trackEvent(this.activity.activity, "resource", "selbigcat", this.activity.parentCatName, this.position + "");
		// Every category except the single fixed name compared here loads at once. That one needs
		// logged set to YES in config; otherwise a login toast shows and LoginActivity opens with
		// request code 0.
		if((!this.activity.parentCatName.equals("关注"))||(AppUtils.getConfig("logined").equals("YES"))){
			this.activity.showCategoryNav();
			this.activity.loadCategories();
		}else{
			LoadingDialogs.showTipToast(this.activity.activity, "请先登录", "error");
			Intent intent = new Intent(this.activity.activity, LoginActivity.class);
			this.activity.startActivityForResult(intent,0);
			this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}
	}
}
