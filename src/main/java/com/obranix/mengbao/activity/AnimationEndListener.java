package com.obranix.mengbao.activity;

import android.view.View;

class AnimationEndListener extends com.b.a.b {
	final ImageLayoutCallback activity;
	AnimationEndListener(ImageLayoutCallback activity) {
		this.activity = activity;
	}
	@Override
	public void a(com.b.a.a_2 animation) {
		activity.activity.resBgImageView.setVisibility(View.GONE);
		activity.activity.makeBtn.setVisibility(View.VISIBLE);
	}
}
