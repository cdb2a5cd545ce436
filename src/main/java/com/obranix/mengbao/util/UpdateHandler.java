package com.obranix.mengbao.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateHandler extends Handler {
    final UpdateChecker checker;

    UpdateHandler(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        //不显示进度框时，无需关闭
        if (!checker.manualCheck) {
            checker.progressDialog.dismiss();
        }
        checker.handler.removeCallbacks(checker.checkRunnable);
        if (msg.obj != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Properties properties = AppUtils.loadConfig();
            properties.put("lastCheckUpdate", checker.todayDate);
            properties.put("newInstall", "NO");
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                String status = object.getString("status");
                String message = object.getString("message");
                if (status.equals("ok")) {
                    properties.put("newVersion", "YES");
                    checker.updateInfo = new HashMap();
                    checker.updateInfo.put("url", object.getString("url"));
                    checker.showUpdateDialog(message);
                } else if (status.equals("fail")) {
                    properties.put("newVersion", "NO");
                    if (!checker.manualCheck) {
                        LoadingDialogs.showTipToast(checker.context, message, "");
                    }
                }
                AppUtils.saveConfig(properties);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("error", msg.obj.toString());
            }
        }
    }
}
