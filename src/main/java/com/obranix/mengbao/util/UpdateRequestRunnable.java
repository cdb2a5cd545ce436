package com.obranix.mengbao.util;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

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

class UpdateRequestRunnable implements Runnable {
    final UpdateChecker checker;
    
    UpdateRequestRunnable(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();

        //请求超时
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        //读取超时
        HttpConnectionParams.setSoTimeout(params, 5000);
        
        String url = AppUtils.buildApiUrl(checker.context, "check_update");
        final TelephonyManager tm = (TelephonyManager) checker.context.getSystemService(Context.TELEPHONY_SERVICE);
        HttpPost request = new HttpPost(url);
        
        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        nameValuePairs.add(new BasicNameValuePair("install_time", AppUtils.getConfig("install_time")));
        nameValuePairs.add(new BasicNameValuePair("new_install", AppUtils.getConfig("newInstall")));
        nameValuePairs.add(new BasicNameValuePair("install_key", AppUtils.getConfig("install_key")));
        nameValuePairs.add(new BasicNameValuePair("source", AppUtils.getChannel(checker.context)));
        nameValuePairs.add(new BasicNameValuePair("screen_width", AppUtils.getConfig("screenWidth")));
        nameValuePairs.add(new BasicNameValuePair("screen_height", AppUtils.getConfig("screenHeight")));
        nameValuePairs.add(new BasicNameValuePair("device_id", tm.getDeviceId()));
        nameValuePairs.add(new BasicNameValuePair("tel", tm.getLine1Number()));
        nameValuePairs.add(new BasicNameValuePair("sim", tm.getSimSerialNumber()));
        nameValuePairs.add(new BasicNameValuePair("imsi", tm.getSubscriberId()));
        nameValuePairs.add(new BasicNameValuePair("mobile_model", android.os.Build.MODEL));
        nameValuePairs.add(new BasicNameValuePair("os", "android"));
        nameValuePairs.add(new BasicNameValuePair("sdk", Build.VERSION.SDK_INT + ""));
        nameValuePairs.add(new BasicNameValuePair("release", Build.VERSION.RELEASE));

        String responseText = null;
        
        try {
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200){
                responseText = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = responseText;
        checker.handler.sendMessage(msg);
    }
}
