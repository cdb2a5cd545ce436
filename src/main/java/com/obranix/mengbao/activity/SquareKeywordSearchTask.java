/*
 * Runnable that sends the current square search text to the "search_keyword" API and passes the
 * raw reply to the activity's dataHandler. It builds a UTF-8 form POST of the stored uid and the
 * keyword, waits for the reply and posts one Message. obj holds the body on a 200 reply and null
 * otherwise, so the receiver treats null as a failed request.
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

class SquareKeywordSearchTask implements Runnable {

	final SearchSquareActivity activity;
	
	SquareKeywordSearchTask(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// The connect and read timeouts are both 5000 ms.
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		String url = AppUtils.buildApiUrl(activity.activity, "search_keyword");
		
		HttpPost request = new HttpPost(url);
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		// The keyword is read from the edit text at the moment run executes, so a delayed run
		// searches the latest text, not the text that scheduled it.
		postParameters.add(new BasicNameValuePair("keyword", activity.searchEditText.getText().toString()));
		
		String retSrc = null;
		
		try {
			request.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
		    HttpResponse response = client.execute(request);
		    // Any status other than 200 leaves retSrc null, the same as an exception.
		    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
		        retSrc = EntityUtils.toString(response.getEntity()); 
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutdown happens after the body has been copied into a string, on both paths.
			client.getConnectionManager().shutdown();
		} 
		
		Message msg = new Message();
		msg.obj = retSrc;
		// dataHandler receives a message on every run, even a failed one, which lets it clear
		// pending work and report the error.
		activity.dataHandler.sendMessage(msg);
		
	}

}
