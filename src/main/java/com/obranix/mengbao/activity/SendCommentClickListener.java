/*
 * Opens the comment composer for the shown item. It logs a tracking event, passes showItem as a
 * one-item serialized list, and starts SendCommentActivity for a result.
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

class SendCommentClickListener
        implements android.view.View.OnClickListener
{
    final CommentListActivity activity;

    SendCommentClickListener(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils.trackEvent(activity.activity, "topicCommentList", "comment","","");
        List newList = new ArrayList();
        newList.add(activity.showItem);
        Bundle bundle = new Bundle();
        bundle.putSerializable("showItem", (Serializable)newList);

        Intent intent = new Intent(activity.activity, SendCommentActivity.class);
        intent.putExtras(bundle);
        // Request code 1 lets the activity tell this screen's result apart when it returns.
        activity.startActivityForResult(intent, 1);


        activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
