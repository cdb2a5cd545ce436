/*
 * Shows the signed-in user's profile screen (avatar, header background, nickname, rank, points,
 * follow counts, album count) and hands each tap to a separate listener class that receives this
 * fragment. Login state and uid come from the app config and are re-read in bindClickListeners,
 * onResume and onActivityResult. onResume asks MainActivity's startupHandler to check messages,
 * then runs ProfileRefreshRunnable after 300 ms. refreshUserData starts requestRunnable on a new
 * thread only when logged in. applyUserInfo and saveUserProperties both read the userInfo JSON,
 * and resetToGuest returns every view to its logged-out state.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment
{
	/**
	 * Set from getActivity() in initViews and used for every toast, dialog and Intent here, so it
	 * is null until onCreateView has run.
	 */
	Activity activity;
	private View rootView;
	private Button settingButton, rankButton;
	private Button loginButton, searchButton;
	private RelativeLayout albumLayout;
	private RelativeLayout topicLayout;
	private RelativeLayout commentLayout;
	private TextView followingView, followerView;
	private RelativeLayout requestPsLayout, myFavLayout, userRequestPsLayout;
	private TextView albumCountView, pointView;
	Dialog loadingDialog;
	private TextView nicknameView;
	JSONObject userInfo;
	/**
	 * Temp files under AppDirs.getTmpDir(); applyUserInfo deletes them before loading images for
	 * the current user.
	 */
	String iconPath, spacePicturePath;
	/**
	 * Gates openFollowPage and refreshUserData; resetToGuest clears it.
	 */
	boolean isLoggedIn = false;
	ImageView iconView, headerBgView;
	private int albumCount;
	/**
	 * Stays "0" until read from the "uid" config entry, and is sent to FollowActivity as its "uid"
	 * extra.
	 */
	String userId = "0";

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// No parent is passed, so the XML root's layout params are not resolved against the
		// container; the lint warning is suppressed for this call.
		rootView = inflater.inflate(R.layout.fragment_profile, null);
		
		initViews(); // 初始化
		
		// Shows "0" until refreshAlbumCount finds stored records.
		resetAlbumCount(); // 初始化我的萌照
		
		return rootView;
	}
	
	public void initViews()
	{
		iconPath = AppDirs.getTmpDir() + "/icon.jpg";
		spacePicturePath = AppDirs.getTmpDir() + "/space_picture.jpg";
		
		activity = getActivity();
		settingButton = (Button)rootView.findViewById(R.id.settingBtn);
		searchButton = (Button)rootView.findViewById(R.id.searchBtn);
		iconView = (ImageView)rootView.findViewById(R.id.icon);
		headerBgView = (ImageView)rootView.findViewById(R.id.headerBg);
		nicknameView = (TextView)rootView.findViewById(R.id.nicknameTv);
		pointView = (TextView)rootView.findViewById(R.id.pointTv);
		followingView = (TextView)rootView.findViewById(R.id.followingTv);
		followerView = (TextView)rootView.findViewById(R.id.followerTv);
		rankButton = (Button)rootView.findViewById(R.id.rankBtn);
		
		loginButton = (Button)rootView.findViewById(R.id.loginBtn);
		
		albumLayout = (RelativeLayout)rootView.findViewById(R.id.albumView);
		topicLayout = (RelativeLayout)rootView.findViewById(R.id.topicView);
		commentLayout = (RelativeLayout)rootView.findViewById(R.id.commentView);
		requestPsLayout = (RelativeLayout)rootView.findViewById(R.id.requestPsView);
		myFavLayout = (RelativeLayout)rootView.findViewById(R.id.myFavView);
		userRequestPsLayout = (RelativeLayout)rootView.findViewById(R.id.userRequestPsView);
		
		albumCountView = (TextView)rootView.findViewById(R.id.albumCount);
		
		// Nickname and rank stay hidden until applyUserInfo has user data to put in them.
		nicknameView.setVisibility(View.INVISIBLE);
		rankButton.setVisibility(View.INVISIBLE);
		
		pointView.setText("");
		
		// Must come after every findViewById above, because each listener is attached to one of
		// those fields.
		bindClickListeners();
	}
	
	private void bindClickListeners()
	{
		// This flag is only a snapshot taken at bind time. onResume() and the login result re-read it
		// later.
		isLoggedIn = AppUtils.getConfig("logined").equals("YES");
		userId = AppUtils.getConfig("uid");
		settingButton.setOnClickListener(new ProfileSettingClickListener(this));
		
		iconView.setOnClickListener(new ProfileSpaceClickListener(this));
		
		albumLayout.setOnClickListener(new ProfileMyAlbumClickListener(this));
		
		topicLayout.setOnClickListener(new ProfileMyTopicClickListener(this));
		
		commentLayout.setOnClickListener(new ProfileMyCommentClickListener(this));
		
		requestPsLayout.setOnClickListener(new ProfileMyRequestClickListener(this));
		
		userRequestPsLayout.setOnClickListener(new ProfileUserRequestClickListener(this));
		
		myFavLayout.setOnClickListener(new ProfileMyFavClickListener(this));
		
		rankButton.setOnClickListener(new ProfileRankClickListener(this));
		
		followingView.setOnClickListener(new ProfileFollowingClickListener(this));
		
		followerView.setOnClickListener(new ProfileFollowerClickListener(this));
		
		loginButton.setOnClickListener(new ProfileLoginClickListener(this));
		
		searchButton.setOnClickListener(new ProfileSearchUserClickListener(this));
	}
	
	@Override
	public void onResume()
	{
		isLoggedIn = AppUtils.getConfig("logined").equals("YES");
		userId = AppUtils.getConfig("uid");
		
		// 获取消息
		MainActivity mainActivity = (MainActivity)getActivity();
		// The cast assumes the host is MainActivity; any other host throws ClassCastException. The
		// message is what=0, obj="check_msg".
		Message message = new Message();
		message.what = 0;
		message.obj = "check_msg";
		mainActivity.startupHandler.sendMessage(message);
		
		// The Handler is bound to the calling thread's Looper, so the refresh runs on the UI
		// thread 300 ms later.
		new Handler().postDelayed(new ProfileRefreshRunnable(this), 300);
		super.onResume();
	}
	
	/**
	 * tag is forwarded unchanged to FollowActivity. Without a login this shows a toast and opens
	 * LoginActivity.
	 */
	void openFollowPage(int tag)
	{
		if (!isLoggedIn)
		{
			LoadingDialogs.showTipToast(activity, "请先登录", "error");
			goToLogin();
		}
		else
		{
			Intent intent = new Intent(activity, FollowActivity.class);
			intent.putExtra("uid", userId + "");
			intent.putExtra("tag", tag);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}
	}
	
	/**
	 * Requires userInfo to be non-null. An empty object marks the user logged out in memory and in
	 * config. The get("icon") call then throws JSONException, which the catch absorbs, so no view
	 * is updated.
	 */
	final void applyUserInfo()
	{
		if (userInfo.length() == 0)
		{
			isLoggedIn = false;
			AppUtils.setConfig("logined", "NO");
		}
		// onActivityResult shows these files only if they exist, so deleting them here keeps a
		// previous account's images from reappearing.
		File iconFile = new File(iconPath);
		if (iconFile.exists())
		{
			iconFile.delete();
		}
		File spaceFile = new File(spacePicturePath);
		if (spaceFile.exists())
		{
			spaceFile.delete();
		}
		
		try
		{
			ImageLoader imageLoader = new ImageLoader();
			
			// 加载头像
			imageLoader.loadBitmap(activity, (String)userInfo.get("icon"), "", new ProfileAvatarLoadCallback(this));
			
			// The background request is skipped when space_picture is an empty string, leaving the
			// default header image.
			if (!userInfo.get("space_picture").equals(""))
			{
				// 加载空间背景
				imageLoader.loadBitmap(activity, (String)userInfo.get("space_picture"), "",
					new ProfileBackgroundLoadCallback(this));
			}
			
			// The auth value is stored as a string and parsed; any value above 0 reveals the
			// user-request entry.
			if (userInfo.has("auth") && Integer.parseInt((String)userInfo.get("auth")) > 0)
			{
				userRequestPsLayout.setVisibility(View.VISIBLE);
			}
			nicknameView.setVisibility(View.VISIBLE);
			rankButton.setVisibility(View.VISIBLE);
			
			nicknameView.setText("" + userInfo.get("nickname"));
			// For example, rank 3 becomes "萌宝3级", and a following count of 12 becomes "12" above
			// "关注".
			rankButton.setText("萌宝" + userInfo.get("rank") + "级");
			followingView.setText(userInfo.get("cnt_following") + "\n关注");
			followerView.setText(userInfo.get("cnt_follower") + "\n粉丝");
			pointView.setText("" + userInfo.get("point"));
			pointView.setVisibility(View.VISIBLE);
			// The login button is hidden only after every field above has been read without a
			// JSONException.
			loginButton.setVisibility(View.GONE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		} // end of try-catch
	}
	
	/**
	 * Copies uid, nickname, user_name and account_key into the config. Each entry of the optional
	 * "bind" array becomes a key "sns_<sns_type>_bid" holding its bind_id, e.g. sns_type "abc"
	 * gives "sns_abc_bid". If a field is missing, the JSONException skips saveConfig, so nothing
	 * is written.
	 */
	final void saveUserProperties()
	{
		try
		{
			Properties props = AppUtils.loadConfig();
			
			props.put("uid", "" + userInfo.get("uid"));
			props.put("nickname", (String)userInfo.get("nickname"));
			props.put("user_name", (String)userInfo.get("user_name"));
			props.put("account_key", (String)userInfo.get("account_key"));
			
			if (userInfo.has("bind"))
			{
				JSONArray array = userInfo.getJSONArray("bind");
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject binding = array.getJSONObject(i);
					props.put("sns_" + binding.getString("sns_type") + "_bid", binding.getString("bind_id"));
				}
			}
			AppUtils.saveConfig(props);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Request code 0 is matched by the first branch of onActivityResult.
	 */
	final void goToLogin()
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		
		startActivityForResult(intent, 0);
		
		activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Login result: only code 0 with result 1 and a non-null Intent re-reads the config, which
		// decides between a logged-in and a guest state.
		if (requestCode == 0 && resultCode == 1)
		{
			if (intent != null)
			{
				try
				{
					if (AppUtils.getConfig("logined").equals("YES"))
					{
						isLoggedIn = true;
						userId = AppUtils.getConfig("uid");
					}
					else
					{
						resetToGuest();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Request code 1 with result 1 resets to guest; result 2 reloads both images from the temp
		// files.
		if (requestCode == 1)
		{
			if (resultCode == 1)
			{
				resetToGuest();
			}
		}
		if (requestCode == 1)
		{
			if (resultCode == 2)
			{
				// These locals shadow the fields but build the same paths.
				String iconPath = AppDirs.getTmpDir() + "/icon.jpg";
				String spacePicturePath = AppDirs.getTmpDir() + "/space_picture.jpg";
				
				if (new File(iconPath).exists())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
					// Only the icon goes through applyIconMask; the background bitmap is shown as
					// decoded.
					iconView.setImageBitmap(AppUtils.applyIconMask(activity, bitmap));
				}
				if (new File(spacePicturePath).exists())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(spacePicturePath);
					headerBgView.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	/**
	 * Images are only reset when isAdded() returns true. The final refreshUserData does nothing, because
	 * isLoggedIn has just been cleared.
	 */
	private void resetToGuest()
	{
		userInfo = null;
		isLoggedIn = false;
		if (isAdded())
		{
			iconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
			headerBgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.space_header_bg));
		}
		rankButton.setText("萌宝0级");
		pointView.setText("");
		followingView.setText("0\n关注");
		followerView.setText("0\n粉丝");
		loginButton.setVisibility(View.VISIBLE);
		rankButton.setVisibility(View.GONE);
		pointView.setVisibility(View.GONE);
		nicknameView.setVisibility(View.GONE);
		userRequestPsLayout.setVisibility(View.GONE);
		resetAlbumCount();
		refreshUserData();
	}
	
	/**
	 * Both objects are built during field initialisation with a reference to this fragment;
	 * refreshUserData runs requestRunnable off the UI thread.
	 */
	Runnable requestRunnable = new ProfileInfoRunnable(this);
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new ProfileInfoHandler(this);
	
	final void refreshUserData()
	{
		if (isLoggedIn)
		{
			// The dialog is kept in loadingDialog so code outside this method can reach it after
			// the thread starts.
			loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, getText(R.string.requesting)
				.toString());
			new Thread(requestRunnable).start();
		}
	}
	
	private void resetAlbumCount()
	{
		albumCountView.setText("0");
	}
	
	/**
	 * The shown number is taken from getCount() before the database is closed. Without a stored
	 * count the view is left unchanged.
	 */
	final void refreshAlbumCount()
	{
		// A new counter is opened on each call and closed whether or not it had records.
		AlbumCounter albumCounter = new AlbumCounter();
		if (albumCounter.hasRecords())
		{
			albumCount = albumCounter.getCount();
			albumCountView.setText(albumCount + "");
		}
		albumCounter.close();
	}
	
	/**
	 * Shows msg as an error-style toast on the host activity.
	 */
	void showError(String msg)
	{
		LoadingDialogs.showTipToast(activity, msg, "error");
	}
}
