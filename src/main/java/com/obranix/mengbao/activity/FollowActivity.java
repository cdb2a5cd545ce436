/*
 * Shows the following list or the fans list of one user inside a pull-down list. The intent's uid
 * and tag extras choose the user and the title, and a refresh clears items, resets page and runs
 * refreshTask on a new thread, with results coming back through the handler objects built with
 * this activity. items is the list of maps shared with FollowAdapter, which reads the keys
 * nickname, rank, tag, icon and uid. Tapping a row opens SpaceActivity for that user. Tapping a
 * follow button records selectedPosition and calls toggleFollow, which sets targetState and either
 * starts FollowRequestThread at once or first asks for confirmation.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowActivity extends Activity implements PullDownListView.RefreshListener {
	Activity activity;
	private Button backBtn;
	private TextView titleTv;
	PullDownListView pullDownList;
    ListView listView;
    FollowAdapter adapter;
    RelativeLayout noneTipLayout;
    
    /**
     * Zero-based index into items of the row whose follow button was tapped last; toggleFollow
     * reads it.
     */
    int selectedPosition;
    
    private Handler uiHandler = new Handler();
    
    // 模式
    String mode = "refresh";
    
    // 当前页
    int page = 1;
    
    int pageSize = 50000;

    /**
     * 1 gives the following title; any other value from the intent gives the fans title.
     */
    int tab = 1;
    /**
     * 1 when the tap should follow and 0 when it should unfollow; set by toggleFollow before any
     * request.
     */
    int targetState = 0;
    /**
     * Stays "0" without a uid extra; getView compares it with the stored uid to choose between
     * arrows and follow buttons.
     */
    String userId = "0";
    
    // 内容列表数据
    ArrayList items = new ArrayList();

    @SuppressLint("HandlerLeak")
	Handler refreshHandler = new FollowResultHandler(this);
    
    @SuppressLint("HandlerLeak")
	Handler loadMoreHandler = new FollowListHandler(this);
    
    Runnable refreshTask = new FollowListLoader(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_follow);
		backBtn = (Button) findViewById(R.id.backBtn);
		noneTipLayout = (RelativeLayout) findViewById(R.id.noneTip);
		titleTv = (TextView) findViewById(R.id.titleTv);
		
        Intent intent = getIntent();
    	// The extras are read only when present, so the field defaults above remain otherwise.
    	if (intent.hasExtra("uid")) {
    		userId = intent.getStringExtra("uid");
    	}
    	if (intent.hasExtra("tag")) {
    		tab = intent.getIntExtra("tag", 1);
    	}
    	titleTv.setText(tab == 1 ? "关注" : "粉丝");
		
    	// 下拉刷新组件
    	pullDownList = (PullDownListView) findViewById(R.id.pullDownList);
    	// Routes the list's pull and load-more gestures to onRefresh and onLoadMore here.
    	pullDownList.setRefreshListioner(this);
    	pullDownList.setMore(false);
    	pullDownList.setAutoLoadMore(true);
        listView = pullDownList.listView;
    	adapter = new FollowAdapter(activity, items, R.layout.layout_follow_item);
    	
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        
        bindBackButton();

		// Runs after the adapter, item listener and back button are set, so the first refresh
		// finds them ready.
		pullDownList.startRefresh(false);
	}
	
	/**
	 * Clears the rows and notifies the adapter on the UI thread before the loader thread starts,
	 * so old rows disappear at once and the empty-list tip stays hidden until results arrive.
	 */
	final void refreshList() {
		items.clear();
		page = 1;
        pullDownList.setMore(false);
        adapter.notifyDataSetChanged();
		noneTipLayout.setVisibility(View.GONE);
        new Thread(refreshTask).start();
	}
	
	@Override
	public void onRefresh() {
        // The task is posted to uiHandler with a 1500 ms delay, so it runs on the main thread.
        uiHandler.postDelayed(new FollowRefreshTask(this), 1500);
	}

	@Override
	public void onLoadMore() {
		uiHandler.postDelayed(new FollowLoadMoreTask(this), 1500);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView adapterView, View view, int position, long id) {
			// Subtracts one from the list position to index items, so list row 1 opens items[0].
			Map item = (Map) items.get((position - 1));
			Intent intent = new Intent(activity, SpaceActivity.class);
			intent.putExtra("uid", (String)item.get("uid"));
			intent.putExtra("nickname", (String)item.get("nickname"));
			startActivity(intent);
			// The slide-in-left animation mirrors the slide-out-right used by finishWithAnim.
			overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}
	}

	private void bindBackButton() {
		// "Back" button
        backBtn.setOnClickListener(new FollowClickListener(this));
	}
	
	final void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithAnim();
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;
	}
	
    /**
     * Built with null from and to arrays, so SimpleAdapter binds nothing itself and getView fills
     * every row.
     */
    class FollowAdapter extends SimpleAdapter {
    	ImageLoader imageLoader = new ImageLoader();
    	final FollowActivity activity = FollowActivity.this;
		private List data;
		LayoutInflater inflater;
		/**
		 * Shared across getView calls and reassigned on each one, so it only describes the row
		 * being bound.
		 */
		ViewHolder holder = null;
        
        class ViewHolder {
            ImageView icon;
            ImageView arrow;
            TextView nickname;
            TextView rank;
            Button followBtn;
        }
        
        public FollowAdapter(Context context, List data, int itemresource) {
            super(context, data, itemresource, null, null);
            inflater = LayoutInflater.from(context);
            this.data = data;
        }
        
        @Override
        @SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
        	// A new row is inflated only when no recycled view is given; a recycled row reuses the
        	// holder stored in its tag.
        	if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_follow_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                holder.rank = (TextView) convertView.findViewById(R.id.rank);
                holder.followBtn = (Button) convertView.findViewById(R.id.followBtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        	
        	holder.nickname.setText((String) ((Map) data.get(position)).get("nickname"));
        	holder.rank.setText("萌宝" + (String) ((Map) data.get(position)).get("rank") + "级");
        	
        	// Follow buttons show only when the list belongs to the user in the stored config;
        	// other users' lists show an arrow instead.
        	if (!userId.equals(AppUtils.getConfig("uid"))) {
        		holder.arrow.setVisibility(View.VISIBLE);
        		holder.followBtn.setVisibility(View.GONE);
        	} else {
        		holder.arrow.setVisibility(View.GONE);
        		holder.followBtn.setVisibility(View.VISIBLE);
        	}
        	// A fresh listener on each bind captures the current position, so a recycled row never
        	// acts on its former item.
        	holder.followBtn.setOnClickListener(new FollowBtnClickListener(position));
        	
            // Tag "1" and tag "2" both read "已关注" with different icons; any other value shows the
            // add icon. Example: tag "2" selects ic_following2.
            if (Integer.parseInt((String) ((Map) data.get(position)).get("tag")) == 1) {
                Drawable followDrawable = getResources().getDrawable(R.drawable.ic_followed);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set from its minimum size first.
                followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                holder.followBtn.setCompoundDrawables(followDrawable, null, null, null);
                holder.followBtn.setText("已关注");
            } else if (Integer.parseInt((String) ((Map) data.get(position)).get("tag")) == 2) {
                Drawable followDrawable = getResources().getDrawable(R.drawable.ic_following2);
                followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                holder.followBtn.setCompoundDrawables(followDrawable, null, null, null);
                holder.followBtn.setText("已关注");
            } else {
                Drawable addDrawable = getResources().getDrawable(R.drawable.ic_add);
                addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
                holder.followBtn.setCompoundDrawables(addDrawable, null, null, null);
                holder.followBtn.setText("加关注");
            }
        	// An empty icon URL shows the bundled default and clears the view tag. Otherwise the
        	// view tag and the tag given to loadBitmap share one value, such as "icon3" for
        	// position 3.
        	if (((Map) data.get(position)).get("icon").equals("")) {
        		holder.icon.setImageResource(R.drawable.icon);
        		holder.icon.setTag("");
        	} else {
        		String tag = "icon" + position;
        		holder.icon.setTag(tag);
        		try {
        			imageLoader.loadBitmap(activity, (String) ((Map) data.get(position)).get("icon"), tag, new FollowAvatarCallback(this));
        		} catch (Exception ex) {
        			ex.printStackTrace();
        		}
        	}
        	return convertView;
        }
        
        class FollowBtnClickListener implements View.OnClickListener {
        	private int position;
        	FollowBtnClickListener(int position) {
        		this.position = position;
        	}
			@Override
			public void onClick(View arg0) {
				selectedPosition = position;
				toggleFollow();
			}
        }
    }
    
    private void toggleFollow() {
        // Tag "0" sets targetState to 1 and requests right away. Any other tag sets targetState to
        // 0 and only opens a confirmation dialog here, with the confirm and dismiss actions
        // handled by the listener objects.
        if (Integer.parseInt((String) ((Map) items.get(selectedPosition)).get("tag")) == 0) {
            targetState = 1;
            requestFollow();
        } else {
            targetState = 0;

        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        	builder.setTitle(R.string.tip);
        	builder.setMessage("确定取消关注吗？");
        	builder.setPositiveButton(R.string.confirm, new FollowConfirmListener(this));
        	builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        	builder.create().show();
        }
    }
    
    final void requestFollow() {
        // The thread gets this activity and no arguments, so it must read selectedPosition and
        // targetState, which are set just before.
        new FollowRequestThread(this).start();
    }
    
    final void showError(String msg) {
        LoadingDialogs.showTipToast(activity, msg, "error");
    }
}
