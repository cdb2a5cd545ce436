/*
 * Runnable whose run calls ShareActivity.initData on whatever thread executes it.
 */
package com.obranix.mengbao.activity;

/**
 * 任务处理Runnable
 */
class ShareTaskRunnable implements Runnable {
	final ShareActivity activity;
    ShareTaskRunnable(ShareActivity activity) {
        this.activity = activity;
    }
    public void run() {
            this.activity.initData();
    }
}
