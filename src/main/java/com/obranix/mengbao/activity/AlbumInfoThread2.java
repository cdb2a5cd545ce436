/*
 * Background worker that posts the current album's identifiers and search context to the album
 * info endpoint and hands the raw reply to the activity. run builds an Apache HttpClient with
 * 5-second connect and read timeouts. It sends the activity's item, album, tag and keyword values,
 * plus the stored uid and login flag, as a UTF-8 form. It always sends exactly one message to
 * albumDetailHandler: the body string on HTTP 200, and null on any other status or exception, so
 * the handler must treat null as failure.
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

class AlbumInfoThread2 extends Thread {
    final AlbumActivity activity;

    AlbumInfoThread2(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // Both timeouts are in milliseconds, so a connection or read that stalls past 5000 ms
        // throws and ends as a null result.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String httpUrl = com.obranix.mengbao.util.AppUtils.buildApiUrl(activity.context, "album_info");
        HttpPost httpPost = new HttpPost(httpUrl);

        String result = null;
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("uid", com.obranix.mengbao.util.AppUtils.getConfig("uid")));
        // Appending "" turns each value into a string, so a null field is sent as the text "null"
        // rather than dropped.
        params1.add(new BasicNameValuePair("item_id", activity.itemId + ""));
        params1.add(new BasicNameValuePair("album_id", activity.albumId + ""));
        params1.add(new BasicNameValuePair("tag", activity.fromTag + ""));
        params1.add(new BasicNameValuePair("keyword", activity.keyword + ""));
        params1.add(new BasicNameValuePair("logined", com.obranix.mengbao.util.AppUtils.getConfig("logined") + ""));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());//获取服务器端返回的数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // whether execute succeeded or threw; the client is not used again.
            client.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = result;
        activity.albumDetailHandler.sendMessage(msg);
    }
}
