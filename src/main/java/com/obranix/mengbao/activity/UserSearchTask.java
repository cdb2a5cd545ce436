/*
 * Runnable that posts the current keyword, page number and uid to the "search_user" API and hands
 * the raw reply to dataHandler. keyword comes from UserSubmitClickListener and pageNumber from
 * UserResultHandler's increment on an "ok" reply. obj is the body on a 200 reply and null
 * otherwise.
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

class UserSearchTask implements Runnable {

	final SearchUserActivity activity;
	
	UserSearchTask(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        // The connect and read timeouts are both 5000 ms.
        HttpConnectionParams.setSoTimeout(params, 5000);
        
        /*
         * 调用相应的接口
         */
        String url = AppUtils.buildApiUrl(activity.activity, "search_user");
       
        HttpPost request = new HttpPost(url);
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // The stored keyword field is used, not the live edit text, so typing after submit does
        // not change the query.
        postParameters.add(new BasicNameValuePair("keyword", activity.keyword));
        // Sent as a string, so page 3 becomes "3".
        postParameters.add(new BasicNameValuePair("page", activity.pageNumber+""));
        postParameters.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        String retSrc = null;
        
        try {
			request.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
            HttpResponse response = client.execute(request);
            // Non-200 replies and exceptions both leave retSrc null.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
                retSrc = EntityUtils.toString(response.getEntity()); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutdown runs after the body is read, on both paths.
            client.getConnectionManager().shutdown();
        } 
        
        Message msg = new Message(); 
        msg.obj = retSrc;
        // Exactly one message is sent per run, so UserResultHandler always gets a chance to end
        // the loading state.
        activity.dataHandler.sendMessage(msg);
	}
}
