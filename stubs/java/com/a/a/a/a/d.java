// Stand-in for the Pinterest-like multi-column list library's adapter view (obfuscated com.a.a.a.a.d, PLA_AdapterView): visible positions and item clicks.
package com.a.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

public abstract class d extends ViewGroup {

    /** Item click listener (OnItemClickListener): position counts the header views too. */
    public interface c {
        void a(d parent, View view, int position, long id);
    }

    private c onItemClickListener;
    // 第一个、最后一个（部分）可见的位置，含头部和尾部；布局时更新
    protected int firstVisiblePosition;
    protected int lastVisiblePosition = -1;

    public d(Context context) {
        super(context);
    }

    public d(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public d(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(c listener) {
        onItemClickListener = listener;
    }

    // 所有位置的数量：头部 + 数据项 + 尾部
    public abstract int getCount();

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.a(this, view, position, id);
        return true;
    }
}
