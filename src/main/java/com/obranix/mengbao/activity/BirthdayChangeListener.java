package com.obranix.mengbao.activity;

import android.widget.DatePicker;

/**
 * Baby birthday as yyyy-mm-dd.
 */
class BirthdayChangeListener implements DatePicker.OnDateChangedListener {
	final GuideActivity activity;

	BirthdayChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.babyBirthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
	}
}
