/*
 * Handles a tap on the album's comment control: it records a tracking event, wraps the activity's
 * current itemInfo in a one-element list and opens SendCommentActivity with it, using a slide-in
 * transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class AlbumCommentClickListener implements View.OnClickListener
{
	final AlbumActivity albumActivity;
	
	AlbumCommentClickListener(AlbumActivity activity)
	{
		this.albumActivity = activity;
	}
	
    @Override
    public void onClick(View v)
    {
		AppUtils.trackEvent(this.albumActivity.context, "album", "comment", "sendComment", "");
        
        // The item is placed in an ArrayList, which is Serializable, so putSerializable can carry
        // it under the key "showItem".
        List<Object> showItems = new ArrayList<Object>();
        showItems.add(this.albumActivity.itemInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("showItem", (Serializable)showItems);
        Intent it = new Intent(this.albumActivity.context, SendCommentActivity.class);
        it.putExtras(bundle);
        this.albumActivity.startActivity(it);
    	
        this.albumActivity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
