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
 * Posts the page number, uid and account_key as a UTF-8 form to the "myfav_list" API and blocks
 * until a reply arrives or a timeout passes. The outcome goes to refreshHandler as one Message
 * from inside the try. obj holds the body for HTTP 200 and null for any other status or exception,
 * and FavListHandler reads null as a request error. The connection manager is shut down in
 * finally.
 */
class FavListRequest implements Runnable {
	final MyFavActivity activity;

	FavListRequest(MyFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// Connect and read timeouts are 5 s each; exceeding either throws and yields a null
		// result.
		HttpConnectionParams.setSoTimeout(params, 5000);

        String url = AppUtils.buildApiUrl(activity.activity, "myfav_list");  
        
        HttpPost httpPost = new HttpPost(url);  
        // 准备post数据  
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// page is read when the request is built; FavListHandler advances it after each ok reply
		// and clears the list when it is 1.
		nvps.add(new BasicNameValuePair("page",activity.page+""));
		nvps.add(new BasicNameValuePair("uid",AppUtils.getConfig("uid")));
		nvps.add(new BasicNameValuePair("account_key",AppUtils.getConfig("account_key")));   
        // 设置参数  
        try {  
        	UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);  
            httpPost.setEntity(formEntity);  
            HttpResponse  httpResponse = client.execute(httpPost);  
            // 判断请求是否成功，成功则返回200  
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
                // 获得返回的字符串  
                String resultString = EntityUtils.toString(httpResponse.getEntity());  
                Message msg = new Message();
    			msg.obj = resultString;
    			activity.refreshHandler.sendMessage(msg);
            }else {
            	// Any non-200 status is reported as null, so the handler shows the same error as
            	// for a network failure.
            	Message msg = new Message();
    			msg.obj = null;
    			activity.refreshHandler.sendMessage(msg);
            }
        }catch (Exception e) { 
        	Message msg = new Message();
			msg.obj = null;
			activity.refreshHandler.sendMessage(msg);
            e.printStackTrace();  
        } finally {
        	// Shutting down in finally releases the connection after success, a bad status or an
        	// exception.
        	client.getConnectionManager().shutdown();
        }  
	}
}
