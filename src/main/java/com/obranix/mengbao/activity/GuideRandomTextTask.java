package com.obranix.mengbao.activity;

import java.util.Random;

/**
 * Picks a baby name from the server's list (babyNameList) for the baby info.
 */
class GuideRandomTextTask implements Runnable {
	final GuideActivity activity;

	GuideRandomTextTask(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.babyNameList.size() > 0) {
			activity.babyName = (String) activity.babyNameList.get(new Random().nextInt(activity.babyNameList.size()));
		}
	}
}
