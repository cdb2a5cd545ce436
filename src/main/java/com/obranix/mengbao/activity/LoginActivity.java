/*
 * Signs a user in with a user name and password or through a third-party platform, then hands the
 * user's JSON back to the activity that started it. onCreate reads the loginType and loginMode
 * extras. In the default "quickreg" mode it opens the register screen at once. Otherwise it
 * initializes the sharing SDK and starts the load threads. saveUserInfo stores the user in
 * userInfo, the app config and the "config" preferences, and it must run before
 * checkNeedBindAccount or finishWithUserInfo, which read userInfo. Platform callbacks become
 * Messages whose arg1 handleMessage switches on, and progressDialog is shared by the loading steps
 * and those handlers.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关Activity
 * <p>完成登录、授权、退出等模块。</p>
 */
public class LoginActivity extends Activity implements Handler.Callback,PlatformActionListener{
	
	private Button backButton;
	private Button loginButton;
	private Button regButton;
	private Button findPwdButton;
	private EditText userNameEdit;
	private EditText passwordEdit;
	private TextView serviceText;
	
	Activity activity;
	TextView loginTipText;
	Button snsButton1;
	Button snsButton2;
	Button snsButton3;
	TextView regText;
	Dialog progressDialog;
	
	int snsCode;//第三方登录平台代码:11=weixin,12=weibo,13=qq
	/**
	 * snsType and platformName are set together with snsCode by onSnsPlatformSelected; for a code
	 * other than 11, 12 or 13 they keep their previous values.
	 */
	String snsType;
	/**
	 * Empty when the intent has no loginType extra, and every analytics call guarded by a
	 * non-empty loginType is then skipped.
	 */
	String loginType;//登录来源
	String platformName;
	
	private JSONObject userInfo;
	/**
	 * Defaults to "quickreg" when no loginMode extra is given; only "normal" makes
	 * startRegisterActivity pass isQuickReg as false.
	 */
	private String loginMode;
	/**
	 * True only while a platform login is in progress; account login and registration results
	 * reset it. It is saved as the sns_login key and decides whether the bind-account screen can
	 * open.
	 */
	private Boolean snsLogin = false;
	/**
	 * Set once by initShareSdk so a second call, such as from onActivityResult, does not repeat
	 * initSDK or start the threads again; onDestroy calls stopSDK only when it is true.
	 */
	private Boolean sdkInitialized = false;
	private Boolean quickReg = false;//快速注册
	
	@SuppressLint("HandlerLeak")
	Handler loginHandler = new LoginTipHandler(this);
	@SuppressLint("HandlerLeak")
	Handler bindHandler = new LoginResultHandler(this);
	@SuppressLint("HandlerLeak")
	Handler userInfoHandler = new LoginMessageHandler(this);
	@SuppressLint("HandlerLeak")
	Handler shareHandler = new LoginSnsHandler(this);
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    	setContentView(R.layout.activity_login);
    	
    	backButton = (Button) findViewById(R.id.backBtn);
    	loginButton = (Button) findViewById(R.id.loginBtn);
    	regButton = (Button) findViewById(R.id.regBtn);
    	findPwdButton = (Button) findViewById(R.id.findpwdBtn);
    	snsButton1 = (Button) findViewById(R.id.snsBtn1);
    	snsButton2 = (Button) findViewById(R.id.snsBtn2);
    	snsButton3 = (Button) findViewById(R.id.snsBtn3);
    	userNameEdit = (EditText) findViewById(R.id.userName);
    	passwordEdit = (EditText) findViewById(R.id.password);
    	serviceText = (TextView) findViewById(R.id.service);
    	regText = (TextView) findViewById(R.id.regTv);
    	loginTipText = (TextView) findViewById(R.id.loginTipTv);
    	serviceText.requestFocus();
    	regText.setVisibility(View.INVISIBLE);
    	snsButton1.setVisibility(View.INVISIBLE);
    	snsButton2.setVisibility(View.INVISIBLE);
    	snsButton3.setVisibility(View.INVISIBLE);
    	loginTipText.setVisibility(View.GONE);
    	
