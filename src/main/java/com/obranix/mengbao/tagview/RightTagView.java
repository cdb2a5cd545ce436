package com.obranix.mengbao.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 朝右的标签：名称在左，圆点在右。
 */
public class RightTagView extends TagBaseView {
	public RightTagView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
