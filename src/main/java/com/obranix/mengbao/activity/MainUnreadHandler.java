package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obranix.mengbao.R;

import org.json.JSONObject;

/**
 * check_message 的结果：在消息页签上显示未读数。obj 为 null 或解析失败时不改动。
 */
class MainUnreadHandler extends Handler {
    final MainActivity activity;

    MainUnreadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            if (!"ok".equals(json.getString("status"))) {
                return;
            }
            int unread = json.optInt("cnt_unread");
            // 消息页签在第 2 位（首页、广场、消息、我的）
            TextView label = (TextView) activity.tabHost.getTabWidget().getChildAt(2).findViewById(R.id.label);
            label.setText(unread > 0 ? "消息(" + unread + ")" : "消息");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
