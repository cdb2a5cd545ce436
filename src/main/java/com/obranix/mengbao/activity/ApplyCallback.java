package com.obranix.mengbao.activity;

import com.b.a.a_2;
import com.b.a.b;

class ApplyCallback extends b {
	private final  DressupActivity activity;
	ApplyCallback(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void a(a_2 response) {
		 
		// Calls ap() and then hides loading; the response is not read.
		activity.ap();
		
		
		activity.hideLoading();
	}
}
