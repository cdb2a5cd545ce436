/*
 * Shows stickers as a pull-to-refresh XListView of thumbnails drawn by ThumbAdapter through
 * Picasso, and loads a sticker's big image on tap. Each load starts a new Thread on the single
 * loadRunnable, which is built with this activity, as is handler. A refresh sets loadMode to 1,
 * clears the list when online and resets currentPage to 1. Load-more sets loadMode to 2 and
 * changes nothing else before starting the thread. An optional "cat" extra chooses which tab
 * buildCategoryNavBar highlights.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.squareup.picasso.Picasso;
import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class StickerActivity extends FragmentActivity implements
        XListView.XListViewListener {
    /**
     * 1 for a full reload through loadStickers, 2 for appending through onLoadMore.
     */
    int loadMode = 1;
    int currentPage = 1;
    int maxCount = 50000;
    /**
     * Index of the highlighted category tab; when category matches no entry it keeps its last
     * value, and when several match, the last match wins.
     */
    int selectedTab = 0;
    String category = "";
    /**
     * Each row is a map with thumb, thumb_w, thumb_h and big keys; the adapter reads this same
     * list.
     */
    ArrayList stickerList = new ArrayList();
    /**
     * Category names as strings, used both for matching category and as tab labels.
     */
    ArrayList categoryList = new ArrayList();
    XListView listView = null;
    ThumbAdapter adapter = null;
	Activity activity;
	RelativeLayout noneTipLayout;
	Dialog loadingDialog;
	private Button backButton;
	private LinearLayout catNavBar;
	@SuppressLint("HandlerLeak")
	Handler handler = new StickerListHandler(this);
	/**
	 * A single Runnable reused for every load; each call wraps it in a fresh Thread.
	 */
	Runnable loadRunnable=new StickerListRequestRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        activity = this;
        Intent intent=getIntent();
        if(intent.hasExtra("cat"))
        category=intent.getStringExtra("cat");
        this.backButton = (Button) findViewById(R.id.backBtn);
        this.catNavBar = (LinearLayout) findViewById(R.id.catNavbar);
        this.noneTipLayout = (RelativeLayout) findViewById(R.id.noneTip);
        this.listView = (XListView) findViewById(R.id.list);
        this.listView.setPullLoadEnable(true);
        this.listView.setXListViewListener(this);
        // Shows the stored sticker_last_update config value as the list's last refresh time.
        this.listView.setRefreshTime(AppUtils.getConfig("sticker_last_update"));
        // The adapter wraps stickerList itself, so changing that list and then calling
        // notifyDataSetChanged updates the rows.
        this.adapter = new ThumbAdapter(this, this.stickerList,R.layout.layout_thumb_item);
        this.listView.setAdapter(this.adapter);
        this.bindListeners();
        loadStickers();
	}

	private void bindListeners() {
		this.backButton.setOnClickListener(new StickerRetryClickListener(this));
        this.listView.setOnItemClickListener(new StickerItemClickListener(this));
	}

	final void closeWithAnimation() {
		this.finish();
        this.overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key-down closes the page; every key returns false, so no key is reported
		// as consumed here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.closeWithAnimation();
		}

		return false;
	}

    final void loadStickers() {
    	this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(this.activity, "");
        // When offline, the current rows stay on screen; the request thread still starts either
        // way.
        if (AppUtils.isNetworkAvailable(this.activity))
        {
	        	this.stickerList.clear();
	        	this.adapter.notifyDataSetChanged();
        }
	    this.currentPage = 1;
	    new Thread(loadRunnable).start();             
    }

	@SuppressLint("InflateParams")
	protected void buildCategoryNavBar() {
		this.catNavBar.removeAllViews();
		if (!category.equals("")) {
            for (int i = 0; i < this.categoryList.size(); i++) {
            	if(((String)this.categoryList.get(i)).equals(this.category))
            	{
            		this.selectedTab=i;
            	}
            }
        }		

	    LayoutInflater inflater = this.getLayoutInflater();
	    for (int i = 0; i < this.categoryList.size(); i++) {
	        View tabItem = inflater.inflate(R.layout.layout_navbar_item, null);      
	        Button title = (Button) tabItem.findViewById(R.id.name);
	        title.setText((String) this.categoryList.get(i));
	        title.setPadding(0, 0, 0, 0);
	        // The tabs share the screen width equally, e.g. a width of 1080 over 4 categories
	        // gives 270 each; an empty list never reaches this division.
	        title.setWidth(AppUtils.getScreenWidth(this.activity)/this.categoryList.size());
	        if (this.selectedTab == i) {
	            title.setBackgroundResource(R.drawable.topnav_selected);
	        } else {
	            title.setBackgroundResource(R.drawable.topnav_notselected);
	        }
	        title.setOnClickListener(new StickerCategoryClickListener(
	                this, i));
	        this.catNavBar.addView(tabItem);
	    }
	}
	
	final void openDetail(int position) {
		this.loadingDialog = LoadingDialogs
                .showCancelableLoadingDialog(activity, "");
		// The tapped row's big URL is fetched with a null tag, and the row position is passed to
		// StickerDownloadCallback.
		String photo=(String) ((Map) this.stickerList.get(position)).get("big");
        ImageLoader imageLoader=new ImageLoader();
		imageLoader.loadBitmap(activity, photo,null, new StickerDownloadCallback(this,position));
	}


	@Override
	public void onRefresh() {
		this.loadMode = 1;
        this.loadStickers();
	}

	@Override
	public void onLoadMore() {
		this.loadMode=2;
	       new Thread(this.loadRunnable).start();
	}

	@Override
	public void onLastVisiblePosition(int my_last_position) {
		
	}


    /**
     * A SimpleAdapter with no key-to-view mapping; getView does all the binding itself from the
     * row maps.
     */
    class ThumbAdapter extends SimpleAdapter {      
 	ThumbHolder holder = null;
 	LayoutInflater inflater;
 	private List items;
 	public ThumbAdapter(Context context, List data,
 				int resource) {
 		super(context, data, resource, null, null);
 		inflater = LayoutInflater.from(context);
 		items = data;      
        }
 	
 	@SuppressLint("InflateParams")
	@Override 
 	public View getView(int position, View convertView, ViewGroup parent) { 
 		// A new row is inflated and its ScaleImageView cached in a ThumbHolder stored as the
 		// view's tag; reused rows read the holder back from that tag.
 		if(convertView == null){
 			holder = new ThumbHolder();
 		    convertView = inflater.inflate(R.layout.layout_thumb_item, null); 
 			holder.thumbnail = (ScaleImageView) convertView.findViewById(R.id.thumbnail);		
 			convertView.setTag(holder);
		} else {
			holder = (ThumbHolder) convertView.getTag();
		}	    
		// thumb_w and thumb_h must be decimal strings, because Integer.parseInt throws on anything
		// else, including null; they size the view before the image arrives.
		holder.thumbnail.setImageWidth(Integer.parseInt((String) ((Map) this.items.get(position)).get("thumb_w")));
	       holder.thumbnail.setImageHeight(Integer.parseInt((String) ((Map) this.items.get(position)).get("thumb_h")));
		// The placeholder shows until Picasso finishes; loading into a reused row's ImageView
		// replaces that view's earlier request.
		Picasso.with(activity).load((String) ((Map) this.items.get(position)).get("thumb")).placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);
	
		return convertView;  
 	}
     
 	class ThumbHolder{
 		ScaleImageView thumbnail;
 	}      
     }
	

}
