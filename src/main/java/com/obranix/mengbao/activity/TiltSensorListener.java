/*
 * Sensor listener that reads the z value of each event and shows the position label only when
 * flagS is set and z is outside the 0 to 5 range.
 */
package com.obranix.mengbao.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

class TiltSensorListener implements SensorEventListener {
    final MakeCameraActivity activity;

    TiltSensorListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float zValue = event.values[2];

        // flagT is true for z from 0 through 5 inclusive: 3.2 sets it, while 7.8 or -1 clear it.
        activity.flagT = !(zValue > 5.0F) && !(zValue < 0.0F);
        activity.posLabel.setVisibility(!activity.flagS || activity.flagT ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
