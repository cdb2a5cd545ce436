/*
 * Background thread that posts the user id, account key, login flag, item id and album id as a
 * UTF-8 form to the resource_check API. It delivers the reply to the activity's checkHandler. The
 * message's obj is the response body, or null when the request threw or the status was not 200;
 * what keeps its default 0.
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

class ResourceCheckThread extends Thread {
    final DressupActivity activity;

    ResourceCheckThread(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(){
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // Connect and read timeouts are each 5000 ms, so a stalled server ends in a null result
        // instead of blocking indefinitely.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String requestUrl = AppUtils.buildApiUrl(activity.context, "resource_check");
        HttpPost httpPost = new HttpPost(requestUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // The stored login flag is sent as it is, so the server sees the same value that the
        // client-side checks read.
        nameValuePairs.add(new BasicNameValuePair("logined", AppUtils.getConfig("logined")));

        // Both ids come from the activity's params map; a missing key is sent as the text null.
        nameValuePairs.add(new BasicNameValuePair("item_id", activity.params.get("item_id") + ""));
        nameValuePairs.add(new BasicNameValuePair("album_id", activity.params.get("album_id") + ""));

        String result = null;

        try{
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            // Any non-200 status leaves result null, which the receiver cannot tell apart from an
            // exception.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = EntityUtils.toString(response.getEntity());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Shutting down in finally releases the client's connections on every path.
            httpClient.getConnectionManager().shutdown();
        }

        // The reply is sent even on failure, so the handler is always called once per run.
        Message msg = new Message();
        msg.obj = result;
        activity.checkHandler.sendMessage(msg);
    }
}
