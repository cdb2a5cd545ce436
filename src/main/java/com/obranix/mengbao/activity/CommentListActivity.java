/*
 * Shows a pull-to-refresh list of comments on the item passed in under the "showItem" extra, and
 * lets the user open a commenter's space, report a comment or reply to it. onCreate wires the
 * views and calls reload, which empties the shared comments list, resets page to 1 and runs
 * loadRunnable on a new thread. Replies are applied on the UI thread by a Handler that appends
 * comment maps to that same list and notifies the adapter. Pull-down and load-more each post
 * delayed work on the main handler. A send screen that returns result 1 for request 1 triggers a
 * fresh reload.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.PullDownListView;

import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends Activity implements PullDownListView.RefreshListener{
	Activity activity;
	private Button backButton;
	Button sortButton;
	private Button commentButton;
	private Handler handler = new Handler();
	PullDownListView pullDownList;
    ListView listView;
	CommentAdapter commentAdapter;
	/**
	 * Starts as "refresh"; onLoadMore sets it to "loadMore" before starting a load. pageHandler
	 * uses it to decide whether to jump to the end of the list and whether to show the no-more
	 * toast.
	 */
	String refreshType    = "refresh";
	int offset 		 = 0;
	/**
	 * reload resets this to 1. pageHandler clears the list when it is 1, then overwrites it with
	 * the reply's "nextpage" value.
	 */
	int page   		 	 = 1;
	/**
	 * Starts at 50000 and is replaced by pageHandler with the number of comments currently held.
	 */
	int maxCount		 = 50000;
	/**
	 * The item under discussion, taken from the first element of the "showItem" list extra in
	 * onCreate. The comment button forwards it to SendCommentActivity.
	 */
	Map showItem         =  new HashMap();
    /**
     * The same list instance is handed to CommentAdapter, so changing it and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    ArrayList comments    = new ArrayList();
    RelativeLayout noneTipLayout;                 
	
	// Replies to album_comment_list ({status, data}) are applied by CommentListHandler.
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new CommentListHandler(this);

	// Older form of the reply handler for a {list, nextpage} reply; not bound.
	@SuppressLint("HandlerLeak")
	Handler pageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An arg1 of 0 means the load failed; a null obj falls back to the built-in message.
			// Both indicators are stopped so the list does not stay in a loading state.
			if (msg.arg1 == 0) {
				String errMsg = msg.obj == null ? "网络错误,请稍后重试" : (String)msg.obj;
				showError( errMsg );
				pullDownList.onRefreshComplete();
				pullDownList.onLoadMoreComplete();
			} else {
				Map<String, String> data = new HashMap();
				try {
					// If parsing throws, data stays the empty map created above.
					data = AppUtils.getStringMapFromJSON(msg.obj.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Page 1 is a fresh first page, so earlier entries are dropped before the new ones
				// are appended.
				if(page ==  1){
					comments.clear();
					commentAdapter.notifyDataSetChanged();
				}
				if(refreshType.equals("loadMore")){
					pullDownList.listView.setSelection(comments.size());
				}
				
				ArrayList commentArray = new ArrayList(); 
				try {
					// On a parse error commentArray stays empty, so the loop below appends
					// nothing.
					commentArray = AppUtils.getMapListFromJSON(data.get("list"));
				} catch (JSONException e) {
					e.printStackTrace();
					showError("获取数据出错");
					pullDownList.onRefreshComplete();
					pullDownList.onLoadMoreComplete();
				} 
				
				for(int i=0; i<commentArray.size(); i++) {			
					comments.add((Map)commentArray.get(i));
				}   
			
				maxCount     = comments.size();
				// parseInt throws NumberFormatException when "nextpage" is absent or not numeric.
				page         = Integer.parseInt(data.get("nextpage")); 
				
				commentAdapter.notifyDataSetChanged();  
				
				// A load-more that brought rows keeps the selection at the end of the list; an
				// empty batch stops both indicators and shows the no-more toast.
				if(refreshType.equals("loadMore")){
					if(commentArray.size()>0){
						pullDownList.listView.setSelection(comments.size());
					}else{
						pullDownList.onRefreshComplete();
						pullDownList.onLoadMoreComplete();
						Toast.makeText(getApplicationContext(), "没有更多了",Toast.LENGTH_SHORT).show();						
					}
				}else{
					pullDownList.onRefreshComplete();
					pullDownList.onLoadMoreComplete();	
				}
			} 

		}
	};  
	
	/**
	 * One Runnable instance is shared: reload and onLoadMore each start a new Thread around it.
	 */
	Runnable loadRunnable = new CommentLoadTask(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_comment_list);
		
		this.backButton      = (Button)findViewById(R.id.backBtn);
		this.sortButton      = (Button)findViewById(R.id.sortBtn);
		this.commentButton   = (Button)findViewById(R.id.commentBtn);
		this.noneTipLayout   = (RelativeLayout)findViewById(R.id.noneTip);
		
		pullDownList = (PullDownListView)findViewById(R.id.pullDownList);
		pullDownList.setRefreshListioner(this);
		pullDownList.setMore(false);
		pullDownList.setAutoLoadMore(true);
		listView = pullDownList.listView;
		
		commentAdapter = new CommentAdapter( activity, comments, R.layout.layout_albumcomment_item);
		
		listView.setAdapter(commentAdapter);
		// Row taps do nothing; every action goes through the buttons inside a row.
		listView.setOnItemClickListener(new EmptyItemClickListener());
		
		pullDownList.setLoading(false);
		
	    // The launching Intent must carry a serializable List under "showItem". An empty list
	    // leaves showItem as the empty map set at declaration.
	    List showItemList = (List) getIntent().getExtras().getSerializable("showItem");
		if(showItemList.size()>0){
			showItem = (Map) showItemList.get(0);
		}
		bindClickListeners();
		reload();
	}
	class EmptyItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}
	/**
	 * Passes null from/to arrays to SimpleAdapter and overrides getView, so all row binding
	 * happens here, against the shared comments list.
	 */
	class CommentAdapter extends SimpleAdapter {
		final CommentListActivity activity = CommentListActivity.this;
		private List data;
	    LayoutInflater inflater;
		com.obranix.mengbao.util.ImageLoader imageLoader = new com.obranix.mengbao.util.ImageLoader();	
	    /**
	     * Kept as a field and reassigned on every getView call, so it always refers to the row
	     * currently being bound.
	     */
	    ViewHolder holder = null;

		public CommentAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			this.inflater = LayoutInflater.from(context);
			this.data 	  = data;
		}
		class ViewHolder{
			ImageView icon;
			TextView nickname;
			TextView rank;
			TextView master;
			TextView floor;
			TextView time;
			TextView comment;
			Button feedbackButton;
			Button replyButton;
			TextView subComment;
		}	
		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent){
			// A new row is inflated once and its child views are cached in a ViewHolder by setTag;
			// recycled rows fetch the holder back with getTag.
			if (convertView == null) {
			    holder    = new ViewHolder();
			    convertView    = inflater.inflate(R.layout.layout_albumcomment_item, null);
				holder.icon   		  = (ImageView)convertView.findViewById(R.id.icon);
				holder.nickname   	  = (TextView)convertView.findViewById(R.id.nickname);
				holder.rank           = (TextView)convertView.findViewById(R.id.rank);
				holder.master         = (TextView)convertView.findViewById(R.id.master);
				holder.floor          = (TextView)convertView.findViewById(R.id.floor);
				holder.time     	  = (TextView)convertView.findViewById(R.id.time);
				holder.comment      = (TextView)convertView.findViewById(R.id.comment);
				holder.feedbackButton = (Button)convertView.findViewById(R.id.feedback);
				holder.replyButton    = (Button)convertView.findViewById(R.id.reply);
				holder.subComment     = (TextView)convertView.findViewById(R.id.subcomment);
			    convertView.setTag(holder);
			}else{
				 holder  = (ViewHolder)convertView.getTag();
			}
			holder.nickname.setText((String)((Map)data.get(position)).get("nickname"));		
			holder.rank.setText((String)((Map)data.get(position)).get("rank"));			
			holder.floor.setText((String)((Map)data.get(position)).get("floor"));
			holder.time.setText((String)(((Map)data.get(position)).get("time")));
			holder.comment.setText((String)(((Map)data.get(position)).get("comment")));
			
			// The master label shows only when is_master equals "1". The key must be present,
			// because equals is called on its value.
			holder.master.setVisibility((((Map)data.get(position)).get("is_master").equals("1")) ? View.VISIBLE:View.GONE);
			
			// Hidden unless the key exists and is non-empty, so a recycled row never keeps an
			// earlier row's reply text.
			if( ((Map)data.get(position)).containsKey("subcomment") &&  !(((Map)data.get(position)).get("subcomment").equals(""))){
				holder.subComment.setVisibility(View.VISIBLE); 
				holder.subComment.setText((String)((Map)data.get(position)).get("subcomment"));
			}else{
				holder.subComment.setVisibility(View.GONE);
			}
			
			// Fresh listeners are made on each bind, so a recycled row acts on the entry it now
			// shows.
			holder.icon.setOnClickListener(new SpaceClickListener(position));
			holder.feedbackButton.setOnClickListener(new FeedbackClickListener(position));
			holder.replyButton.setOnClickListener(new ReplyClickListener(position));
			
			if(((Map)data.get(position)).get("icon").equals("")){
				holder.icon.setImageResource(R.drawable.icon);
				holder.icon.setTag("");
			}else{
				// The tag ties the asynchronous load to this row. For example, position 3 gets
				// "icon3"; if the view is rebound to position 12 before the bitmap arrives, its
				// tag becomes "icon12". findViewWithTag("icon3") then returns null and the bitmap
				// is recycled rather than drawn into the wrong row.
				String imgTag = "icon"+position;
				holder.icon.setTag(imgTag);
				try {
					imageLoader.loadBitmap(activity, (String)((Map)data.get(position)).get("icon"), imgTag, new com.obranix.mengbao.util.ImageLoader.BitmapCallback(){
						public void onBitmapLoaded(Bitmap imageBitmap, String imageTag) {
						     ImageView imageView = (ImageView) pullDownList.findViewWithTag(imageTag);
							 if(imageView != null){
								 imageView.setImageDrawable(new BitmapDrawable(imageBitmap));
								 // Clearing the tag after drawing stops a later callback with the
								 // same tag from matching this view.
								 imageView.setTag("");
							 }else{
								 imageBitmap.recycle();
								 System.gc();
							 }
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}		
			} 
			return convertView;
         }
		
		class SpaceClickListener implements OnClickListener {
			private int position;
			SpaceClickListener(int pos){
				position = pos;
			}

			@Override
			public void onClick(View v) {
				Map thisMap = (Map) data.get(position);			
				Intent intent = new Intent(activity, SpaceActivity.class );
				intent.putExtra("uid", (String)thisMap.get("uid"));
				intent.putExtra("nickname", (String)thisMap.get("nickname"));
				startActivity(intent);
				activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
			}			
		}
		
		class FeedbackClickListener implements OnClickListener {
			private int position;
			FeedbackClickListener(int pos){
				position = pos;
			}

			@Override
			public void onClick(View v) {
				Map thisMap = (Map) data.get(position);
				
				Intent intent = new Intent(activity, PageActivity.class );
				intent.putExtra("title", "举报");
				
				// The report page URL is the feedback API base plus the job name, the logged-in
				// uid and the comment's comment_id as outer_id.
				String url = String.valueOf(AppUtils.buildApiUrl(activity, "feedback"));
				url            += "&job=report_album_comment";
				url            += "&uid="+AppUtils.getConfig("uid");
				url            += "&outer_id="+thisMap.get("comment_id");
				
				intent.putExtra("url", url);
				
				startActivity(intent);
				overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
			}			
		}
		class ReplyClickListener implements OnClickListener {
			private int position;
			ReplyClickListener(int pos){
				position = pos;
			}

			@Override
			public void onClick(View v) {
				AppUtils.trackEvent(activity, "topicDetail", "comment", "reply", "");
				// The map is wrapped in a one-element list, the same shape onCreate reads. Request
				// code 1 makes onActivityResult reload when the reply screen returns 1.
				List showItemList = new ArrayList();
				showItemList.add((Map)data.get(position));
		    	Bundle showData = new Bundle();
				showData.putSerializable("showItem", (Serializable) showItemList);
				Intent intent = new Intent( activity, SendCommentActivity.class);
				intent.putExtras(showData);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);	
			}			
		}	
	}
	/**
	 * The list is emptied and the adapter notified before the thread starts, so old rows are gone
	 * while the first page loads.
	 */
	final void reload(){
		comments.clear();
	    page = 1;
	    pullDownList.setMore(false);
	    commentAdapter.notifyDataSetChanged();
	    noneTipLayout.setVisibility(View.GONE);
	    new Thread(loadRunnable).start();
	}	
	 
	/***
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After a 1.5 s delay the refresh work runs on the main thread.
		handler.postDelayed(new RefreshRunnable(this), 1500L);
	}
	/***
	 * 加载更多
	 */
	@Override
	public void onLoadMore() { 
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {    
				// This is set before the thread starts, so the reply is handled in load-more mode.
				refreshType = "loadMore";
				new Thread(loadRunnable).start();
				commentAdapter.notifyDataSetChanged();
			} 
		}, 1500L);
	}
	
	private void bindClickListeners() {
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		sortButton.setOnClickListener(new SortToggleClickListener(this));
		
		commentButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty uid means nobody is logged in, so the login screen opens instead.
				if( AppUtils.getConfig("uid").equals("") ){
					Intent intent = new Intent(activity, LoginActivity.class );
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
					
				}else{
					Bundle showData = new Bundle( );
					List showItemList = new ArrayList( );
					// The current item goes out as a one-element list, matching the "showItem"
					// shape this screen itself expects.
					showItemList.add(showItem);  
					showData.putSerializable("showItem", (Serializable) showItemList);
					
					Intent intent = new Intent(activity, SendCommentActivity.class);
					intent.putExtras(showData);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
				}
		
			}
			
		});
	}    
	@Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
	         // On each press the keyboard is hidden if the focused view is an EditText and the
	         // touch lands outside it; the event is still passed on.
	         if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                View v = getCurrentFocus();
	                if (isOutsideEditText(v, event)) {
	                    hideKeyboard(v.getWindowToken());
	                }
	            }
	            return super.dispatchTouchEvent(event);
	         }

	    private boolean isOutsideEditText(View v, MotionEvent event) {
	            boolean flag = false;
	            if (v != null && (v instanceof EditText)) {
	                int location[] = new int[2];
	                v.getLocationInWindow(location);
	                int leftX = location[0];
	                int topX = location[1];
	                int bottomY = topX + v.getHeight();
	                int rightX = leftX + v.getWidth();
	                // The comparisons are strict, so a touch exactly on an edge counts as outside.
	                // For example, an EditText at (20,100) sized 200x40 contains only 20<x<220 and
	                // 100<y<140.
	                if (!((event.getX() > leftX) && (event.getX() < rightX)
	                        && (event.getY() > topX) && (event.getY() < bottomY))) {
	                    flag = true;
	                }
	            }
	            return flag;
	        }
	    private void hideKeyboard(IBinder iBinder) {
	            // Without a window token there is nothing to hide, so the call is skipped.
	            if (iBinder != null) {
	               InputMethodManager im = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
	               im.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	    }
	    final void closeActivity(){
	    	CommentListActivity.this.finish();
			// Slides out to the right, the reverse of the left slide used when this screen opens
			// other screens.
			CommentListActivity.this.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	    }
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event){
			// Back closes the screen on key-down only; the method returns false for every key.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				 if (event.getAction() == KeyEvent.ACTION_DOWN) {
					 closeActivity();
				 }
			}
			return false;
		}
		
		void showError(String msg) {
			LoadingDialogs.showTipToast(activity, msg, "error");
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			// A send screen started with request 1 that returns 1 causes the list to reload from
			// page 1.
			if(requestCode == 1 && resultCode == 1){
				reload();
			}
		}		
}
