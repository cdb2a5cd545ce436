/*
 * Flips the comment sort between offset 0 and 1, relabels the sort button to match, and reloads
 * the list.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SortToggleClickListener
        implements android.view.View.OnClickListener
{
    final CommentListActivity activity;

    SortToggleClickListener(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Any non-zero offset becomes 0 and 0 becomes 1, so offset toggles between 0 and 1 after
        // the first click.
        activity.offset = activity.offset != 0 ? 0 : 1;
        activity.sortButton.setText(activity.offset != 0 ? "正序" : "倒序");
        activity.reload();
    }
}
