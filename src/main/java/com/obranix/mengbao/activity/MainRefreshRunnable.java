/*
 * Runnable whose only step is MainActivity.reportLocation, run on whichever thread or handler
 * executes it.
 */
package com.obranix.mengbao.activity;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reportLocation();
    }
}
