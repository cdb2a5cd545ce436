/*
 * Handles the album detail reply: it parses the JSON string in msg.obj, copies the resource fields
 * into albumActivity.albumInfo, then sizes, fills and shows the detail views. It picks the digg
 * and fav icons, places the fav button according to the resource tag, and starts the avatar, big
 * image and banner loads. The image callbacks keep this handler as their owner and reach the same
 * albumActivity through it. All work happens in handleMessage, one reply per message.
 */
package com.obranix.mengbao.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class AlbumDetailHandler extends Handler{
	/**
	 * Shared with AvatarLoadCallback, AlbumImageLoadCallback and BannerLoadCallback, which reach
	 * the views through owner.albumActivity.
	 */
	final AlbumActivity albumActivity;
	
	
	AlbumDetailHandler(AlbumActivity activity)
	{
		albumActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {			
		super.handleMessage(msg);		
		// The dialog is dismissed first, so it closes on every reply, including a null one or one
		// that fails to parse.
		albumActivity.loadingDialog.dismiss();
		if(msg.obj == null) {			
			  LoadingDialogs.showTipToast(albumActivity.activity, albumActivity.getString(R.string.request_error),"error");	
		}
		else {					
			JSONObject resp = null;			
			String status = null;
			String message = null;
			try {
				// status, message and data are all required, even on a non-ok reply; if any is
				// missing, getString or getJSONObject throws and nothing below runs, not even the
				// message toast.
				resp = new JSONObject((String)msg.obj);
				status = resp.getString("status");
				message = resp.getString("message");
				JSONObject data = resp.getJSONObject("data");
				// A non-empty message is shown as a success toast whatever the status is.
				if(!message.equals("")){
					LoadingDialogs.showTipToast(albumActivity.activity, message,"success");
				}
				if(status.equals("ok")){
					
					JSONObject resource = resp.getJSONObject("resource");
					// A fresh map replaces any earlier albumInfo, so fields from a previous reply
					// do not linger.
					albumActivity.albumInfo = new HashMap<String,String>();
					@SuppressWarnings("unchecked")
					Iterator<String> keys = resource.keys();
					while(keys.hasNext()){
						String key = (String)keys.next();
						albumActivity.albumInfo.put(key,resource.getString(key));
					}	
					
					albumActivity.imageLayout.setVisibility(View.VISIBLE);
					
					//set big image width and height
					float k = (1f * Integer.parseInt(albumActivity.albumInfo.get("big_h"))/Integer.parseInt(albumActivity.albumInfo.get("big_w")));
					// The width is the screen width minus 5dp on each side, and the height keeps
					// the big_h/big_w ratio computed in float (1f*) so that it is not truncated.
					// Example: big_w 600, big_h 900 gives k 1.5; on a 1080px screen at density 3
					// the width is 1080-30=1050 and the height 1575.
					int bigImageWidth = AppUtils.getScreenWidth(albumActivity.activity)-AppUtils.dpToPx(albumActivity.activity, 5) * 2;
					RelativeLayout.LayoutParams bigImageLp = new RelativeLayout.LayoutParams(bigImageWidth, (int) (k * bigImageWidth));
					albumActivity.bigImageView.setLayoutParams(bigImageLp);
					//set middle banner width and height
					k = 120 / 320f;
					int middleBannerWidth = bigImageWidth;
					// The banner height is 120/320 = 0.375 of the same width, so 1050 gives
					// (int)393.75 = 393.
					RelativeLayout.LayoutParams middleBannerLp = new RelativeLayout.LayoutParams(middleBannerWidth, (int)(k * middleBannerWidth));
					albumActivity.middleBanner.setLayoutParams(middleBannerLp);					
					// The title is shown only when the key is present and non-empty; otherwise
					// titleTv keeps its current visibility.
					if(albumActivity.albumInfo.containsKey("title")){
						if(!albumActivity.albumInfo.get("title").equals("")){
							albumActivity.titleTv.setVisibility(View.VISIBLE);							
						    albumActivity.titleTv.setText(albumActivity.albumInfo.get("title"));
						}
						
					}
					// The content text is shown only when is_html is "1" and content is non-empty.
					if((albumActivity.albumInfo.get("is_html").equals("1"))&&albumActivity.albumInfo.containsKey("content")){
						if(!albumActivity.albumInfo.get("content").equals("")){
						   albumActivity.contentTv.setVisibility(View.VISIBLE);
						   albumActivity.contentTv.setText(albumActivity.albumInfo.get("content"));
						}
					}
					// Called once albumInfo has been filled, so refreshData sees the new fields.
					albumActivity.refreshData();
					Resources res = albumActivity.getResources();
					// A digg value of "1" selects the digged icon. setBounds is needed because
					// setCompoundDrawables draws using the drawable's own bounds rather than its
					// intrinsic size.
					Drawable diggIcon = res.getDrawable((data.getString("digg").equals("1")?R.drawable.ic_digged:R.drawable.ic_digg));
					diggIcon.setBounds(0,0,diggIcon.getMinimumWidth(),diggIcon.getMinimumHeight());
					albumActivity.diggBtn.setCompoundDrawables(diggIcon,null,null,null);
					Resources res2 = albumActivity.getResources();
					// infoDiggBtn gets its own drawable instance instead of sharing diggIcon.
					Drawable drawable2 = res2.getDrawable((data.getString("digg").equals("1")?R.drawable.ic_digged:R.drawable.ic_digg));
					drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
					albumActivity.infoDiggBtn.setCompoundDrawables(drawable2,null,null,null);	
					Resources res3 = albumActivity.getResources();
					Drawable drawable3 = res3.getDrawable((data.getString("fav").equals("1")?R.drawable.ic_faved:R.drawable.ic_fav));
					drawable3.setBounds(0,0,drawable3.getMinimumWidth(),drawable3.getMinimumHeight());
					albumActivity.favBtn.setCompoundDrawables(drawable3,null,null,null);
					RelativeLayout.LayoutParams params = null;
					// For dressup and editResource the use button appears, and the guide stays
					// gone once useResourceGuide is "YES". The fav button keeps its existing
					// layout in this branch.
					if(albumActivity.albumInfo.get("tag").equals("dressup")||(albumActivity.albumInfo.get("tag").equals("editResource"))){
						albumActivity.useBtn.setVisibility(View.VISIBLE);
						albumActivity.guideIv.setVisibility((AppUtils.getConfig("useResourceGuide").equals("YES") ? View.GONE:View.VISIBLE));
						
					}
					else if(albumActivity.albumInfo.get("tag").equals("openurl")){
						albumActivity.detailBtn.setVisibility(View.VISIBLE);
						albumActivity.visitBtn.setVisibility(View.VISIBLE);
						params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(albumActivity.activity, 55),AppUtils.dpToPx(albumActivity.activity, 30));
						// The fav button is 55x30dp, 10dp from the top, with a left margin of the
						// screen width minus 150dp; on a 360dp screen it sits at 210dp.
						params.setMargins(AppUtils.getScreenWidth(albumActivity.activity)-AppUtils.dpToPx(albumActivity.activity, 150), AppUtils.dpToPx(albumActivity.activity, 10), 0, 0);
						albumActivity.favBtn.setLayoutParams(params);
						
					}                                      
					else{
						params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(albumActivity.activity, 55),AppUtils.dpToPx(albumActivity.activity, 30));
						// With the screen width minus 65dp, a 360dp screen puts the button at
						// 295dp, so its 55dp width ends 10dp from the right edge.
						params.setMargins(AppUtils.getScreenWidth(albumActivity.activity)-AppUtils.dpToPx(albumActivity.activity, 65), AppUtils.dpToPx(albumActivity.activity, 10), 0, 0);
						albumActivity.favBtn.setLayoutParams(params);

					}
					// This single loader serves the avatar, the big image and the banner requests
					// below.
					ImageLoader imageLoader = new ImageLoader();
					if(albumActivity.fromMyAlbum){
						albumActivity.shareInfo.setVisibility(View.VISIBLE);
					}
					else
					{
						albumActivity.userInfo.setVisibility(View.VISIBLE);					
						albumActivity.nicknameTv.setText((String)(data.get("nickname")));
						albumActivity.rankLabel.setText((String)data.get("user_rank"));
						
						// The avatar goes into iconIv through AvatarLoadCallback.
						imageLoader.loadBitmap(albumActivity.activity, (String)data.get("icon"), "", new AvatarLoadCallback(AlbumDetailHandler.this));
						
					}
					// Counts, buttons and the digg, category and comment lists appear only when
					// itemInfo has no file_id; each list is drawn only if its key exists.
					if(!albumActivity.itemInfo.containsKey("file_id")){
						albumActivity.diggBtn.setVisibility(View.VISIBLE);
						albumActivity.favBtn.setVisibility(View.VISIBLE);
						albumActivity.cntInfo.setVisibility(View.VISIBLE);											
						albumActivity.cntTv.setText((String)data.get("cnt"));
						if(!albumActivity.albumInfo.get("tag").equals("openurl")){
						   albumActivity.infoDiggBtn.setVisibility(View.VISIBLE);					
						}
						if(data.has("digg_list")){
							albumActivity.showDiggUsers(data.getJSONArray("digg_list"));
						}
						if(data.has("cat_list")){
							albumActivity.showCategories(data.getJSONArray("cat_list"));										
						}
						if(data.has("comment_list")){
							albumActivity.showComments(data.getJSONArray("comment_list"));					
						}	
					}
					if(albumActivity.albumInfo.containsKey("groupimg_list")){
						// Group images mark imageLoaded at once; in the single-image case it is
						// set only when AlbumImageLoadCallback receives a bitmap.
						albumActivity.imageLoaded = true;
						albumActivity.bigImageView.setVisibility(View.GONE);
						albumActivity.showGroupImages();						
					}
					else
					{
						albumActivity.bigImageView.setVisibility(View.VISIBLE);
						// With a file_id in itemInfo the big image view is shown, but no download
						// is started here.
						if(!albumActivity.itemInfo.containsKey("file_id")){
							imageLoader.loadBitmap(albumActivity.activity, (String)data.get("big"), "", new AlbumImageLoadCallback(AlbumDetailHandler.this));
						}
					}//show middle banner					
					if(data.has("middle_banner")){
						if(!data.getJSONObject("middle_banner").get("img").equals("")){
							// The prefix turns a banner id of "12" into "album_mb_12", which
							// BannerClickListener later sends as special_id.
							final String bannerId = "album_mb_"+(String)data.getJSONObject("middle_banner").get("id");
							final String bannerTitle = (String)data.getJSONObject("middle_banner").get("title");
							final String bannerLink = (String)data.getJSONObject("middle_banner").get("link");
							imageLoader.loadBitmap(albumActivity.activity, (String)data.getJSONObject("middle_banner").get("img"), "", new BannerLoadCallback(AlbumDetailHandler.this, bannerId, bannerTitle, bannerLink));
						}
					}
					if(albumActivity.albumInfo.containsKey("img_tags")){
						// Tag views are laid out against the computed image size, for example
						// 1050x1575.
						albumActivity.buildTagViews(bigImageWidth, bigImageLp.height);
					}
					if(albumActivity.albumInfo.containsKey("tag_list")){
						albumActivity.showTags();
					}					
				}
				
			} catch (JSONException e1) {
				// A parse failure only logs: views already changed stay as they are, and no toast
				// appears.
				e1.printStackTrace();
			}										
		}
	}
}
