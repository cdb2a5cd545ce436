/*
 * Marks the next result as a pull-to-refresh, so MessageListHandler calls onRefreshComplete, then
 * reloads the messages.
 */
package com.obranix.mengbao.activity;

class RefreshRunnable2 implements Runnable {
    final MessageFragment fragment;

    RefreshRunnable2(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshType = "refresh";
        fragment.reloadMessages();
    }
}
