/*
 * Runs the first-launch flow. It either shows a pager of intro images with page dots, or a login
 * guide that checks registration on a background thread, offers SMS-based one-key registration or
 * a login screen, and stores the returned user info. After login it opens the main screen or asks
 * for the baby's photo, gender, birthday and an optional check answer. Threads, handlers and
 * listeners are each constructed with this activity, and the package-private fields and final
 * methods are the state and entry points they can reach. Photo picking chains request code 1 or 2
 * into a crop (code 3), whose output file becomes the baby icon.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.BabyGame;
import com.obranix.mengbao.view.CircleProgressBar;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.RegUserListView;
import com.obranix.mengbao.view.StrokeTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to page changes and to clicks; in this class, only the page dots set up in initDots
 * route clicks here.
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    /**
     * Each entry gives one intro page and one dot, so the dot container must hold at least this
     * many children.
     */
    private static final int[] pageImageIds = new int[] { 
    	R.drawable.app_intro1, 
    	R.drawable.app_intro2, 
    	R.drawable.app_intro3,
    	R.drawable.app_intro4,
    	R.drawable.app_intro5};
    
	private ImageView loginFrontIv;
	private ImageView babyIconIv;
	ImageView offerAppliedIv;
    Dialog progressDialog;
    CircleProgressBar circleProgressBar;
    BabyGame babyGame;
    RelativeLayout offerView;
    RelativeLayout offerNameView;
    StrokeTextView gameScoreView;
	ImageView offerIv;
	ImageView closeOfferIv;
	EditText offerRealnameEt;
	private Button offerConfirmBtn;
	RelativeLayout circleProgressView;
	private TextView serviceTv;
	TextView registerTipTv;
	TextView registerBotTipTv;
	TextView agreeLinkTv;
	TextView qaTitleTv;
	TextView qaLinkTv;
	private EditText qaCheckEt;
	CheckBox agreeCheck;
	private RelativeLayout loginGuideView;
	RelativeLayout loginBodyView;
	private RelativeLayout babyInfoView;
	RelativeLayout qaView;
	/**
	 * Parallel to pageImageIds; a disabled dot marks the current page, whose index is kept in
	 * currentPage.
	 */
	private ImageView[] dotViews;
	private int currentPage;
	private RadioGroup genderRadioGroup;
	private DatePicker birthdayPicker;
    
	/**
	 * userInfo is read by loginWithUserInfo; onActivityResult also sets it from the login screen's
	 * result.
	 */
	String loginType;
	String smsNumber;
	JSONObject userInfo;

	String tmpPhotoPath;
	private String  cropPhotoPath; 
    Bitmap pickedBitmap;
    Bitmap croppedBitmap;
    
	protected Context context;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private RegUserListView regUserListView;
	private List pageViews;
	private Button backBtn;
	private Button beginBtn;
	private Button regBtn;
	private Button loginBtn;
	private Button babyInfoConfirmBtn;
	Button refreshBtn;
	private Button selectPhotoBtn;
    private ImageView loginBgIv;
	/**
	 * Set from the "reView" extra; it shows the back button, hides the begin button, and stops
	 * onCreate from jumping to the login guide.
	 */
	private boolean reViewFlag=false;
	
	String babyName = "";
	String babyGender = "";
	String babyBirthday = "";
	String qaAnswer = "";
	String qaHint = "";
	int offerIndex = 0;
	
	int genderCode = 1;
	int defaultAge = 18;
    boolean sendingSms=false;
    boolean offerChecked=false;
    boolean regFinished=false;
    /**
     * Because this starts false, onLoginDone goes straight to the main screen unless the flag is
     * set to true.
     */
    boolean babyInfoNeeded=false;
    private boolean photoChosen=false;
    /**
     * Set when is_reg equals "1" in loginWithUserInfo or onActivityResult; onLoginDone shows the
     * offer extras only when it is true.
     */
    private boolean isRegistered=false;
    boolean showOfferApplied=false;
    boolean showOfferView=false;
    boolean showOfferGame=false;
	ArrayList regUserList = new ArrayList();
	ArrayList babyNameList = new ArrayList();
    
    /**
     * These action strings tie the PendingIntents built in sendSms to the filters registered in
     * onResume; changing one side alone stops the receivers from matching.
     */
    String sentSmsAction = "SENT_SMS_ACTION";
    String deliveredSmsAction = "DELIVERED_SMS_ACTION";
    
    /**
     * A no-argument Handler binds to the looper of the thread building the activity, here the main
     * thread, so posted tasks run on the UI thread.
     */
    Handler uiHandler = new Handler();
    Runnable reloadTask=new GuideClearViewsTask(this);
	
    @SuppressLint("HandlerLeak")
    Handler loginHandler = new GuideOneKeyRegHandler(this);
	
    private BroadcastReceiver smsSentReceiver = new ResultCodeReceiver(this);
    private BroadcastReceiver smsDeliveredReceiver = new EmptyReceiver(this);
    
    Handler offerHandler = new Handler();
    Runnable offerTask=new SmsCountdownTask(this);
    @SuppressLint("HandlerLeak")
    Handler regHandler = new QuickRegHandler(this); 
    
    @SuppressLint("HandlerLeak")
    Handler babyInfoHandler = new OneKeyRegHandler(this);
    
    @SuppressLint("HandlerLeak")
	Handler offerConfirmHandler = new GuideDataHandler(this);
	
	@SuppressLint("HandlerLeak")
	Handler smsHandler = new SubmitResultHandler(this);
	
	/**
	 * scheduleDelayTask posts delayTask on this handler after 300 ms.
	 */
	Handler delayHandler = new Handler();
	Runnable delayTask=new GuideRandomTextTask(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.activity_guide);
    	context=this;
		babyGame=(BabyGame)findViewById(R.id.babyGame);
		gameScoreView=(StrokeTextView)findViewById(R.id.gameScore);
		circleProgressView=(RelativeLayout)findViewById(R.id.circleProgressView);
		circleProgressBar=(CircleProgressBar)findViewById(R.id.circleProgressbar);
		loginGuideView=(RelativeLayout)findViewById(R.id.loginGuide);
		loginBodyView=(RelativeLayout)findViewById(R.id.loginBody);
		qaView=(RelativeLayout)findViewById(R.id.qaView);
		babyIconIv=(ImageView)findViewById(R.id.babyIcon);
        loginBgIv=(ImageView)findViewById(R.id.loginBgIv);
        loginFrontIv=(ImageView)findViewById(R.id.loginFrontIv);
		babyInfoView=(RelativeLayout)findViewById(R.id.babyInfoView);
		offerAppliedIv=(ImageView)findViewById(R.id.offerAppliedIv);
		regBtn=(Button)findViewById(R.id.regBtn);
		loginBtn=(Button)findViewById(R.id.loginBtn);
		selectPhotoBtn=(Button)findViewById(R.id.selectPhoto);
		refreshBtn=(Button)findViewById(R.id.refreshBtn);
		genderRadioGroup=(RadioGroup)findViewById(R.id.genderRadioGroup);
		birthdayPicker=(DatePicker)findViewById(R.id.birthdayPicker);
		babyInfoConfirmBtn=(Button)findViewById(R.id.babyInfoConfirmBtn);
		registerTipTv=(TextView)findViewById(R.id.registerTip);
		registerBotTipTv=(TextView)findViewById(R.id.registerBotTip);
		agreeCheck=(CheckBox)findViewById(R.id.agreeCheck);
		agreeLinkTv=(TextView)findViewById(R.id.agreeLink);
		offerView=(RelativeLayout)findViewById(R.id.offerView);
		offerNameView=(RelativeLayout)findViewById(R.id.offerNameView);
		offerIv=(ImageView)findViewById(R.id.offerIv);
		closeOfferIv=(ImageView)findViewById(R.id.closeOffer);
		offerRealnameEt=(EditText)findViewById(R.id.offerRealname);
		offerConfirmBtn=(Button)findViewById(R.id.offerConfirmBtn);
		qaTitleTv=(TextView)findViewById(R.id.qaTitleTv);
		qaLinkTv=(TextView)findViewById(R.id.qaLinkTv);
		qaCheckEt=(EditText)findViewById(R.id.qaCheckEt);
		serviceTv=(TextView)findViewById(R.id.service);
		serviceTv.requestFocus();
		
		loginGuideView.setVisibility(View.GONE);
		babyInfoView.setVisibility(View.GONE);
		registerTipTv.setVisibility(View.INVISIBLE);
		registerBotTipTv.setVisibility(View.INVISIBLE);
		agreeCheck.setVisibility(View.INVISIBLE);
		agreeLinkTv.setVisibility(View.INVISIBLE);
		offerAppliedIv.setVisibility(View.GONE);
		
		// Fixed file names are reused by every pick; selectPhoto deletes both files before each
		// new pick.
		tmpPhotoPath=AppDirs.getAppDir()+"/tmp.jpg";
		cropPhotoPath=AppDirs.getAppDir()+"/crop.jpg";
        
		// Sizes the background to a 640:1067 aspect at full screen height and centres it. For
		// example, a 1080x1920 screen gives width 1920*640/1067 = 1151 and side margins
		// (1080-1151)/2 = -35, so the image overhangs both edges equally.
		int width=AppUtils.getScreenHeight(context)*640/1067;
		int height=AppUtils.getScreenHeight(context);
		LayoutParams lp = new LayoutParams(width, height);
		lp.setMargins((AppUtils.getScreenWidth(context)-width)/2, 0, (AppUtils.getScreenWidth(context)-width)/2, 0);
		loginBgIv.setLayoutParams(lp);
        // The front image spans the screen width at a 640:388 aspect; a width of 1080 gives a
        // height of 1080*388/640 = 654.
        width=AppUtils.getScreenWidth(context);
        height=width*388/640;
		lp = new LayoutParams(width, height);
		loginFrontIv.setLayoutParams(lp);
		
		initListeners();
		Intent intent=getIntent();
		// The extra is read only when present, so a missing extra leaves reViewFlag false.
		if(intent.hasExtra("reView")){
			reViewFlag=intent.getBooleanExtra("reView",false);
		}
		// With "viewGuide" set to YES and no review request, the intro pages are skipped and the
		// login guide opens directly; otherwise the pager is built.
		if((AppUtils.getConfig("viewGuide").equals("YES"))&&(!reViewFlag)){
			showLoginGuide();
		}else{
			initGuidePages();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is acted on; the method returns false for every key,
        // back included.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	tryFinish();
        }
        return false;
    }
	
    private void tryFinish(){
    	// Back closes the activity only when neither the circular progress view nor the offer view
    	// is showing, so a back press is ignored during those steps.
    	if (circleProgressView.getVisibility()!=View.VISIBLE&&offerView.getVisibility()!=View.VISIBLE) {
    		finish();
		}
    }
    
	@Override
	protected void onResume() {
		// Registered here and removed in onPause, so the receivers exist only while the activity
		// is in the foreground; send results broadcast while it is paused do not reach them.
		registerReceiver(smsSentReceiver, new IntentFilter(sentSmsAction));
		registerReceiver(smsDeliveredReceiver, new IntentFilter(deliveredSmsAction));
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(smsSentReceiver);
		unregisterReceiver(smsDeliveredReceiver);
		super.onPause();
	}
	
	private void initListeners(){
		refreshBtn.setOnClickListener(new GuideClickListener(this));
        regBtn.setOnClickListener(new GuideClickListenerTwo(this));
        loginBtn.setOnClickListener(new GuideLoginClickListener(this));
        serviceTv.setOnClickListener(new ServiceAgreementClickListener(this));
        babyIconIv.setOnClickListener(new GuideNextClickListener(this));
        selectPhotoBtn.setOnClickListener(new GuideNextClickListenerTwo(this));
        closeOfferIv.setOnClickListener(new GuideCloseOfferClickListener(this));
        offerConfirmBtn.setOnClickListener(new GuideClickListenerThree(this));
        babyInfoConfirmBtn.setOnClickListener(new GuideClickListenerFour(this));
        genderRadioGroup.setOnCheckedChangeListener(new GuideGenderCheckListener(this));
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Starts the picker at today's date and hands its changes to BirthdayChangeListener.
        birthdayPicker.init(year, month, day, new BirthdayChangeListener(this));
	}
    
	/**
	 * Leaves the body invisible and the refresh button hidden; checkRegister shows the refresh
	 * button again when there is no network.
	 */
	final void showLoginGuide(){
		loginGuideView.setVisibility(View.VISIBLE);
		loginBodyView.setVisibility(View.INVISIBLE);
		refreshBtn.setVisibility(View.GONE);
		checkRegister();
	}
	
	/**
	 * Goes to the main screen when the baby info was already submitted or is not needed. Otherwise
	 * it shows the baby form, and the applied badge, offer view and game are each added by their
	 * own flag, but only for a registered user who ticked the agreement box.
	 */
	final void onLoginDone(){
		loginGuideView.setVisibility(View.GONE);
		if (AppUtils.getConfig("babyInfoDone").equals("YES")||(!babyInfoNeeded)) {
			startMain();
		} else {
			babyInfoView.setVisibility(View.VISIBLE);
			if (isRegistered&&agreeCheck.isChecked()) {
				if (showOfferApplied) {
					offerAppliedIv.setVisibility(View.VISIBLE);
				}
				if (showOfferView) {
					offerView.setVisibility(View.VISIBLE);
				}
				if (showOfferGame) {
					offerIv.setImageResource(R.drawable.guide_offer_game);
					gameScoreView.setVisibility(View.VISIBLE);
					babyGame.setGameListener(new GuideGameScoreListener(this));
					babyGame.setVisibility(View.VISIBLE);
				}
			}
		}
	}
    
    /* 解决点击软键盘外部区域软键盘仍然显示的办法 */  
    /** 
     * 获得当前的events。 返回true的时候，隐藏掉软键盘 
     */  
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Acts only on the first touch of a gesture, before any child view sees it; the event is
        // passed on either way, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isOutsideEditText(v, ev)) {  

                hideKeyboard(v.getWindowToken());  
            }  
        }  
        return super.dispatchTouchEvent(ev);  
    }  

    /** 
     * 判断是否过偶触屏的event是不是过偶的edit的区域之内 
     */  
    private boolean isOutsideEditText(View v, MotionEvent ev) {  
        // Returns false when nothing has focus or the focus is not an EditText, so no keyboard is
        // hidden in that case.
        if (v != null && (v instanceof EditText)) {  
            int[] leftTop = {0, 0};  
            v.getLocationInWindow(leftTop);  
            int left = leftTop[0];  
            int top = leftTop[1];  
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();  
            // Strict comparisons mean a touch exactly on the edit text's border counts as outside
            // it.
            if (ev.getX() > left && ev.getX() < right  
                    && ev.getY() > top && ev.getY() < bottom) {  
                return false;  
            } else {  
                return true;  
            }  
        }  
        return false;  
    }  


    /** 
     * 隐藏软键盘 
     */  
    private void hideKeyboard(IBinder token) {  
        // A null token, as for a view not attached to a window, skips the call.
        if (token != null) {  
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }
	
	/**
	 * Checks run in order and stop at the first failure: network, then a chosen photo, then the
	 * check answer. The answer is compared only when qaAnswer is non-empty and must match exactly,
	 * case included.
	 */
	final void submitBabyInfo(){
        if (!AppUtils.isNetworkAvailable(context)) {
			LoadingDialogs.showTipToast(context,getString(R.string.request_error),"error");
		} else if (!photoChosen) {
			LoadingDialogs.showTipToast(context,"请上传宝宝照片","error");
		} else if (!qaAnswer.equals("")&&!qaCheckEt.getText().toString().equals(qaAnswer)) {
			AppUtils.trackEvent(context, "guide", "qa", "check_error", "");
			LoadingDialogs.showTipToast(context,qaHint,"error");
		} else {
			// The done flag is stored before the save thread starts, not after it finishes.
			AppUtils.setConfig("babyInfoDone", "YES");
	        AppUtils.trackEvent(context, "guide", "babyInfoDone", "", ""); //宝宝信息填写完毕
			progressDialog=LoadingDialogs.showLoadingDialog(context,"");
			new GuideSaveBabyInfoThread(this).start();
		}
	}

	/**
	 * Static bridge that lets classes outside this one start the login screen on a given activity,
	 * since startLogin is private.
	 */
	static void access$5700(GuideActivity activity, String type) {
		activity.startLogin(type);
	}
	
	private void startLogin(String type) {
		// Request code 0 is matched in onActivityResult, which expects result code 1 and a
		// "userInfo" JSON string.
		Intent intent_select=new Intent(this,LoginActivity.class);
		intent_select.putExtra("loginType", type);
		startActivityForResult(intent_select,0);
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left); 
	}
	
	final void oneKeyRegister(){
		// sendingSms stops a second registration from starting while one is underway. It is
		// cleared here only when the permission is missing and stays set once sendRegSms starts.
		if(!sendingSms){
			sendingSms=true;
			AppUtils.trackEvent(context, "guide", "onekeyreg", "begin", "");
			if (!AppUtils.hasPermission(context,android.Manifest.permission.SEND_SMS)) {
				sendingSms=false;
				startLogin("guide_noPermission");
			}else{
		        sendRegSms();
			}
		}
	}

	/**
	 * Static bridge to the private sendSms, passing the number and message body through.
	 */
	static void access$5900(GuideActivity activity, String number, String body) {
		activity.sendSms(number, body);
	}

	private void sendSms(String number,String body){
        SmsManager smsManager = SmsManager.getDefault();
        // Both PendingIntents use request code 0 and no flags, so repeated sends reuse the same
        // broadcast intents.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(sentSmsAction), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,new Intent(deliveredSmsAction), 0);
        smsManager.sendTextMessage(number, null, body, sentPI, deliveredPI);
	}
	
	/**
	 * Writes the login into the config Properties, mirrors every property into the "config" shared
	 * preferences, then replaces the stored avatar. It needs uid, nickname, user_name,
	 * account_key, is_reg and icon in userInfo; a missing key throws JSONException, which shows a
	 * failure toast and dismisses the dialog.
	 */
	final void loginWithUserInfo(){
		progressDialog=LoadingDialogs.showLoadingDialog(context,"注册成功，登录中");
		Properties properties = AppUtils.loadConfig();
		properties.put("logined", "YES");
		properties.put("sns_login","NO");
		try {
			// The empty-string prefix turns uid into text whatever its JSON type; the next three
			// values are cast and so must already be strings.
			properties.put("uid", ""+userInfo.get("uid"));
			properties.put("nickname", (String)userInfo.get("nickname"));
			properties.put("user_name", (String)userInfo.get("user_name"));
			properties.put("account_key", (String)userInfo.get("account_key"));
	        if (userInfo.get("is_reg").equals("1")) {
	        	isRegistered=true;
			}
			// Each bound account adds a key built from its type; for example, sns_type "abc" with
			// bind_id "42" stores "sns_abc_bid" = "42".
			if (userInfo.has("bind")){
				JSONArray bindArray=userInfo.getJSONArray("bind");
				for (int i=0;i<bindArray.length();i++){
					JSONObject jo=bindArray.getJSONObject(i);
					properties.put("sns_"+jo.getString("sns_type")+"_bid", jo.getString("bind_id"));
				}
			}
			AppUtils.saveConfig(properties);
			SharedPreferences.Editor editor = getSharedPreferences("config",MODE_PRIVATE).edit();
			// Every key and value is cast to String, so the whole Properties object, including
			// entries loaded earlier, must hold only strings.
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			    editor.putString((String)entry.getKey(),(String)entry.getValue());
			}
			editor.commit();
			// the avatar where the login page, settings and profile keep it
			String iconPath = AppDirs.getTmpDir()+"/icon.jpg";
			File icon = new File(iconPath);
			// The old avatar is removed first, so an earlier user's icon is not left in place when
			// the new user has none.
			if (icon.exists()) {
				icon.delete();
			}
			// With an icon URL, the dialog stays open here and the loader callback receives the
			// target path; without one, the dialog is closed. This method does not call
			// onLoginDone on either path.
			if (!userInfo.get("icon").equals("")) {
				new ImageLoader().loadBitmap(context,(String)userInfo.get("icon"),"",new GuideAvatarCallback(this,iconPath));
			} else {
				progressDialog.dismiss();
			}
		} catch (JSONException e) {
			LoadingDialogs.showTipToast(context,"登录失败","error");
			progressDialog.dismiss();
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs progressDialog to have been set by an earlier loading call, as in loginWithUserInfo.
	 */
	final void dismissAndContinue(){
		progressDialog.dismiss();
		onLoginDone();
	}
	
	private void sendRegSms(){
       new GuideOneKeyRegThread(this).start();
	}
    
	final void checkOneKeyReg(){
        new GuideCheckOneKeyRegThread(this).start();
	}
	
	/**
	 * Without a network, a toast appears and the refresh button is shown so the check can be
	 * retried; otherwise a loading dialog covers the background check.
	 */
	final void checkRegister(){
		if (!AppUtils.isNetworkAvailable(context)) {
			LoadingDialogs.showTipToast(context,getString(R.string.request_error),"error");
			refreshBtn.setVisibility(View.VISIBLE);
		} else {
			progressDialog=LoadingDialogs.showLoadingDialog(context,"");
	        new GuideCheckRegisterThread(this).start();
		}
	}
	
	/**
	 * The real name is required only while its input row is visible; otherwise an empty field is
	 * accepted.
	 */
	final void confirmOffer(){
		AppUtils.trackEvent(context, "guide", "offerConfirm", "", "");
		if (offerNameView.getVisibility()==View.VISIBLE&&offerRealnameEt.getText().toString().equals("")) {
			LoadingDialogs.showTipToast(context,"请填写姓名","error");
		} else {
			progressDialog=LoadingDialogs.showLoadingDialog(context,"");
			new UpdateRealnameThread(this).start();
		}		
	}

	final void startMain(){
		// finish only marks the activity to close after this call returns, so the main screen is
		// still started below.
		finish();
		Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
	}
	
	private void initGuidePages(){
		backBtn=(Button)findViewById(R.id.backBtn);
		backBtn.setVisibility((reViewFlag?View.VISIBLE:View.GONE));
		backBtn.setOnClickListener(new FinishClickListener(this));
        beginBtn=(Button)findViewById(R.id.beginBtn);
        beginBtn.setOnClickListener(new GuideOverClickListener(this));
        pageViews = new ArrayList();
        // One LayoutParams instance is shared by all page views.
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pageImageIds.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(bp);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(pageImageIds[i]);
            pageViews.add(view);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        initDots();
	}
	
	final void showRegUserList(){
		// Fits two 150dp columns with equal gaps. If 150dp is 450 px on a 1080 px screen, margin
		// is (1080-900)/3 = 60 and width is 60+900 = 960, placed 60 px from the left, so a 60 px
		// gap also remains on the right.
		int margin=(AppUtils.getScreenWidth(context)-AppUtils.dpToPx(context, 150)*2)/3;
		int width = margin+AppUtils.dpToPx(context, 150)*2;
		int height = AppUtils.dpToPx(context, 50);
		LayoutParams lp = new LayoutParams(width, height);
		lp.setMargins(margin, AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 25));
		regUserListView=(RegUserListView)findViewById(R.id.regUserListView);
		regUserListView.setLayoutParams(lp);
		regUserListView.setVisibility(View.VISIBLE);
		regUserListView.setUserList(regUserList);
		regUserListView.start();
	}

	final void scheduleDelayTask(){
		delayHandler.postDelayed(delayTask,300);
	}
	
	/**
	 * Both working files are deleted first, so the existence check in onActivityResult case 3 can
	 * only find a crop made after this pick.
	 */
	final void selectPhoto(){
		AppUtils.trackEvent(context, "guide", "selectPhoto", "", "");
        File tmpPhoto = new File(tmpPhotoPath);
        if (tmpPhoto.exists()) {
        	tmpPhoto.delete();
		}
        File cropPhoto = new File(cropPhotoPath);
        if (cropPhoto.exists()) {
        	cropPhoto.delete();
		}
    	CharSequence[] items={"拍照","从图库选取",getString(R.string.cancel).toString()};
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setItems(items, new PhotoDialogListener(this, tmpPhotoPath));
    	AlertDialog dialog = builder.create();
    	dialog.show();
	}
	
    /**
     * Starts the system crop for a square size x size image written to cropPhotoPath. Because
     * return-data is false, the result is read from that file under request code 3 rather than
     * from the returned intent. pickedBitmap keeps a sampled decode of the uncropped source.
     */
    private void cropPhoto(Uri uri,int size) {
        pickedBitmap=decodeSampledBitmap(uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cropPhotoPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }
    
    private void setPhotoFromUri(Uri uri) {
    	Bitmap bitmap = decodeSampledBitmap(uri);
    	if (bitmap!=null) {
    		// Any width other than 640 goes through scaleBitmap to 640x640; for example, a 320x320
    		// crop is scaled up.
    		if (bitmap.getWidth()!=640) {
    			bitmap=BitmapUtil.scaleBitmap(bitmap, 640,640);
			}
        	croppedBitmap=bitmap;
        	babyIconIv.setImageBitmap(AppUtils.applyIconMask(context,bitmap));
			// photoChosen becomes true only when decoding succeeded; submitBabyInfo will not
			// proceed without it.
			photoChosen=true;
		}
	}
    
    /**
     * Two passes over the stream. The first reads only the size (bitmap stays null), the second
     * decodes with the chosen sample size. The larger of width/640 and height/640 is used only
     * when the smaller is at least 1. So 1280x2560 gives m=4, 600x2000 gives m=1 (full size),
     * and 1280x1280 gives m=2. Returns null for a null uri or an unopenable one.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
    	Bitmap bitmap=null;
    	if (uri!=null) {
	        try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				// The same options object is reused for the second pass, so RGB_565 also applies
				// to the real decode, using two bytes per pixel instead of four.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// A content stream cannot be rewound, so it is closed after the bounds pass and
				// opened again for the decode.
				InputStream boundsIn=getContentResolver().openInputStream(uri);
				bitmap=BitmapFactory.decodeStream(boundsIn, null, options);
				boundsIn.close();
				int height = options.outHeight;
				int width = options.outWidth;
				int wm=width/640;
				int hm=height/640;
				int m=1;
				if (wm<=hm&&wm>=1) {
					m=hm;
				}else if (wm>hm&&hm>=1) {
					m=wm;
				}
				options.inJustDecodeBounds=false;
				// The decoder rounds a sample size that is not a power of two down to one, so
				// 1920x1920 gives m=3 but is decoded at 1/2, as 960x960.
				options.inSampleSize=m;
				InputStream decodeIn=getContentResolver().openInputStream(uri);
				bitmap=BitmapFactory.decodeStream(decodeIn, null, options);
				decodeIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			LoadingDialogs.showTipToast(context,"图片加载失败","error");
		}
		return bitmap;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the login screen carries the user info. A JSON parse error is only
		// printed, and onLoginDone still runs with whatever userInfo held before.
		if (requestCode==0&&resultCode==1) {
			try {
				userInfo= new JSONObject(data.getStringExtra("userInfo"));
		        if (userInfo.get("is_reg").equals("1")) {
		        	isRegistered=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onLoginDone();
		}
    	// Request code 0 matches no case here, so the login result above is not processed again.
    	switch (requestCode) {
		case 1:
			if (resultCode==RESULT_OK) {
				// Code 1 is acted on only for RESULT_OK and crops the image at tmpPhotoPath to 640
				// px.
				cropPhoto(Uri.fromFile(new File(tmpPhotoPath)),640);
			}
			break;
		case 2:
			// Code 2 ignores the result code and crops whatever uri the returned intent holds; a
			// null uri makes decodeSampledBitmap show a failure toast.
			if (data!=null) {
				cropPhoto(data.getData(),640);
			}
			break;
		case 3:
			// The result code is not checked; the crop counts as done only if its output file
			// exists.
			File cropPhoto = new File(cropPhotoPath);
			if (cropPhoto.exists()) {
				setPhotoFromUri(Uri.fromFile(cropPhoto));
			}
			break;
		}
	}
    
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.setVisibility(View.VISIBLE);
        // Dots are the layout's existing children taken in order, each tagged with its index for
        // onClick.
        dotViews = new ImageView[pageImageIds.length];
        for(int i=0;i<pageImageIds.length;i++) {
            dotViews[i] = (ImageView) ll.getChildAt(i);
            dotViews[i].setEnabled(true);
            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);
        }
        // Starts on page 0 with its dot disabled as the current marker.
        currentPage = 0;
        dotViews[currentPage].setEnabled(false);
    }

    private void setPage(int index) {
        if (index < 0 || index >= pageImageIds.length)
            return;
        viewPager.setCurrentItem(index);
    }

    private void selectDot(int position) {
        // Out-of-range positions and the page already current are ignored, so when onClick and
        // onPageSelected both report the same page, the second call does nothing.
        if (position < 0 || position > pageImageIds.length - 1
                || currentPage == position)
            return;
        dotViews[position].setEnabled(false);
        dotViews[currentPage].setEnabled(true);

        currentPage = position;
        // The begin button appears only on the last page and never in review mode.
        if (currentPage == dotViews.length-1&&!reViewFlag){
        	beginBtn.setVisibility(View.VISIBLE);
        }else{
        	beginBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    @Override
    public void onClick(View v) {
        // Tags set in initDots are Integer indexes; any other view routed here would need an
        // Integer tag too.
        int position=(Integer)v.getTag();
        setPage(position);
        selectDot(position);
    }

    /**
     * Serves the prebuilt page views directly, using each view as its own page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List aList;

        public ViewPagerAdapter(List aList) {
            this.aList = aList;
        }

        /**
         * Removes the view by position from the same list instantiateItem added it from.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) aList.get(position));

        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return (null == aList) ? 0 : aList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) aList.get(position), 0);
            return aList.get(position);
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved; the pages come from pageImageIds each time initGuidePages runs.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
