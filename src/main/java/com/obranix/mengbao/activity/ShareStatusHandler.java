/*
 * Handles two kinds of server reply for the share screen, chosen by msg.what. A what of 0 carries
 * the network flags and share tip, which show the matching share buttons. A what of 1 carries the
 * share check. When its status ends in ok, it builds image share parameters from tmpImagePath and
 * the returned title, content and URL, then shares through the ShareSDK platform chosen by
 * activity.shareTag. The progress dialog is dismissed first in every case. A null reply or a
 * JSONException shows the request-error toast.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class ShareStatusHandler extends Handler {	
	ShareStatusHandler(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
			return;
		}

		try {
			JSONObject json = new JSONObject((String)msg.obj);
													
			// This branch parses the reply ShareCheckSnsThread sends with what 0.
			if (msg.what == 0) {
				String weixinStatus = json.getString("weixin");
				String weiboStatus = json.getString("weibo");
				String qqStatus = json.getString("qq");	
				String shareTip = json.getString("share_tip");	
	
				activity.shareTipView.setText(shareTip);
				
				// Buttons are only made visible here, never hidden. For example, weixin YES and qq
				// NO shows buttons 1 and 2 and leaves 4 and 5 as they were.
				if (weixinStatus.endsWith("YES")) {
					activity.snsButton1.setVisibility(View.VISIBLE);
					activity.snsButton2.setVisibility(View.VISIBLE);
				}
				if (weiboStatus.endsWith("YES")) {
					activity.snsButton3.setVisibility(View.VISIBLE);
				}
				if (qqStatus.endsWith("YES")) {
					activity.snsButton4.setVisibility(View.VISIBLE);
					activity.snsButton5.setVisibility(View.VISIBLE);
				}				
			} else if (msg.what == 1) {				
				// All five keys are read before status is checked, so a failure reply missing
				// share_url still throws and shows the request-error toast, not the server
				// message.
				String status = json.getString("status");
				String info = json.getString("message");
				String shareTitle = json.getString("share_title");	
				String shareContent = json.getString("share_content");
				String shareUrl = json.getString("share_url");				
				
				if (status.endsWith("ok")) {
										
					ShareActivity.ShareContentParams params = new ShareActivity.ShareContentParams();
					params.setText(shareContent);
					params.setImagePath(activity.tmpImagePath);
					params.setUrl(shareUrl);
					params.setTitle(shareTitle);
					params.setTitleUrl(shareUrl);
					// Every platform gets the same image-type parameters; the local image at
					// tmpImagePath is the picture shared.
					params.setShareType(Platform.SHARE_IMAGE);
							
					// The mapping is 11 Moments, 12 Wechat, 13 text edit, 14 QZone, 15 QQ. Any
					// other tag does nothing.
					if (activity.shareTag == 11) {
						Platform platform = ShareSDK.getPlatform("WechatMoments");						
						// The activity receives the platform's share callbacks.
						platform.setPlatformActionListener(activity);
						platform.share(params);
					} else if (activity.shareTag == 12) {
						Platform platform = ShareSDK.getPlatform("Wechat");
						platform.setPlatformActionListener(activity);
						platform.share(params);
					} else if (activity.shareTag == 13) {
						// Tag 13 starts no platform share here. It fills the editable text with
						// the server content and shows the Weibo view.
						activity.shareTextEdit.setText(shareContent);
						activity.weiboShareView.setVisibility(View.VISIBLE);						
					} else if (activity.shareTag == 14) {
						Platform platform = ShareSDK.getPlatform("QZone");						
						platform.setPlatformActionListener(activity);
						platform.share(params);					
					} else if (activity.shareTag == 15) {					
						Platform platform = ShareSDK.getPlatform("QQ");											
						platform.setPlatformActionListener(activity);
						platform.share(params);
					}
				} else {
					if (!info.equals("")) {
						LoadingDialogs.showTipToast(activity.activity, info, "");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
		}						
	}
	final ShareActivity activity;
}
