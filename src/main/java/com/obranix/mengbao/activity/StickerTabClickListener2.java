/*
 * Switches the editing activity into sticker mode whenever its view is tapped.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class StickerTabClickListener2 implements View.OnClickListener {
	final EditResourceActivity activity;


    StickerTabClickListener2(EditResourceActivity mengbao)
    {
       super();
    	activity = mengbao;
    }
    
    
	@Override
	public void onClick(View v) {
		activity.switchMode("sticker");
	}
}