    	// Prefills the last user name, which saveUserInfo stores under the same user_name key.
    	if(!AppUtils.getConfig("user_name").equals("")){
    		userNameEdit.setText(AppUtils.getConfig("user_name"));
    	}
    	
    	Intent intent = getIntent();
    	if(intent.hasExtra("loginType")){
    		loginType = intent.getStringExtra("loginType");
    		AppUtils.trackEvent(activity, loginType, "login", "", "");
    	}else{
    		loginType = "";
    	}
    	if(intent.hasExtra("loginMode")){
    		loginMode = intent.getStringExtra("loginMode");
    	}else{
    		loginMode = "quickreg";
    	}
    	quickReg = loginMode.equals("quickreg");
    	
    	bindClickListeners();
    	
    	// In quick-register mode the SDK stays uninitialized; it is initialized only if the
    	// register screen later returns result 2.
    	if(quickReg){//快速注册
    		AppUtils.trackEvent(activity, "login", "jumpToReg", loginType, "");
    		startRegisterActivity();
    	}else{
    		initShareSdk();
    	}
    }
    
    /**
     * 初始化ShareSdk服务
     */
    private void initShareSdk(){
    	if(!sdkInitialized){//未初始化
			checkNetworkAndLoadConfig();
			loadInitialData();
	    	ShareSDK.initSDK(this);
	    	sdkInitialized = true;
    	}
    }
    
    @Override
    protected void onDestroy() {
    	if(sdkInitialized){
    		ShareSDK.stopSDK(this);
    	}
    	super.onDestroy();
    }
    
    /**
     * 绑定按钮点击回调
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new LoginOptionClickListener(this));
        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
        regButton.setOnClickListener(new LoginRegisterClickListener(this));
        findPwdButton.setOnClickListener(new LoginFindPasswordClickListener(this));
        snsButton1.setOnClickListener(new LoginTypeThirdClickListener(this));
        snsButton2.setOnClickListener(new LoginTypeClickListener(this));
        snsButton3.setOnClickListener(new LoginTypeSecondClickListener(this));
        serviceText.setOnClickListener(new ServiceAgreementClickListener(this));
	}
    
    /**
     * 跳转注册页面
     */
    final void startRegisterActivity(){
    	Intent registerIntent = new Intent(activity, RegisterActivity.class);
		// Every mode except "normal", including the default "quickreg", opens registration in
		// quick mode.
		registerIntent.putExtra("isQuickReg", !loginMode.equals("normal"));
        // Request code 1 sends the register screen's result to the first branch of
        // onActivityResult.
        startActivityForResult(registerIntent,1);
        overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
    
    /**
	 * 检测网络并启动加载线程
	 */
    private void checkNetworkAndLoadConfig(){
		// Without a network only a toast is shown and no check thread starts, yet initShareSdk
		// still goes on to loadInitialData and initSDK.
		if(!AppUtils.isNetworkAvailable(activity)){
			LoadingDialogs.showTipToast(activity, getString(R.string.request_error), "error");
		}else{
			new LoginCheckLoginThread(this).start();
		}
	}
    
    /**
	 * 显示加载框并启动加载线程
	 */
	private void loadInitialData(){
		// The dialog is kept in progressDialog so handleMessage can dismiss it later.
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
		new LoginSnsStatusThread(this).start();
	}
	
	/**
	 * 实现空白区域隐藏键盘方法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the first finger-down is checked, so moves and lifts never hide the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, event)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * True only when the focused view is an EditText and the touch is outside its window
	 * rectangle. For an EditText at left 40, top 200, 300 wide and 50 high, the box is 40 to 340
	 * by 200 to 250. A touch at (100, 220) gives false, and one at (100, 260) gives true. Points
	 * on the edge count as outside because the comparisons are strict. A null or non-EditText
	 * focus gives false, so the keyboard stays.
	 */
	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	private void hideKeyboard(IBinder token) {
		// A view that is not attached to a window has no token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,	InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 验证用户名和密码
	 */
	final void loginWithAccount(){
		// Cleared so an account login saves sns_login as NO and never opens the bind-account
		// screen.
		snsLogin = false;
		String userName = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if(userName.equals("")||password.equals("")){
			LoadingDialogs.showTipToast(activity, "请输入用户名和密码", "error");
			return;
		}
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
		new LoginPasswordThread(this, userName, password).start();
	}
    
    /**
	 * 保存登录信息
	 * @param userInfo
	 */
	final void saveUserInfo(JSONObject userInfo){
		// Stored first, because checkNeedBindAccount and finishWithUserInfo read this field later.
		this.userInfo = userInfo;
		// The existing config is loaded, changed and written back, so keys not set here keep their
		// earlier values.
		Properties props = AppUtils.loadConfig();
		props.put("logined", "YES");
		props.put("sns_login", snsLogin?"YES":"NO");
		try {
			// uid is turned into text by concatenation, so it may be numeric. A missing key throws
			// JSONException before saveConfig, so nothing is written and the failure toast
			// appears.
			props.put("uid", userInfo.get("uid")+"");
			props.put("nickname", (String) userInfo.get("nickname"));
			props.put("user_name", (String) userInfo.get("user_name"));
			props.put("account_key", (String) userInfo.get("account_key"));
			
			// Each bind entry becomes one key named sns_<sns_type>_bid. For example, sns_type "qq"
			// with bind_id "B1" is stored as sns_qq_bid=B1. A repeated sns_type overwrites the
			// earlier value.
			if(userInfo.has("bind")){
				JSONArray binds = userInfo.getJSONArray("bind");
				for(int i=0;i<binds.length();i++){
					JSONObject bind = binds.getJSONObject(i);
					props.put("sns_" + bind.getString("sns_type") + "_bid", bind.getString("bind_id"));
				}
			}
			
			AppUtils.saveConfig(props);
			// The whole property set, including older keys, is copied into the private "config"
			// preferences, with every key and value cast to String.
			SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			for (Map.Entry<Object, Object> entry : props.entrySet()) {
				editor.putString((String)entry.getKey(), (String)entry.getValue());
			}
			// commit writes the preferences synchronously before the avatar step.
			editor.commit();
			
			//缓存用户头像
			String iconFile = AppDirs.getTmpDir() + "/icon.jpg";
			// The previous avatar file is deleted first, so a user without an icon is not left
			// with an earlier account's image.
			File iconFileObj = new File(iconFile);
			if(iconFileObj.exists()){
				iconFileObj.delete();
			}
			// An empty icon value skips the download entirely.
			if(!userInfo.get("icon").equals("")){
				ImageLoader imageLoader = new ImageLoader();
				imageLoader.loadBitmap(activity, (String) userInfo.get("icon"), "", new LoginAvatarLoadListener(this, iconFile));
			}
		} catch (JSONException e) {
			LoadingDialogs.showTipToast(activity, "登录失败", "error");
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测是否已绑定账号
	 */
	final void checkNeedBindAccount(){
		try {
			// The bind screen opens only for a platform login whose need_bindaccount is "1"; every
			// other login returns to the caller straight away.
			if(snsLogin && userInfo.has("need_bindaccount") && userInfo.getString("need_bindaccount").equals("1")){
				if(!loginType.equals("")){
					AppUtils.trackEvent(activity, loginType, "bindAccount", "begin", "");
				}
				Intent bindAccountIntent = new Intent(activity, BindAccountActivity.class);
		        // Request code 2 makes onActivityResult log the bind outcome and then finish with
		        // userInfo.
		        startActivityForResult(bindAccountIntent,2);
		        overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
			}else{
				finishWithUserInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回登录信息
	 */
	private void finishWithUserInfo(){
		if(!loginType.equals("")){
			try {
				// When is_reg is "1", a registered event is logged before the logined event, and
				// both use userInfo's login_type.
				if(userInfo.has("is_reg") && userInfo.getString("is_reg").equals("1")){
					AppUtils.trackEvent(activity, loginType, "registed", userInfo.getString("login_type"), "");
				}
				AppUtils.trackEvent(activity, loginType, "logined", userInfo.getString("login_type"), "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		Intent intent = getIntent();
		// The caller's own intent is reused as the result data, with result code 1 and the user
		// JSON as the userInfo extra.
		intent.putExtra("userInfo", userInfo.toString());
		activity.setResult(1, intent);
		activity.finish();
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}
	
	/**
	 * 第三方授权登录
	 */
	private void startSnsLogin(){
		// Without a network only a toast is shown, and the platform fields set by
		// onSnsPlatformSelected stay as they are.
		if(!AppUtils.isNetworkAvailable(activity)){
			LoadingDialogs.showTipToast(activity, getString(R.string.request_error), "error");
		}else{
			AppUtils.trackEvent(activity, "login", "snslogin", snsCode+"", "");
			progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
			new SnsLoginCheckThread(this).start();
		}
	}
	
	/**
	 * 第三方登录平台选择
	 * @param code
	 */
	final void onSnsPlatformSelected(int code){
		snsLogin = true;
		snsCode = code;
		if(snsCode == 11){
        	snsType = "weixin";
        	// Code 11 takes its name from the Wechat class constant, while codes 12 and 13 use
        	// literal names.
        	platformName = Wechat.NAME;
        }else if(snsCode == 12){
        	snsType = "weibo";
        	platformName = "SinaWeibo";
        }else if(snsCode == 13){
        	snsType = "qq";
        	platformName = "QQ";
        }
		
		startSnsLogin();
	}
	
	/**
	 * 退出登录页面
	 */
    final void exitLogin(){
		finish();
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes with the slide-right animation and sets no result.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
    		exitLogin();
        }
        return false;
    }
    
    /**
	 * Activity返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register screen results: 1 saves the returned user, 2 switches to platform login by
		// initializing the SDK, and 3 closes this screen as well.
		if (requestCode == 1) {
			if(resultCode == 1){//注册
				if (data != null) {
					try {
						// A registered user is saved as an account login, with sns_login set to
						// NO.
						snsLogin = false;
						saveUserInfo(new JSONObject(data.getStringExtra("userInfo")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(resultCode == 2){//sns登录
				initShareSdk();
			}else if(resultCode == 3){//退出
				exitLogin();
			}
		}
		if(requestCode == 2){//绑定账号
			if(!loginType.equals("")){
				if(resultCode == 1){
					AppUtils.trackEvent(activity, loginType, "bindAccount", "done", "");
				}else{
					AppUtils.trackEvent(activity, loginType, "bindAccount", "cancel", "");
				}
			}
			
			// Runs for every bind result, including cancel, so the caller still receives the
			// userInfo stored before the bind screen opened.
			finishWithUserInfo();
		}
		
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The outcome goes in arg1 (1 for complete, 3 for cancel, 2 for error, as handleMessage
		// reads it), the action in arg2 and the platform in obj.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		com.mob.tools.b.i.a(msg, this);
	}
	
	/**
	 * Returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1: {// 登录完成
				Platform platform = (Platform) msg.obj;
				// The loading dialog is not dismissed here; it stays up while the login thread
				// runs.
				new SnsLoginThread(this, platform).start();
			}
				break;
			case 2: {// 授权失败
				LoadingDialogs.showTipToast(activity, "授权失败", "error");
				// Dismisses the dialog that startSnsLogin opened.
				progressDialog.dismiss();
			}
				break;
			case 3: {// 取消登录
				progressDialog.dismiss();
			}
				break;
		}
		return false;
	}
	
}
