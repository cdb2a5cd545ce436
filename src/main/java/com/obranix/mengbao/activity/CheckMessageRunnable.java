/*
 * Posts the stored uid, account_key and install_key as a UTF-8 form to the check_message API and
 * forwards the reply body to the activity's tabHandler. The network call blocks, so this is meant
 * to run off the main thread. The result goes back in a Message whose obj holds the body text.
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

class CheckMessageRunnable implements Runnable {
    final MainActivity activity;

    CheckMessageRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        // Connect and read timeouts are both 5000 ms, so a stalled connect or read gives up after
        // 5 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        String apiUrl = AppUtils.buildApiUrl(activity.fragmentActivity, "check_message");
        HttpPost post = new HttpPost(apiUrl);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        params.add(new BasicNameValuePair("install_key", AppUtils.getConfig("install_key")));

        // Stays null on a non-200 status or any exception, and that null is still sent to the
        // handler.
        String response = null;
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = client.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // whether execute succeeded or threw.
            client.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = response;
        // The Message's what field is left at its default of 0.
        activity.tabHandler.sendMessage(msg);
    }
}
