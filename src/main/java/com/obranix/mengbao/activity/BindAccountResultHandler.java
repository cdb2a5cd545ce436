/*
 * Handles server replies for the bind screen. Every reply closes the progress dialog and shows any
 * server message. Only a successful reply with what 2, the tag BindAccountThread sets, returns
 * result code 1 and closes the screen.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class BindAccountResultHandler extends Handler{

	final BindAccountActivity bindAccountActivity;
	
	
	BindAccountResultHandler(BindAccountActivity activity)
	{
		bindAccountActivity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {			
		super.handleMessage(msg);		
		// progressDialog is dismissed for every message, whatever its what value.
		bindAccountActivity.progressDialog.dismiss();
		if(msg.obj == null) {			
			LoadingDialogs.showTipToast(bindAccountActivity.activity, bindAccountActivity.getString(R.string.request_error),"error");		
		}
		else {					
			JSONObject resp = null;			
			String status = null;
			String message = null;
			try {
				resp = new JSONObject((String)msg.obj);
				status = resp.getString("status");
				message = resp.getString("message");
				if(!message.equals("")){
					// The message is shown with an empty type whatever the status is.
					LoadingDialogs.showTipToast(bindAccountActivity.activity, message,"");					
				}
				// The check uses endsWith, so any status ending in "ok" counts as success here.
				if(status.endsWith("ok")) {
					// A reply tagged 1, as SendBindCodeThread sets, only shows its message, which
					// leaves the user on the screen to enter the code.
					if (msg.what == 2){
					    Intent intent=bindAccountActivity.getIntent();  
					    // The intent that started this screen goes back with result code 1 to the
					    // caller that used startActivityForResult.
					    bindAccountActivity.activity.setResult(1,intent);  
				        bindAccountActivity.activity.finish();  
				        bindAccountActivity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);//定义Activitiy关闭时的动画
					}
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();			
				// A malformed reply logs the error and shows the generic request-error toast.
				LoadingDialogs.showTipToast(bindAccountActivity.activity, bindAccountActivity.getString(R.string.request_error),"error");
			}										
		}
	}
}
