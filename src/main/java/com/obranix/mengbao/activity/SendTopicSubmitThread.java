/*
 * Background worker that publishes a topic and passes the raw reply to publishHandler. run first
 * joins the img_id values of attachedImages into one comma-separated string. It then posts the
 * stored uid and account key, the content text, keyword as the topic, the link text and those ids
 * as a UTF-8 form with 5-second connect and read timeouts. Exactly one message is sent: the body
 * on HTTP 200, and null otherwise or after any exception.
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

class SendTopicSubmitThread extends Thread {
    final SendTopicActivity activity;

    SendTopicSubmitThread(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void run() {
        // comma-separated ids of the images already uploaded
        String imageIds = "";
        String glue = "";
        // Entries without img_id are skipped, and glue becomes "," only after the first id. Ids 5
        // and 9 give "5,9" with no leading comma, and no ids give an empty string.
        for (int i = 0; i < activity.attachedImages.size(); i++) {
            if (activity.attachedImages.get(i).containsKey("img_id")) {
                imageIds += glue + activity.attachedImages.get(i).get("img_id");
                glue = ",";
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        String httpUrl = com.obranix.mengbao.util.AppUtils.buildApiUrl(activity.activity, "send_topic");
        HttpPost httpPost = new HttpPost(httpUrl);

        String result = null;
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("uid", com.obranix.mengbao.util.AppUtils.getConfig("uid")));
        params1.add(new BasicNameValuePair("account_key", com.obranix.mengbao.util.AppUtils.getConfig("account_key")));
        // The edit fields are read on this background thread, so their text is sent as it stands
        // when run reaches these lines.
        params1.add(new BasicNameValuePair("content", activity.contentEdit.getText().toString() + ""));
        // keyword is sent as the topic; a custom topic set from the tag field as "cats" arrives as
        // "diy-cats".
        params1.add(new BasicNameValuePair("topic", activity.keyword + ""));
        params1.add(new BasicNameValuePair("url", activity.linkEdit.getText().toString() + ""));
        params1.add(new BasicNameValuePair("img_ids", imageIds + ""));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());//获取服务器端返回的数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally shuts down the connection manager on every path, including after an
            // exception.
            httpClient.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.obj = result;
        activity.publishHandler.sendMessage(msg);
    }
}
