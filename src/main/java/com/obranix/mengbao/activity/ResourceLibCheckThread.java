/*
 * Background thread that posts the user id, account key, login flag, item id and resplus id as a
 * UTF-8 form to the resource_lib_check API. It sends the reply to the activity's mainHandler with
 * what set to 0. That value keeps this reply apart from the what 1 library list sent by
 * LibraryFetchThread to the same handler. The message's obj is the body, or null on an exception
 * or a non-200 status.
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

class ResourceLibCheckThread extends Thread {
    final DressupActivity activity;

    ResourceLibCheckThread(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(){
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // Connect and read timeouts are each 5000 ms, bounding how long this thread can wait on a
        // stalled server.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String requestUrl = AppUtils.buildApiUrl(activity.context, "resource_lib_check");
        HttpPost httpPost = new HttpPost(requestUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        nameValuePairs.add(new BasicNameValuePair("logined", AppUtils.getConfig("logined")));

        // A missing item_id in params is sent as the text null; resplusId is sent as its text
        // form.
        nameValuePairs.add(new BasicNameValuePair("item_id", activity.params.get("item_id") + ""));
        nameValuePairs.add(new BasicNameValuePair("resplus_id", activity.resplusId + ""));

        String result = null;

        try{
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            // A status other than 200 leaves result null, just like a thrown exception.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = EntityUtils.toString(response.getEntity());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // The connection manager shuts down in finally, so connections are released whether
            // execute succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = result;
        // what must stay 0: the receiving handler chooses its parsing branch by this value.
        msg.what = 0;
        activity.mainHandler.sendMessage(msg);
    }
}
