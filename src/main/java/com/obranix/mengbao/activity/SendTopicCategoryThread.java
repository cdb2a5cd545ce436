/*
 * Background worker that fetches topic categories for the activity's current category value and
 * passes the raw reply to resultHandler. It sends the stored uid and the category as a UTF-8 form,
 * with 5-second connect and read timeouts. One message is always sent: the body on HTTP 200, and
 * null on any other status or exception.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class SendTopicCategoryThread extends Thread {
    final SendTopicActivity activity;

    SendTopicCategoryThread(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String httpUrl = com.obranix.mengbao.util.AppUtils.buildApiUrl(activity.activity, "sendtopic_cat");
        HttpPost httpPost = new HttpPost(httpUrl);

        String result = null;
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("uid", com.obranix.mengbao.util.AppUtils.getConfig("uid")));
        params1.add(new BasicNameValuePair("cat", activity.category));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            // Only status 200 yields a body; any other status leaves result null, which the
            // handler reports as a request error.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());//获取服务器端返回的数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down in finally so connections are released on every
            // path.
            httpClient.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = result;
        activity.resultHandler.sendMessage(msg);
    }
}
