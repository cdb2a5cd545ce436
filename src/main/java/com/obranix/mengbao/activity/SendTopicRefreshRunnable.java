/*
 * Runnable that calls refreshTags on the topic screen each time it runs and keeps no state.
 */
package com.obranix.mengbao.activity;

class SendTopicRefreshRunnable implements Runnable {
    final SendTopicActivity activity;

    SendTopicRefreshRunnable(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void run() {
        activity.refreshTags();
    }
}
