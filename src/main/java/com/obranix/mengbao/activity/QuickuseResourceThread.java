/*
 * Runs on its own thread and posts the config uid to the quickuse_resource endpoint as a UTF-8
 * form. It then passes the response body to the activity's itemLoadHandler. A body is only read on
 * HTTP 200. Any other status or an exception still produces a message, with obj left null. Each
 * run creates its own client and shuts its connection manager down in finally.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class QuickuseResourceThread extends Thread {
    final QuickuseActivity activity;

    QuickuseResourceThread(QuickuseActivity quickuseactivity) {
        super();
        activity = quickuseactivity;
    }

    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpparams = httpclient.getParams();
        // The connect and each socket read are limited to 5000 ms; a timeout lands in the catch
        // below.
        HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
        HttpConnectionParams.setSoTimeout(httpparams, 5000);
        String apiUrl = AppUtils.buildApiUrl(activity.context, "quickuse_resource");
        HttpPost httpPost;
        HttpResponse httpResponse;
        String s = null;
        httpPost = new HttpPost(apiUrl);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        // Only uid is sent here. The use_resource request also adds account_key and the item
        // fields.
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("uid", AppUtils.getConfig("uid"));
        nameValuePairs.add(basicNameValuePair);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine()
                    .getStatusCode() == HttpStatus.SC_OK) {
                // Only a 200 response fills s; other statuses leave it null for the handler.
                s = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        Message msg = new Message();
        msg.obj = s;
        // The message is sent after the finally block, so itemLoadHandler hears back even when the
        // request failed.
        activity.itemLoadHandler.sendMessage(msg);
    }
}
