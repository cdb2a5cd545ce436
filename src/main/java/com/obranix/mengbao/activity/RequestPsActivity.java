/*
 * Shows an introduction page in a WebView for the item and icon file passed in the intent, and
 * lets the user either open a chat or submit a request. Both actions first check that the
 * "logined" config value is "YES" and otherwise send the user to LoginActivity. Chat runs on
 * RequestPsServiceThread; submissions are throttled and run on RequestPsUploadThread behind a
 * loading dialog. The screen closes at once when no "icon_file" extra was supplied.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

public class RequestPsActivity extends Activity {
	Activity activity;
	private Button backButton;
	private Button requestButton;
	private Button helpButton;
	private Button chatButton;
	private WebView webView;
	Dialog progressDialog; 
	String itemId = null;
	String iconFile = null;
	/**
	 * Time in milliseconds of the last accepted submission; 0 means none has been made yet.
	 */
	private long lastSubmitTime = 0;
	
	@SuppressLint("HandlerLeak")
	Handler chatHandler =  new RequestPsChatHandler(this);
	@SuppressLint("HandlerLeak")
	Handler submitHandler =  new RequestPsResponseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_requestps);		
		Intent intent = getIntent();
        if(intent.hasExtra("item_id")){
        	itemId = intent.getStringExtra("item_id");
        }
        if(intent.hasExtra("icon_file")){
        	iconFile = intent.getStringExtra("icon_file");
        }
        // Views are set up before the icon-file check, so the intro page starts loading even when
        // the screen then closes.
        initViews();
        if(iconFile == null){
        	exit();
        }
	}
	
    public void initViews(){
        backButton = (Button) findViewById(R.id.backBtn);
        chatButton = (Button) findViewById(R.id.chat);
        requestButton = (Button) findViewById(R.id.requestPsBtn);
        webView = (WebView) findViewById(R.id.mWebView);
        helpButton = (Button) findViewById(R.id.help);
        int screenWidth = AppUtils.getScreenWidth(activity);
        // The help banner's height is a quarter of the screen width, e.g. 1080 px wide gives 270
        // px, and it sits 50 dp below the top.
        int bottomHeight = screenWidth*150/600;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,bottomHeight);
        params.setMargins(0,AppUtils.dpToPx(activity, 50.0F),0,0);
        helpButton.setLayoutParams(params);
        webView.setBackgroundColor(0); 
        // The "uid" config value is appended as an extra query parameter.
        webView.loadUrl(AppUtils.buildApiUrl(activity,"requestps_intro")+"&uid="+AppUtils.getConfig("uid"));
        backButton.setOnClickListener(new RequestPsFirstClickListener(this));
        chatButton.setOnClickListener(new RequestPsSecondClickListener(this));
        requestButton.setOnClickListener(new RequestPsThirdClickListener(this));
        helpButton.setOnClickListener(new RequestPsIntroClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		exit();
    	}
    	return false;
    }
    
	final void exit(){
		finish();
        overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
	}
	
   final void startChat(){
	 	if(!AppUtils.getConfig("logined").equals("YES")){
    		// Because of itemId+"", a missing item id is recorded as the text "null".
    		AppUtils.trackEvent(activity,"dressup","requestps","chatlogin",itemId+"");
    		LoadingDialogs.showTipToast(activity, "请先登录", "error");
    		Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
	    }else{
    		AppUtils.trackEvent(activity,"dressup","requestps","chatwith",itemId+"");
		 	new RequestPsServiceThread(this).start();
	    }
    }
   
   final void submitRequest(){
	 	if(!AppUtils.getConfig("logined").equals("YES")){
    		AppUtils.trackEvent(activity,"dressup","requestps","submitlogin",itemId+"");
    		LoadingDialogs.showTipToast(activity, "请先登录", "error");
    		Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
	    }else if(lastSubmitTime > 0 && System.currentTimeMillis()-lastSubmitTime < 5000){
    		AppUtils.trackEvent(activity,"dressup","requestps","submit",itemId+"");
	    	LoadingDialogs.showTipToast(activity, "提交中，请稍后再试", "error");
	    }else{
	    	lastSubmitTime = System.currentTimeMillis();
    		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"提交中，请稍后");
    		new RequestPsUploadThread(this).start();
	    }
    }
}
