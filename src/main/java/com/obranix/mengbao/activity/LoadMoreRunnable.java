/*
 * Marks the load as load-more and runs the activity's loadRunnable on a new thread, keeping the
 * network call off the calling thread.
 */
package com.obranix.mengbao.activity;

class LoadMoreRunnable implements Runnable
{
    final CommentListActivity activity;

    LoadMoreRunnable(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public void run()
    {
        activity.refreshType = "loadmore";
        Thread thread = new Thread(activity.loadRunnable);
        thread.start();
    }
}
