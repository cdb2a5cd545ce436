/*
 * Opens the full comment list for the album being viewed. It logs a tracking event with the album
 * id and passes itemInfo as the showItem extra, wrapped in a one-item serialized list. It then
 * starts CommentListActivity and slides it in from the left.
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

class MoreCommentClickListener
        implements android.view.View.OnClickListener
{
    final AlbumActivity activity;

    MoreCommentClickListener(AlbumActivity albumactivity)
    {
        activity = albumactivity;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils.trackEvent(activity.context, "album", "comment", "moreComment",(new StringBuilder(String.valueOf((String)activity.itemInfo.get("album_id")))).toString());
        List newList = new ArrayList();
        newList.add(activity.itemInfo);
        Bundle bundle = new Bundle();
        // itemInfo must itself be serializable, since the whole list is written into the Intent.
        bundle.putSerializable("showItem", (Serializable)newList);

        Intent intent = new Intent(activity.context, CommentListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
