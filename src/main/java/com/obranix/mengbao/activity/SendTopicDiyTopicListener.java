/*
 * Click handler that turns the text typed in the tag field into a custom topic and opens the
 * content editor.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicDiyTopicListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicDiyTopicListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        String tag = activity.tagEdit.getText().toString();
        // An empty tag does nothing. For the tag "cats", keyword becomes "diy-cats" and the topic
        // field shows "#cats#" before the editor opens.
        if (!tag.equals("")) {
            activity.keyword = "diy-" + tag;
            activity.topicEdit.setText("#" + tag + "#");
            activity.showContentEditor();
        }
    }
}
