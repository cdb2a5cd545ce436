package com.obranix.mengbao.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 标签列表中显示一个 TagItem 的圆角文字，选中与未选中颜色不同。
 */
public class TagView extends TextView {

	public TagView(Context context, TagItem item) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setText(item.getName());
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padH = (int) (10 * density);
		int padV = (int) (4 * density);
		setPadding(padH, padV, padH, padV);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(12 * density);
		if (item.isChecked()) {
			background.setColor(0xFFFF6699);
			setTextColor(Color.WHITE);
		} else {
			background.setColor(0xFFEEEEEE);
			setTextColor(0xFF666666);
		}
		setBackgroundDrawable(background);
	}
}
