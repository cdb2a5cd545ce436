/*
 * Worker thread that asks the delete_message API to remove one chat message. It POSTs the user's
 * uid and account_key, with the adapter's playingPath as with_uid and pendingPath as message_id.
 * It then sends the response body to the adapter's handler. MessageMenuClickListener sets
 * pendingPath to the chosen message id before calling deleteMessages.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

/**
 * 删除消息
 */
class DeleteMessageThread extends Thread {
    final ChatMessageAdapter adapter;

    DeleteMessageThread(ChatMessageAdapter outer) {
        adapter = outer;
    }

    @Override
    public void run() {
        String strResult = null;
        HttpClient httpClient = new DefaultHttpClient();

        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);


        String postUrl = AppUtils.buildApiUrl(adapter.context, "delete_message");

        HttpPost httpPost = new HttpPost(postUrl);

        List postParams = new ArrayList();
        postParams.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        postParams.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // Both ids are read from shared adapter fields when run executes, so they must hold the
        // target values before the thread runs.
        postParams.add(new BasicNameValuePair("with_uid", adapter.playingPath));
        postParams.add(new BasicNameValuePair("message_id", adapter.pendingPath));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();

            // Only a 200 reply keeps its body; in every other case the handler receives null.
            if (responseCode == 200) {
                strResult = EntityUtils
                        .toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // A message is always sent, even after an exception, so the handler side can close its
        // progress dialog.
        Message msg = new Message();
        msg.obj = strResult;
        adapter.handler.sendMessage(msg);
    }

}
