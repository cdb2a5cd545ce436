package com.obranix.mengbao.util;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// 可以用于跟踪应用中所有的Activity
public class SysApplication extends Application {
    
    private List activities = new LinkedList();
    private static SysApplication instance;

    private SysApplication() {
    }
    
    public synchronized static SysApplication getInstance() {
        if (null == instance) {
            instance = new SysApplication();
        }
        return instance;
    }
        
    public void addActivity(Activity activity)  {
        activities.add(activity);
    }
    
    public boolean hasActivities() {
        return activities.size() > 0;
    }
    
    public void finishAll() {
        try {
        	Iterator it = activities.iterator();
            while (it.hasNext()) {
            	Activity activity = (Activity)it.next();
                if (null != activity) {
                	it.remove();
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
