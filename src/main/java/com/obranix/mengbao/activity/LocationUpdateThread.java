/*
 * Worker thread that reports a position to the update_location API. It posts the stored uid and
 * account_key, together with the longitude, latitude and city given at construction, as a UTF-8
 * form. Nothing is sent back to the activity, and failures are only printed.
 */
package com.obranix.mengbao.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.obranix.mengbao.util.AppUtils;

class LocationUpdateThread extends Thread {
    private final String city;
    private final double latitude;
    private final double longitude;
    final MainActivity activity;

    /**
     * The constructor takes longitude before latitude, so callers must pass them in that order.
     */
    LocationUpdateThread(MainActivity activity, double longitude, double latitude, String city) {
        super();
        this.activity = activity;
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
    }

    @Override
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Connect and read timeouts are both 5000 ms, so a dead network ends the request after 5
        // seconds per phase.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        String apiUrl = AppUtils.buildApiUrl(activity.fragmentActivity, "update_location");
        HttpPost httpPost = new HttpPost(apiUrl);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // Values become text through StringBuilder, so 116.4 is sent as "116.4" and a null city as
        // "null".
        params.add(new BasicNameValuePair("i_lng", new StringBuilder().append(longitude).toString()));
        params.add(new BasicNameValuePair("i_lat", new StringBuilder().append(latitude).toString()));
        params.add(new BasicNameValuePair("city", new StringBuilder().append(city).toString()));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the client's connections whether execute succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
