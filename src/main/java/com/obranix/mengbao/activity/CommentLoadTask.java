/*
 * Background task that POSTs a form to the album_comment_list API with the sort order, page, user
 * id, and the shown item's item and album ids. It then hands the response body to the activity's
 * uiHandler in Message.obj. The body is kept only for HTTP 200; any other status, or an exception,
 * leaves it null.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class CommentLoadTask
        implements Runnable
{
    final CommentListActivity activity;

    CommentLoadTask(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public void run()
    {
        String strResult = null;
        HttpClient httpClient = new DefaultHttpClient();

        HttpParams httpParams = httpClient.getParams();
        // Both connecting and waiting for data are capped at 5000 ms, so a stalled server ends the
        // request instead of holding the thread.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        String postUrl = AppUtils.buildApiUrl(activity.activity, "album_comment_list");
        HttpPost httpPost = new HttpPost(postUrl);

        List postParams = new ArrayList();
        // The sort order is sent from offset, which SortToggleClickListener flips between 0 and 1.
        postParams.add(new BasicNameValuePair("sort", (new StringBuilder(String.valueOf(activity.offset))).toString() ));
        postParams.add(new BasicNameValuePair("page", (new StringBuilder(String.valueOf(activity.page))).toString() ));
        postParams.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid") ));
        // String.valueOf turns a missing map entry into the text null instead of throwing.
        postParams.add(new BasicNameValuePair("item_id", (new StringBuilder(String.valueOf((String)activity.showItem.get("item_id")))).toString() ));
        postParams.add(new BasicNameValuePair("album_id", (new StringBuilder(String.valueOf((String)activity.showItem.get("album_id")))).toString() ));

        try{

            httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();

            if(responseCode == 200){
                strResult = EntityUtils
                        .toString(httpResponse.getEntity());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Shutting down the connection manager in finally releases the connection after both
            // success and failure.
            httpClient.getConnectionManager().shutdown();
        }

        // A message is sent in every case, so the UI side always gets a reply to end its loading
        // state.
        Message msg = new Message();
        msg.obj = strResult;
        activity.uiHandler.sendMessage(msg);
    }
}
