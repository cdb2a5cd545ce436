/*
 * Click handler for one slide-show item. It logs a "home"/"navSlideShow" tracking event with the
 * item's title and special_id, then opens a screen chosen by the item's "type" value. The item
 * data comes from the slide show's images list at the position fixed at construction.
 */
package com.obranix.mengbao.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.activity.PageActivity;
import com.obranix.mengbao.activity.SearchResourceActivity;
import com.obranix.mengbao.activity.SpecialActivity;
import com.obranix.mengbao.util.AppUtils;

class SlideShowClickListener implements android.view.View.OnClickListener {
	private final int position;
	final SlideShowView slideShowView;

	SlideShowClickListener(SlideShowView view, int position) {
		this.slideShowView = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		AppUtils.trackEvent(this.slideShowView.context, "home", "navSlideShow",
				slideShowView.images.get(position).get("title"), slideShowView.images
						.get(position).get("special_id")
						+ "");

		// "searchres" opens the resource search with the item's keyword and category name. The
		// three type checks are independent ifs, so a type that matches none of them only logs the
		// event.
		if (slideShowView.images.get(position).get("type").equals("searchres")) {
			Intent intent = new Intent(this.slideShowView.context,
					SearchResourceActivity.class);
			intent.putExtra("fromTag", "home_slideshow");
			intent.putExtra("keyword", slideShowView.images.get(position).get("keyword"));
			intent.putExtra("catname", slideShowView.images.get(position).get("cat_name"));
			// The context is cast to Activity for the slide-in transition, so this listener needs
			// an Activity context.
			slideShowView.context.startActivity(intent);
			((Activity) slideShowView.context).overridePendingTransition(
					R.anim.page_move_in_left, R.anim.page_move_out_left);
		}

		if (slideShowView.images.get(position).get("type").equals("special")) {
			Intent intent = new Intent(this.slideShowView.context,
					SpecialActivity.class);
			// The + "" turns the stored special_id into a String extra, whatever its stored type.
			intent.putExtra("special_id", slideShowView.images.get(position).get(
					"special_id")
					+ "");
			intent.putExtra("title", slideShowView.images.get(position).get("title"));
			slideShowView.context.startActivity(intent);
			((Activity) slideShowView.context).overridePendingTransition(
					R.anim.page_move_in_left, R.anim.page_move_out_left);
		}

		if (slideShowView.images.get(position).get("type").equals("page")) {
			Intent intent = new Intent(this.slideShowView.context,
					PageActivity.class);
			// Pages get a prefixed id, so special_id 12 becomes "home_slideshow_12"; the item's
			// title and url are passed along too.
			intent.putExtra("special_id",
					"home_slideshow_" + slideShowView.images.get(position).get("special_id")
							+ "");
			intent.putExtra("title", slideShowView.images.get(position).get("title"));
			intent.putExtra("url", slideShowView.images.get(position).get("url"));
			slideShowView.context.startActivity(intent);
			((Activity) slideShowView.context).overridePendingTransition(
					R.anim.page_move_in_left, R.anim.page_move_out_left);
		}

	}

}
