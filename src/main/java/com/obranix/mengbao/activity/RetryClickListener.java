/*
 * Click listener that closes the comment list activity through its closeActivity method.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RetryClickListener
        implements android.view.View.OnClickListener
{
    final CommentListActivity activity;

    RetryClickListener(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.closeActivity();
    }
}
