/*
 * Background job that fetches the space header data for SpaceActivity's userId. It POSTs to the
 * "space_info" API with the viewer's uid from config and posts the body, or null on failure, to
 * infoHandler.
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
 * 加载空间信息Thread
 */
class SpaceInfoThread implements Runnable {
	final SpaceActivity activity;
	SpaceInfoThread(SpaceActivity activity) {
		this.activity = activity;
	}
    public void run() {
        HttpClient infoLoader = new DefaultHttpClient();
        HttpParams params = infoLoader.getParams();
        // 超时设置
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000); 
        String apiUrl = AppUtils.buildApiUrl(this.activity.activity, "space_info");
        HttpPost request = new HttpPost(apiUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // uid is the space owner; vid is the current viewer, taken from config.
        nameValuePairs.add(new BasicNameValuePair("uid", this.activity.userId+""));
        nameValuePairs.add(new BasicNameValuePair("vid", AppUtils.getConfig("uid")));
        String responseText = null;
        try {
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = infoLoader.execute(request);
            // A non-200 status keeps responseText null, the same as an exception.
            if(response.getStatusLine().getStatusCode() == 200){
                responseText = EntityUtils.toString(response.getEntity());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The client is shut down in finally, so every run releases its connection.
            infoLoader.getConnectionManager().shutdown();
        }
        // The message goes out on every path; SpaceInfoHandler ignores a null body.
        Message msg = new Message();
        msg.obj = responseText;
        this.activity.infoHandler.sendMessage(msg);
    }
}
