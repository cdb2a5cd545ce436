/*
 * Worker thread that tells the use_resource API which item and album the activity used. It posts
 * uid, account_key, itemId, albumId and the fixed tag make_icon as a UTF-8 form. The reply body
 * goes to defaultImageHandler as the message obj; it is null on a non-200 status or any exception.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class ResourceUseThread extends Thread {
    final MakeIconActivity activity;

    ResourceUseThread(MakeIconActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String response = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        // Both timeouts are 5000 ms, bounding how long the connect and each read may wait.
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        String apiUrl = AppUtils.buildApiUrl(activity.activity, "use_resource");
        HttpPost httpPost = new HttpPost(apiUrl);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // itemId and albumId are turned into text, so a value of 12 is sent as "12".
        params.add(new BasicNameValuePair("item_id", new StringBuilder().append(activity.itemId).toString()));
        params.add(new BasicNameValuePair("album_id", new StringBuilder().append(activity.albumId).toString()));
        params.add(new BasicNameValuePair("tag", "make_icon"));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutdown runs in finally, so connections are released even after an exception.
            httpClient.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = response;
        // The message's what field stays at its default of 0.
        activity.defaultImageHandler.sendMessage(msg);
    }
}
