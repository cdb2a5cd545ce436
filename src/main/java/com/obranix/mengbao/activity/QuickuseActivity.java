/*
 * Lists selectable resources as thumbnails and, after the user picks one and a capture type, opens
 * MakeIconActivity and then a dressing or editing screen. Loading, selecting and binding run on
 * background threads (QuickuseResourceThread, AlbumInfoThread, QuickuseUseResourceThread), and the
 * handler fields created here receive their results. Shared state is resources, resourceViews,
 * selectedIndex, itemInfo, facePoints and loadingDialog, which the listener, handler and thread
 * classes all reach through this activity. The file returned by MakeIconActivity is stored as
 * "current_face_name" before the next screen opens.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickuseActivity extends Activity
{
	Bitmap currentBitmap;
	ImageView resImageView, resBgImageView;
	private ImageView previewImageView;
	Button makeBtn, refreshBtn;
	private Button backBtn, makeCamSmallBtn;
	RelativeLayout makeView;
	private RelativeLayout resourceView, tabBarView;
	/**
	 * Starts null and is passed unchanged as the "orgFacePoints" extra.
	 */
	HashMap facePoints = null;
	RelativeLayout tabContentView;
	LinearLayout resourceListView;
	boolean isBusy = false;
	Dialog loadingDialog;
	
	/**
	 * onActivityResult branches on these three codes: 0 for login, 1 for binding, 2 for the
	 * picture result.
	 */
	final int GO_LOGIN_REQUEST_CODE = 0;
	final int GO_BIND_REQUEST_CODE = 1;
	final int GO_PICTURE_REQUEST_CODE = 2;
	
	Activity context;
	
	/**
	 * Always false here, so onCreate hides the back button.
	 */
	private boolean backVisible = false;
	/**
	 * Index into both resources and resourceViews; the item at this index shows the "selected"
	 * mark.
	 */
	int selectedIndex = 0;
	/**
	 * Item details read here under the keys usetip, mask, item_id, album_id and tag.
	 */
	Map itemInfo = new HashMap();
	@SuppressLint("HandlerLeak")
	Handler itemLoadHandler = new QuickuseListHandler(this);
	/**
	 * Each element is a Map whose "thumb" value is the thumbnail URL loaded in showResourceList.
	 */
	ArrayList resources = new ArrayList();
	ArrayList resourceViews = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_quickuse);
		
		context = this;
		
		backBtn = (Button)findViewById(R.id.backBtn);
		makeBtn = (Button)findViewById(R.id.makeBtn);
		makeView = (RelativeLayout)findViewById(R.id.makeView);
		refreshBtn = (Button)findViewById(R.id.refreshBtn);
		tabBarView = (RelativeLayout)findViewById(R.id.tabBar);
		resBgImageView = (ImageView)findViewById(R.id.resBgImageView);
		resImageView = (ImageView)findViewById(R.id.resImageView);
		previewImageView = (ImageView)findViewById(R.id.previewImageView);
		makeCamSmallBtn = (Button)findViewById(R.id.makeCamSmallBtn);
		tabContentView = (RelativeLayout)findViewById(R.id.tabContentView);
		resourceView = (RelativeLayout)findViewById(R.id.resourceView);
		resourceListView = (LinearLayout)findViewById(R.id.resourceListView);
		
		backBtn.setVisibility(backVisible ? View.VISIBLE : View.GONE);
		makeBtn.setVisibility(View.GONE);
		tabContentView.setVisibility(View.GONE);
		makeView.setVisibility(View.GONE);
		refreshBtn.setVisibility(View.GONE);
		
		// 绑定监听器
		bindListeners();
		
		// 加载脸谱列表
		loadResources();
	}
	
	private void bindListeners()
	{
		backBtn.setOnClickListener(new QuickuseFirstClickListener(this));
		
		refreshBtn.setOnClickListener(new QuickuseSecondClickListener(this));

		makeCamSmallBtn.setOnClickListener(new QuickuseOptionClickListener(this));
		
		makeBtn.setOnClickListener(new QuickuseAltClickListener(this));
		
		resImageView.setOnClickListener(new ToggleVisibilityClickListener2(this));
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@SuppressLint("HandlerLeak")
	Handler resourceHandler = new QuickuseInfoHandler(this);
	@SuppressLint("HandlerLeak")
	Handler bindHandler = new QuickuseResponseHandler(this);
	@SuppressLint("HandlerLeak")
	Handler makeHandler = new ShowResultViewHandler(this);
	
	final void loadResources()
	{
		// The dialog is shown before the thread starts, so the list load always has a visible
		// loading state.
		loadingDialog = LoadingDialogs.showLoadingDialog(context, "");
		new QuickuseResourceThread(this).start();
	}
	
	@SuppressLint("InflateParams")
	final void showResourceList()
	{
		refreshBtn.setVisibility(View.GONE);
		resourceView.setVisibility(View.VISIBLE);
		// Old rows are removed before inflating, so the on-screen list matches resources.
		resourceListView.removeAllViews();
		
		LayoutInflater inflater = getLayoutInflater();
		ImageLoader imageLoader = new ImageLoader();
		int count = resources.size();
		for (int i = 0; i < count; i++)
		{
			View resourceItem = inflater.inflate(R.layout.layout_selectres_item, null);
			ImageView thumbView = (ImageView)resourceItem.findViewById(R.id.thumbnail);
			// The same tag is passed to loadBitmap so the callback can find its view, e.g. index 2
			// uses "resource2".
			thumbView.setTag("resource" + i);
			imageLoader.loadBitmap(context, (String)((Map)resources.get(i)).get("thumb"), "resource" + i,
				new QuickuseImageLoadCallback(this, i));
			ImageView selectedView = (ImageView)resourceItem.findViewById(R.id.selected);
			selectedView.setVisibility((i == selectedIndex) ? View.VISIBLE : View.GONE);
			
			resourceItem.setOnClickListener(new QuickuseItemClickListener(this, i));
			
			resourceViews.add(resourceItem);
			resourceListView.addView(resourceItem);
		}
	}
	
	/**
	 * Hides the make button, moves the selection mark to selectedIndex, and then starts the
	 * AlbumInfoThread request.
	 */
	final void refreshSelection()
	{
		makeBtn.setVisibility(View.GONE);
		loadingDialog = LoadingDialogs.showLoadingDialog(context, "");
		for (int i = 0; i < resourceViews.size(); i++)
		{
			ImageView tempSelectedView = (ImageView)((View)resourceViews.get(i)).findViewById(R.id.selected);
			tempSelectedView.setVisibility((selectedIndex == i) ? ImageView.VISIBLE : ImageView.GONE);
		}
		startDressRequest();
	}
	
	private void checkLoginThenBind()
	{
		// Without a login, LoginActivity opens only if usetip is non-empty; otherwise the tap does
		// nothing.
		if (!AppUtils.getConfig("logined").equals("YES"))
		{
			if (!((String)itemInfo.get("usetip")).equals(""))
			{
				LoadingDialogs.showTipToast(context, "请先登录", "error");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
			}
		}
		else
		{
			// A cancelable dialog covers the bind request running in QuickuseUseResourceThread.
			loadingDialog = LoadingDialogs.showCancelableLoadingDialog(context, "");
			new QuickuseUseResourceThread(this).start();
		}
	}
	
	private void startDressRequest()
	{
		new AlbumInfoThread(this).start();
	}
	
	void applyMask(Bitmap bitmap)
	{
		// The mask URL is loaded with a null tag, and the callback receives the given bitmap so
		// the two can be combined.
		new ImageLoader().loadBitmap(context, (String)itemInfo.get("mask"), null,
			new ImageLayoutCallback(this, bitmap));
	}
	
	private int pendingType = -1;
	
	void startMake(final int type)
	{
		AppUtils.trackEvent(context, "quickuse", "createIcon", "", "");
		// Stored for startMakeIconActivity and must be 0–3 to index selectionNames, e.g. 1 is
		// logged as "sys_camera"; any other value throws ArrayIndexOutOfBoundsException.
		pendingType = type;
		startMakeIconActivity();
	}
	
	private void startMakeIconActivity()
	{
		String[] selectionNames = new String[] { "from_library", "sys_camera", "nvshen_camera", "example" };
		
		AppUtils.trackEvent(context, "quickuse", "select_camera_type", selectionNames[pendingType], "");
		
		Intent intent = new Intent(context, MakeIconActivity.class);
		intent.putExtra("itemId", (String)itemInfo.get("item_id") + "");
		intent.putExtra("albumId", (String)itemInfo.get("album_id") + "");
		intent.putExtra("selectIndex", pendingType);
		intent.putExtra("isFromUser", false);
		intent.putExtra("orgFacePoints", facePoints);
		// The result arrives under GO_PICTURE_REQUEST_CODE, and only result 1 with a "file" extra
		// continues.
		startActivityForResult(intent, GO_PICTURE_REQUEST_CODE);
		
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
	
	final void exitWithAnimation()
	{
		finish();
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The key code comes from the event itself. Back on ACTION_DOWN closes with a right-slide
		// animation, and returning false leaves the event to further handling.
		int action = event.getKeyCode();
		if (action == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			exitWithAnimation();
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After a successful login, checkLoginThenBind runs again and now takes the bind path.
		if (requestCode == GO_LOGIN_REQUEST_CODE && resultCode == 1)
		{
			LoadingDialogs.showTipToast(context, "登录成功", "success");
			checkLoginThenBind();
		}
		// Any bind result other than 1 is only logged as a cancel.
		if (requestCode == GO_BIND_REQUEST_CODE)
		{
			if (resultCode == 1)
			{
				LoadingDialogs.showTipToast(context, "绑定成功", "success");
				AppUtils.trackEvent(context, "quickuse", "bindAccount", "done", "");
				checkLoginThenBind();
			}
			else
			{
				AppUtils.trackEvent(context, "quickuse", "bindAccount", "cancel", "");
			}
		}
		try
		{
			if (requestCode == GO_PICTURE_REQUEST_CODE && resultCode == 1 && data != null)
			{
				if (data.hasExtra("file"))
				{
					saveCurrentFace(data.getStringExtra("file"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void saveCurrentFace(final String path)
	{
		// The returned path is written to config before openDressupOrEdit starts the next screen.
		AppUtils.setConfig("current_face_name", path);
		openDressupOrEdit();
	}
	
	final void openDressupOrEdit()
	{
		// itemInfo is wrapped in a one-element list under "showItem"; both target screens get the
		// same Bundle.
		List mDatas = new ArrayList();
		mDatas.add(itemInfo);
		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable)mDatas);
		// A tag of "editResource" opens EditResourceActivity; a missing or other tag opens
		// DressupActivity.
		if (itemInfo.containsKey("tag") && ((String)itemInfo.get("tag")).equals("editResource"))
		{
			Intent intent = new Intent(context, EditResourceActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(context, DressupActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		context.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
