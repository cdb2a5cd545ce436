/*
 * Handles the reply to a resource check made from AlbumActivity. An ok status opens the album
 * detail. Any other status shows the server message and, when the reply asks for it, launches
 * BindAccountActivity for a result. A null or unparsable reply shows the generic request-error
 * toast.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class BindAccountCheckHandler extends Handler{
    final AlbumActivity albumActivity;
	
	
    BindAccountCheckHandler(AlbumActivity activity)
	{
		albumActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {			
		super.handleMessage(msg);		
		// The loading dialog closes before any branch runs, so it never stays open after a reply.
		albumActivity.loadingDialog.dismiss();
		if(msg.obj == null) {			
			  LoadingDialogs.showTipToast(albumActivity.activity, albumActivity.getString(R.string.request_error),"error");	
		}
		else {					
			JSONObject resp = null;			
			String status = null;
			String message = null;
			try {
				resp = new JSONObject((String)msg.obj);
				status = resp.getString("status");
				message = resp.getString("message");

				// On success the message is not shown; openAlbumDetail is the only action taken.
				if(status.equals("ok")){					
							
						albumActivity.openAlbumDetail();                    					
					
                }
                else{
                	if(!message.equals("")){
					    LoadingDialogs.showTipToast(albumActivity.activity, message,"error");
					}	
					// need_bindaccount is read only on a non-ok reply; if it is missing, getString
					// throws and the catch adds the request-error toast after the message toast.
					if(resp.getString("need_bindaccount").equals("1")){
			        	AppUtils.trackEvent(albumActivity.activity, "album", "bindAccount", "begin", "");
					    Intent intent = new Intent(albumActivity.activity, BindAccountActivity.class);
						// Request code 1. BindAccountResultHandler finishes BindAccountActivity
						// with result code 1 after a successful bind.
						albumActivity.startActivityForResult(intent, 1);
						albumActivity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
						
					}                
                }

			} catch (JSONException e1) {
				e1.printStackTrace();
				// Unlike AlbumDetailHandler, a malformed reply here also informs the user.
				LoadingDialogs.showTipToast(albumActivity.activity, albumActivity.getString(R.string.request_error),"error");
			}										
		}
	}

}
