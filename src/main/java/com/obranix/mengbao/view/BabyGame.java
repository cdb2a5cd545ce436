package com.obranix.mengbao.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obranix.mengbao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 引导页的找萌宝小游戏：格子里"resource"为"0"的是萌宝，点中算对。
 * 点开始后滚到底部，第一次点格子开始计时，计时中面板每跳上移 5 像素，时间到时把答对数交给 listener。
 */
public class BabyGame extends FrameLayout {

	public interface GameListener {
		void onFinish(int rightCount);
	}

	static final int ROWS = 10;
	static final int COLUMNS = 3;
	/** 计时的跳数和间隔：150 × 100 ms = 15 秒 */
	static final int TICKS = 150;
	static final int TICK_MS = 100;

	Context context;
	boolean running = false;
	List cells = new ArrayList();
	int[] cellStates;
	GameListener listener;
	ScrollView scrollView;
	TextView timerText;
	View startButton;
	private final BabyGameHandler handler = new BabyGameHandler(this);

	public BabyGame(Context context) {
		this(context, null);
	}

	public BabyGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOnTouchListener(new BabyGameTouchListener(this));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout board = new LinearLayout(context);
		board.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(board, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 每行一个萌宝，其余是别的图
		Random random = new Random();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			int babyColumn = random.nextInt(COLUMNS);
			for (int column = 0; column < COLUMNS; column++) {
				Map<String, String> cell = new HashMap<String, String>();
				cell.put("resource", column == babyColumn ? "0" : "1");
				int index = cells.size();
				cells.add(cell);
				View cellView = inflater.inflate(R.layout.layout_babygame_item, rowLayout, false);
				((ImageView) cellView.findViewById(R.id.image)).setImageResource(
						column == babyColumn ? R.drawable.babygame_baby : R.drawable.babygame_other);
				cellView.setOnClickListener(new AnswerClickListener(this, index));
				rowLayout.addView(cellView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			board.addView(rowLayout);
		}
		cellStates = new int[cells.size()];

		timerText = new TextView(context);
		timerText.setTextColor(Color.WHITE);
		timerText.setBackgroundColor(0x88000000);
		addView(timerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		Button button = new Button(context);
		button.setText("开始游戏");
		button.setOnClickListener(new GuideClickListener(this));
		startButton = button;
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setGameListener(GameListener listener) {
		this.listener = listener;
	}

	// 计时：每跳发 what=1 和剩余时间，结束时发 what=0
	void startTimer() {
		running = true;
		new Thread() {
			@Override
			public void run() {
				for (int tick = TICKS; tick > 0; tick--) {
					Message msg = handler.obtainMessage(1, String.format("%.1f秒", tick * TICK_MS / 1000f));
					handler.sendMessage(msg);
					try {
						Thread.sleep(TICK_MS);
					} catch (InterruptedException e) {
						break;
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
