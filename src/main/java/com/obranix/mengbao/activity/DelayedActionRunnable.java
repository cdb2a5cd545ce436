/*
 * Runnable posted by DelayedActionClickListener; it reaches the activity through that listener's
 * field and calls dismissPanel.
 */
package com.obranix.mengbao.activity;

class DelayedActionRunnable implements Runnable {
    private final DelayedActionClickListener listener;

    DelayedActionRunnable(DelayedActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.dismissPanel();
    }
}
