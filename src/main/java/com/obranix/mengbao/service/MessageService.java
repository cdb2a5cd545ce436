package com.obranix.mengbao.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.activity.NotifyActivity;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台消息服务: started by SplashActivity, asks check_message once a minute and shows the newest
 * system message (data: [{message_id, message_type, title, message, url}]) as a notification that
 * opens NotifyActivity. A message already read (config readMessageID) or shown is not shown again.
 */
public class MessageService extends Service {

	static final long CHECK_INTERVAL = 60 * 1000;

	String lastMessageId = "";

	boolean checking;

	boolean destroyed;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checking = false;
			if (destroyed) {
				return;
			}
			if (msg.obj != null) {
				showMessage((String) msg.obj);
			}
			postDelayed(checkTask, CHECK_INTERVAL);
		}
	};

	final Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			checking = true;
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
					params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
					params.add(new BasicNameValuePair("install_key", AppUtils.getConfig("install_key")));
					Message msg = new Message();
					msg.obj = HttpUtils.post(AppUtils.buildApiUrl(MessageService.this, "check_message"), params);
					handler.sendMessage(msg);
				}
			}.start();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!checking) {
			handler.removeCallbacks(checkTask);
			handler.post(checkTask);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		handler.removeCallbacks(checkTask);
		super.onDestroy();
	}

	final void showMessage(String body) {
		try {
			JSONObject json = new JSONObject(body);
			JSONArray messages = json.optJSONArray("data");
			if (!json.getString("status").endsWith("ok") || messages == null || messages.length() == 0) {
				return;
			}
			// 最新一条系统消息
			JSONObject message = messages.getJSONObject(messages.length() - 1);
			String messageId = message.getString("message_id");
			if (messageId.equals(AppUtils.getConfig("readMessageID")) || messageId.equals(lastMessageId)) {
				return;
			}
			lastMessageId = messageId;
			Intent intent = new Intent(this, NotifyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", message.getString("url"));
			intent.putExtra("title", message.getString("title"));
			intent.putExtra("message_type", message.getString("message_type"));
			intent.putExtra("message_id", messageId);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(message.getString("title"))
					.setContentText(message.getString("message"))
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.build();
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(1, notification);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
