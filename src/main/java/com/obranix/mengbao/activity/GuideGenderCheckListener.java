package com.obranix.mengbao.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obranix.mengbao.R;

/**
 * Baby gender: radioMale gives 1, radioFemale 2.
 */
class GuideGenderCheckListener implements RadioGroup.OnCheckedChangeListener {
	final GuideActivity activity;

	GuideGenderCheckListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.genderCode = (checkedId == R.id.radioFemale) ? 2 : 1;
		activity.babyGender = ((RadioButton) group.findViewById(checkedId)).getText().toString();
	}
}
