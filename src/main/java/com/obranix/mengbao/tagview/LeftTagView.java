package com.obranix.mengbao.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 朝左的标签：圆点在左，名称在右。
 */
public class LeftTagView extends TagBaseView {
	public LeftTagView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
