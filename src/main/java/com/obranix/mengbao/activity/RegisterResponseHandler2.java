/*
 * Applies the registration screen's server configuration on the main thread. The message carries
 * the raw JSON string, or null when the request failed. The progress dialog is dismissed first.
 * Each tip, the agreement checkbox, the agreement link and the offer image are shown only when
 * their text is non-empty. The offer text is stored in tempText for RegisterOfferClickListener. A
 * null reply or a missing key shows the request_error toast.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler2 extends Handler{
	final RegisterActivity activity;

	RegisterResponseHandler2(RegisterActivity registeractivity){
		super();
		this.activity = registeractivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		JSONObject data;
		activity.progressDialog.dismiss();
		if(msg.obj==null){
			LoadingDialogs.showTipToast(this.activity.activity, this.activity.getString(R.string.request_error), "error");
		}else{
			try {
				// Each getString throws JSONException when its key is absent, so one missing field
				// skips every later view update while earlier ones stay applied.
				data = new JSONObject((String)msg.obj);
				String reg_tip = data.getString("reg_tip");
				String reg_bot_tip = data.getString("reg_bot_tip");
				String agree_tip = data.getString("agree_tip");
				String agree_link = data.getString("agree_link");
				String agree_link_text = data.getString("agree_link_text");
				activity.tempText = data.getString("offer");
				if(!reg_tip.equals("")){
					activity.registerTipView.setVisibility(View.VISIBLE);
					activity.registerTipView.setText(reg_tip);
				}
				if(!reg_bot_tip.equals("")){
					activity.registerBotTipView.setVisibility(View.VISIBLE);
					activity.registerBotTipView.setText(reg_bot_tip);
				}
				if(!agree_tip.equals("")){
					activity.agreeCheckBox.setVisibility(View.VISIBLE);
					activity.agreeCheckBox.setText(agree_tip);
				}
				// The link appears only when both the URL and the label are non-empty; the
				// listener keeps both for the page it opens.
				if(!agree_link.equals("")&&!agree_link_text.equals("")){
					activity.agreeLinkView.setVisibility(View.VISIBLE);
					activity.agreeLinkView.setText(data.getString("agree_link_text"));
					activity.agreeLinkView.setOnClickListener(new RegisterOfferClickListener(this, agree_link_text, agree_link));
				}
				if(data.getString("agree_check").equals("YES")){
					activity.agreeCheckBox.setChecked(true);
				}else{
					activity.agreeCheckBox.setChecked(false);
				}
				if(!data.getString("offer_apply_img").equals("")){
					activity.offerApplyView.setVisibility(View.VISIBLE);
					int view_width = AppUtils.getScreenWidth(this.activity.activity);
					// The height keeps a 640:344 ratio with integer division; a 1080-pixel-wide
					// screen gives 1080*344/640 = 580.
					int view_height = view_width*344/640;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view_width, view_height);
					activity.offerApplyView.setLayoutParams(lp);
					Picasso.with(this.activity.activity).load(data.getString("offer_apply_img")).placeholder(R.drawable.ic_empty_picture).into(activity.offerApplyView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialogs.showTipToast(this.activity.activity, this.activity.getString(R.string.request_error), "error");
			}		
		}
	}
	
}
