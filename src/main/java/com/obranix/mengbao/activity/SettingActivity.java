/*
 * Runs the settings screen for account and local app data. It shows login state, nickname and
 * social-binding labels from AppUtils config values, and hands each row tap to a listener object
 * that calls back into this activity's package-level methods. Network work such as saving the
 * nickname, changing the password, binding or unbinding an account, uploading images and resetting
 * data runs on thread classes, each started right after a cancelable loading dialog is stored in
 * loadingDialog. Avatar and cover changes go from pick to crop, then downscale, save to
 * tmpImagePath and upload. Social binding uses ShareSDK, which is initialised in onCreate and
 * stopped in onDestroy.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.UpdateChecker;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public class SettingActivity extends Activity implements Handler.Callback,
		PlatformActionListener {
	
	boolean returnResultOnExit = false;
	private LinearLayout modifyNickLayout;
	private LinearLayout modifyPwdLayout;
	private LinearLayout logoutLayout;
	private LinearLayout snsBind1Layout;
	private LinearLayout snsBind2Layout;
	private LinearLayout snsBind3Layout;
	private LinearLayout clearCacheLayout;
	private LinearLayout resetLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout welcomeLayout;
	private LinearLayout bindGroupTitleLayout;
	ImageView iconImage;
	ImageView headerBgImage;
	private ImageView iconEditImage;
	TextView iconTv;
	private TextView newTipTv;
	private TextView headerTitleTv;
	TextView weixinBindLabel;
	TextView weiboBindLabel;
	TextView qqBindLabel;
	private TextView usernameTv;
	String tmpImagePath;
	String iconImagePath;
	String spaceImagePath;
	private String cropImagePath;
	Dialog loadingDialog;
	/**
	 * Chooses the branch in handleCropResult: true after showAvatarPicker and false after
	 * showCoverPicker, so it must be set before the crop result comes back.
	 */
	private boolean isAvatarEdit = false;
	Activity activity;
	/**
	 * Set by snsAction to weixin, weibo or qq and used as the label of the bind or unbind tracking
	 * event.
	 */
	String platformName;
	String unusedText;
	private Button backBtn;

	@SuppressLint("HandlerLeak")
	Handler bindHandler = new SettingNicknameHandler(this);
	@SuppressLint("HandlerLeak")
	Handler unbindHandler = new SettingSnsBindHandler(this);
	@SuppressLint("HandlerLeak")
	Handler logoutHandler = new SettingCacheResetHandler(this);
	@SuppressLint("HandlerLeak")
	Handler clearCacheHandler = new ProfileUpdateHandler(this);
	@SuppressLint("HandlerLeak")
	Handler resetHandler = new AvatarUploadHandler(this);
	@SuppressLint("HandlerLeak")
	Handler updateHandler = new BackgroundUploadHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.activity_setting);
		backBtn = (Button) findViewById(R.id.backBtn);
		modifyNickLayout = (LinearLayout) findViewById(R.id.modifynick);
		modifyPwdLayout = (LinearLayout) findViewById(R.id.modifypwd);
		logoutLayout = (LinearLayout) findViewById(R.id.logout);
		snsBind1Layout = (LinearLayout) findViewById(R.id.snsBind1);
		snsBind2Layout = (LinearLayout) findViewById(R.id.snsBind2);
		snsBind3Layout = (LinearLayout) findViewById(R.id.snsBind3);
		clearCacheLayout = (LinearLayout) findViewById(R.id.clearCache);
		resetLayout = (LinearLayout) findViewById(R.id.reset);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.checkUpdate);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedback);
		welcomeLayout = (LinearLayout) findViewById(R.id.welcome);
		bindGroupTitleLayout = (LinearLayout) findViewById(R.id.bindGroupTitle);
		newTipTv = (TextView) findViewById(R.id.newTip);
		headerBgImage = (ImageView) findViewById(R.id.headerBg);
		iconImage = (ImageView) findViewById(R.id.icon);
		iconEditImage = (ImageView) findViewById(R.id.iconEdit);
		usernameTv = (TextView) findViewById(R.id.usernameTv);
		iconTv = (TextView) findViewById(R.id.iconTv);
		headerTitleTv = (TextView) findViewById(R.id.headerTitle);
		weixinBindLabel = (TextView) findViewById(R.id.weixinBindLabel);
		weiboBindLabel = (TextView) findViewById(R.id.weiboBindLabel);
		qqBindLabel = (TextView) findViewById(R.id.qqBindLabel);
		// All four working images sit in the tmp directory, which onCacheCleared empties, so a
		// reset also removes the saved icon and space picture.
		tmpImagePath = AppDirs.getTmpDir() + "/tmp.jpg";
		cropImagePath = AppDirs.getTmpDir() + "/crop.jpg";
		iconImagePath = AppDirs.getTmpDir() + "/icon.jpg";
		spaceImagePath = AppDirs.getTmpDir() + "/space_picture.jpg";

		// The tip shows only when the config value is exactly "YES"; any other value leaves the
		// layout's default visibility.
		if (AppUtils.getConfig("newVersion").equals("YES")) {
			newTipTv.setVisibility(View.VISIBLE);
		}

		// Cleared first so a logged-out user sees blank labels rather than layout placeholder
		// text.
		usernameTv.setText("");
		iconTv.setText("");
		if (AppUtils.getConfig("logined").equals("YES")) {
			// The nickname and password rows are made visible only for accounts with sns_login set
			// to "YES"; for other logged-in users they keep their layout visibility.
			if (AppUtils.getConfig("sns_login").equals("YES")) {
				modifyNickLayout.setVisibility(View.VISIBLE);
				modifyPwdLayout.setVisibility(View.VISIBLE);
			}
			usernameTv.setText("用户名：" + AppUtils.getConfig("user_name"));
			iconTv.setText("昵称：" + AppUtils.getConfig("nickname"));
            // An empty bid is shown as not bound, matching the test in snsAction.
            weixinBindLabel.setText(AppUtils.getConfig("sns_weixin_bid").equals("") ? "未绑定" : "已绑定");
            weiboBindLabel.setText(AppUtils.getConfig("sns_weibo_bid").equals("") ? "未绑定" : "已绑定");
            qqBindLabel.setText(AppUtils.getConfig("sns_qq_bid").equals("") ? "未绑定" : "已绑定");
			
			// The cached icon is decoded and masked only if the file exists; otherwise the
			// layout's default image stays.
			if (new File(iconImagePath).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(iconImagePath);
				iconImage
						.setImageBitmap(AppUtils.applyIconMask(activity, bitmap));
			}
			if (new File(spaceImagePath).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(spaceImagePath);
				headerBgImage.setImageBitmap(bitmap);
			}

		} else {
			// A logged-out user keeps only the app-level rows: cache, reset, update, feedback and
			// welcome.
			logoutLayout.setVisibility(View.GONE);
			modifyNickLayout.setVisibility(View.GONE);
			modifyPwdLayout.setVisibility(View.GONE);
			bindGroupTitleLayout.setVisibility(View.GONE);
			snsBind1Layout.setVisibility(View.GONE);
			snsBind2Layout.setVisibility(View.GONE);
			snsBind3Layout.setVisibility(View.GONE);
			headerTitleTv.setVisibility(View.GONE);
			iconEditImage.setVisibility(View.GONE);
		}

		// Listeners are attached after the visibility changes; hidden rows still get listeners but
		// cannot be tapped.
		setClickListeners();
		// Paired with stopSDK in onDestroy; snsAction relies on the SDK being initialised here
		// before any platform is fetched.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void setClickListeners() {
		backBtn
				.setOnClickListener(new SettingRowClickListener(this));

		modifyNickLayout
				.setOnClickListener(new NickEditClickListener(this));
		modifyPwdLayout
				.setOnClickListener(new PasswordEditClickListener(this));
		logoutLayout
				.setOnClickListener(new SettingLogoutClickListener(this));
		iconImage.setOnClickListener(new SettingIconClickListener(this));
		headerBgImage.setOnClickListener(new SettingSpaceClickListener(this));
		snsBind1Layout
				.setOnClickListener(new SettingAction11ClickListener(this));
		snsBind2Layout
				.setOnClickListener(new SettingAction12ClickListener(this));
		snsBind3Layout
				.setOnClickListener(new SettingAction13ClickListener(this));
		clearCacheLayout
				.setOnClickListener(new SettingClearCacheClickListener(this));
		resetLayout.setOnClickListener(new SettingResetClickListener(this));
		checkUpdateLayout
				.setOnClickListener(new SettingCheckUpdateClickListener(this));
		feedbackLayout
				.setOnClickListener(new SettingFeedbackClickListener(this));
		welcomeLayout.setOnClickListener(new SettingWelcomeClickListener(this));
	}

	/**
	 * Submit is wired to the negative button and cancel to the positive button, which has no
	 * listener, so only the right-hand action reaches NicknameDialogClickListener.
	 */
	final void showNicknameDialog() {
        final EditText et = new EditText(this); 
        new AlertDialog.Builder(this)
                .setTitle("请输入新昵称")
                .setView(et) 
                .setPositiveButton("取消", null)
                .setNegativeButton("提交",new NicknameDialogClickListener(this, et)).show();
    }
 
	final void saveNickname() {
        // The dialog is stored in the field so code running after the background thread can reach
        // it.
        loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
        new NicknameUpdateThread(this).start();
    }
 
	// 11 = WeChat, 12 = Weibo, anything else = QQ; binds if not yet bound, otherwise unbinds
	final void snsAction(int action) {
		String plat;
		if(action == 11) {
			this.platformName = "weixin";
			plat = Wechat.NAME;
		}else if(action == 12) {
			this.platformName = "weibo";
			plat = "SinaWeibo";
		}else{
			this.platformName = "qq";
			plat = "QQ";
		}
		// Binding starts only when the stored bid for that platform is empty. An action code other
		// than 11, 12 or 13, for example 14, sets platformName to qq but fails all three tests and
		// so takes the unbind path.
		if((action ==11 && AppUtils.getConfig("sns_weixin_bid").equals("")) || (action ==12 && AppUtils.getConfig("sns_weibo_bid").equals("")) || (action ==13 && AppUtils.getConfig("sns_qq_bid").equals(""))) {
			Platform platform = ShareSDK.getPlatform(plat);
			platform.setPlatformActionListener(this);
			// With SSO enabled, showUser(null) requests the current user's profile through the
			// platform. The outcome arrives in onComplete, onError or onCancel because this
			// activity was registered as the listener.
			platform.SSOSetting(true);
		    platform.showUser(null);
	        AppUtils.trackEvent(activity, "setting", "bind", this.platformName,"");
		}else{
			unbindSnsPlatform();
	        AppUtils.trackEvent(activity, "setting", "unbind", this.platformName,"");
		}
	}
 
	private void unbindSnsPlatform() {
        loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
        new SnsUnbindThread(this).start();
    }
 
 	final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确定退出登录吗？");
        builder.setPositiveButton("确定", new LogoutConfirmClickListener(this));
        builder.setNegativeButton("取消", new SettingDialogCancelListener(this));
        builder.create().show();
    }

 	final void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("将删除本地所有头像和大片数据，请备份需要的图片再执行此操作");
        builder.setPositiveButton("确定", new ResetConfirmClickListener(this));
        builder.setNegativeButton("取消", new SettingDialogDismissListener(this));
        builder.create().show();
    }
 
 	/**
 	 * Database rows and image files are removed only when the DAO reports records, so a stray file
 	 * in an empty table's directory survives. onCacheCleared then runs unconditionally.
 	 */
 	final void clearLocalCache() {
        FacePointDao facePointDao = new FacePointDao();
        if(facePointDao.hasRecords()) {
            facePointDao.deleteAll();
        	File imagesDir = new File(AppDirs.getIconsDir());
        	// listFiles returns null for a missing directory, hence the null check. File.delete
        	// fails on a non-empty subdirectory, so only plain files and empty folders go.
        	File[] icons = imagesDir.listFiles();
        	if(icons != null && icons.length > 0) {
        		for(int i = 0; i < icons.length; i++) {
        			icons[i].delete();
        		}
        	}
        }
        // Closed on both paths so the DAO is released even when nothing was deleted.
        facePointDao.close();

        AlbumCounter albumCounter = new AlbumCounter();
        if(albumCounter.hasRecords()) {
            albumCounter.deleteAll();
        	File imagesDir = new File(AppDirs.getAlbumsDir());
        	File[] icons = imagesDir.listFiles();
        	if(icons != null && icons.length > 0) {
        		for(int i = 0; i < icons.length; i++) {
        			icons[i].delete();
        		}
        	}
        }
        albumCounter.close();
        onCacheCleared();
   }

 	// 清理缓存目录和临时目录的文件
 	final void onCacheCleared() {
 		// Only direct children are deleted; nested folders with content remain, since File.delete
 		// does not recurse.
 		for (String dir : new String[] { AppDirs.getCacheDir(), AppDirs.getTmpDir() }) {
 			File[] files = new File(dir).listFiles();
 			if (files != null) {
 				for (File file : files) {
 					file.delete();
 				}
 			}
 		}
 	}
 	
 	final void resetData() {
        loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
        new CacheClearThread(this).start();
    }
 
 	final void checkUpdate() {
		UpdateChecker updateChecker = new UpdateChecker(this.activity);
		updateChecker.checkUpdate();	
    }
 
    final void showModifyPwdDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_modifypwd, (ViewGroup)findViewById(R.id.dialog));
        final EditText pwdEditText = (EditText) dialogView.findViewById(R.id.oldPassword);
        final EditText confirmEditText = (EditText) dialogView.findViewById(R.id.newPassword);
        final EditText confirmPwdEditText = (EditText) dialogView.findViewById(R.id.confirmPassword);
        new AlertDialog.Builder(activity)
            .setTitle("修改密码")
            .setView(dialogView)
            .setPositiveButton("取消", null)
            .setNegativeButton("确定", new ChangePasswordConfirmListener(this, pwdEditText, confirmEditText, confirmPwdEditText)).show();
    }
    
    /**
     * Every field must be non-empty. On a mismatch or a blank field a toast is shown and the
     * dialog is rebuilt empty, so the user retypes all three.
     */
    final void changePassword(String oldPwd, String newPwd, String confirmPwd) {
    	if(!oldPwd.equals("") && !newPwd.equals("") && !confirmPwd.equals("")) {
    		if(!confirmPwd.equals(newPwd)) {
    			LoadingDialogs.showTipToast(activity, "新密码和确认密码不一致", "error");
    			this.showModifyPwdDialog();
    		}else {
                loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
                // confirmPwd is passed along even though it already equals newPwd at this point.
                new ChangePasswordThread(this,oldPwd,newPwd,confirmPwd).start();    			
    		}
    	}else {
			LoadingDialogs.showTipToast(activity, "请输入旧密码、新密码和确认密码", "error");
			this.showModifyPwdDialog();
    	}
    }
    
    private void uploadAvatar() {
        loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
        new UploadProfileImageThread(this).start();
    }
     
    private void uploadCover() {
        loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"");
        new UploadSpacePictureThread(this).start();
    }
    
   final void exitPage() {
		// When returnResultOnExit is set, the caller receives result code 2 with the launching
		// intent. Both paths finish and play the slide-out-right animation.
		if(this.returnResultOnExit) {
			Intent intent = getIntent();
			this.activity.setResult(2, intent);
			this.activity.finish();
		}else {
			finish();
		}
		overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
	}
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key on ACTION_DOWN leaves the page; every key returns false from here.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.exitPage();
		}
		return false;
    }
    
	final void showAvatarPicker() {
        // Stale tmp and crop files are deleted so the existence checks in onActivityResult cannot
        // pick up an image from an earlier attempt.
        this.isAvatarEdit = true;
        File tmpFile = new File(tmpImagePath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        File cropFile = new File(cropImagePath);
        if (cropFile.exists()) {
            cropFile.delete();
        }
        CharSequence[] items = { "从大片选取","拍照", "从图库选取", getString(R.string.cancel).toString() };
        new AlertDialog.Builder(activity).setTitle("更改头像")
            .setItems(items, new AvatarSourceDialogListener(this)).create().show();
    }
    
    final void showCoverPicker() {
        this.isAvatarEdit = false;
        File tmpFile = new File(tmpImagePath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        File cropFile = new File(cropImagePath);
        if (cropFile.exists()) {
            cropFile.delete();
        }
        // The cover picker offers no album option, unlike the avatar picker's four items; its
        // listener receives tmpImagePath directly.
        CharSequence[] items = { "拍照", "从图库选取", getString(R.string.cancel).toString() };
        new AlertDialog.Builder(activity)
            .setTitle("更改封面")
            .setItems(items, new PhotoDialogListener(this, tmpImagePath)).create().show();
    }
    
    /**
     * Asks the system crop activity for a square crop of crop by crop pixels. With return-data
     * false, the image is written to cropImagePath rather than returned in the intent, and the
     * result arrives with request code 3.
     */
    private void cropImage(Uri uri,int crop){
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",crop);
        intent.putExtra("outputY",crop);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded",true);
        intent.putExtra("return-data",false);
        intent.putExtra("output", Uri.fromFile(new File(cropImagePath)));
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }
     
    private void handleCropResult(Uri cropUri){
        Bitmap bitmap = this.decodeSampledBitmap(cropUri);
        if(bitmap != null) {
	        // A crop that is not 640 pixels wide is scaled to 640 by 640; an avatar is then
	        // reduced further to 200 by 200, so the cover is uploaded at 640 and the avatar at
	        // 200.
	        if(bitmap.getWidth() != 640) {
	        	bitmap = BitmapUtil.scaleBitmap(bitmap, 640, 640);
	        }
	        if(this.isAvatarEdit) {
	        	bitmap = BitmapUtil.scaleBitmap(bitmap, 200, 200);
	        }
	        // The result always overwrites tmpImagePath before the upload thread starts, and the
	        // bitmap is recycled after saving, so it must not be used past this point.
	        BitmapUtil.saveBitmap(bitmap, tmpImagePath);
	        bitmap.recycle();
	        if(this.isAvatarEdit) {
	        	uploadAvatar();
	        }else {
	        	uploadCover();
	        }
        }
    }
    
    private  Bitmap decodeSampledBitmap(Uri cropUri) {
        Bitmap bitmap = null;
        if (cropUri != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions. The stream is reopened for the real
                // decode because the bounds pass has already consumed the first one.
                options.inJustDecodeBounds = true; 
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                InputStream boundsIn = getContentResolver().openInputStream(cropUri);
                BitmapFactory.decodeStream(boundsIn, null, options);
                AppUtils.closeQuietly(boundsIn);
                int height = options.outHeight;
                int width = options.outWidth;
                // sample by the larger side ratio against 640, unless the smaller ratio is below 1
                int wsample = width / 640;
                int hsample = height / 640;
                int inSampleSize;
                // Example: a 2000 by 1000 crop gives wsample 3 and hsample 1, so the second branch
                // picks 3. A 500-wide image gives wsample 0, so neither branch applies and the
                // sample size is 1.
                if (wsample <= hsample && wsample >= 1) {
                    inSampleSize = hsample;
                }
                else if (hsample < wsample && hsample >= 1) {
                    inSampleSize = wsample;
                }
                else {
                    inSampleSize = 1;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                InputStream decodeIn = getContentResolver().openInputStream(cropUri);
                bitmap = BitmapFactory.decodeStream(decodeIn, null, options);
                AppUtils.closeQuietly(decodeIn);
            }catch (FileNotFoundException e1) {
                // A missing URI target is only logged; bitmap stays null, and handleCropResult
                // then does nothing.
                e1.printStackTrace();
            } 
        }else{
            LoadingDialogs.showTipToast(activity, "更新失败", "error");
        }
        return bitmap;
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes are handled without looking at resultCode; the file-existence and
		// null-intent checks decide whether to continue. Code 1 expects an image already at
		// tmpImagePath, code 2 takes the picked URI, and code 3 is the crop result from cropImage.
		switch(requestCode) {
		case 1:
			File file=new File(tmpImagePath);
			if(file.exists()){
				cropImage(Uri.fromFile(file),640);
			}
		break;
		case 2:
			if(intent != null){
				cropImage(intent.getData(),640);
			}
		break;
		case 3: 
			File file2=new File(cropImagePath);
			if(file2.exists()){
				handleCropResult(Uri.fromFile(file2));
			}
		break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// The three listener callbacks differ only in arg1: 1 for complete, 3 for cancel and 2 for
		// error, matching the cases read in handleMessage. The action code and platform travel in
		// arg2 and obj.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		com.mob.tools.b.i.a(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		com.mob.tools.b.i.a(msg, this);
	}

	// arg1: 1 = complete, 2 = error, 3 = cancel
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.arg1) {
		case 1:
			Platform platform = (Platform) msg.obj;
	        // A completed authorisation starts SnsBindThread with the platform object, behind a
	        // new loading dialog. arg1 3, a cancel, matches no case and is ignored silently.
	        loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
            new SnsBindThread(this, platform).start();
			break;
		case 2:
			LoadingDialogs.showTipToast(activity, "绑定失败", "error");
			break;
		}
		// Returns false in every case, including handled ones.
		return false;
	}
}
