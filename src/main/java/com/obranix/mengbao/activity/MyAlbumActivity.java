/*
 * Lists locally saved album works page by page and lets the user preview, delete or share one, or,
 * when opened to pick a photo, hand one back as a temporary file. loadAlbum reads the current page
 * from AlbumCounter, turns each record into a map of strings with file paths built from file_name,
 * appends it to items and advances page. refreshAlbum resets items and page before calling
 * loadAlbum; onLoadMore calls it without resetting. Taps and row buttons store the row index in
 * selectedPosition, which openItem, deleteItem and shareItem then read.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**

 * 加载本地图片的界面

 */

public class MyAlbumActivity extends Activity implements XListView.XListViewListener {
	private Button backBtn;
	private Button closeBtn;
	private RelativeLayout noneTipLayout;
	private LinearLayout catNavbar;
	
	private boolean isRefreshing = false; //当前是否为刷新，否则为加载更多
	/**
	 * True when the caller passed a non-zero "selphoto" extra; taps then return the picture
	 * instead of previewing it, and row buttons are hidden.
	 */
	private boolean selectMode = false;
	/**
	 * Next page to ask AlbumCounter for; starts at 1 and rises by one after each load where the
	 * counter opened.
	 */
	private int page = 1;
	private int selectedPosition = 0; //当前被操作的对象
	private int albumType = 0; //0表示本地作品
	
	Activity context;
	
	private XListView listView = null;
	private AlbumAdapter adapter = null;
	private ArrayList items = new ArrayList(); //缓存本地作品列表
	private ArrayList remoteItems = new ArrayList();
	
	@SuppressLint("HandlerLeak")
	Handler handler = new AlbumResponseHandler(this);
	
    @SuppressLint("InflateParams")
	@SuppressWarnings("rawtypes")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, used by the toasts, dialogs and Picasso calls in the inner classes.
        context = this;
        setContentView(R.layout.activity_myalbum);
        
        //找到需要使用的组件
        noneTipLayout = (RelativeLayout)findViewById(R.id.noneTip);
        backBtn = (Button)findViewById(R.id.backBtn);
        closeBtn = (Button)findViewById(R.id.closeBtn);
        noneTipLayout = (RelativeLayout)findViewById(R.id.noneTip);
        catNavbar = (LinearLayout)findViewById(R.id.catNavbar);
        
        //模式筛选
        Intent intent = getIntent();
        // With no "selphoto" extra, or with 0, the screen stays in normal mode with the back
        // button shown.
        if(intent.hasExtra("selphoto")){
        	selectMode = intent.getIntExtra("selphoto", 0)!=0;
        	if(selectMode){
        		backBtn.setVisibility(View.GONE);
        		closeBtn.setVisibility(View.VISIBLE);
        	}
        }
        
        //绑定列表数据前的预处理
        listView = (XListView)findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        
        //创建数据适配器
        adapter = new AlbumAdapter(this, items,R.layout.layout_myalbum_item);
        listView.setAdapter(adapter);
        
        //绑定相关事件到操作对象上
        bindListeners();
        
