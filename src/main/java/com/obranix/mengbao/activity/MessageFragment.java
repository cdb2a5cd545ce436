/*
 * Shows the logged-in user's conversation list in a pull-down list and reacts to taps and long
 * presses on its rows. reloadMessages clears the shared messages list and, when logged in, starts
 * loadRunnable on a new thread, while uiHandler and refreshHandler are Handler objects created
 * with this fragment. The adapter reads the same messages list those helpers use, so rows change
 * only after the list changes and notifyDataSetChanged is called. Long-press choices end in
 * doMessageAction, which shows a progress dialog and starts MessageActionThread with the action
 * name and mode.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

public class MessageFragment extends BaseFragment implements PullDownListView.RefreshListener {
	private View rootView; // 缓存Fragment view
	Activity activity;
	ListView listView;
	PullDownListView pullDownListView;
	MessageAdapter listAdapter;
	RelativeLayout noneTipLayout;
	Button loginButton;
	Dialog progressDialog;
	/**
	 * Handler used by onRefresh and onLoadMore to delay their runnables by 1500 ms.
	 */
	private Handler handler = new Handler();
	/**
	 * Tells reloadMessages which indicator to close when the user is not logged in: "refresh" ends
	 * the refresh, any other non-empty value ends load-more, and an empty string closes neither.
	 */
	String refreshType = "refresh";
	int page = 1;
	/**
	 * Index into messages of the row last long-pressed, set before the action menu opens.
	 */
	int selectedPosition = 0;
	int defaultId = 50000;
	/**
	 * When true, onResume rebuilds the list from page 1.
	 */
	boolean needsReload = false;
	/**
	 * One map of string fields per conversation, read by key ("uid", "nickname", "icon",
	 * "is_unread", "cnt_unread", "is_forbidden") by the adapter and listeners.
	 */
	ArrayList<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new MessageListHandler(this);
	Runnable loadRunnable = new MessageListFetcher(this);

	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new MessageActionHandler(this);

	// Fragment在显示的时候就把用到的view加载进去
	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView so initViews can look up its children.
        rootView = inflater.inflate(R.layout.fragment_message, null);
        initViews();
        return rootView;
    }

	public void initViews(){
		activity = getActivity();
		
		noneTipLayout = (RelativeLayout)rootView.findViewById(R.id.noneTip);
		loginButton = (Button)rootView.findViewById(R.id.loginBtn);
		
		pullDownListView = (PullDownListView)rootView.findViewById(R.id.pullDownList);
		pullDownListView.setRefreshListioner(this);
		// Load-more starts disabled, and reloadMessages disables it again each time the list
		// returns to page 1.
		pullDownListView.setMore(false);
		pullDownListView.setAutoLoadMore(true);
		
		listView = pullDownListView.listView;
		// The adapter keeps the messages list itself, so clearing or filling that list changes
		// what it shows.
		listAdapter = new MessageAdapter(activity,messages,R.layout.layout_message_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setOnItemLongClickListener(new ItemLongClickListener());
		
		// 首次载入：不露出刷新头，走 onRefresh（同 FollowActivity）
		pullDownListView.startRefresh(false);
		
		//绑定事件
		loginButton.setOnClickListener(new MessageClickListener(this));
	}
	
	@Override  
    public void onResume() {
        // Runs before super.onResume, and only when needsReload has been set.
        if(needsReload) reloadMessages(); //重新载入消息列表
        super.onResume();  
    }
	
	final void reloadMessages(){
		// Clearing and notifying first empties the visible list at once, so rows from an earlier
		// load are not left showing.
		messages.clear();
		
		page = 1;
		pullDownListView.setMore(false);
		listAdapter.notifyDataSetChanged();
		
		noneTipLayout.setVisibility(View.GONE);
		
		//检查是否登录，如果未登录，提示登录
    	if(!AppUtils.getConfig("logined").equals("YES")) {
    		// Not logged in: show the tip with its login button, and close the open indicator
    		// because no load is started.
    		noneTipLayout.setVisibility(View.VISIBLE);
    		loginButton.setVisibility(View.VISIBLE);
    		
    		if(!refreshType.equals("")){
    			if(refreshType.equals("refresh")){
    	        	pullDownListView.onRefreshComplete();
    	        }else{
    	        	pullDownListView.onLoadMoreComplete();
    	        }
    		}
    	}else{
    		// Logged in: hide the tip and fetch page 1 off the main thread.
    		noneTipLayout.setVisibility(View.GONE);
    		loginButton.setVisibility(View.GONE);
    		new Thread(loadRunnable).start();//加载后台数据
    	}
        
        //检测新消息
        MainActivity mainActivity = (MainActivity)getActivity();
    	// Sent on every reload, logged in or not; getActivity must be a MainActivity or the cast
    	// throws.
    	Message ui_msg = new Message();
		ui_msg.what = 0;
		ui_msg.obj = "check_msg";
		mainActivity.startupHandler.sendMessage(ui_msg);
	}
	
	//加载最新数据
	@Override
	public void onRefresh() {
		// Both pull actions wait 1.5 seconds before their runnable runs.
		handler.postDelayed(new RefreshRunnable2(this), 1500);
	}
	
	//加载更多
	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreRunnable2(this), 1500);
	}
	
	class ItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    		// Position p reads messages.get(p-1); positions past the last message are ignored.
    		if(position-1 <= messages.size()-1){
    			Map m = (Map)messages.get(position-1);
	    	    // Matching the stored uid means the row is the user's own, so a toast is shown
	    	    // instead of opening a chat.
	    	    if(AppUtils.getConfig("uid").equals(m.get("uid"))){
	    	    	LoadingDialogs.showTipToast(activity, "不能和自己私聊", "error");
	    	    }else{
	    	    	Intent intent = new Intent(activity, ChatActivity.class);
		    	    intent.putExtra("uid", (String) m.get("uid"));
		    	    intent.putExtra("nickname", (String) m.get("nickname"));
		    	    intent.putExtra("icon", (String) m.get("icon"));
		    	    startActivity(intent);
		    	    activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	    	    }
    		}
    	}
	}
	
	class ItemLongClickListener implements OnItemLongClickListener{
		final MessageFragment fragment = MessageFragment.this;
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// Same one-off offset as the tap handler; positions past the list report the long
			// press as not handled.
			if(position-1 > messages.size()-1) return false;
			selectedPosition = position-1;
			
			//弹出操作菜单，相关操作
			CharSequence[] items = { 
					((Map)messages.get(selectedPosition)).get("is_unread").equals("1") ? "标为已读" : "标为未读", 
					"置顶该聊天", 
					"删除并清空记录", 
					((Map)messages.get(selectedPosition)).get("is_forbidden").equals("0") ? "屏蔽骚扰" : "取消屏蔽", 
					"取消"
			};
	    	// The labels follow doMessageAction's modes 0 to 3 in order, with cancel last; the
	    	// first and fourth change text by is_unread "1" and is_forbidden "0".
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	builder.setItems(items, new DialogActionListener(this));
		    builder.create().show();
			return true;
		}
	}
	
	class MessageAdapter extends SimpleAdapter {
		ImageLoader imageLoader=new ImageLoader();
		final MessageFragment fragment = MessageFragment.this;
		

		/**
		 * One holder field, reassigned by every getView call for the row being bound.
		 */
		MessageViewHolder holder = null;
		private List data;
		LayoutInflater inflater;

		public MessageAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			inflater = LayoutInflater.from(context);
			this.data = data;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row carries its holder as a tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView != null) {
				holder = (MessageViewHolder) convertView.getTag();
			} else {
				holder = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.layout_message_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
				holder.nicknameView = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.unreadCountView = (TextView) convertView
						.findViewById(R.id.cnt);
				holder.lastMessageView = (TextView) convertView
						.findViewById(R.id.content);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.time);

				
				convertView.setTag(holder);
			}
			holder.nicknameView.setText((String)((Map)data.get(position)).get("nickname"));
			holder.lastMessageView.setText((String)((Map)data.get(position)).get("last_message"));
			holder.timeView.setText((String)((Map)data.get(position)).get("time"));
			
			//显示或者隐藏未读消息条数
			if(Integer.parseInt((String)((Map)data.get(position)).get("is_unread"))==1){
				// With is_unread "1", cnt_unread "3" shows "3" while "0" leaves the badge visible
				// but empty; both fields must be numeric strings or parseInt throws.
				holder.unreadCountView.setVisibility(View.VISIBLE);
				holder.unreadCountView.setText(Integer.parseInt((String)((Map)data.get(position)).get("cnt_unread")) > 0 ? (String)((Map)data.get(position)).get("cnt_unread") : "");
			}else{
				holder.unreadCountView.setVisibility(View.GONE);//隐藏未读消息信息
				holder.unreadCountView.setText("");
			}
			
			// An empty icon string shows the bundled icon and resets the tag to an empty string.
			if (((Map)data.get(position)).get("icon").equals("")) {
				holder.avatar.setImageResource(R.drawable.icon);
				holder.avatar.setTag("");
			} else {
				String tag = "icon" + position; //用位置做tag，避免复用的holder显示错位的图片
				holder.avatar.setTag(tag);
				try{
					// Load errors are caught and printed so the row is still returned.
					imageLoader.loadBitmap(activity,(String)((Map)data.get(position)).get("icon"),tag,new ImageLoadCallback(this));
				}catch(Exception e){e.printStackTrace();}
		    	
			}
			
			return convertView;
		}

		class MessageViewHolder {
			ImageView avatar; // 头像
			TextView nicknameView;
			TextView unreadCountView;
			TextView lastMessageView;
			TextView timeView;
		}
	}
	
	//显示错误提示框
	void showError(String msg){
		LoadingDialogs.showTipToast(activity, msg, "error");
	}
	

	// 参数为0表示标记已读/未读，1表示置顶，2表示清空聊天记录，3表示屏蔽该用户
	void doMessageAction(final int mode){
		// Any other mode, such as 4, leaves act empty and returns before any dialog is shown.
		String act = "";
		switch(mode){
			case 0: act = "unread_message";break;
			case 1: act = "top_message";break;
			case 2: act = "clear_message";break;
			case 3: act = "forbidden_send_message";break;
		}
		
		if(act.equals("")) return;
		
		// Stored in a field so the dialog stays reachable after this method returns.
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,"");
		
		//在后台线程提交操作
		new MessageActionThread(this,act,mode).start();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Only request code 0 returning result code 1 with a non-null intent starts a load: the
		// tip and login button are hidden and loadRunnable runs on a new thread, without clearing
		// the current rows.
		if (requestCode == 0 && resultCode == 1) {
			if (data != null) {
				try {
					noneTipLayout.setVisibility(View.GONE);
		    		loginButton.setVisibility(View.GONE);
		    		new Thread(loadRunnable).start();//加载后台数据
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
