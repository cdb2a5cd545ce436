/*
 * Private chat screen with one other user, whose uid, icon and nickname arrive through the
 * launching intent. onCreate refuses a chat with the user's own uid or when not logged in;
 * otherwise it shows a loading dialog and starts CheckChatThread. Network work, polling and list
 * updates live in helper threads, handlers and runnables built with this activity, which share its
 * package-private fields such as messages, isActive and historyOffset. Voice messages are recorded
 * through onTouchEvent. A press starts AudioRecorder into a file named from the uptime clock. A
 * release then either discards the file over the cancel area, rejects it as under one second, or
 * appends it to the list as a local message.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PullDownListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatActivity extends Activity implements
		PullDownListView.RefreshListener {

	EditText messageEdit;
	private Button sendButton;
	private Button backButton;
	private TextView titleText;
	ListView listView;
	PullDownListView pullDownList;
	Activity activity;
	ChatMessageAdapter messageAdapter;

	String uid;
	String icon;
	private String nickname;

	/**
	 * Hidden again by scrollToBottom, which also clears newMsgShown.
	 */
	TextView newMsgButton;

	String refreshMode = "refresh";
	int pageIndex = 0, lastCount = 0;

	Dialog loadingDialog;
	/**
	 * messageAdapter is given this same list in initAdapter, so every addition needs
	 * notifyDataSetChanged, as onTouchEvent does after appending a voice message.
	 */
	List messages = new ArrayList();
	List pendingMessages = new ArrayList();

	/**
	 * 轮询的次数
	 */
	int loadRound = 0;

	/**
	 * 是否是录音短
	 */
	boolean shortRecord = false;

	private ImageView recordHintImage;

	private ImageView volumeImage;

	private LinearLayout cancelLayout;

	private ImageView cancelImage;

	TextView recordButton;

	View popupView;

	ImageView popUpButton;

	AudioRecorder voiceRecorder;

	LinearLayout voiceRecordingHint;

	LinearLayout voiceLoadingHint;

	LinearLayout voiceTooShortHint;

	RelativeLayout bottomLayout;

	/**
	 * 是否显示语音录制调整, True:语音 fasla :键盘
	 */
	boolean recordModeOn = false;
	/**
	 * Uptime milliseconds at the press. Both the recording's file name and its duration are
	 * derived from it.
	 */
	private long recordStartTime;
	private long recordEndTime;
	private String recordFileName;
	/**
	 * 录制状态 1:待开始， 2:开始
	 */
	private int recordState = 1;

	/**
	 * Main-thread handler carrying volumeTask, recordUpdateTask and the hint-hiding runnables;
	 * stopRecording removes the first two.
	 */
	Handler recordHandler = new Handler();

	/**
	 * 是否Activity仍然朝前活跃
	 */
	boolean isActive = true;

	/**
	 * 是否新消息按钮，正在显示
	 */
	boolean newMsgShown = false;
	/**
	 * 初次加载聊天消息
	 */
	boolean isInitLoad = true;

	/**
	 * ListView是否正在滚动
	 */
	boolean isScrolling = false;

	Handler refreshHandler;

	/**
	 * onDestroy removes refreshTask from refreshHandler only when this flag is set.
	 */
	boolean hasPendingRefresh = false;

	/**
	 * 刷新定时器
	 */
	Runnable refreshTask = new ChatPollRunnable(this);

	/**
	 * 历史消息的偏移量
	 */
	int historyOffset = 0;

	/**
	 * Each handler and runnable here is built with this activity and reads its fields.
	 */
	@SuppressLint("HandlerLeak")
	Handler chatHandler = new ChatMessageHandler(this);

	/**
	 * 加载聊天消息线程
	 */
	Runnable loadTask = new LoadMessagesRunnable(this);

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new SendResultHandler(this);

	@SuppressLint("HandlerLeak")
	Handler sendHandler = new CheckResultHandler(this);

	private Runnable recordUpdateTask = new ChatLoadRunnable(this);

	Runnable volumeTask = new ChatVoiceLevelRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_chat);
		// 设置软键盘默认隐藏
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 接收页面跳转参数
		Intent intent = this.getIntent();
		uid = intent.getStringExtra("uid");
		icon = intent.getStringExtra("icon");
		nickname = intent.getStringExtra("nickname");

		// The intent must carry uid; if that extra is missing, this equals call throws.
		if (uid.equals(AppUtils.getConfig("uid"))) {
			showToast("不可以和自己私聊");
			this.finishChat();
		} else {
			// Only the exact config value "YES" counts as logged in.
			if (AppUtils.getConfig("logined").equals("YES"))
				fetchHistory();
			else {
				showToast("请先登录");
				this.finishChat();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Both pull-down callbacks wait 1.5 s on mainHandler before their runnable runs.
		mainHandler.postDelayed(new ChatRefreshRunnable(this), 1500);
	}

	@Override
	public void onLoadMore() {
		mainHandler.postDelayed(new ChatLoadMoreRunnable(this), 1500);
	}

	private Handler mainHandler = new Handler();

	/**
	 * listView is assigned in initViews, so initViews must run before this method. The initial
	 * load starts as soon as the adapter is attached.
	 */
	public void initAdapter() {
		messageAdapter = new ChatMessageAdapter(this, messages);
		messageAdapter.setPlayingPath(uid);
		listView.setAdapter(messageAdapter);
		loadInitialMessages();
	}

	public void head_xiaohei(View view) {
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initViews() {
		pullDownList = (PullDownListView) this.findViewById(R.id.pullDownList);
		pullDownList.setRefreshListioner(this);
		pullDownList.setMore(false);
		pullDownList.setAutoLoadMore(true);
		listView = pullDownList.listView;

		// 目标用户昵称
		titleText = (TextView) this.findViewById(R.id.titleTv);

		sendButton = (Button) this.findViewById(R.id.btn_send);
		recordButton = (TextView) this.findViewById(R.id.btn_rcd);
		newMsgButton = (TextView) this.findViewById(R.id.btn_new);
		backButton = (Button) this.findViewById(R.id.btn_back);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.btn_bottom);
		popUpButton = (ImageView) this.findViewById(R.id.ivPopUp);
		volumeImage = (ImageView) this.findViewById(R.id.volume);
		popupView = this.findViewById(R.id.rcChat_popup);
		recordHintImage = (ImageView) this.findViewById(R.id.img1);
		cancelImage = (ImageView) this.findViewById(R.id.sc_img1);
		cancelLayout = (LinearLayout) this.findViewById(R.id.del_re);
		voiceRecordingHint = (LinearLayout) this
				.findViewById(R.id.voice_rcd_hint_rcding);

		voiceLoadingHint = (LinearLayout) this
				.findViewById(R.id.voice_rcd_hint_loading);
		voiceTooShortHint = (LinearLayout) this
				.findViewById(R.id.voice_rcd_hint_tooshort);
		voiceRecorder = new AudioRecorder();

		messageEdit = (EditText) findViewById(R.id.et_sendmessage);
		messageEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		messageEdit.setGravity(Gravity.TOP);
		messageEdit.setSingleLine(false);
		messageEdit.setHorizontallyScrolling(false);
		// 目标用户昵称
		titleText.setText(nickname);

		sendButton.setOnClickListener(new ChatHeaderClickListener(this));

		// 返回上级页面
		backButton.setOnClickListener(new ChatCloseClickListener(this));

		// Loading the icon is deferred 300 ms on a new main-thread handler.
		new Handler().postDelayed(new ChatIconLoader(this), 300);

		newMsgButton.setOnClickListener(new ChatFooterClickListener(this));

		 //语音・文字 转换监听
		 popUpButton.setOnClickListener(new ChatModeToggleClickListener(this));
		
		 //语音录制　监听
		 recordButton.setOnTouchListener(new ChatTouchListener(this));
		
		 // 滚动回调
		 listView.setOnScrollListener(new ChatScrollListener(this));
	}

	/**
	 * 加载历史消息
	 */
	final void loadMoreMessages() {
		// loadMoreMessages and loadInitialMessages run the same loadTask on a new thread;
		// isInitLoad tells it which mode applies. Only the history load resets historyOffset to 0.
		isInitLoad = false;
		historyOffset = 0;
		new Thread(loadTask).start();
	}

	/**
	 * 初次加载聊天消息
	 */
	final void loadInitialMessages() {
		isInitLoad = true;
		new Thread(loadTask).start();
	}

	/**
	 * 滚动到listView底端
	 */
	final void scrollToBottom() {
		listView.setSelection(listView.getCount() - 1);
		newMsgButton.setVisibility(View.GONE);
		newMsgShown = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the 5 s polling loop however the screen is closed.
		isActive = false;
		try {
			// The removal is guarded by the flag, and any exception is only printed, so teardown
			// carries on.
			if (hasPendingRefresh)
				refreshHandler.removeCallbacks(refreshTask);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送消息
	 */
	final void sendVoiceMessage() {
		// The dialog goes into loadingDialog, the same field fetchHistory uses, so only the latest
		// dialog stays referenced.
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"发送中...");
		new SendMessageThread(this).start();
	}

	/**
	 * 获取聊天历史
	 */
	private void fetchHistory() {
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
		new CheckChatThread(this).start();
	}

	/**
	 * 错误提示
	 * 
	 * @param text
	 *            提示内容
	 */
	private void showToast(String text) {
		LoadingDialogs.showTipToast(activity, text, "error");
	}

	/**
	 * 关闭本页面
	 */
	final void finishChat() {
		// isActive is cleared here as well as in onDestroy, so anything checking it sees the
		// screen as closing immediately.
		isActive = false;
		this.finish();
		overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}

	// 返回键盘监听 回到上级页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int eventCode = event.getKeyCode();
		// 点击键盘返回键 回到上级页面
		if (eventCode == 4 && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishChat();
		}

		return false;
	}

	private String currentTimeText() {
		Calendar calendar = Calendar.getInstance();
		// Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and
		// MINUTE. Nothing is zero-padded, so hour 8 and minute 5 give "8:5" rather than "08:05".
		String year = String.valueOf(calendar.get(1));
		// Calendar 的月份从0开始
		String month = String.valueOf(calendar.get(2) + 1);
		String day = String.valueOf(calendar.get(5));
		String hour = String.valueOf(calendar.get(11));
		String minute = String.valueOf(calendar.get(12));
		return new StringBuffer().append(year + "-" + month + "-" + day + " "
				+ hour + ":" + minute).toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without external storage, every touch is rejected here and never reaches super.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		} else {
			// Outside voice mode, touches fall straight through to super.
			if (this.recordModeOn) {
				System.out.println("1");
				int[] l = { 0, 0 };
				recordButton.getLocationInWindow(l);
				int left = l[0];
				int top = l[1];

				// The cancel area's window position serves two purposes: detecting a release
				// inside it and highlighting it while the finger drags over it.
				int[] recordPopLocation = { 0, 0 };
				cancelLayout.getLocationInWindow(recordPopLocation);
				int recordTop = recordPopLocation[1];
				int recordLeft = recordPopLocation[0];

				// recordState gates both branches. A press during a recording (state 2) is
				// ignored, and a release is ignored when no recording was started.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& this.recordState == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					System.out.println("2");
					// The press must fall below the record button's top edge and right of its left
					// edge, in window coordinates compared directly with the event's coordinates.
					if (event.getY() > top && event.getX() > left) {
						System.out.println("3");
						recordButton
								.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
						popupView.setVisibility(View.VISIBLE);
						voiceLoadingHint.setVisibility(View.VISIBLE);
						voiceRecordingHint.setVisibility(View.GONE);
						voiceTooShortHint.setVisibility(View.GONE);
						recordHandler.postDelayed(new ChatHideViewsRunnable(this),
								300);
						recordHintImage.setVisibility(View.VISIBLE);
						cancelLayout.setVisibility(View.GONE);

						// The file name comes from the start time; for example, 123456 ms gives
						// "123456.amr".
						recordStartTime = SystemClock.uptimeMillis();
						recordFileName = recordStartTime + ".amr";
						startRecording(recordFileName);
						// 录制中状态更改
						recordState = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& recordState == 2) {
					System.out.println("4");
					recordButton
							.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					if (event.getY() >= recordTop
							&& event.getY() <= recordTop
									+ cancelLayout.getHeight()
							&& event.getX() >= recordLeft
							&& event.getX() <= recordLeft
									+ cancelLayout.getWidth()) {
						// 取消掉录音提示　
						popupView.setVisibility(View.GONE);
						recordHintImage.setVisibility(View.VISIBLE);
						cancelLayout.setVisibility(View.GONE);
						this.stopRecording();
						this.recordState = 1;
						// Cancelling deletes the file at the external-storage root under the same
						// name that was passed to the recorder.
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ recordFileName);
						if (file.exists())
							file.delete();
					} else {
						voiceRecordingHint.setVisibility(View.GONE);
						this.stopRecording();
						recordEndTime = SystemClock.uptimeMillis();
						this.recordState = 1;
						// Whole seconds are truncated: 1999 ms gives 1 and is kept, while 999 ms
						// gives 0 and is rejected as too short without reaching super.
						int recordTime = (int) ((recordEndTime - recordStartTime) / 1000);
						if (recordTime < 1) {
							// 录制音频时间太短
							this.shortRecord = true;
							voiceLoadingHint.setVisibility(View.GONE);
							voiceRecordingHint.setVisibility(View.GONE);
							voiceTooShortHint.setVisibility(View.VISIBLE);
							recordHandler.postDelayed(new ChatHideLoadingRunnable(this), 500);
							return false;
						} else {
							final ChatMessage message = new ChatMessage();
							message.setSendTime(currentTimeText());
							message.setNickname(AppUtils.getConfig("nickname"));
							message.setMine(false);
							// The duration is shown as seconds followed by a double quote, for
							// example 3".
							message.setDuration(recordTime + "\"");
							message.setContent(recordFileName);
							// 自己的头像；本地语音没有编号和链接
							message.setIconPath(AppDirs.getTmpDir() + "/icon.jpg");
							message.setMessageId("");
							message.setConfig("");
							
							messages.add(message);
							messageAdapter.notifyDataSetChanged();
							listView.setSelection(listView.getCount() - 1);
							popupView.setVisibility(View.GONE);
						}
					}
				}
				// This runs for every voice-mode event, including moves. Above the button, the
				// cancel area is shown and highlighted while the finger is inside it; otherwise
				// the record hint is restored.
				if (event.getY() < top) {
					System.out.println("5");
					Animation mLitteAnimation = AnimationUtils.loadAnimation(
							this, R.anim.cancel_rc);
					Animation mLitteAnimation2 = AnimationUtils.loadAnimation(
							this, R.anim.cancel_rc2);
					recordHintImage.setVisibility(View.GONE);
					cancelLayout.setVisibility(View.VISIBLE);
					cancelLayout
							.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
					if (event.getY() >= recordTop
							&& event.getY() <= recordTop
									+ cancelLayout.getHeight()
							&& event.getX() >= recordLeft
							&& event.getX() <= recordLeft
									+ cancelLayout.getWidth()) {
						cancelLayout
								.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
						cancelImage.startAnimation(mLitteAnimation);
						cancelImage.startAnimation(mLitteAnimation2);
					}
				} else {
					recordHintImage.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					cancelLayout.setBackgroundResource(0);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 开始录音
	 */
	private void startRecording(String fileName) {
		voiceRecorder.start(fileName);
		// volumeTask first runs 300 ms after recording starts and is removed again by
		// stopRecording.
		recordHandler.postDelayed(volumeTask, 300);
	}

	/**
	 * 停止录音
	 */
	final void stopRecording() {
		// Pending volume and update tasks are removed before the recorder stops, and the icon
		// resets to the lowest level for the next recording.
		recordHandler.removeCallbacks(recordUpdateTask);
		recordHandler.removeCallbacks(volumeTask);
		voiceRecorder.stop();
		volumeImage.setImageResource(R.drawable.amp1);
	}

	/**
	 * 刷新音量图标
	 */
	void updateVolumeIcon(double volume) {
		// The cast truncates, and each pair of levels shares an icon; 5.8 becomes 5, which shows
		// amp3. Levels 12 and above, and negative levels, fall to amp7.
		int i = (int) volume;
		switch (i) {
		case 0:
		case 1:
			volumeImage.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volumeImage.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volumeImage.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volumeImage.setImageResource(R.drawable.amp6);
			break;
		default:
			volumeImage.setImageResource(R.drawable.amp7);
			break;
		}
	}
}
