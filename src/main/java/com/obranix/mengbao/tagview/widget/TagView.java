package com.obranix.mengbao.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.obranix.mengbao.util.AppUtils;

/**
 * 标签列表中显示一个 TagItem 的圆角文字，选中与未选中颜色不同。
 */
public class TagView extends TextView {

	public TagView(Context context, TagItem item) {
		super(context);
		setText(item.getName());
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padH = AppUtils.dpToPx(context, 10);
		int padV = AppUtils.dpToPx(context, 4);
		setPadding(padH, padV, padH, padV);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(AppUtils.dpToPx(context, 12));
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
