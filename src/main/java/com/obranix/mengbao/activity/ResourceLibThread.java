/*
 * Fetches the sticker list for the selected category on a background thread, using its own HTTP
 * client. The response body, or null on any failure, goes to the sticker handler as message 1. The
 * handler then rebuilds the sticker and category lists.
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

class ResourceLibThread extends Thread {

	final EditResourceActivity activity;
	ResourceLibThread(EditResourceActivity ac)
	{
		super();
		this.activity = ac;
	}
	
	@Override
	public void run() {
		// 获取所有表情包资源
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// The connect and read timeouts are both 5000 ms, so a stalled request gives up after
		// about 5 seconds per phase.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		String url = AppUtils.buildApiUrl(activity.activity, "resource_lib");
		HttpPost httpPost = new HttpPost(url);  
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();  
        postParams.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        postParams.add(new BasicNameValuePair("cat_id", "31"));
        // selectedCategory is set by CategoryClickListener2 before it calls loadStickers.
        postParams.add(new BasicNameValuePair("cat", activity.selectedCategory));

        String result = null;
		try {  
            httpPost.setEntity(new UrlEncodedFormEntity(postParams,HTTP.UTF_8));  
            HttpResponse response = httpClient.execute(httpPost);  
            // Any status other than 200 leaves result null, just like an exception does.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
               result = EntityUtils.toString(response.getEntity());
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            // Shutting down in finally releases the connection manager on success, on a non-200
            // reply and on exceptions.
            httpClient.getConnectionManager().shutdown();
        }	
		
		Message message = new Message();
		message.obj = result;
		message.what = 1;
		activity.stickerHandler.sendMessage(message);
	}

}
