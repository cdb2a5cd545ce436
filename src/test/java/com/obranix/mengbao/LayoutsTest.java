package com.obranix.mengbao;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every layout the code names inflates, custom views and drawables included. */
public class LayoutsTest extends AppTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field f : R.layout.class.getFields()) {
            try {
                assertNotNull(inflater.inflate(f.getInt(null), null));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + f.getName(), e);
            }
        }
    }
}
