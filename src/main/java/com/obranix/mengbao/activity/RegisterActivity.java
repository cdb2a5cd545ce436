/*
 * Runs a phone-number sign-up screen in steps: the user requests a verification code, gets it
 * checked, and then registers with a nickname, a password and an optional avatar. Each network
 * step shows a cancelable loading dialog, stores it in progressDialog, and then starts a worker
 * thread that is handed this activity. In quick-registration mode, the nickname and both passwords
 * are taken from the phone and code fields, and leaving the screen sets result code 3. The avatar
 * comes from the camera or the gallery, is cropped to a 200-pixel square, shown masked in iconView
 * and saved to imagePath.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class RegisterActivity extends Activity {
	
	/**
	 * Refers to this same activity; it is set first in onCreate so that toasts, dialogs and
	 * listeners can use it.
	 */
	Activity activity;
	private Button backButton,regCheckButton;
	Button registerButton,loginButton,sendCodeButton;
	ScrollView regScrollView,codeScrollView;
	TextView registerTipView,registerBotTipView,agreeLinkView;
	CheckBox agreeCheckBox;
	ImageView offerApplyView;
	private EditText userNameEdit,codeEdit,nicknameEdit,passwordEdit,confirmPasswordEdit;
	private ImageView iconView;
	private TextView serviceText;
	String imagePath;
	Dialog progressDialog;
	/**
	 * Becomes true only after setAvatar decodes a picture; while it is false, register() asks the
	 * user before submitting.
	 */
	Boolean hasAvatar = false;
	/**
	 * Taken from the launching intent's "isQuickReg" extra and false when that extra is absent.
	 */
	Boolean isQuickReg = false;
	String tempText = "";
	/**
	 * sendCode requests a code only while this is 0 and only ever raises it, so any reset has to
	 * happen outside sendCode.
	 */
	int codeSentCount = 0;
	Handler delayHandler = new Handler();
	/**
	 * Posted on delayHandler one second after a code request is made.
	 */
	Runnable countdownTask = new CodeCountdownRunnable2(RegisterActivity.this);

	@SuppressLint("HandlerLeak")
	Handler regHandler =  new RegisterResponseHandler(this);
	@SuppressLint("HandlerLeak")
	Handler codeHandler =  new RegisterResultHandler(this);
	@SuppressLint("HandlerLeak")
	Handler uploadHandler =  new RegisterResponseHandler2(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_register);
		backButton = (Button) findViewById(R.id.backBtn);
		registerButton = (Button) findViewById(R.id.regBtn);
		loginButton = (Button) findViewById(R.id.loginBtn);
		sendCodeButton = (Button) findViewById(R.id.sendCodeBtn);
		regCheckButton = (Button) findViewById(R.id.regCheckBtn);
		regScrollView = (ScrollView) findViewById(R.id.regView);
		codeScrollView = (ScrollView) findViewById(R.id.codeView);
		registerTipView = (TextView) findViewById(R.id.registerTip);
		registerBotTipView = (TextView) findViewById(R.id.registerBotTip);
		agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheck);
		agreeLinkView = (TextView) findViewById(R.id.agreeLink);
		offerApplyView = (ImageView) findViewById(R.id.offerApplyIv);
	    userNameEdit = (EditText)findViewById(R.id.userName);
	    codeEdit = (EditText)findViewById(R.id.codeEt);
	    nicknameEdit = (EditText)findViewById(R.id.nickname);
	    passwordEdit = (EditText)findViewById(R.id.password);
	    confirmPasswordEdit = (EditText)findViewById(R.id.confirmPassword);
	    iconView = (ImageView)findViewById(R.id.icon); 
	    serviceText = (TextView)findViewById(R.id.service);
	    // Puts the initial focus on the service-terms text, so that no edit field holds focus when
	    // the screen opens.
	    serviceText.requestFocus();
	    Intent intent = getIntent();
        if(intent.hasExtra("isQuickReg")){
        	this.isQuickReg = intent.getBooleanExtra("isQuickReg",false);
        }
	    // The agreement tips, checkbox, link and register button all start hidden; the login
	    // button is shown only for quick registration.
	    registerTipView.setVisibility(View.GONE);
	    registerBotTipView.setVisibility(View.GONE);
	    agreeCheckBox.setVisibility(View.GONE);
	    agreeLinkView.setVisibility(View.GONE);
	    registerButton.setVisibility(View.GONE);
        loginButton.setVisibility(this.isQuickReg ? View.VISIBLE : View.GONE);
	    // Shared path: a camera result is read from here under request code 1, and setAvatar
	    // writes the final avatar back to it.
	    imagePath = AppDirs.getAppDir()+"/tmp.jpg";
	    Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
	    iconView.setImageBitmap(bm);
	    setListeners();
	    // Runs after the views and listeners are set, and starts the first server request only
	    // when a network is available.
	    checkNetworkAndLoad();
	}
	
	private void setListeners(){
        backButton.setOnClickListener(new RegisterBackClickListener(this));
        loginButton.setOnClickListener(new RegisterLoginClickListener(this));
        sendCodeButton.setOnClickListener(new RegisterFirstClickListener(this));
        regCheckButton.setOnClickListener(new RegisterSecondClickListener(this));
        registerButton.setOnClickListener(new RegisterDoneClickListener(this));
	    iconView.setOnClickListener(new RegisterClickListener(this));
	    serviceText.setOnClickListener(new ServiceAgreementClickListener2(this));
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and the event is always passed to super so
        // the tapped view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }
 
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-window rectangle; because the comparisons are strict, a touch on an edge counts as
     * outside. Example: a field at left 100 with width 300 has right 400, so x = 400 is outside
     * and x = 250 is inside when y is also inside. A null or non-EditText view gives false.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        boolean ret = false;
        if (view != null && view instanceof EditText) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                ret = false;
            }else{
                ret = true;
            }
        }
        return ret;
    }
 
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // Also sets the window so that the keyboard is not shown again on its own when the
            // window regains focus.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    
    /**
     * In quick mode, the intent that launched this screen is returned with result code 3;
     * otherwise the screen finishes with no result set. Both paths then play the right-slide exit
     * animation after finish().
     */
    final void finishWithResult(){
    	if(this.isQuickReg){
    		Intent intent = getIntent();
    		activity.setResult(3,intent);
			activity.finish();
		}else{
			finish();
		}
    	overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Only the key-down of Back closes the screen, and it goes through finishWithResult so
    	// that quick mode still reports its result.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		finishWithResult();
    	}
    	return false;
    }

    /**
     * Stops at the first empty field among phone, nickname and the two passwords, with an error
     * toast. Whether the two passwords match is not checked here. Without an avatar, a dialog
     * offering to skip or to choose one is shown instead of submitting, and its listeners decide
     * what follows; with an avatar, the form is submitted directly.
     */
    final void register(){
    	String userName = userNameEdit.getText().toString();
    	String nickname = nicknameEdit.getText().toString();
    	String password = passwordEdit.getText().toString();
    	String confirmPassword = confirmPasswordEdit.getText().toString();
    	if(userName.equals("")){
    		LoadingDialogs.showTipToast(activity, "请输入手机号","error");
    		return;
    	}
    	if(nickname.equals("")){
    		LoadingDialogs.showTipToast(activity, "请输入昵称","error");
    		return;
    	}
    	if(password.equals("") || confirmPassword.equals("")){
    		LoadingDialogs.showTipToast(activity, "请输入登录密码和确认密码","error");
    		return;
    	}
    	if(!hasAvatar){
    		new AlertDialog.Builder(activity).setTitle("尚未选择头像")
    		.setPositiveButton("跳过",new RegisterDialogConfirmListener(this))
    		.setNegativeButton("选头像",new RegisterDialogCancelListener(this))
    		.show();
    	}else{
    		submitRegister();
    	}
 	}
   
    /**
     * Example: on the first tap with a phone number entered, the count goes from 0 to 1, the
     * countdown is posted for 1000 ms, and the dialog and code thread start. A second tap finds a
     * count of 1 and does nothing.
     */
    final void sendCode(){
    	String userName = userNameEdit.getText().toString();
    	if(userName.equals("")){
    		LoadingDialogs.showTipToast(activity, "请输入手机号","error");
    		return;
    	}
    	if(codeSentCount == 0){
    		AppUtils.trackEvent(activity,"register","getcode","","");
    		codeSentCount++;
    		delayHandler.postDelayed(countdownTask,1000);
    		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"");
    		new MobileCodeThread(this,userName).start();
    	}
    }

    /**
     * Both the phone number and the code must be non-empty before the event is tracked and the
     * check thread starts.
     */
    final void checkCode(){
    	String userName = userNameEdit.getText().toString();
    	String code = codeEdit.getText().toString();
    	if(userName.equals("")){
    		LoadingDialogs.showTipToast(activity, "请输入手机号","error");
    		return;
    	}
    	if(code.equals("")){
    		LoadingDialogs.showTipToast(activity, "请输入激活码","error");
    		return;
    	}
    	AppUtils.trackEvent(activity,"register","checkcode","","");
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"");
		new CheckMobileCodeThread(this,userName,code).start();
    }
    
   /**
    * Example: in quick mode with phone P and code C, the request sends nickname P and password and
    * confirmation C. In normal mode, those three values come from their own fields. The phone and
    * code are sent in both modes.
    */
   final void submitRegister(){
    	String userName = userNameEdit.getText().toString();
    	String code = codeEdit.getText().toString();
    	String nickname = this.isQuickReg ? userNameEdit.getText().toString() : nicknameEdit.getText().toString();
    	String password = this.isQuickReg ? codeEdit.getText().toString() : passwordEdit.getText().toString();
    	String confirmPassword = this.isQuickReg ? codeEdit.getText().toString() :  confirmPasswordEdit.getText().toString();
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"");
		new RegisterThread(this,userName,code,nickname,password,confirmPassword).start();
    }
    
    /**
     * Without a network, only an error toast is shown; no dialog appears and no thread starts.
     */
    private void checkNetworkAndLoad(){
        if(!AppUtils.isNetworkAvailable(activity)){
        	LoadingDialogs.showTipToast(activity,getString(R.string.request_error),"error");
        }else{
    		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"");
    		new CheckRegisterThread(this).start();
        }
    }
	
	final void showAvatarChooser(){
    	// The third item uses the cancel string resource; PhotoDialogListener receives imagePath
    	// along with the choice.
    	final CharSequence[] items = {"拍照","从图库选取",this.getString(R.string.cancel).toString()};
    	AlertDialog.Builder builder=new AlertDialog.Builder(activity);
    	builder.setItems(items, new PhotoDialogListener(this, imagePath));
    	AlertDialog dia = builder.create();
    	dia.show();
    }
   
	/**
	 * Asks for a 1:1 crop of size by size pixels as JPEG, with return-data false so that
	 * onActivityResult reads a URI rather than a bitmap. The result comes back under request code
	 * 3.
	 */
	private void cropImage(Uri uri, int size){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }
   
    /**
     * If the picture cannot be decoded, hasAvatar and the icon stay unchanged. Any picture not 200
     * pixels wide is scaled to 200 by 200. The masked result is displayed, while the unmasked
     * bitmap is saved to imagePath and then recycled.
     */
    private void setAvatar(Uri uri){
    	Bitmap bm = decodeSampledBitmap(uri);
    	if(bm == null){
    		return;
    	}
    	hasAvatar = true;
    	if(bm.getWidth()!=200){
    		bm = BitmapUtil.scaleBitmap(bm,200,200);
    	}
		iconView.setImageBitmap(AppUtils.applyIconMask(activity,bm));
		BitmapUtil.saveBitmap(bm,imagePath);
    	bm.recycle();
    }
    
    /**
     * Makes two passes over the URI. The first reads only the dimensions; the second decodes
     * pixels in RGB_565 with a sample size chosen for a 200 by 200 target.
     */
    private Bitmap decodeSampledBitmap(Uri uri){  
        BitmapFactory.Options opts = null; 
        Bitmap bitmap = null;
        try{  
            opts = new BitmapFactory.Options();  
            opts.inJustDecodeBounds = true;  
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            InputStream boundsIn = getContentResolver().openInputStream(uri);
            try{
                BitmapFactory.decodeStream(boundsIn, null, opts);
            } finally {
                AppUtils.closeQuietly(boundsIn);
            }
            int srcWidth = opts.outWidth;  
            int srcHeight = opts.outHeight;  
            int desWidth = 200;  
            int desHeight = 200;  
            int widthScale  = srcWidth / desWidth;  
            int heightScale = srcHeight / desHeight;  
            int scaleTmp = 1;
            // Both branches pick the larger of the two ratios, provided the smaller one is at
            // least 1. Example: 1000x800 gives 5 and 4, so 5 is used; 800x1000 also gives 5. For
            // 150x900, the width ratio is 0, so neither branch matches and the sample size stays
            // 1.
            if (widthScale <= heightScale && widthScale >= 1) {  
                scaleTmp = heightScale;  
            } else if (widthScale > heightScale && heightScale >= 1) {  
                scaleTmp = widthScale;  
            } 
            opts.inJustDecodeBounds = false;  
            opts.inSampleSize = scaleTmp;
            InputStream pixelsIn = getContentResolver().openInputStream(uri);
            try{
                bitmap = BitmapFactory.decodeStream(pixelsIn, null, opts);
            } finally {
                AppUtils.closeQuietly(pixelsIn);
            }
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
        return bitmap;
    }

  
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data){  
        // Request code 1 is the camera result at imagePath, used only on RESULT_OK. Code 2 is a
        // gallery pick, whose URI comes in data. Code 3 is the crop output. Codes 2 and 3 check
        // only that data is non-null, not the result code.
        switch (requestCode){
        case 1:
        	if (resultCode == Activity.RESULT_OK){
                File file = new File(imagePath);
        		cropImage(Uri.fromFile(file),200);
        	}
            break;
        case 2:
       		if(data != null){
        		cropImage(data.getData(),200);
       		}
            break;
        case 3:
        	if(data != null){
        		setAvatar(data.getData());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
