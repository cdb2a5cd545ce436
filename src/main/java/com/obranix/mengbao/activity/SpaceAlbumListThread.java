/*
 * Background job that fetches one page of a user's album list. It POSTs page and userId from
 * SpaceActivity to the "album_list" API and posts the response body, or null on any failure, to
 * the activity's dataHandler. It reads the activity's fields directly, so page should not change
 * while the request is in flight.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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

import com.obranix.mengbao.util.AppUtils;

/**
 * 加载相册列表Thread
 */
class SpaceAlbumListThread implements Runnable {
	final SpaceActivity activity;
	SpaceAlbumListThread(SpaceActivity activity) {
		this.activity = activity;
	}
    public void run() {
        // A new client is built for each run and shut down in the finally, so no connections
        // outlive one request.
        HttpClient albumLoader = new DefaultHttpClient();
        HttpParams params = albumLoader.getParams();
        // 超时设置
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000); 
        String apiUrl = AppUtils.buildApiUrl(this.activity.activity, "album_list");
        HttpPost request = new HttpPost(apiUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("page", this.activity.page+""));
        nameValuePairs.add(new BasicNameValuePair("uid", this.activity.userId+""));
        String responseText = null;
        try {
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = albumLoader.execute(request);
            // Only HTTP 200 keeps a body; any other status, or any exception, leaves responseText
            // null.
            if(response.getStatusLine().getStatusCode() == 200){
                responseText = EntityUtils.toString(response.getEntity());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            albumLoader.getConnectionManager().shutdown();
        }
        // A message is sent on every path, so the handler always runs and can end the list's
        // loading state; null tells it the request failed.
        Message msg = new Message();
        msg.obj = responseText;
        this.activity.dataHandler.sendMessage(msg);
    }
}
