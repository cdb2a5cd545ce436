/*
 * Background thread that posts the user id, category id and category type as a UTF-8 form to the
 * resource_lib API. It hands the response body to the activity's mainHandler with what set to 1,
 * which keeps it apart from the what 0 reply that ResourceLibCheckThread sends to the same
 * handler. The network call runs off the UI thread; the activity is changed only by the Handler.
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

class LibraryFetchThread extends Thread {
    final DressupActivity activity;

    LibraryFetchThread(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(){
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // Connect and read timeouts are each 5000 ms, so a stalled server ends in a null result
        // rather than a hang.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String requestUrl = AppUtils.buildApiUrl(activity.context, "resource_lib");
        HttpPost httpPost = new HttpPost(requestUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        nameValuePairs.add(new BasicNameValuePair("cat_id", activity.categoryId + ""));
        nameValuePairs.add(new BasicNameValuePair("cat", activity.categoryType + ""));

        String result = null;

        try{
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            // A status other than 200 leaves result null, the same as an exception, so the
            // receiver cannot tell the two apart.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = EntityUtils.toString(response.getEntity());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Shutting down in finally releases the client's connections whether the request
            // succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }

        // The message is sent on every path, so the handler always gets a reply and can end its
        // loading state.
        Message msg = new Message();
        msg.obj = result;
        msg.what = 1;
        activity.mainHandler.sendMessage(msg);
    }
}
