/*
 * Background task that POSTs the user's uid, account key, and current page number to the
 * user_message endpoint. The reply body, or null, is then posted to fragment.uiHandler.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

// 读取私信列表
class MessageListFetcher implements Runnable {
    final MessageFragment fragment;

    MessageListFetcher(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The parameters come from a throwaway client and get 5-second connect and read timeouts.
        // They are then passed to the client that sends the request.
        HttpParams httpParameters = new DefaultHttpClient().getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        String url = AppUtils.buildApiUrl(fragment.activity, "user_message");

        HttpPost request = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // page is read here but advanced only by the handler after a successful parse, so a failed
        // fetch asks for the same page again.
        params.add(new BasicNameValuePair("page", "" + fragment.page));

        String strResult = null;
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response = httpClient.execute(request);
            
            // Only HTTP 200 yields a body. Any other status or exception leaves strResult null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, including after exceptions.
            httpClient.getConnectionManager().shutdown();
        }

        // Always posted, even with a null obj, so the handler can end the pull-to-refresh or
        // load-more spinner.
        Message refreshMsg = new Message();
        refreshMsg.obj = strResult;
        fragment.uiHandler.sendMessage(refreshMsg);
    }
}
