/*
 * Shows a grid of resource categories under a row of top-level category tabs, and opens
 * SearchResourceActivity with the keyword of the tapped cell. loadCategories shows a loading
 * dialog and runs loadTask on a new thread. cats holds one map per grid cell and is read by both
 * CatAdapter and the item click listener; catArray holds the tab names, and parentCatName marks
 * the highlighted tab. A search box with a text watcher, a clear button and a search button sits
 * on top, and the keyboard is hidden when a touch lands outside the focused field.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ResourceCatActivity extends Activity{

	Activity activity;
	private Button backButton;
	Button refreshButton,emptyButton;
	private Button searchButton;
	RelativeLayout searchSubView;
	private RelativeLayout navView;
	private LinearLayout catNavbar;
	GridView catListView;
	EditText searchText;
	Dialog progressDialog;
	String parentCatName = "";
	/**
	 * Taken from the launching intent's "fromKeyword" extra; it is an empty string otherwise.
	 */
	String fromKeyword = "";
    /**
     * Each element is a Map with "cat_name", "keyword", "img" and "color" entries. The adapter
     * holds this same list object, so the list must be changed in place and refreshList called
     * afterwards; assigning a new list to the field would not reach the grid.
     */
    ArrayList cats = new ArrayList();
    CatAdapter adapter;
    /**
     * One name per tab, in display order; showCategoryNav reads it by index.
     */
    JSONArray catArray = new JSONArray();
	TextWatcher searchWatcher = new ResourceSearchTextWatcher(this);
	@SuppressLint("HandlerLeak")
	Handler loadHandler =  new ResourceCatResponseHandler(this); 
	Runnable loadTask = new ResourceCatSearchThread(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_resource_cat);
		Intent intent = getIntent();
		if(intent.hasExtra("fromKeyword")){
			fromKeyword = intent.getStringExtra("fromKeyword");
		}
		backButton = (Button) findViewById(R.id.backBtn);
		refreshButton = (Button) findViewById(R.id.refreshBtn);
		searchSubView = (RelativeLayout) findViewById(R.id.searchSubView);
		navView = (RelativeLayout) findViewById(R.id.navView);
		catNavbar = (LinearLayout) findViewById(R.id.catNavbar);
		catListView = (GridView) findViewById(R.id.catListView);
		searchText = (EditText) findViewById(R.id.searchText);
		searchButton = (Button) findViewById(R.id.searchBtn);
		emptyButton = (Button) findViewById(R.id.emptyBtn);
		adapter = new CatAdapter(this.activity,cats,R.layout.layout_rescat_item);
		catListView.setAdapter(adapter);
		catListView.setOnItemClickListener(new CatItemClickListener());
		// The clear button starts hidden.
		emptyButton.setVisibility(View.GONE);
		bindListeners();
		loadCategories();
	}


	private void bindListeners(){
		backButton.setOnClickListener(new ResourceCatFirstClickListener(this));
		refreshButton.setOnClickListener(new ResourceCatSecondClickListener(this));
		emptyButton.setOnClickListener(new ResourceSearchClearClickListener(this));
		searchButton.setOnClickListener(new ResourceSearchClickListener(this));
		searchText.setOnClickListener(new ResourceCatShowClickListener(this));
		searchText.setOnFocusChangeListener(new ResourceCatFocusChangeListener(this));
		searchSubView.setOnClickListener(new ResourceCatHideClickListener(this));
		searchText.addTextChangedListener(searchWatcher);
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }
 
    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-window bounds, edges included; a null or non-EditText view gives false.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        boolean ret = false;
        if (view != null && view instanceof EditText) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                ret = false;
            }else{
                ret = true;
            }
        }
        return ret;
    }
 
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    final void exit(){
        finish();
        overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		exit();
    	}
    	return false;
    }
	

	/**
	 * The position indexes cats. The tracked label joins the current tab and the cell name, e.g.
	 * tab A and cell B give "A-B". The cell's keyword and name, plus the tag "resource_cat", go to
	 * the search screen.
	 */
	class CatItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView parent,View view, int position,long id) {
    		AppUtils.trackEvent(activity,"resource","selcat",parentCatName+"-"+((Map)cats.get(position)).get("cat_name"),position+"");
	    	Intent intent = new Intent(activity, SearchResourceActivity.class);
	    	intent.putExtra("keyword",(String)((Map)cats.get(position)).get("keyword"));
	    	intent.putExtra("catname",(String)((Map)cats.get(position)).get("cat_name"));
	    	intent.putExtra("fromTag","resource_cat");
	    	activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
		}
	}

	@SuppressLint("InflateParams")
	protected void showCategoryNav(){
		// Old tabs are removed first, so repeated calls do not pile up buttons. An empty catArray
		// leaves navView's visibility as it was.
		catNavbar.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		if(catArray.length()>0){
			navView.setVisibility(View.VISIBLE);
			for(int i = 0 ;i < catArray.length();i++){
				View convertView = inflater.inflate(R.layout.layout_resbigcat, null);
				String catName = "";
				try {
					// An entry that cannot be read as a string leaves an empty label.
					catName = catArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Button catBtn = (Button) convertView.findViewById(R.id.btn);
				catBtn.setText(catName);
				int color = 0;
				// The tab whose name equals parentCatName is drawn pink; all others are dark grey.
				if(parentCatName.equals(catName)){
					color = Color.parseColor("#ee4b9a");
				}else{
					color = Color.parseColor("#333333");
				}
				catBtn.setTextColor(color);
				// Each listener receives its tab's index in catArray.
				catBtn.setOnClickListener(new ResourceCatTabClickListener(this, i));
				catNavbar.addView(convertView);
			}
		}
	}
  
    final void loadCategories(){
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(activity,getString(R.string.requesting).toString());
		// The same Runnable is reused on a fresh Thread for every load.
		new Thread(loadTask).start();
    }
        
    /**
     * Passes null from/to mappings to SimpleAdapter, because getView below binds every row itself.
     */
    class CatAdapter extends SimpleAdapter{ 
    	final ResourceCatActivity activity = ResourceCatActivity.this;
        /** 用于将XML文件转换为视图 */  
    	LayoutInflater inflater; 
    	ImageLoader imageLoader = new ImageLoader();
    	private List items = null; 
    	/**
    	 * A single holder field, reassigned on each getView call rather than kept per row.
    	 */
    	CatAdapter.ViewHolder holder=null; 
    	
    	class ViewHolder{
    		ImageView thumbView;
    		TextView nameView;
    	}

    	public CatAdapter(Context context, List items, int resource) { 
    		super(context,items,resource,null,null);
    		inflater = LayoutInflater.from(context);
    		this.items = items; 
    	} 
        

    	@Override
    	@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
    		// Rows are inflated only when there is no view to reuse; the tag carries the holder so
    		// a reused row skips the lookups.
    		if(convertView == null){
    			holder = new ViewHolder();
    			convertView = inflater.inflate(R.layout.layout_rescat_item, null);
    			holder.thumbView = (ImageView) convertView.findViewById(R.id.thumbnail); 
    			holder.nameView = (TextView) convertView.findViewById(R.id.menuTv);
    			convertView.setTag(holder);
    		}else{ 
    			holder = (CatAdapter.ViewHolder)convertView.getTag();
    		}   
    		// Tags the thumbnail with its row, e.g. row 3 gets "catimg3". A reused view is
    		// re-tagged for the row it now shows before the image load is requested with that tag.
    		String imgMark = "catimg"+position;
    		holder.thumbView.setTag(imgMark);
    		holder.nameView.setText((String)((Map)items.get(position)).get("cat_name")); 
    		// A "color" value of "1" gives white text on a pink background; any other value gives
    		// dark grey text on a transparent background. Every item map needs a "color" entry for
    		// these lines.
    		holder.nameView.setTextColor(((Map)items.get(position)).get("color").equals("1") ? 0xffffffff : Color.parseColor("#333333")) ;
    		holder.nameView.setBackgroundColor(((Map)items.get(position)).get("color").equals("1") ? Color.parseColor("#ee4b9a") : 0x00000000) ;
    		imageLoader.loadBitmap(activity,(String)((Map)items.get(position)).get("img"), imgMark, new ResourceCatImageLoadCallback(this));
    		return convertView; 
    	} 
    } 
        
   
    @SuppressLint("InflateParams")
	protected void refreshList(){
    	adapter.notifyDataSetChanged();
    	catListView.smoothScrollToPosition(0);
    }
    
    // 登录成功后（请求码 0，结果 1）载入“关注”分类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 0 && resultCode == 1) {
    		showCategoryNav();
    		loadCategories();
    	}
    }

    /**
     * Shows the message as an error toast.
     */
    void showError(String message){
		LoadingDialogs.showTipToast(activity,message,"error");
    }
}
