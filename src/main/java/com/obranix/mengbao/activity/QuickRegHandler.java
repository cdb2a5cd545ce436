package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * check_register (guide) reply: fills the login guide and shows its body. Empty texts stay hidden.
 */
class QuickRegHandler extends Handler {
	final GuideActivity activity;

	QuickRegHandler(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
			activity.refreshBtn.setVisibility(View.VISIBLE);
			return;
		}
		try {
			JSONObject data = new JSONObject((String) msg.obj);
			String regTip = data.getString("reg_tip");
			String regBotTip = data.getString("reg_bot_tip");
			String agreeTip = data.getString("agree_tip");
			String agreeLinkText = data.getString("agree_link_text");
			if (!regTip.equals("")) {
				activity.registerTipTv.setVisibility(View.VISIBLE);
				activity.registerTipTv.setText(regTip);
			}
			if (!regBotTip.equals("")) {
				activity.registerBotTipTv.setVisibility(View.VISIBLE);
				activity.registerBotTipTv.setText(regBotTip);
			}
			if (!agreeTip.equals("")) {
				activity.agreeCheck.setVisibility(View.VISIBLE);
				activity.agreeCheck.setText(agreeTip);
			}
			activity.agreeCheck.setChecked(data.getString("agree_check").equals("YES"));
			if (!agreeLinkText.equals("")) {
				activity.agreeLinkTv.setVisibility(View.VISIBLE);
				activity.agreeLinkTv.setText(agreeLinkText);
			}
			// The keys below are optional: a missing one leaves its part off.
			// 问答验证: shown with the baby info when the server sets an answer
			activity.qaAnswer = data.optString("qa_answer");
			activity.qaHint = data.optString("qa_hint");
			activity.qaView.setVisibility(activity.qaAnswer.equals("") ? View.GONE : View.VISIBLE);
			activity.qaTitleTv.setText(data.optString("qa_question"));
			activity.qaLinkTv.setText(data.optString("qa_link"));
			activity.offerIndex = data.optInt("offer");
			activity.babyInfoNeeded = data.optString("baby_info").equals("YES");
			activity.showOfferView = data.optString("is_offer").equals("YES");
			activity.showOfferApplied = data.optString("offer_applied").equals("YES");
			activity.showOfferGame = data.optString("offer_game").equals("YES");
			activity.offerNameView.setVisibility(data.optString("offer_realname").equals("YES") ? View.VISIBLE : View.GONE);
			JSONArray names = data.optJSONArray("baby_names");
			activity.babyNameList.clear();
			for (int i = 0; names != null && i < names.length(); i++) {
				activity.babyNameList.add(names.getString(i));
			}
			activity.scheduleDelayTask();
			// 新注册用户: each item is a map with uid, nickname and icon
			JSONArray users = data.optJSONArray("reg_user_list");
			activity.regUserList.clear();
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("uid", user.getString("uid"));
				item.put("nickname", user.getString("nickname"));
				item.put("icon", user.getString("icon"));
				activity.regUserList.add(item);
			}
			if (activity.regUserList.size() > 0) {
				activity.showRegUserList();
			}
			// 已登录: straight on to the baby info or the main screen
			if (AppUtils.getConfig("logined").equals("YES")) {
				activity.onLoginDone();
				return;
			}
			activity.loginBodyView.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.refreshBtn.setVisibility(View.VISIBLE);
		}
	}
}
