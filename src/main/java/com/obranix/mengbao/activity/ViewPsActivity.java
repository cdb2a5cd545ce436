/*
 * Shows a swipeable series of photos from the "data" extra, one at a time in a ViewFlipper, and
 * can export the current photo with a watermark into the download directory. A fling changes
 * currentIndex by one, flips the view, relabels the page and starts loading that entry's big image
 * through ViewPsBitmapCallback. ViewPsLoadRunnable is posted 300 ms after creation.
 * showCurrentImage shows currentBitmap or a placeholder and wires the image's touches to the
 * GestureDetector, whose callbacks are the gesture methods below. Opening and exporting send
 * tracking events, while exitPage only finishes the page with a slide animation.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.EnlargeImageView;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewPsActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private Activity activity;
	Button backButton;
	RelativeLayout tabBar;
	private Button saveButton;
	Bitmap currentBitmap;
	EnlargeImageView imageView;
	Dialog loadingDialog;
	private android.view.GestureDetector gestureDetector;
	boolean isLoaded = false;
	private ViewFlipper viewFlipper = null;
	private TextView pageLabel;
	int currentIndex = 0;
	private int pageCount = 0;
	/**
	 * Raw list of maps read by key; big gives each photo's large image URL.
	 */
	ArrayList photoList = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity=this;
		this.gestureDetector = new GestureDetector(activity,this);
		this.setContentView(R.layout.activity_viewps);
		this.backButton = (Button) this.findViewById(R.id.backBtn);
		this.saveButton = (Button) this.findViewById(R.id.saveBtn);
		this.tabBar = (RelativeLayout) this.findViewById(R.id.tabBar);
		this.viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		this.pageLabel = (TextView) this.findViewById(R.id.pageLabel);
		this.viewFlipper.setInAnimation(this,
				android.R.anim.fade_in);
		this.viewFlipper.setOutAnimation(this,
				android.R.anim.fade_out);
		this.bindButtons();

		Intent intent = this.getIntent();
		
		// The extras bundle must hold a List under "data" whose elements are Maps.
		List data = (List) intent.getExtras().getSerializable("data");
        if(data.size()>0){
            for(int i=0;i<data.size();i++){
            	this.photoList.add((Map)data.get(i));
            }
            // currentIndex defaults to 0; e.g. index 4 of 7 photos shows "5/7".
            this.currentIndex=intent.getIntExtra("currentIndex", 0);
            this.pageCount=this.photoList.size();
            this.pageLabel.setVisibility(View.VISIBLE);
            this.pageLabel.setText(String.valueOf((currentIndex+1))+"/"+String.valueOf(this.pageCount));
        }else{
        	// With no photos, the page closes and neither the open event nor the delayed load
        	// happens.
        	this.exitPage();
        	return;
        }
        
        AppUtils.trackEvent(this.activity, "viewPs", "open", "", "");
		// The Handler is created on this thread, so the runnable runs here after 300 ms.
		new Handler().postDelayed(new ViewPsLoadRunnable(this), 300);
	}

	private void bindButtons() {
		this.backButton.setOnClickListener(new ViewPsBackClickListener(this));
		this.saveButton.setOnClickListener(new ViewPsSaveClickListener(this));
	}

	final void saveImage(){
		// currentBitmap is null at the start and after each loadBigImage reset, so an export in
		// that window is refused.
		if(this.currentBitmap==null){
			LoadingDialogs.showTipToast(this.activity, "数据没有加载完成", "error");
		}else{
			AppUtils.trackEvent(activity, "viewPs", "export", "", "");
			Bitmap watermark = BitmapFactory
					.decodeResource(this.getResources(),
							R.drawable.ic_watermark);
			// The scale factor makes the watermark 40% as wide as the photo: a photo of 800 px and
			// a watermark of 160 px give 0.4 × 800 / 160 = 2.0, i.e. 320 px.
			Bitmap watermarkScale = BitmapUtil.scaleBitmap(
					watermark, (0.4f * this.currentBitmap.getWidth())
							/ watermark.getWidth());
			Bitmap bmp = BitmapUtil.overlayBitmap(this.currentBitmap,
					watermarkScale);
			// The file is named by AppUtils.getTimestamp inside the download directory.
			String file = AppUtils.getDownloadDir()+"/"+AppUtils.getTimestamp()+".jpg";
			BitmapUtil.saveBitmap(bmp, file);
			// currentBitmap is not recycled, because the image view still shows it.
			watermarkScale.recycle();
			bmp.recycle();
			try
		    {
		      // Asks the media scanner to index the saved file; any exception here is only
		      // printed.
		      Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		      intent.setData(Uri.fromFile(new File(file)));
		      this.sendBroadcast(intent);
		      
		    }
		    catch (Exception e) {
		      e.printStackTrace();
		    }
			
			LoadingDialogs.showTipToast(this.activity, "已成功导出到相册Download目录", "success");
		}
	}

	final void exitPage() {
		this.finish();
		this.overridePendingTransition(R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down closes the page; the method returns false for every key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.exitPage();
		}

		return false;
	}
	
	final void loadBigImage(String photo){
		this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(
				this.activity, null);
		// Reset so that saveImage refuses to export until a bitmap for the new photo is stored.
		this.currentBitmap=null;
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.loadBitmap(this.activity, photo,"", new ViewPsBitmapCallback(this));		
	}
	
	final void showCurrentImage(){
		// Finds the view tagged img within the flipper's currently shown child.
		this.imageView=(EnlargeImageView)this.viewFlipper.getCurrentView().findViewWithTag("img");
		if(this.currentBitmap!=null){
		  this.imageView.setImageBitmap(this.currentBitmap);
		}else{
		  this.imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_empty_picture));
		}
		this.imageView.setOnTouchListener(this);
		this.imageView.setLongClickable(true);
		// Zoom events from the image view go to ViewPsZoomListener.
		this.imageView.setOnTouchImageViewListener(new ViewPsZoomListener(this));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;  
        // no paging while the image is zoomed
        if (this.imageView.isZoomed() || this.pageCount == 0) {  
            return false;  
        }
        
	    // A drop in x of more than 10 px from start to end means next, and a rise of more than 10
	    // px means previous; e.g. moving from 120 to 400 gives -280, so previous.
	    if (e1.getX() - e2.getX() > 10) {  
            if(this.pageCount>0){
            	// At either end the fling returns true without changing the page.
            	if(this.currentIndex<(this.pageCount-1)){
	            	this.currentIndex+=1;  
	                this.viewFlipper.showNext();
	                this.pageLabel.setText(String.valueOf((currentIndex+1))+"/"+String.valueOf(this.pageCount));
	                this.loadBigImage((String) ((Map)this.photoList.get(this.currentIndex)).get("big"));
            	}
            }
            result = true;  
        } else if (e1.getX() - e2.getX() < -10) {
        	if(this.pageCount>0){
            	if(this.currentIndex>0){
	            	this.currentIndex-=1;  
	                this.viewFlipper.showPrevious();  
	                this.pageLabel.setText(String.valueOf((currentIndex+1))+"/"+String.valueOf(this.pageCount)); 
	                this.loadBigImage((String) ((Map)this.photoList.get(this.currentIndex)).get("big"));
            	}
            }
            result = true;  
        }  
		return result;  
	}

	@Override
	public void onLongPress(MotionEvent e) {		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Each single tap flips the back button's visibility, and the tab bar follows it; false is
		// returned.
		this.backButton.setVisibility(this.backButton.getVisibility()==View.INVISIBLE?View.VISIBLE:View.INVISIBLE);
		this.tabBar.setVisibility(this.backButton.getVisibility());
        return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches forwarded from the image view; the detector's return value becomes the consumed
		// flag.
		return this.gestureDetector.onTouchEvent(event);
	}

}
