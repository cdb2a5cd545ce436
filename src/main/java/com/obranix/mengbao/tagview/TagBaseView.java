package com.obranix.mengbao.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranix.mengbao.util.AppUtils;

/**
 * 图片上的标签：一个圆点加名称，点击时通知 TagViewListener。
 * 圆点在名称哪一侧由子类决定（LeftTagView 在左，RightTagView 在右）。
 */
public abstract class TagBaseView extends LinearLayout implements View.OnClickListener {

	public interface TagViewListener {
		void onTagViewClick(View view, TagInfo info);
	}

	protected final View dotView;
	protected final TextView textView;
	private TagInfo tagInfo;
	private TagViewListener tagViewListener;

	public TagBaseView(Context context, AttributeSet attrs, boolean dotOnLeft) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		dotView = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.WHITE);
		dot.setStroke(AppUtils.dpToPx(context, 2), 0xFFFF6699);
		dotView.setBackgroundDrawable(dot);
		LayoutParams dotParams = new LayoutParams(AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 12));

		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		GradientDrawable label = new GradientDrawable();
		label.setColor(0x99000000);
		label.setCornerRadius(AppUtils.dpToPx(context, 10));
		textView.setBackgroundDrawable(label);
		int pad = AppUtils.dpToPx(context, 6);
		textView.setPadding(pad, pad / 2, pad, pad / 2);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(pad / 2, 0, pad / 2, 0);

		if (dotOnLeft) {
			addView(dotView, dotParams);
			addView(textView, textParams);
		} else {
			addView(textView, textParams);
			addView(dotView, dotParams);
		}
		setOnClickListener(this);
	}

	public void setData(TagInfo info) {
		tagInfo = info;
		textView.setText(info.name);
	}

	public void setTagViewListener(TagViewListener listener) {
		tagViewListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (tagViewListener != null) {
			tagViewListener.onTagViewClick(this, tagInfo);
		}
	}
}
