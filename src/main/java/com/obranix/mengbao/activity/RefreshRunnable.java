/*
 * Marks the next load as a pull-to-refresh and reloads the comment list, so the reply handler ends
 * the refresh animation.
 */
package com.obranix.mengbao.activity;

class RefreshRunnable implements Runnable
{
    final CommentListActivity activity;

    RefreshRunnable(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public void run()
    {
        activity.refreshType = "refresh";
        activity.reload();
    }

}
