/*
 * Shows a splash image and prepares app data on a background thread before moving on. onCreate
 * sizes the image to the screen height at a 640:1136 ratio, centers it, shows a loading dialog and
 * starts SplashInitThread. initAppData creates app folders, merges stored preferences into the
 * loaded config, refreshes version and screen keys, creates install identity keys when any is
 * missing, writes the config back to both the config file and the "config" preferences, reports
 * the install and starts MessageService. openGuide closes the splash and opens GuideActivity.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.service.MessageService;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *开机欢迎界面视图控制器
 */
public class SplashActivity extends Activity {

	/**
	 *用于保存用户配置参数
	 */
	SharedPreferences prefs;

	/**
	 *加载对话框
	 */
	Dialog loadingDialog;
	
	/**
	 * Holds this activity so that helpers can pass it as the Context.
	 */
	Activity activity;

	/**
	 *创建消息处理对象
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new SplashHandler(this);
	
	/**
	 *闪屏页面图片
	 */
	private ImageView splashImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_splash);
		splashImage = (ImageView) findViewById(R.id.imageView);
		int imageHeight = AppUtils.getScreenHeight(activity);
		// 图片宽高比例640x1136
		int imageWidth = imageHeight*640/1136;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		// Equal side margins center the image: a 800-pixel-wide screen with a 721-pixel image
		// gives (800-721)/2 = 39 on each side.
		params.setMargins((AppUtils.getScreenWidth(activity)-imageWidth)/2, 0,(AppUtils.getScreenWidth(activity)-imageWidth)/2, 0);
		splashImage.setLayoutParams(params);
		// The dialog is shown before the worker thread starts, so it is up while the data is
		// prepared.
		loadingDialog = LoadingDialogs.showLoadingDialog(this, "数据准备中");
		new SplashInitThread(this).start();
	}

	/**
	 *初始化应用数据
	 */
	final void initAppData() {
		// Folders are created before loadConfig reads the config.
		AppDirs.initDirs(this);

		Properties config = AppUtils.loadConfig();

		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Only when the preferences already hold an install_id are their entries copied in, and
		// only for keys the config lacks, so the config file's values win.
		if (!prefs.getString("install_id", "").equals("")) {
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
				if (!config.containsKey((String) entry.getKey())) {
					config.put(entry.getKey(), entry.getValue());
				}
			}
		}

		// A missing or different versionCode, as on a first run or after an update, rewrites
		// version, versionCode and both screen sizes.
		if (!config.getProperty("versionCode","").equals(AppUtils.getVersionCode(SplashActivity.this) + "")) {
			config.put("version", AppUtils.getVersionName(SplashActivity.this));
			config.put("versionCode",AppUtils.getVersionCode(SplashActivity.this) + "");
			config.put("screenWidth", AppUtils.getScreenWidth(SplashActivity.this) + "");
			config.put("screenHeight",AppUtils.getScreenHeight(SplashActivity.this) + "");
		}

		// If any one of install_id, install_key or install_time is empty, all three are created
		// again and newInstall is "YES"; otherwise newInstall is "NO".
		if (config.getProperty("install_id", "").equals("")
				|| config.getProperty("install_key", "").equals("")
				|| config.getProperty("install_time", "").equals("")) {
			config.put("install_id", AppUtils.getDeviceId(SplashActivity.this));
			config.put("install_key",AppUtils.getCurrentTimeString(SplashActivity.this));
			config.put("install_time", System.currentTimeMillis() + "");
			config.put("newInstall", "YES");
		} else {
			config.put("newInstall", "NO");
		}

		// Every config entry is cast to String when copied into the preferences, so both stores
		// end up with the same keys.
		AppUtils.saveConfig(config);
		for (Map.Entry<Object, Object> entry : config.entrySet()) {
			editor.putString((String) entry.getKey(),
					(String) entry.getValue());
		}
		// commit writes the preferences synchronously before the install report runs.
		editor.commit();

		// Runs after saveConfig and reads its values back through AppUtils.getConfig.
		trackInstall();

		try {
			// A failure to start MessageService is printed and does not stop initialisation.
			Intent intent = new Intent(SplashActivity.this,MessageService.class);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报设备安装信息
	 */
	private void trackInstall() {
		TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String device_id = AppUtils.getConfig("install_id");
		// An empty or missing install_id is replaced by the device id and stored before the report
		// is built.
		if (device_id == null || device_id.equals("")) {
			device_id = AppUtils.getDeviceId(SplashActivity.this);
			AppUtils.setConfig("install_id", device_id);
		}
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("install_time",AppUtils.getConfig("install_time")));
		params.add(new BasicNameValuePair("install_key", AppUtils.getConfig("install_key")));
		params.add(new BasicNameValuePair("source", AppUtils.getChannel(activity)));
		params.add(new BasicNameValuePair("screen_width", AppUtils.getConfig("screenWidth")));
		params.add(new BasicNameValuePair("screen_height", AppUtils.getConfig("screenHeight")));
		params.add(new BasicNameValuePair("device_id", phoneMgr.getDeviceId()));
		params.add(new BasicNameValuePair("tel", phoneMgr.getLine1Number()));
		params.add(new BasicNameValuePair("sim", phoneMgr.getSimSerialNumber()));
		params.add(new BasicNameValuePair("imsi", phoneMgr.getSubscriberId()));
		params.add(new BasicNameValuePair("mobile_model", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("sdk", android.os.Build.VERSION.SDK_INT + ""));
		params.add(new BasicNameValuePair("release", android.os.Build.VERSION.RELEASE));
		// All collected pairs are posted to the "install_track" API address.
		HttpUtils.post(AppUtils.buildApiUrl(activity, "install_track"), params);
	}

	/**
	 * 打开引导页
	 */
	final void openGuide() {
		// The splash is finished before GuideActivity starts, so back from the guide does not
		// return here.
		finish();
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
	}

}
