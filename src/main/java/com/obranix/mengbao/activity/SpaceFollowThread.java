/*
 * Background thread that asks the "follow" API to follow or unfollow the space owner. It sends the
 * current user's uid and account_key from config, the owner's userId as fid, and a totag chosen
 * from SpaceActivity.following. The body, or null on failure, is posted to followHandler, which
 * flips the state. As a Thread it can be started only once, so each request needs a new instance.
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
 * 关注/取消关注Thread
 */
class SpaceFollowThread extends Thread {
	final SpaceActivity activity;
	SpaceFollowThread(SpaceActivity activity) {
		this.activity = activity;
	}
    public void run() {
        HttpClient followLoader = new DefaultHttpClient();
        HttpParams params = followLoader.getParams();
        // 超时设置
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000); 
        String apiUrl = AppUtils.buildApiUrl(this.activity.activity, "follow");
        HttpPost request = new HttpPost(apiUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // uid and account_key come from config and identify the acting user; fid is the user being
        // followed.
        nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        nameValuePairs.add(new BasicNameValuePair("fid", this.activity.userId));
        nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // totag is "1" (follow) when not yet following and "0" (unfollow) when following. It is
        // based on the state before the reply, which SpaceFollowHandler then flips.
        nameValuePairs.add(new BasicNameValuePair("totag", this.activity.following ? "0" : "1"));
        String responseText = null;
        try {
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = followLoader.execute(request);
            // Any status other than 200, or any exception, leaves responseText null. The handler
            // shows that as a request error.
            if(response.getStatusLine().getStatusCode() == 200){
                responseText = EntityUtils.toString(response.getEntity());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, so this one-off client releases
            // its sockets.
            followLoader.getConnectionManager().shutdown();
        }
        // The message is sent even on failure, so the user always gets feedback.
        Message msg = new Message();
        msg.obj = responseText;
        this.activity.followHandler.sendMessage(msg);
    }
}
