package com.obranix.mengbao.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.FacePointDao;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.FaceDetectHelper;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PaintView;
import com.obranix.mengbao.view.SlideSelectView;
import com.obranix.mengbao.view.VerticalSeekBar;

/**
 * 萌宝装扮：把头像放进资源大片（或用户自己的照片），调整脸型、肤色、磨皮、美白、妆容、滤镜和贴纸后保存。
 * Opened with "showItem" (List of one item Map) or "isFromUser" (own photo at tmp/tmp_res.jpg).
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DressupActivity extends Activity {

	static {
		System.loadLibrary("native_filter");
	}

	// native_filter (stubs/native): files are described in each helper
	public native void Facewarp(int mode, int index, int[] xs, int[] ys);

	public native void Smooth(int amount);

	public native void TomaskByThreshold();

	public native void ColorTransfer(double factor);

	// 瘦脸的六个控制点（相对头像框）：0、1 左脸，3、4 右脸，2 下巴，5 额头
	static final float[][] WARP_POINTS = { { 0.15f, 0.5f }, { 0.25f, 0.75f }, { 0.5f, 0.95f }, { 0.85f, 0.5f },
			{ 0.75f, 0.75f }, { 0.5f, 0.08f } };
	// 头像形状蒙板
	static final String[] MASK_SHAPES = { "circle", "oval" };

	Activity context;
	View loadingView;

	// 叠放的图层：大片、头像、遮罩、预览
	ImageView baseImage, faceView, overlayImage, previewView, dragIndicator, stickerImage;
	View fallbackView, photoView, rootLayout, editArea, bottomBar, tabBar, topBar, strengthPanel, sliderPanel,
			applyButton, tagContainer, menuBar, bottomMenu, maskToolbar, toolbar, headerBar, facewarpLayer, tipView,
			scoreView;
	RelativeLayout stickerLayer;
	View iconPanel, iconresizePanel, skinPanel, makeupPanel, filterPanel, stickerPanel;
	Button maskPrimaryButton, maskSecondaryButton, tipLoginButton, tipBuyButton;
	TextView tipText, scoreText;
	ViewGroup leftTagContainer, rightTagContainer;
	LinearLayout maskListView, makeupListView, filterListView, stickerCatView, stickerListView, flowListView;
	SeekBar skinSeekBar, smoothSeekBar, whitenSeekBar, strengthSeekBar;
	VerticalSeekBar filterSeekBar;
	SlideSelectView sizeTab, smoothTab;
	PaintView drawView;
	PointLineView pointOverlay;
	FrameView frameView;
	List<View> filterItemViews = new ArrayList<View>();
	List<View> maskItemViews = new ArrayList<View>();
	List<View> makeupItemViews = new ArrayList<View>();
	ArrayList<Point> warpPoints = new ArrayList<Point>();

	// resource_lib / resource_lib_check 的回复（what 1 / what 0）
	Handler mainHandler = new ListResultHandler(this);
	Handler checkHandler = new DressupHandler(this);
	Handler buyHandler = new ResponseHandler(this);
	Handler uploadHandler = new DressupResultHandler(this);
	Handler saveHandler = new SaveResultHandler(this);
	// 肤色图层和肤色迁移完成后刷新头像
	Handler filterHandler = new RefreshHandler(this);
	Handler colorTransferHandler = new RefreshHandler(this);
	// 磨皮完成后重新上肤色
	Handler smoothHandler = new RefreshHandler2(this);
	Handler previewHandler = new PreviewUpdateHandler(this);
	Handler facewarpHandler = new FacewarpHandler(this);
	// 评分计算完成
	Handler computeHandler = new MainHandler(this);
	// 妆容：延迟开始并轮询 makeup.png
	Handler refreshHandler = new Handler();
	Runnable refreshRunnable;

	// showItem 的第一项；用户照片时为空
	Map<String, String> params = new HashMap<String, String>();
	boolean helpMode, isSaved, hasFacewarp, isDiy, showAdvanced, viewReady, dataLoaded, imageReady, requestOk,
			iconSaved, locked, editLocked, isNewUser, tempOnly, saveResource, isFromUser, maskApplied;
	long startTimeSec;
	int requestCode;
	String currentTab = "", iconName, tmpResultPath, fileName = "", makeup = "", makeupName = "";
	String facewarp = "", stickerInfo = "", eyes = "";
	int iconScore;
	float scale = 1;

	Bitmap sourceBitmap, filteredBitmap, maskBitmap, makeupBitmap, facewarpResult, facewarpMasked, facewarpFrame,
			faceBitmap, stickerBitmap;

	int skinProgress = 50, smoothProgress = 0, whitenProgress = 0, filterProgress = 50, filterIndex = -1,
			maskIndex = -1, appliedMaskIndex = -1, progressValue = 50, selectedIconIndex, deleteIndex;
	int warpIndex;
	int[] pointProgress = { 50, 50, 50, 50, 50, 50 };
	boolean filterChanged, smoothChanged, smoothCached, hasMask, previewVisible, warpInitialized, facewarpDone,
			pendingCompose, composeDone, skinDialogShown;
	int[] firstLayer, secondLayer;
	float rotation;
	float touchRadius;
	String appliedMask = "", selectedMask = "";
	View currentPanel;
	String lastTipEvent = "", lastTipMessage = "";

	MakeupModel makeupModel;
	int selectedMakeup, waitCount;
	JSONArray lipData = new JSONArray();
	// MakeIconActivity 为当前头像探测并存下的分数（faces 表的 scores）
	JSONObject faceScores = new JSONObject();
	JSONObject makeupData;

	// 贴纸
	List<Map<String, String>> stickerList = new ArrayList<Map<String, String>>();
	List<String> categoryList = new ArrayList<String>();
	String categoryType = "";
	int categoryId = 31, stickerIndex = -1, currentStickerId, resplusId;
	String stickerBig = "", stickerConfig = "";
	// 评分页的提升建议，对应底部页签
	String[] flows = { "skin", "makeup", "filter", "sticker" };
	String[] iconFiles = new String[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dressup);
		context = this;
		startTimeSec = System.currentTimeMillis() / 1000;
		isNewUser = !"YES".equals(AppUtils.getConfig("logined"));
		makeupModel = new MakeupModel();
		refreshRunnable = new MakeupFileWaiter(this);
		touchRadius = AppUtils.getScreenWidth(this) * 0.06f;
		tmpResultPath = AppDirs.getCacheDir() + "/dressup_source.jpg";
		iconName = AppUtils.getConfig("current_face_name");
		findViews();
		bindListeners();
		viewReady = true;

		Intent intent = getIntent();
		isFromUser = intent.getBooleanExtra("isFromUser", false);
		if (intent.hasExtra("showItem"))
			params = (Map<String, String>) ((List) intent.getExtras().getSerializable("showItem")).get(0);
		// 别人的求助：只能用求助者的头像，保存后提交修图结果
		helpMode = params.containsKey("reqps_id");
		tempOnly = helpMode;
		saveResource = isFromUser;
		// 资源的 config 带双眼位置 eyes_position（同 QuickuseInfoHandler）时可以瘦脸，否则是自己的照片（DIY）
		try {
			eyes = new JSONObject(String.valueOf(params.get("config"))).optString("eyes_position");
		} catch (Exception e) {
			eyes = "";
		}
		hasFacewarp = !isFromUser && !eyes.equals("");
		if (helpMode && params.containsKey("icon_file"))
			iconName = "reqps_" + params.get("reqps_id");

		showLoading();
		new ResourceCheckThread(this).start();
	}

	private void findViews() {
		rootLayout = findViewById(R.id.rootLayout);
		editArea = findViewById(R.id.editArea);
		photoView = findViewById(R.id.photoView);
		baseImage = (ImageView) findViewById(R.id.baseImage);
		faceView = (ImageView) findViewById(R.id.faceView);
		overlayImage = (ImageView) findViewById(R.id.overlayImage);
		stickerImage = (ImageView) findViewById(R.id.stickerImage);
		previewView = (ImageView) findViewById(R.id.previewView);
		fallbackView = findViewById(R.id.fallbackView);
		stickerLayer = (RelativeLayout) findViewById(R.id.stickerLayer);
		facewarpLayer = findViewById(R.id.facewarpLayer);
		frameView = (FrameView) findViewById(R.id.frameView);
		pointOverlay = (PointLineView) findViewById(R.id.pointOverlay);
		dragIndicator = (ImageView) findViewById(R.id.dragIndicator);
		drawView = (PaintView) findViewById(R.id.drawView);
		topBar = findViewById(R.id.topBar);
		headerBar = findViewById(R.id.headerBar);
		toolbar = findViewById(R.id.toolbar);
		tagContainer = findViewById(R.id.tagContainer);
		applyButton = findViewById(R.id.applyBtn);
		bottomBar = findViewById(R.id.bottomBar);
		tabBar = findViewById(R.id.tabBar);
		iconPanel = findViewById(R.id.iconPanel);
		iconresizePanel = findViewById(R.id.iconresizePanel);
		skinPanel = findViewById(R.id.skinPanel);
		makeupPanel = findViewById(R.id.makeupPanel);
		filterPanel = findViewById(R.id.filterPanel);
		stickerPanel = findViewById(R.id.stickerPanel);
		leftTagContainer = (ViewGroup) findViewById(R.id.leftTagContainer);
		rightTagContainer = (ViewGroup) findViewById(R.id.rightTagContainer);
		menuBar = findViewById(R.id.menuBar);
		bottomMenu = findViewById(R.id.bottomMenu);
		maskListView = (LinearLayout) findViewById(R.id.maskListView);
		maskToolbar = findViewById(R.id.maskToolbar);
		maskPrimaryButton = (Button) findViewById(R.id.maskPrimaryBtn);
		maskSecondaryButton = (Button) findViewById(R.id.maskSecondaryBtn);
		sizeTab = (SlideSelectView) findViewById(R.id.sizeTab);
		smoothTab = (SlideSelectView) findViewById(R.id.smoothTab);
		skinSeekBar = (SeekBar) findViewById(R.id.skinSeekBar);
		smoothSeekBar = (SeekBar) findViewById(R.id.smoothSeekBar);
		whitenSeekBar = (SeekBar) findViewById(R.id.whitenSeekBar);
		strengthSeekBar = (SeekBar) findViewById(R.id.strengthSeekBar);
		strengthPanel = findViewById(R.id.strengthPanel);
		sliderPanel = findViewById(R.id.sliderPanel);
		makeupListView = (LinearLayout) findViewById(R.id.makeupListView);
		filterListView = (LinearLayout) findViewById(R.id.filterListView);
		filterSeekBar = (VerticalSeekBar) findViewById(R.id.filterSeekBar);
		stickerCatView = (LinearLayout) findViewById(R.id.stickerCatView);
		stickerListView = (LinearLayout) findViewById(R.id.stickerListView);
		tipView = findViewById(R.id.tipView);
		tipText = (TextView) findViewById(R.id.tipText);
		tipLoginButton = (Button) findViewById(R.id.tipLoginBtn);
		tipBuyButton = (Button) findViewById(R.id.tipBuyBtn);
		scoreView = findViewById(R.id.scoreView);
		scoreText = (TextView) findViewById(R.id.scoreText);
		flowListView = (LinearLayout) findViewById(R.id.flowListView);
		loadingView = findViewById(R.id.loadingView);
	}

	private void bindListeners() {
		findViewById(R.id.backBtn).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.saveBtn).setOnClickListener(new ActionClickListener(this));
		findViewById(R.id.requestPsBtn).setOnClickListener(new RequestPsClickListener(this));
		findViewById(R.id.compareBtn).setOnTouchListener(new CompareTouchListener(this));
		findViewById(R.id.viewScoreBtn).setOnClickListener(new ViewScoreClickListener(this));
		findViewById(R.id.optionsBtn).setOnClickListener(new OptionsClickListener(this));
		findViewById(R.id.panelBtn).setOnClickListener(new PanelClickListener(this));
		applyButton.setOnClickListener(new FaceEditClickListener(this));
		faceView.setOnClickListener(new FaceEditClickListener(this));
		findViewById(R.id.iconTabBtn).setOnClickListener(new IconTabClickListener(this));
		findViewById(R.id.iconresizeTabBtn).setOnClickListener(new IconResizeTabClickListener(this));
		findViewById(R.id.skinTabBtn).setOnClickListener(new SkinTabClickListener(this));
		findViewById(R.id.makeupTabBtn).setOnClickListener(new MakeupTabClickListener(this));
		findViewById(R.id.filterTabBtn).setOnClickListener(new FilterTabClickListener(this));
		findViewById(R.id.stickerTabBtn).setOnClickListener(new StickerTabClickListener(this));
		findViewById(R.id.createIconBtn).setOnClickListener(new CheckIconLevelClickListener(this));
		findViewById(R.id.facewarpTipBtn).setOnClickListener(new FacewarpClickListener(this));
		findViewById(R.id.mattingTipBtn).setOnClickListener(new MattingClickListener(this));
		findViewById(R.id.scaleTipBtn).setOnClickListener(new ScaleClickListener(this));
		maskPrimaryButton.setOnClickListener(new MattingModeClickListener(this, true));
		maskSecondaryButton.setOnClickListener(new MattingModeClickListener(this, false));
		findViewById(R.id.skinModeBtn).setOnClickListener(new PrimaryModeClickListener(this));
		findViewById(R.id.skinOriginBtn).setOnClickListener(new SecondaryModeZeroClickListener(this));
		findViewById(R.id.skinTransferBtn).setOnClickListener(new SecondaryModeOneClickListener(this));
		findViewById(R.id.stickerMoreBtn).setOnClickListener(new ApplyClickListener(this));
		for (int id : new int[] { R.id.iconDoneBtn, R.id.iconresizeDoneBtn, R.id.skinDoneBtn, R.id.makeupDoneBtn,
				R.id.filterDoneBtn, R.id.stickerDoneBtn })
			findViewById(id).setOnClickListener(new DelayedActionClickListener(this));
		findViewById(R.id.scoreRemakeBtn).setOnClickListener(new ScoreRemakeClickListener(this));
		tipLoginButton.setOnClickListener(new LoginClickListener(this));
		tipBuyButton.setOnClickListener(new UpdateClickListener(this));
		findViewById(R.id.tipCloseBtn).setOnClickListener(new ToggleClickListener(this));
		findViewById(R.id.fallbackView).setOnClickListener(new CloseClickListener(this));
		skinSeekBar.setOnSeekBarChangeListener(new SkinSeekBarListener(this));
		smoothSeekBar.setOnSeekBarChangeListener(new SmoothSeekBarListener(this));
		whitenSeekBar.setOnSeekBarChangeListener(new WhitenSeekBarListener(this));
		filterSeekBar.setOnSeekBarChangeListener(new FilterAdjustSeekBarListener(this));
		skinSeekBar.setProgress(skinProgress);
		smoothSeekBar.setProgress(smoothProgress);
		whitenSeekBar.setProgress(whitenProgress);
		strengthSeekBar.setProgress(50);
		filterSeekBar.setProgress(filterProgress);
		int tabWidth = AppUtils.getScreenWidth(this) / 2;
		sizeTab.setup(tabWidth, AppUtils.dpToPx(this, 24), 3, 1);
		smoothTab.setup(tabWidth, AppUtils.dpToPx(this, 24), 3, 1);
		for (int i = 0; i < 3; i++) {
			((View) sizeTab.itemLayouts.get(i)).setOnClickListener(new SizeScaleClickListener(this, i));
			((View) smoothTab.itemLayouts.get(i)).setOnClickListener(new SmoothScaleClickListener(this, i));
		}
	}

	/** 按住对比原图，松开后隐藏 */
	static class CompareTouchListener implements View.OnTouchListener {
		final DressupActivity activity;

		CompareTouchListener(DressupActivity activity) {
			this.activity = activity;
		}

		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.previewView.setImageBitmap(activity.loadSourceBitmap());
				activity.previewView.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.post(new HideLoadingRunnable(this));
				break;
			}
			return true;
		}
	}

	/** 瘦脸时从控制点拖出的连线 */
	public static class PointLineView extends View {
		private final Paint paint = new Paint();
		private int startX, startY, endX, endY;

		public PointLineView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.parseColor("#ee4b9a"));
			paint.setStrokeWidth(4);
		}

		public void setStartPoint(int x, int y) {
			startX = x;
			startY = y;
			endX = x;
			endY = y;
		}

		public void setEndPoint(int x, int y) {
			endX = x;
			endY = y;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
	}

	/** 瘦脸时头像外的取景框 */
	public static class FrameView extends View {
		public boolean active;
		private final Paint paint = new Paint();

		public FrameView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
		}

		public void activate() {
			active = true;
			setVisibility(View.VISIBLE);
		}

		public void deactivate() {
			active = false;
			setVisibility(View.GONE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
		}
	}

	// ---------------------------------------------------------------- loading, tips

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	// event "login"/"buy" 显示锁定提示（登录或购买），其它只提示消息
	final void showMessageTip(String event, String message) {
		lastTipEvent = event;
		lastTipMessage = message;
		if (event.equals("login") || event.equals("buy")) {
			tipText.setText(message);
			tipLoginButton.setVisibility(event.equals("login") ? View.VISIBLE : View.GONE);
			tipBuyButton.setVisibility(event.equals("buy") ? View.VISIBLE : View.GONE);
			tipView.setVisibility(View.VISIBLE);
		} else {
			LoadingDialogs.showTipToast(context, message, "error");
		}
	}

	final void fadeOutLockTip() {
		tipView.setVisibility(View.GONE);
	}

	final void displayTip(String name) {
		String tip = name.equals("facewarp") ? "拖动脸边的圆点调整脸型"
				: name.equals("matting") ? "选择头像形状，涂抹修整边缘" : "选择画笔的大小和柔和度";
		LoadingDialogs.showTipToast(context, tip, "");
	}

	// 锁定提示里的购买按钮：购买当前贴纸（resplusId）或整个资源（0）
	final void checkUpdate() {
		new ResourceBuyThread(this).start();
	}

	// ---------------------------------------------------------------- loading the screen

	final void onLoadFailed() {
		hideLoading();
		new AlertDialog.Builder(this).setMessage("加载失败，请检查网络").setPositiveButton("返回", new ExitDialogListener(this))
				.show();
	}

	// 先确保头像文件在本地（求助者的头像要下载），再下载大片
	final void loadBigImage() {
		if (imageReady)
			return;
		if (!iconSaved && params.containsKey("icon_file") && helpMode
				&& !new File(AppDirs.getIconsDir() + "/" + iconName + ".png").exists()) {
			new ImageLoader().loadBitmap(this, params.get("icon_file"), "", new IconSaveCallback(this));
			return;
		}
		String url = isFromUser ? "file://" + AppDirs.getTmpDir() + "/tmp_res.jpg" : params.get("big");
		new ImageLoader().loadBitmap(this, url, "", new LoadedBitmapListener(this));
	}

	final void saveBitmap(Bitmap bitmap, String path) {
		new SaveBitmapThread(this, bitmap, path).start();
	}

	final Bitmap loadSourceBitmap() {
		Bitmap bmp = BitmapFactory.decodeFile(tmpResultPath);
		return bmp != null ? bmp : sourceBitmap;
	}

	// 头像（及其肤色图层）
	final void loadFaceData() {
		faceBitmap = BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + iconName + ".png");
		FacePointDao dao = new FacePointDao();
		if (dao.open()) {
			lipData = dao.getFacePoints(iconName);
			faceScores = dao.getScores(iconName);
			dao.close();
		}
		if (faceBitmap != null) {
			firstLayer = MakeupModel.detectSkinAverag(faceBitmap);
			if (secondLayer == null)
				secondLayer = Arrays.copyOf(firstLayer, 4);
		}
		smoothCached = false;
		new File(AppDirs.getCacheDir() + "/smooth.png").delete();
		new File(AppDirs.getCacheDir() + "/iconFilter.png").delete();
	}

	final void setupFaceLayer(Bitmap bitmap) {
		setupMaskLayer(bitmap);
		faceView.setImageBitmap(faceBitmap);
	}

	// 头像层；自己的照片（DIY）没有头像层，照片保持原样
	final void showFace(Bitmap face) {
		if (hasFacewarp)
			faceView.setImageBitmap(face);
	}

	final void setupMaskLayer(Bitmap bitmap) {
		sourceBitmap = bitmap;
		loadFaceData();
		if (params.containsKey("mask"))
			new ImageLoader().loadBitmap(this, params.get("mask"), "", new MaskLoadListener(this, bitmap));
		else
			showImage();
	}

	// 蒙板黑色处挖空大片，露出下面的头像
	final void blendBitmaps(Bitmap photo, Bitmap mask) {
		maskBitmap = mask;
		hasMask = true;
		Bitmap m = Bitmap.createScaledBitmap(mask, photo.getWidth(), photo.getHeight(), true);
		int[] px = new int[photo.getWidth() * photo.getHeight()];
		int[] mp = new int[px.length];
		photo.getPixels(px, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
		m.getPixels(mp, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
		for (int i = 0; i < px.length; i++)
			px[i] = (Color.red(mp[i]) << 24) | (px[i] & 0xFFFFFF);
		overlayImage.setImageBitmap(Bitmap.createBitmap(px, photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888));
		overlayImage.setVisibility(View.VISIBLE);
		if (!imageReady)
			showImage();
	}

	// 大片显示后播放淡入动画，结束时 DressupReadyCallback 显示工具栏
	private void showImage() {
		imageReady = true;
		ObjectAnimator intro = ObjectAnimator.ofFloat(photoView, "alpha", 0f, 1f);
		intro.setDuration(500);
		intro.addListener(new DressupReadyCallback(this));
		intro.start();
	}

	// 按大片里的眼睛位置 "x1,y1,x2,y2" 摆放头像（头像的双眼在宽 0.3/0.7、高 0.45 处）
	final void layoutFaceOverlay() {
		if (!hasFacewarp || faceBitmap == null)
			return;
		String[] e = eyes.split(",");
		float x1 = Float.parseFloat(e[0].trim()) * scale, y1 = Float.parseFloat(e[1].trim()) * scale;
		float x2 = Float.parseFloat(e[2].trim()) * scale;
		int size = (int) ((x2 - x1) / 0.4f);
		RelativeLayout.LayoutParams base = (RelativeLayout.LayoutParams) baseImage.getLayoutParams();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size * faceBitmap.getHeight()
				/ faceBitmap.getWidth());
		lp.setMargins((int) (base.leftMargin + x1 - size * 0.3f), (int) (y1 - lp.height * 0.45f), 0, 0);
		faceView.setLayoutParams(lp);
	}

	final void buildTagViews(int screenW, int screenH) {
		ViewGroup tags = (ViewGroup) tagContainer;
		tags.removeAllViews();
		JSONArray arr;
		try {
			arr = new JSONArray(String.valueOf(params.get("dressup_tags")));
		} catch (Exception e) {
			arr = new JSONArray();
		}
		for (int i = 0; i < arr.length(); i++) {
			TextView tag = new TextView(this);
			tag.setText(arr.optString(i));
			tag.setTextColor(Color.WHITE);
			tag.setBackgroundColor(Color.parseColor("#99ee4b9a"));
			tag.setPadding(screenW / 60, screenH / 200, screenW / 60, screenH / 200);
			tags.addView(tag);
		}
	}

	// 计算头像评分（后台），完成后 MainHandler 调 onDataReady / applyLoadedData
	final void loadIconScore() {
		showLoading();
		new ComputeThread(this).start();
	}

	final void runCompute() {
		// 口唇蒙板（妆容用）要头像和它的 75 个以上特征点
		if (faceBitmap != null && lipData.length() >= 75)
			new FaceImageSaveThread(this).run();
		iconScore = MakeupModel.computeIntensity(getIndices());
		computeHandler.sendEmptyMessage(0);
	}

	final void onDataReady() {
		scoreText.setText(iconScore + "分");
		flowListView.removeAllViews();
		String[] names = { "美肤", "妆容", "滤镜", "贴纸" };
		for (int i = 0; i < flows.length; i++) {
			Button b = new Button(this);
			b.setText(names[i]);
			b.setOnClickListener(new FlowItemClickListener(this, i));
			flowListView.addView(b);
		}
	}

	final void applyLoadedData() {
		buildMakeupViews();
		hideLoading();
	}

	// 五项分：头像总分、角度、眉眼、脸部（制作头像时探测的值），末项再计头像总分
	final int[] getIndices() {
		int icon = faceScores.optInt("icon_score");
		return new int[] { icon, faceScores.optInt("angle_score"), faceScores.optInt("brow_score"),
				faceScores.optInt("face_score"), icon };
	}

	final void changeFlow(String flow) {
		resetState();
		selectTab(flow);
	}

	// ---------------------------------------------------------------- tabs and panels

	final void selectTab(String tab) {
		if (!currentTab.equals(tab))
			leaveTab();
		currentTab = tab;
		previewVisible = tab.equals("skin");
		if (!previewVisible)
			previewView.setVisibility(View.GONE);
		if (tab.equals("icon")) {
			currentPanel = iconPanel;
			buildIconList();
			showPanel(currentPanel);
		} else if (tab.equals("iconresize")) {
			currentPanel = iconresizePanel;
			buildMaskViews();
			facewarpFrame = facewarpResult != null ? facewarpResult : faceBitmap;
			if (facewarpFrame == null)
				return;
			showLoading();
			buildWarpPoints();
			new Handler().post(new ShowFacewarpFrameTask(this));
		} else if (tab.equals("skin")) {
			currentPanel = skinPanel;
			showPanel(currentPanel);
			if (!skinDialogShown && faceBitmap != null) {
				skinDialogShown = true;
				new AlertDialog.Builder(this).setMessage("让头像肤色更白净吗？")
						.setPositiveButton("美白肤色", new PrimaryModeDialogListener(this))
						.setNegativeButton("保持原色", new SecondaryModeZeroDialogListener(this)).show();
			}
		} else if (tab.equals("makeup")) {
			currentPanel = makeupPanel;
			showPanel(currentPanel);
		} else if (tab.equals("filter")) {
			currentPanel = filterPanel;
			if (filterItemViews.size() == 0)
				buildFilterViews();
			showPanel(currentPanel);
		} else if (tab.equals("sticker")) {
			currentPanel = stickerPanel;
			showLoading();
			new Handler().post(new ResetAndShowTask(this));
			if (stickerList.size() == 0)
				selectStickerType(31);
		}
	}

	final void showPanel() {
		showPanel(currentPanel);
	}

	final void showPanel(View panel) {
		for (View p : new View[] { iconPanel, iconresizePanel, skinPanel, makeupPanel, filterPanel, stickerPanel })
			p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
	}

	final void toggleSubPanel() {
		showAdvanced = !showAdvanced;
		strengthPanel.setVisibility(showAdvanced ? View.VISIBLE : View.GONE);
		sliderPanel.setVisibility(showAdvanced ? View.VISIBLE : View.GONE);
	}

	// 面板淡出，结束后 ApplyCallback 调 ap()
	final void dismissPanel() {
		if (currentPanel == null) {
			hideLoading();
			return;
		}
		ObjectAnimator fade = ObjectAnimator.ofFloat(currentPanel, "alpha", 1f, 0f);
		fade.setDuration(200);
		fade.addListener(new ApplyCallback(this));
		fade.start();
	}

	// 离开贴纸页签时贴纸画进图里，离开瘦脸页签时收起控制点层
	private void leaveTab() {
		if (currentTab.equals("sticker"))
			new HideStickerTask(this).run();
		if (currentTab.equals("iconresize"))
			closeFacewarp();
	}

	final void ap() {
		leaveTab();
		if (currentPanel != null) {
			currentPanel.setVisibility(View.GONE);
			currentPanel.setAlpha(1f);
		}
		currentPanel = null;
		currentTab = "";
		previewVisible = false;
		previewView.setVisibility(View.GONE);
		showFiltered();
	}

	final void resetState() {
		scoreView.setVisibility(View.GONE);
		if (!currentTab.equals(""))
			ap();
		showPanel(null);
	}

	// 返回键：在页签中先关闭页签，否则确认离开
	final void confirmLeaveTab() {
		if (!currentTab.equals("") || scoreView.getVisibility() == View.VISIBLE) {
			resetState();
			return;
		}
		new AlertDialog.Builder(this).setMessage("确定放弃这次装扮吗？")
				.setPositiveButton("确定", new ConfirmExitDialogListener(this)).setNegativeButton("取消", null).show();
	}

	final void onBackAction() {
		exit();
	}

	final void exit() {
		finish();
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmLeaveTab();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---------------------------------------------------------------- face icons

	final void buildIconList() {
		leftTagContainer.removeAllViews();
		rightTagContainer.removeAllViews();
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(AppDirs.getIconsDir()).listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().endsWith(".png") && !f.getName().endsWith("_thumb.png"))
					names.add(f.getName().substring(0, f.getName().length() - 4));
		iconFiles = names.toArray(new String[0]);
		LayoutInflater inflater = getLayoutInflater();
		ImageLoader loader = new ImageLoader();
		for (int i = 0; i < iconFiles.length; i++) {
			View item = inflater.inflate(R.layout.layout_dressup_icon_item, null);
			String uri = "file://" + AppDirs.getIconsDir() + "/" + iconFiles[i] + ".png";
			ImageView thumb = (ImageView) item.findViewById(R.id.thumbnail);
			thumb.setTag(uri);
			item.findViewById(R.id.selected).setVisibility(iconFiles[i].equals(iconName) ? View.VISIBLE : View.GONE);
			item.setOnClickListener(new TagClickListener(this, i));
			item.findViewById(R.id.deleteBtn).setOnClickListener(new ModelSelectListener(this, i));
			(i % 2 == 0 ? leftTagContainer : rightTagContainer).addView(item);
			loader.loadBitmap(this, uri, uri, new ThumbnailLoadCallback(this, i));
		}
	}

	final void selectIcon() {
		iconName = iconFiles[selectedIconIndex];
		AppUtils.setConfig("current_face_name", iconName);
		reloadFace();
		buildIconList();
	}

	private void reloadFace() {
		facewarpResult = null;
		warpInitialized = false;
		secondLayer = null;
		loadFaceData();
		showFace(faceBitmap);
		layoutFaceOverlay();
		loadIconScore();
	}

	final void confirmDeleteIcon() {
		new AlertDialog.Builder(this).setTitle("删除这个头像？")
				.setItems(new String[] { "删除", "取消" }, new ConfirmDialogListener(this)).show();
	}

	final void deleteCurrentIcon() {
		String name = iconFiles[deleteIndex];
		new File(AppDirs.getIconsDir() + "/" + name + ".png").delete();
		new File(AppDirs.getIconsDir() + "/" + name + "_thumb.png").delete();
		buildIconList();
		if (name.equals(iconName) && iconFiles.length > 0) {
			selectedIconIndex = 0;
			selectIcon();
		} else if (name.equals(iconName)) {
			// 没有头像了：保存时先制作新头像
			iconName = "";
			AppUtils.setConfig("current_face_name", iconName);
			reloadFace();
		}
	}

	// 制作新头像，结果（"file"）在 onActivityResult 里换上
	final void createIcon() {
		Intent intent = new Intent(context, MakeIconActivity.class);
		intent.putExtra("itemId", String.valueOf(params.get("item_id")));
		intent.putExtra("albumId", String.valueOf(params.get("album_id")));
		// MakeIconActivity 以大片（tmp/tmp_res.jpg）为模板，按双眼位置摆放（同 QuickuseInfoHandler）
		HashMap<String, Float> facePoints = new HashMap<String, Float>();
		if (hasFacewarp) {
			String[] e = eyes.split(",");
			float x1 = Float.parseFloat(e[0].trim()), y1 = Float.parseFloat(e[1].trim());
			float x2 = Float.parseFloat(e[2].trim()), y2 = Float.parseFloat(e[3].trim());
			facePoints.put("eyesDistance", (float) Math.hypot(x2 - x1, y2 - y1));
			facePoints.put("midPointX", (x1 + x2) / 2);
			facePoints.put("midPointY", (y1 + y2) / 2);
			BitmapUtil.saveBitmap(sourceBitmap, AppDirs.getTmpDir() + "/tmp_res.jpg");
		} else {
			// 自己的照片（已在 tmp/tmp_res.jpg）：照片里识别到的脸（同 FaceMakeupThread）
			facePoints = (HashMap<String, Float>) FaceDetectHelper.detectFaces(sourceBitmap);
			if (facePoints == null) {
				LoadingDialogs.showTipToast(context, "照片里没有找到脸，请换一张", "error");
				return;
			}
		}
		intent.putExtra("orgFacePoints", facePoints);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.requestCode = requestCode;
		if (requestCode == 0) {
			// 登录后重新检查锁定的资源
			if ("YES".equals(AppUtils.getConfig("logined"))) {
				tipView.setVisibility(View.GONE);
				showLoading();
				if (resplusId == 0)
					new ResourceCheckThread(this).start();
				else
					new ResourceLibCheckThread(this).start();
			}
		} else if (requestCode == 2 && resultCode == 1) {
			iconName = data.getStringExtra("file");
			AppUtils.setConfig("current_face_name", iconName);
			reloadFace();
		} else if (requestCode == 31 && resultCode == 1) {
			// 贴纸库选中的贴纸
			resplusId = Integer.parseInt(data.getStringExtra("id"));
			currentStickerId = resplusId;
			stickerConfig = data.getStringExtra("config");
			stickerBig = "file://" + data.getStringExtra("file");
			showLoading();
			new ImageLoader().loadBitmap(this, stickerBig, "", new DressupBitmapCallback(this));
		}
	}

	// ---------------------------------------------------------------- face shape (iconresize)

	final void buildMaskViews() {
		maskListView.removeAllViews();
		maskItemViews.clear();
		LayoutInflater inflater = getLayoutInflater();
		int start = hasMask ? -1 : 0;
		for (int i = start; i < MASK_SHAPES.length; i++) {
			View item = inflater.inflate(R.layout.layout_dressup_item, null);
			((TextView) item.findViewById(R.id.label)).setText(i == -1 ? "原形" : (i == 0 ? "圆脸" : "鹅蛋脸"));
			item.findViewById(R.id.selected).setVisibility(i == appliedMaskIndex ? View.VISIBLE : View.GONE);
			item.setOnClickListener(new TypeSelectListener(this, i));
			maskItemViews.add(item);
			maskListView.addView(item);
		}
	}

	final void selectIconMask() {
		showLoading();
		selectedMask = maskIndex == -1 ? "" : MASK_SHAPES[maskIndex];
		new Handler().post(new IconSelectionUpdater(this));
	}

	// 头像按形状裁剪后显示；有形状时可以用画笔修整
	final void updateMaskViews() {
		Bitmap face = facewarpResult != null ? facewarpResult : faceBitmap;
		if (face == null)
			return;
		if (maskIndex == -1) {
			showFace(face);
			drawView.setVisibility(View.GONE);
			maskToolbar.setVisibility(View.GONE);
			return;
		}
		Bitmap shaped = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(shaped);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		float w = face.getWidth(), h = face.getHeight();
		if (maskIndex == 0)
			c.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, p);
		else
			c.drawOval(new android.graphics.RectF(w * 0.1f, 0, w * 0.9f, h), p);
		p.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		c.drawBitmap(face, 0, 0, p);
		showFace(shaped);
		drawView.setBgImage(sourceBitmap);
		drawView.setSourceImage(face, rotation, face.getWidth(), face.getHeight());
		drawView.setDrawImage(shaped);
		menuBar.setVisibility(View.GONE);
		bottomMenu.setVisibility(View.GONE);
	}

	final void setMaskApplied(boolean applied) {
		maskApplied = applied;
	}

	// 六个控制点（WARP_POINTS）放在头像框上
	private void buildWarpPoints() {
		RelativeLayout layer = (RelativeLayout) facewarpLayer;
		for (int i = layer.getChildCount() - 1; i >= 0; i--)
			if ("warpPoint".equals(layer.getChildAt(i).getTag()))
				layer.removeViewAt(i);
		warpPoints.clear();
		RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) faceView.getLayoutParams();
		int fw = flp.width > 0 ? flp.width : AppUtils.getScreenWidth(this);
		int fh = flp.height > 0 ? flp.height : fw;
		int size = (int) touchRadius;
		for (int i = 0; i < WARP_POINTS.length; i++) {
			Point pt = new Point((int) (flp.leftMargin + fw * WARP_POINTS[i][0]),
					(int) (flp.topMargin + fh * WARP_POINTS[i][1]));
			warpPoints.add(pt);
			ImageView dot = new ImageView(this);
			dot.setTag("warpPoint");
			dot.setImageResource(R.drawable.ic_btn_round);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
			lp.setMargins(pt.x - size / 2, pt.y - size / 2, 0, 0);
			dot.setOnTouchListener(new DrawTouchListener(this, i, warpPoints));
			layer.addView(dot, lp);
		}
	}

	final void highlightPoint(int index) {
		warpIndex = index;
		progressValue = pointProgress[index];
	}

	// 拖动结果换算成头像像素中的控制点位置，交给 native Facewarp
	final void adjustPointWarp() {
		pointProgress[warpIndex] = progressValue;
		facewarp = Arrays.toString(pointProgress);
		Bitmap frame = facewarpFrame;
		int w = frame.getWidth(), h = frame.getHeight();
		// 左右点向脸内收，下巴和额头上下移动
		float[][] dir = { { 1, 0 }, { 1, 0 }, { 0, -1 }, { -1, 0 }, { -1, 0 }, { 0, 1 } };
		int[] xs = new int[6], ys = new int[6];
		for (int i = 0; i < 6; i++) {
			float d = (pointProgress[i] - 50) / 50f * 0.1f;
			xs[i] = (int) (w * (WARP_POINTS[i][0] + dir[i][0] * d));
			ys[i] = (int) (h * (WARP_POINTS[i][1] + dir[i][1] * d));
		}
		facewarpDone = false;
		showLoading();
		new Thread(new FacewarpRunnable(this, warpIndex, xs, ys)).start();
	}

	// native 的输入图
	final void initWarp() {
		BitmapUtil.saveBitmap(facewarpFrame, AppDirs.getMakeupDir() + "/facewarp_frame.png");
	}

	// 抠图画笔：擦除（maskPrimaryBtn）或涂抹（maskSecondaryBtn），选中的按钮高亮
	final void startMatting(boolean erase) {
		drawView.setErase(erase);
		drawView.setVisibility(View.VISIBLE);
		maskPrimaryButton.setBackgroundResource(erase ? R.drawable.btn_red_roundbg : R.drawable.btn_red_roundbg_black);
		maskSecondaryButton.setBackgroundResource(erase ? R.drawable.btn_red_roundbg_black : R.drawable.btn_red_roundbg);
	}

	private void closeFacewarp() {
		// 抠图的结果（画笔改过的蒙板）留在头像上
		if (drawView.getVisibility() == View.VISIBLE)
			showFace(BitmapUtil.applyMask(facewarpResult != null ? facewarpResult : faceBitmap, drawView.getDrawImage()));
		facewarpLayer.setVisibility(View.GONE);
		editArea.setBackgroundColor(Color.TRANSPARENT);
		photoView.setAlpha(1f);
		toolbar.setVisibility(View.VISIBLE);
		headerBar.setVisibility(View.VISIBLE);
		menuBar.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
		maskToolbar.setVisibility(View.GONE);
		drawView.setVisibility(View.GONE);
		frameView.deactivate();
	}

	// ---------------------------------------------------------------- skin, smooth, whiten

	final void applySkin() {
		if (firstLayer == null) {
			hideLoading();
			return;
		}
		new FilterImageThread(this).start();
	}

	final void applySmooth() {
		new SmoothThread(this).start();
	}

	final void applyWhiten() {
		previewVisible = true;
		previewView.setVisibility(View.VISIBLE);
		new WhiteningComposeThread(this).start();
	}

	final void switchSkinMode(int mode) {
		// 模式1：制作头像时的肤色目标色
		secondLayer = mode == 1 ? IconSaveThread.layerColors2.clone() : (firstLayer != null ? firstLayer.clone() : null);
		showLoading();
		applySkin();
	}

	// 0 保持头像原来的肤色，1 按大片的肤色迁移
	final void switchSkinSecondMode(int mode) {
		showLoading();
		if (mode == 1 && faceBitmap != null) {
			// 迁移从当前头像（cache/iconFilter.png）开始
			if (!new File(AppDirs.getCacheDir() + "/iconFilter.png").exists())
				BitmapUtil.saveBitmap(faceBitmap, AppDirs.getCacheDir() + "/iconFilter.png");
			new ColorTransferThread(this).start();
		} else {
			if (firstLayer != null)
				secondLayer = firstLayer.clone();
			applySkin();
		}
	}

	final Bitmap blendLayers(Bitmap image, int[] base, int[] custom, double intensity) {
		return MakeupModel.applyScreenLayers(context, image, base, custom, intensity);
	}

	// 肤色/迁移后的头像
	final void refreshLayout() {
		Bitmap face = BitmapFactory.decodeFile(AppDirs.getCacheDir() + "/iconFilter.png");
		if (face != null) {
			faceBitmap = face;
			showFace(makeupBitmap != null ? withMakeup(face) : face);
		}
		hideLoading();
	}

	// 美白（白色柔光层）再加所选滤镜
	final Bitmap renderFilter(Bitmap source) {
		Bitmap result = source;
		if (whitenProgress > 0)
			result = softLight(result, new int[] { 255, 255, 255 }, whitenProgress / 100.0);
		if (filterIndex > -1) {
			String[] rgb = filters().optJSONObject(filterIndex).optString("color").split(",");
			result = softLight(result, new int[] { Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]),
					Integer.parseInt(rgb[2]) }, 0.3 * (filterProgress - 50) / 50 + 0.7);
		}
		return result;
	}

	// 八种滤镜：编辑资源页的同一张表（名字和 "R,G,B" 色调）
	static JSONArray filters() {
		try {
			return new JSONArray(EditResourceActivity.FILTERS);
		} catch (org.json.JSONException e) {
			return new JSONArray();
		}
	}

	private Bitmap softLight(Bitmap image, int[] color, double intensity) {
		Bitmap lightness = MakeupModel.toLightnessMap(image);
		Bitmap layer = MakeupModel.applyColorTint(lightness, color, intensity);
		jp.co.cyberagent.android.gpuimage.GPUImage gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
		jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter filter = new jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter();
		filter.setBitmap(layer);
		gpuImage.setImage(image);
		gpuImage.setFilter(filter);
		Bitmap out = gpuImage.getBitmapWithFilterApplied();
		gpuImage.deleteImage();
		return out;
	}

	// ---------------------------------------------------------------- makeup

	final void buildMakeupViews() {
		makeupListView.removeAllViews();
		makeupItemViews.clear();
		JSONArray templates = makeupModel.getTemplates();
		int n = templates == null ? 0 : templates.length();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i <= n; i++) {
			View item = inflater.inflate(R.layout.layout_dressup_item, null);
			((TextView) item.findViewById(R.id.label)).setText(i == 0 ? "原妆容" : templates.optJSONObject(i - 1)
					.optString("name"));
			item.setOnClickListener(new MakeupSelectListener(this, i));
			makeupItemViews.add(item);
			makeupListView.addView(item);
		}
		refreshMakeupSelection();
	}

	final void refreshMakeupSelection() {
		for (int i = 0; i < makeupItemViews.size(); i++)
			makeupItemViews.get(i).findViewById(R.id.selected).setVisibility(i == selectedMakeup ? View.VISIBLE
					: View.GONE);
	}

	final void applyMakeup() {
		if (selectedMakeup == 0) {
			makeupBitmap = null;
			makeupData = null;
			makeupName = "";
			showFace(faceBitmap);
			return;
		}
		showLoading();
		waitCount = 0;
		refreshHandler.post(new DelayedRefreshRunnable(this));
	}

	final void onMakeupReady() {
		makeupName = makeupData != null ? makeupData.optString("name") : "";
		showFace(withMakeup(faceBitmap));
	}

	private Bitmap withMakeup(Bitmap face) {
		Bitmap out = face.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(out).drawBitmap(makeupBitmap, 0, 0, null);
		return out;
	}

	// ---------------------------------------------------------------- filters

	final void buildFilterViews() {
		filterListView.removeAllViews();
		filterItemViews.clear();
		LayoutInflater inflater = getLayoutInflater();
		JSONArray filters = filters();
		for (int i = -1; i < filters.length(); i++) {
			View item = inflater.inflate(R.layout.layout_dressup_item, null);
			((TextView) item.findViewById(R.id.label)).setText(i == -1 ? "原图" : filters.optJSONObject(i).optString("name"));
			item.findViewById(R.id.selected).setVisibility(i == filterIndex ? View.VISIBLE : View.GONE);
			item.setOnClickListener(new CategorySelectListener(this, i));
			filterItemViews.add(item);
			filterListView.addView(item);
		}
	}

	final void applyFilterSelection() {
		showLoading();
		filterProgress = 50;
		filterSeekBar.setProgress(50);
		applyFilterAdjust();
	}

	final void applyFilterAdjust() {
		new Thread() {
			public void run() {
				filteredBitmap = renderFilter(sourceBitmap);
				runOnUiThread(new FilterSelectionUpdater(DressupActivity.this));
			}
		}.start();
	}

	final void updateFilterViews() {
		showFiltered();
		if (filterIndex == -1)
			filterSeekBar.setVisibility(View.GONE);
	}

	// 大片：美白和滤镜后的图
	private void showFiltered() {
		baseImage.setImageBitmap(filteredBitmap != null ? filteredBitmap : sourceBitmap);
	}

	// ---------------------------------------------------------------- stickers

	final void selectStickerType(int id) {
		categoryId = id;
		showLoading();
		new LibraryFetchThread(this).start();
	}

	final void buildStickerCategories() {
		stickerCatView.removeAllViews();
		for (int i = 0; i < categoryList.size(); i++) {
			Button b = new Button(this);
			b.setText(categoryList.get(i));
			boolean selected = (categoryType.equals("") && i == 0) || categoryType.equals(categoryList.get(i));
			b.setTextColor(selected ? Color.parseColor("#ee4b9a") : Color.BLACK);
			b.setBackgroundResource(R.drawable.transparent);
			b.setOnClickListener(new ItemSelectListener(this, i));
			stickerCatView.addView(b);
		}
	}

	final void buildStickerList() {
		stickerListView.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		ImageLoader loader = new ImageLoader();
		for (int i = 0; i < stickerList.size(); i++) {
			View item = inflater.inflate(R.layout.layout_sticker_item, null);
			final ImageView thumb = (ImageView) item.findViewById(R.id.thumbnail);
			String tip = stickerList.get(i).get("tip");
			TextView label = (TextView) item.findViewById(R.id.label);
			label.setText(tip == null ? "" : tip);
			label.setVisibility(tip == null || tip.equals("") ? View.GONE : View.VISIBLE);
			item.findViewById(R.id.selected).setVisibility(
					String.valueOf(resplusId).equals(stickerList.get(i).get("resplus_id")) ? View.VISIBLE : View.GONE);
			item.setOnClickListener(new StickerSelectListener(this, i));
			stickerListView.addView(item);
			loader.loadBitmap(this, stickerList.get(i).get("thumb"), "", new ImageLoader.BitmapCallback() {
				public void onBitmapLoaded(Bitmap bitmap, String tag) {
					if (bitmap != null)
						thumb.setImageBitmap(AppUtils.applyIconMask(context, bitmap));
				}
			});
		}
	}

	// 选中的贴纸先查是否可用（resource_lib_check），可用时 refreshPanel 放上去
	final void applyStickerSelection() {
		buildStickerList();
		showLoading();
		new ResourceLibCheckThread(this).start();
	}

	final void refreshPanel() {
		if (resplusId == 0 || stickerBig.equals("")) {
			hideLoading();
			return;
		}
		requestCode = 31;
		showLoading();
		new ImageLoader().loadBitmap(this, stickerBig, "", new DressupBitmapCallback(this));
	}

	// 贴纸放在屏宽 40%，中心在 (W/2, H/3)
	final void applyLoadedBitmap(Bitmap bitmap) {
		ImageView sticker = new ImageView(this);
		sticker.setImageBitmap(bitmap);
		sticker.setTag(Integer.valueOf(resplusId));
		int w = (int) (AppUtils.getScreenWidth(this) * 0.4f);
		int h = w * bitmap.getHeight() / bitmap.getWidth();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.setMargins(AppUtils.getScreenWidth(this) / 2 - w / 2, AppUtils.getScreenHeight(this) / 3 - h / 2, 0, 0);
		stickerLayer.addView(sticker, lp);
		stickerLayer.setVisibility(View.VISIBLE);
	}

	final void openStickerPanel() {
		showPanel(stickerPanel);
	}

	final void closeStickerPanel() {
		stickerPanel.setVisibility(View.GONE);
	}

	// 贴纸层画进一张图，显示在头像之上
	final void commitStickers() {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < stickerLayer.getChildCount(); i++)
			ids.append(i == 0 ? "" : ",").append(stickerLayer.getChildAt(i).getTag());
		stickerInfo = ids.toString();
		if (stickerLayer.getChildCount() > 0 && stickerLayer.getWidth() > 0) {
			stickerBitmap = Bitmap.createBitmap(stickerLayer.getWidth(), stickerLayer.getHeight(), Bitmap.Config.ARGB_8888);
			stickerLayer.draw(new Canvas(stickerBitmap));
			stickerImage.setImageBitmap(stickerBitmap);
		}
	}

	// 更多贴纸：贴纸库页，结果在 onActivityResult(31)
	final void openStickerPicker() {
		Intent intent = new Intent(context, StickerActivity.class);
		intent.putExtra("cat", categoryType);
		startActivityForResult(intent, 31);
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}

	// 贴纸资源图（DIY 保存时另存为 _res.jpg）
	final Bitmap renderResources() {
		int w = Math.max(1, stickerLayer.getWidth()), h = Math.max(1, stickerLayer.getHeight());
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(out);
		c.drawColor(Color.WHITE);
		stickerLayer.draw(c);
		return out;
	}

	// ---------------------------------------------------------------- save

	// 保存；资源未解锁时先出购买提示
	final void performAction() {
		// 保存要用头像文件，没有头像时先制作
		if (faceBitmap == null) {
			createIcon();
			return;
		}
		if (!requestOk && params.containsKey("item_id")) {
			resplusId = 0;
			showMessageTip(lastTipEvent.equals("") ? "buy" : lastTipEvent, lastTipMessage);
			return;
		}
		showLoading();
		composeDone = false;
		if (warpInitialized && !facewarpDone) {
			pendingCompose = true;
			return;
		}
		composeBackground();
	}

	// 买下资源后（resource_buy 成功）保存
	final void goToResult() {
		requestOk = true;
		tipView.post(new ActivityUpdateRunnable(this));
		performAction();
	}

	// 头像、遮罩、妆容和贴纸合成一张覆盖图（大片尺寸），交给 SaveResultThread
	final void composeBackground() {
		composeDone = true;
		pendingCompose = false;
		if (!currentTab.equals(""))
			ap();
		Bitmap big = sourceBitmap;
		int w = (int) (big.getWidth() * scale), h = (int) (big.getHeight() * scale);
		Bitmap overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(overlay);
		RelativeLayout.LayoutParams base = (RelativeLayout.LayoutParams) baseImage.getLayoutParams();
		Bitmap face = faceView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				? ((android.graphics.drawable.BitmapDrawable) faceView.getDrawable()).getBitmap() : null;
		if (faceView.getVisibility() == View.VISIBLE && face != null) {
			RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) faceView.getLayoutParams();
			int fw = flp.width > 0 ? flp.width : w, fh = flp.height > 0 ? flp.height : h;
			c.drawBitmap(Bitmap.createScaledBitmap(face, fw, fh, true), flp.leftMargin - base.leftMargin, flp.topMargin,
					null);
		}
		if (hasMask && overlayImage.getDrawable() != null)
			c.drawBitmap(Bitmap.createScaledBitmap(
					((android.graphics.drawable.BitmapDrawable) overlayImage.getDrawable()).getBitmap(), w, h, true), 0, 0,
					null);
		if (stickerBitmap != null)
			c.drawBitmap(stickerBitmap, -base.leftMargin, 0, null);
		isSaved = true;
		new SaveResultThread(this, overlay).start();
	}

	// 修图结果只写了 tmp.jpg：提交给求助者
	final void showSaveRetry() {
		showLoading();
		new UploadThread(this).start();
	}
}