        //默认载入第一页数据
        refreshAlbum();
    }
    
    //绑定相关事件
	private void bindListeners(){
		backBtn.setOnClickListener(new EditClickListener(this));
		closeBtn.setOnClickListener(new CancelClickListener(this));
		//点击列表项
		listView.setOnItemClickListener(new AlbumItemClickListener(this));
	}
	
	//选中或预览某张图片
	final void openItem(int position){
		selectedPosition = position;
		
		if(selectMode){//选择模式
			String aid = (String)((Map)items.get(position)).get("item_id");
			AppUtils.trackEvent(context, "myAlbum", "selectLocal", "", aid+"");
			
			// The picture is decoded from its full-size "big" path and saved as tmp.jpg in the
			// temp directory; the caller gets result code 1 with its own launch intent and has to
			// read that file itself.
			String tmpFile = AppDirs.getTmpDir()+"/tmp.jpg";
			
			Bitmap bmp = BitmapFactory.decodeFile((String)((Map)items.get(position)).get("big"));
			if(bmp != null){
				BitmapUtil.saveBitmap(bmp, tmpFile);//缓存到本地
				//返回状态给调用方
				Intent intent = getIntent();
				context.setResult(1,intent); 
				context.finish();
			}else{
				// decodeFile returns null when the file is missing or cannot be decoded; the
				// screen then stays open with a toast.
				LoadingDialogs.showTipToast(context, "图片不存在", "error");
			}
		}else{
			//统计数据
			String aid = (String)((Map)items.get(position)).get("item_id");
			String vauth = albumType==0 ? (String)((Map)items.get(position)).get("visit_auth") : "";
			AppUtils.trackEvent(context, "myAlbum", "openLocal", vauth, aid+"");
			
			// AlbumActivity receives a one-item list under "showItem" holding the whole row map,
			// so every path and score field travels with it.
			List ls = new ArrayList();
			ls.add(((Map)items.get(position)));
			Bundle b = new Bundle();
	        b.putSerializable("showItem",(Serializable) ls); 
			Intent intent = new Intent(context, AlbumActivity.class);
			intent.putExtra("fromMyAlbum", true); //设定是从哪里展示过去的
			intent.putExtra("fromTag", "myAlbum");
			intent.putExtras(b);
			this.startActivity(intent);
		}
		// Runs after both branches, including after finish in select mode.
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
	
	//从本地默认路径读取图片
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadAlbum(){
		// The indicator is closed before reading, so it stops even if AlbumCounter fails to open.
		if(isRefreshing) listView.stopRefresh();
    	else listView.stopLoadMore();
		
		//加载数据
		AlbumCounter albumCounter = new AlbumCounter();
		// If open fails, nothing is appended and page stays the same, so the next load asks for
		// that page again.
		if(albumCounter.open()){
			ArrayList albums = albumCounter.getAlbums(page);
			if(albums.size() > 0){
				
				for(int i=0;i<albums.size();i++){
					Map map = new HashMap();
					map = (HashMap)albums.get(i);
					HashMap item = new HashMap();
					
					// Each value becomes a String through +"", so a missing key becomes the text
					// "null"; the adapter later parses thumb_w and thumb_h as ints.
					item.put("file_id", map.get("file_id")+"");
					item.put("file_name", map.get("file_name")+"");
					item.put("item_id", map.get("item_id")+"");
					item.put("album_id", map.get("album_id")+"");
					// All paths derive from file_name: for "a1" they are a1.jpg, a1_thumb.jpg,
					// a1_mask.png, a1_icon.png and a1_res.jpg in the albums directory.
					item.put("big", AppDirs.getAlbumsDir()+"/"+map.get("file_name")+".jpg");
					item.put("thumb", AppDirs.getAlbumsDir()+"/"+map.get("file_name")+"_thumb.jpg");
					item.put("mask", AppDirs.getAlbumsDir()+"/"+map.get("file_name")+"_mask.png");
					item.put("icon", AppDirs.getAlbumsDir()+"/"+map.get("file_name")+"_icon.png");
					item.put("res", AppDirs.getAlbumsDir()+"/"+map.get("file_name")+"_res.jpg");
					item.put("thumb_w", map.get("thumb_w")+"");
					item.put("thumb_h", map.get("thumb_h")+"");
					item.put("score", map.get("score")+"");
					item.put("scores", map.get("scores")+"");
					item.put("makeup", map.get("makeup")+"");
					item.put("visit_auth", map.get("visit_auth")+"");
					items.add(item);
				}
				listView.setFooterVisibility(View.VISIBLE); //显示自定义底部栏
			}else{
				listView.setFooterVisibility(View.GONE); //隐藏自定义底部栏
			}
			albumCounter.close();
			// After the first load page goes from 1 to 2, so the next onLoadMore reads page 2.
			page++;
		}
		//调整背景图的显示
		noneTipLayout.setVisibility(items.size()>0 ? View.GONE : View.VISIBLE);
		//刷新列表
		adapter.notifyDataSetChanged(); 
	}
	
	//删除某条记录
	final void deleteItem(){
		// Only when albumType is 0: each of the five derived files is removed if present, then the
		// AlbumCounter record with the row's file_id parsed as an int.
		if(albumType==0){
			File delFile = new File((String)((Map)items.get(selectedPosition)).get("big"));
			if(delFile.exists()) delFile.delete();
			delFile = new File((String)((Map)items.get(selectedPosition)).get("thumb"));
			if(delFile.exists()) delFile.delete();
			delFile = new File((String)((Map)items.get(selectedPosition)).get("mask"));
			if(delFile.exists()) delFile.delete();
			delFile = new File((String)((Map)items.get(selectedPosition)).get("icon"));
			if(delFile.exists()) delFile.delete();
			delFile = new File((String)((Map)items.get(selectedPosition)).get("res"));
			if(delFile.exists()) delFile.delete();
			
			//从记录里删除该作品
			AlbumCounter albumCounter = new AlbumCounter();
			if(albumCounter.open()){
				albumCounter.delete(Integer.parseInt((String)((Map)items.get(selectedPosition)).get("file_id")));
				albumCounter.close();
			}
			// Reloading from page 1 rebuilds items, so the remaining rows get new positions
			// without the removed one.
			refreshAlbum(); //删除后刷新列表
		}
	}

	//关闭当前Activity
	final void exitPage(){
		// finish runs first; the exit animation then depends on mode: slide down in select mode,
		// slide right otherwise.
		finish();
    	if(selectMode){
    		overridePendingTransition(0, R.anim.page_move_out_down);
    	}else{
    		overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
    	}
	}
	
	//监听返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down action closes the page; the method returns false for every key,
		// back included, so none is reported as handled.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			exitPage();
		}
		return false;
	}
	
	/**
	 * 刷新列表的实现
	 */
	//清除缓存数据，刷列表
	final void refreshAlbum(){
		// Rows are cleared and shown empty before the reload, and isRefreshing makes loadAlbum
		// close the refresh indicator instead of the load-more one.
		items.clear();
		listView.setFooterVisibility(View.GONE); //摧毁底部
		adapter.notifyDataSetChanged();
		
		page = 1;
		isRefreshing = true;
		loadAlbum();
	}

	/**
	 * 以下实现列表加载更多数据操作
	 */
	@Override
	public void onRefresh() {
		refreshAlbum();
	}
	@Override
	public void onLoadMore() {
		// Leaves page and items as they are, so loadAlbum appends the next page.
		isRefreshing = false;
		loadAlbum();
	}
	//暂时用不到
	@Override
	public void onLastVisiblePosition(int lastPos) {}
	//重用部分：显示提示框
	final void showError(String msg){
		LoadingDialogs.showTipToast(context, msg, "error");
	}
	
	//打开分享界面提交作品
	private void shareItem(){
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("item_id",(String)((Map)items.get(selectedPosition)).get("item_id") + "");
		intent.putExtra("file_name",(String)((Map)items.get(selectedPosition)).get("file_name") + "");
		// The big path is rebuilt from file_name in the same way loadAlbum builds it.
		intent.putExtra("big", AppDirs.getAlbumsDir()+"/"+((Map)items.get(selectedPosition)).get("file_name")+".jpg");
		intent.putExtra("makeup", (String)((Map)items.get(selectedPosition)).get("makeup") + "");
		intent.putExtra("score", (String)((Map)items.get(selectedPosition)).get("score") + "");
		intent.putExtra("scores", (String)((Map)items.get(selectedPosition)).get("scores") + "");
		
		// Request code 10 is matched in onActivityResult, where result code 1 reloads the list.
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}

	//接收分享界面的返回值
	@SuppressWarnings({"rawtypes"})
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		if (requestCode == 10) {
			if (resultCode == 1) {
				//刷新列表
				refreshAlbum();
			}
		}
	}

	class AlbumAdapter extends SimpleAdapter {
		final MyAlbumActivity activity = MyAlbumActivity.this;
		/**
		 * One holder field, reassigned by each getView call for the row being bound.
		 */
		AlbumViewHolder holder = null;
		private List data;
		LayoutInflater inflater;

		//参数依次为：上下文、需要加载的数据、列表项布局文件
		public AlbumAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			inflater = LayoutInflater.from(context);
			this.data = data;
		}
		
		//实际加载数据的地方
		@SuppressLint("InflateParams")
		@SuppressWarnings({"rawtypes"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//控件缓存
			if (convertView != null) {
				holder = (AlbumViewHolder) convertView.getTag();
			} else {
				holder = new AlbumViewHolder();
				convertView = inflater.inflate(R.layout.layout_myalbum_item, null);
				holder.thumbnail = (ScaleImageView) convertView.findViewById(R.id.thumbnail);
				holder.deleteBtn = (Button) convertView.findViewById(R.id.delBtn);
				holder.publishBtn = (Button) convertView.findViewById(R.id.publishBtn);//发布按钮
				convertView.setTag(holder);
			}
			
			//设置图片尺寸
	        holder.thumbnail.setImageWidth(Integer.parseInt((String)((Map)data.get(position)).get("thumb_w")));
	        holder.thumbnail.setImageHeight(Integer.parseInt((String)((Map)data.get(position)).get("thumb_h")));
			
	        if(albumType==0){ //本地作品额外处理
	        	// The publish button shows only for local works whose album_id is "0".
	        	holder.publishBtn.setVisibility( ((Map)data.get(position)).get("album_id").equals("0") ? View.VISIBLE : View.GONE);
				// Local thumbnails load from a File, while other album types pass "thumb" as a URL
				// string; both show ic_empty_picture until loaded.
				com.squareup.picasso.Picasso.with(context).load(new File((String)((Map)data.get(position)).get("thumb"))).placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);
	        }else{
	        	holder.publishBtn.setVisibility(View.GONE);
				com.squareup.picasso.Picasso.with(context).load((String)((Map)data.get(position)).get("thumb")).placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);
	        }
			
			holder.deleteBtn.setVisibility(View.VISIBLE);
			// New listeners are attached on every bind, so a recycled row's buttons use its
			// current position, not the one it was created for.
			holder.deleteBtn.setOnClickListener(new DeleteClickListener(position)); //绑定事件
			holder.publishBtn.setOnClickListener(new PublishClickListener(position)); //绑定事件
			
			// Select mode hides both buttons after they were set above, overriding those choices.
			if(selectMode){
				holder.deleteBtn.setVisibility(View.GONE);
				holder.publishBtn.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		/**
		 * 缓存列表项里的控件
		 * 
		 */
		class AlbumViewHolder {
			ScaleImageView thumbnail;
			Button deleteBtn; 
			Button publishBtn;
		}
		
		//删除点击事件
		class DeleteClickListener implements View.OnClickListener{
			final AlbumAdapter adapter = AlbumAdapter.this;
			private int position;
			DeleteClickListener(int pos){
				position = pos;
			}
			@Override
			public void onClick(View arg0) {
				// Written to the activity-wide selectedPosition before the confirmation dialog
				// opens, so the index is fixed at tap time.
				selectedPosition = position;
				//弹出提示框
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.tip);
				builder.setMessage(R.string.delete_confirm);
				builder.setPositiveButton(R.string.confirm,new DeleteConfirmListener(this));
				builder.setNegativeButton(R.string.cancel,new DeleteCancelListener(this));
		        builder.create().show();
			}
		}
		
		//分享点击事件
		class PublishClickListener implements View.OnClickListener{
			private int position;
			PublishClickListener(int pos){
				position = pos;
			}
			@Override
			public void onClick(View arg0) {
				// shareItem reads selectedPosition, so it is set before the check below.
				selectedPosition = position;
				
				//查看是否提交过了
				boolean alreadyShared = false;
				AlbumCounter albumCounter = new AlbumCounter();
				if(albumCounter.open()){
					// The check is by file_name; an item already published gets a toast and a
					// reload instead of opening ShareActivity.
					alreadyShared = albumCounter.isPublished((String)((Map)items.get(selectedPosition)).get("file_name"));
					albumCounter.close();
				}
				
				//如果已经提交过了，提示并刷新页面
				if(alreadyShared){
					LoadingDialogs.showTipToast(context, "已提交过了", "error");
					refreshAlbum();
				}else{
					//提交分享
					AppUtils.trackEvent(context, "myAlbum", "publish", "", "");//统计数据
					shareItem();
				}
			}
		}
	}
	
	
}
