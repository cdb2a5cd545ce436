/*
 * Background worker that posts a new comment and delivers the server's reply to the activity's
 * handler. run sends the stored uid and account key, the item and album ids from commentData, a
 * parent id and the current text of commentEdit as a UTF-8 form. The request uses 5-second connect
 * and read timeouts. Exactly one message goes to the handler: the body string on HTTP 200,
 * otherwise null, including after any exception.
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

class SendCommentThread extends Thread {
    final SendCommentActivity activity;

    SendCommentThread(SendCommentActivity sendCommentActivity) {
        activity = sendCommentActivity;
    }

    @Override
    public void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String httpUrl = com.obranix.mengbao.util.AppUtils.buildApiUrl(activity.activity, "send_album_comment");
        HttpPost httpPost = new HttpPost(httpUrl);

        String result = null;
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("uid", com.obranix.mengbao.util.AppUtils.getConfig("uid")));
        params1.add(new BasicNameValuePair("account_key", com.obranix.mengbao.util.AppUtils.getConfig("account_key")));
        params1.add(new BasicNameValuePair("item_id", activity.commentData.get("item_id") + ""));
        params1.add(new BasicNameValuePair("album_id", activity.commentData.get("album_id") + ""));
        // A comment_id key marks a reply and its value becomes parent_id; for example commentData
        // holding comment_id 42 sends parent_id=42, and without the key "0" is sent.
        params1.add(new BasicNameValuePair("parent_id", activity.commentData.containsKey("comment_id") ? activity.commentData.get("comment_id") + "" : "0"));
        // commentEdit is read on this background thread, so the text sent is whatever the field
        // holds when run reaches this line.
        params1.add(new BasicNameValuePair("comment", activity.commentEdit.getText().toString() + ""));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());//获取服务器端返回的数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally releases the client's connections on every path, including after an
            // exception.
            httpClient.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
