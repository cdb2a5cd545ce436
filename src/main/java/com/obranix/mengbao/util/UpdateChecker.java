package com.obranix.mengbao.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class UpdateChecker {
    String todayDate;
    HashMap updateInfo;
    Context context;
    ProgressDialog progressDialog;
    boolean manualCheck = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new UpdateHandler(this);

    Runnable checkRunnable = new UpdateRequestRunnable(this);
    
    @SuppressLint("SimpleDateFormat")
    public UpdateChecker(Context context) {
        this.context = context;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        todayDate = format.format(new Date(System.currentTimeMillis()));
    }

    // 检查更新，显示进度框
    public void checkUpdate() {
        if (!AppUtils.isNetworkAvailable(context)) {
            LoadingDialogs.showTipToast(context, context.getString(R.string.network_unavailabel), "error");
        } else {
            progressDialog = ProgressDialog.show(
                context, "", 
                context.getString(R.string.soft_update_checking).toString(),
                true, true);
            new Thread(checkRunnable).start();
        }
    }

    // 检查更新，不显示进度框
    public void checkUpdateManually() {
        manualCheck = true;
        if (AppUtils.isNetworkAvailable(context)) {
            new Thread(checkRunnable).start();
        }
    }

    // 显示更新对话框
    final void showUpdateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(message);
        //取消更新
        builder.setPositiveButton(R.string.soft_update_later, new DismissDialogListener(this));
        //更新
        builder.setNegativeButton(R.string.soft_update_updatebtn, new OpenUpdateListener(this));
        builder.create().show();
    }
}
