/*
 * Fetches the current user's info from the my_info endpoint on whatever thread runs it. It posts
 * uid and account_key as a UTF-8 form and passes the raw response body to the fragment's
 * messageHandler. A body is only read on HTTP 200. Any other status, or an exception during the
 * request, still results in a message, with obj left null. Each run builds its own client and
 * shuts its connection manager down in finally.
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

class ProfileInfoRunnable implements Runnable {
    final ProfileFragment fragment;

    ProfileInfoRunnable(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpparams = httpclient.getParams();
        // The connect and each socket read wait at most 5000 ms before failing into the catch
        // below.
        HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
        HttpConnectionParams.setSoTimeout(httpparams, 5000);
        String apiUrl = AppUtils.buildApiUrl(fragment.activity, "my_info");
        HttpPost httpPost;
        HttpResponse httpResponse;
        String s = null;
        httpPost = new HttpPost(apiUrl);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        // userId is passed through String.valueOf, so it is sent as text whatever its type.
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("uid", new StringBuilder(String.valueOf(fragment.userId)).toString());
        nameValuePairs.add(basicNameValuePair);
        BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("account_key", AppUtils.getConfig("account_key"));
        nameValuePairs.add(basicNameValuePair2);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine()
                    .getStatusCode() == HttpStatus.SC_OK) {
                // Only a 200 response fills s; any other status leaves it null.
                s = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // The message is built after the finally block, so a failed request still reaches the
        // handler, with obj null.
        Message msg = new Message();
        msg.obj = s;
        fragment.messageHandler.sendMessage(msg);
    }
}
