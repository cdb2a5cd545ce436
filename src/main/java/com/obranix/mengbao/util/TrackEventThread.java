package com.obranix.mengbao.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class TrackEventThread extends Thread {
    private final String category;
    private final String action;
    private final String optLabel;
    private final String optValue;
    private final Context context;
    
    TrackEventThread(String category, String action, String optLabel, String optValue, Context context) {
        this.category = category;
        this.action = action;
        this.optLabel = optLabel;
        this.optValue = optValue;
        this.context = context;
    }

    @Override
    public void run() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("category", category));
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("opt_label", optLabel));
        params.add(new BasicNameValuePair("opt_value", optValue));
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        String url = AppUtils.buildApiUrl(context, "track_event");
        HttpUtils.post(url, params);
    }
}
