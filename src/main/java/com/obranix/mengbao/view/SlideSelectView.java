/*
 * Lays out a horizontal row of tappable step markers. setup splits totalWidth into stepCount equal
 * slots, centers an itemSize square in each, and puts a dot in it that grows with its index. The
 * dot is pink for the selected step and gray for the others. setSelect recolors the dots, and
 * itemLayouts exposes each clickable slot.
 */
package com.obranix.mengbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;

import java.util.ArrayList;

public class SlideSelectView extends RelativeLayout
{
	private int stepCount = 5;
	private int totalWidth;
	private int itemSize;
	private int selectIndex = 0;
	private ArrayList dots = new ArrayList();

	public ArrayList itemLayouts = new ArrayList();

	private Context context;

	public SlideSelectView(Context context,
			AttributeSet attributeset) 
	{
		super(context, attributeset);
		this.context=context;
	}
	
	public void setup(int totalWidth,int itemSize,int stepCount,int selectIndex)
	{
		this.totalWidth=totalWidth;
		this.itemSize=itemSize;
		this.stepCount=stepCount;
		this.selectIndex=selectIndex;
		
		// Each call appends new slots, dots and children without clearing the ones already there.
		for (int i = 0; i < this.stepCount; i++)
		{
			int diameter=this.itemSize;
			RelativeLayout itemLayout = new RelativeLayout(this.context);
			// Left margin is slot start plus half a slot minus half an item. With totalWidth 500,
			// stepCount 5 and itemSize 60, item 2 sits at 200 + (50 - 30) = 220. The slot start
			// uses integer division.
			RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
					diameter, diameter);
			// 每一格居中放置
			itemLayoutParams.setMargins((int) (this.totalWidth * i / this.stepCount
					+ (0.5d * this.totalWidth / this.stepCount - diameter * 0.5d)), 0,0,0);
			itemLayout.setVisibility(View.VISIBLE);
			itemLayout.setLayoutParams(itemLayoutParams);
			itemLayout.setClickable(true);
			// Dot diameter is 20% of the item plus 10% per index, so itemSize 60 gives 12, 18, 24
			// and so on, reaching the full item at index 8. The margins below center the dot, for
			// example (60 - 24) / 2 = 18 for index 2.
			int dotDiameter = (int) (diameter * 0.2d + i * diameter * 0.1d);
			ImageView dotView = new ImageView(this.context);
			RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
					dotDiameter, dotDiameter);
			dotParams.setMargins((diameter - dotDiameter) / 2, (diameter - dotDiameter) / 2, 0,0);
			dotView.setImageResource(i == this.selectIndex ?R.drawable.shape_cricle_pink
					: R.drawable.shape_cricle_gray);
			dotView.setLayoutParams(dotParams);
			itemLayout.addView(dotView);
			this.dots.add(dotView);
			this.itemLayouts.add(itemLayout);
			addView(itemLayout);
		}
	}

	public int getSelectIndex()
	{
		return this.selectIndex;
	}

	public int getSelectStep()
	{
		return this.stepCount;
	}

	public void setSelect(int selectIndex)
	{
		this.selectIndex = selectIndex;
		// An index outside 0..stepCount-1 leaves every dot gray.
		for (int i = 0; i < this.stepCount; ++i)
		{
			((ImageView) this.dots.get(i)).setImageResource(i == this.selectIndex ?R.drawable.shape_cricle_pink
					: R.drawable.shape_cricle_gray);
		}
	}
}
