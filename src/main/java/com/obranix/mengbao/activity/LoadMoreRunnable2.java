/*
 * Starts a load-more fetch on a new thread. refreshType is set first so that MessageListHandler
 * calls onLoadMoreComplete, since the value is neither "" nor "refresh".
 */
package com.obranix.mengbao.activity;

class LoadMoreRunnable2 implements Runnable {
    final MessageFragment fragment;

    LoadMoreRunnable2(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshType = "loadmore";
        new Thread(fragment.loadRunnable).start();
    }
}
