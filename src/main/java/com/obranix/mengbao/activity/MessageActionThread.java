/*
 * Background thread that POSTs one action against the conversation at fragment.selectedPosition.
 * The endpoint comes from actionKey and the form fields from actionType. The reply body, or null,
 * is posted to fragment.refreshHandler.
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

class MessageActionThread extends Thread {
    MessageActionThread(MessageFragment fragment, String actionKey, int actionType) {
        super();
        this.fragment = fragment;
        key = actionKey;
        type = actionType;
    }

    @Override
    public void run() {
        // The parameters come from a throwaway client and get 5-second connect and read timeouts
        // before being passed to the real client.
        HttpParams httpParameters = new DefaultHttpClient().getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        String url = AppUtils.buildApiUrl(fragment.activity, key);

        HttpPost request = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
        params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
        // selectedPosition must be a valid index into messages, and the entry must hold "uid".
        // Otherwise this throws on the background thread before any request is made.
        params.add(new BasicNameValuePair("with_uid", (String) fragment.messages.get(fragment.selectedPosition).get("uid")));

        if (type == 0) {
            // Type 0 sends the opposite of the current unread flag: "1" becomes "0", and anything
            // else becomes "1".
            params.add(new BasicNameValuePair("unread", fragment.messages.get(fragment.selectedPosition).get("is_unread").equals("1") ? "0" : "1"));
        }

        // Type 3 flips "is_forbidden" the same way. Any other type sends only the three identity
        // fields.
        if (type == 3) {
            params.add(new BasicNameValuePair("forbidden", fragment.messages.get(fragment.selectedPosition).get("is_forbidden").equals("1") ? "0" : "1"));
        }

        String strResult = null;
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response = httpClient.execute(request);

            // Only HTTP 200 yields a body. Any other status or exception leaves strResult null,
            // which the handler shows as a request error.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, so each run uses a fresh client.
            httpClient.getConnectionManager().shutdown();
        }

        Message refreshMsg = new Message();
        refreshMsg.obj = strResult;
        fragment.refreshHandler.sendMessage(refreshMsg);
    }

    final MessageFragment fragment;
    private final String key;
    private final int type;
}
