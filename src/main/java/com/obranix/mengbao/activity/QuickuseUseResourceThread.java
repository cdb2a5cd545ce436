/*
 * Runs on its own thread and sends a use_resource request for the activity's current item. The
 * form carries uid and account_key from config, item_id and album_id from the activity's itemInfo,
 * and the fixed tag "quickuse". The response body goes to the activity's bindHandler. A non-200
 * status or an exception leaves the body null, and the message is still sent. itemInfo must be set
 * before the thread starts, because it is read inside run.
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

class QuickuseUseResourceThread extends Thread {
    final QuickuseActivity activity;

    QuickuseUseResourceThread(QuickuseActivity quickuseactivity) {
        super();
        activity = quickuseactivity;
    }

    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpparams = httpclient.getParams();
        // The connect and each socket read wait at most 5000 ms before failing into the catch.
        HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
        HttpConnectionParams.setSoTimeout(httpparams, 5000);
        String apiUrl = AppUtils.buildApiUrl(activity.context, "use_resource");
        HttpPost httpPost;
        HttpResponse httpResponse;
        String s = null;
        httpPost = new HttpPost(apiUrl);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("uid", AppUtils.getConfig("uid"));
        nameValuePairs.add(basicNameValuePair);
        BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("account_key", AppUtils.getConfig("account_key"));
        nameValuePairs.add(basicNameValuePair2);
        // String.valueOf turns a missing item_id into the text "null" instead of throwing.
        // album_id on the next pair behaves the same way.
        BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("item_id", new StringBuilder(String.valueOf((String) activity.itemInfo.get("item_id"))).toString());
        nameValuePairs.add(basicNameValuePair3);
        BasicNameValuePair basicNameValuePair4 = new BasicNameValuePair("album_id", new StringBuilder(String.valueOf((String) activity.itemInfo.get("album_id"))).toString());
        nameValuePairs.add(basicNameValuePair4);
        // The tag is always "quickuse" for this request, whatever the item's own album tag is.
        BasicNameValuePair basicNameValuePair5 = new BasicNameValuePair("tag", "quickuse");
        nameValuePairs.add(basicNameValuePair5);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine()
                    .getStatusCode() == HttpStatus.SC_OK) {
                // Only HTTP 200 yields a body; any other status leaves s null.
                s = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down in finally releases the connection whether execute succeeded, returned
            // an error status or threw.
            httpclient.getConnectionManager().shutdown();
        }
        Message msg = new Message();
        msg.obj = s;
        // Sent after the finally block, so bindHandler receives a message on success and on
        // failure alike.
        activity.bindHandler.sendMessage(msg);
    }
}
