/*
 * Runs the tag request on its own thread and always delivers exactly one Message to tagsHandler.
 * obj holds the body text only when the request succeeds with a 200 reply.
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

/**
 * Background thread that posts the uid to the "search_tags" API and hands the raw reply to
 * tagsHandler.
 */
class SquareTagsFetchThread extends Thread {

	final SearchSquareActivity activity;
	
	SquareTagsFetchThread(SearchSquareActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        // The connect and read limits are both 5000 ms, so a dead server yields a null reply
        // within seconds.
        HttpConnectionParams.setSoTimeout(params, 5000);

        String url = AppUtils.buildApiUrl(activity.activity, "search_tags");

        HttpPost request = new HttpPost(url);
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // uid is the only form field. No keyword or page is sent.
        postParameters.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));

        String retSrc = null;
        try {
			request.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
            HttpResponse response = client.execute(request);
            // Non-200 replies keep retSrc null, just as an exception does.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                retSrc = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the body is read, on success and failure, releasing the connection before
            // the message is sent.
            client.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = retSrc;
        // obj may be null, so tagsHandler must handle the failure case.
        activity.tagsHandler.sendMessage(msg);
    }

}
