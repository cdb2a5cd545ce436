/*
 * Composes the loaded image over the base bitmap and lays both out at full screen height, centred
 * horizontally, then places the make button around the eye midpoint. The base bitmap sits in
 * resBgImageView and fades to transparent over two seconds, after which AnimationEndListener hides
 * it and shows the button, while SaveResultThread2 saves the current bitmap. A null image
 * dismisses the dialog and shows an error toast.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

class ImageLayoutCallback implements ImageLoader.BitmapCallback {
	final QuickuseActivity activity;
	private final Bitmap bitmap;
	ImageLayoutCallback(QuickuseActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}
	@Override
	public void onBitmapLoaded(Bitmap imageBitmap, String url) {
		if(imageBitmap != null) {
			activity.isBusy  = true;
			int viewHeight = AppUtils.getScreenHeight(activity.context);
			// Scale so the base bitmap's height fills the screen: a 1000-pixel-high bitmap on a
			// 1920-pixel screen gives ratio 1.92, and a 600-pixel width becomes 1152.
			float ratio = 1.0f * viewHeight / bitmap.getHeight();
			int viewWidth  = (int)(bitmap.getWidth() * ratio);
			Bitmap compImageBitmap = BitmapUtil.compose(bitmap, imageBitmap);
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			imgParams.setMargins((AppUtils.getScreenWidth(activity.context) - viewWidth)/2, 0, (AppUtils.getScreenWidth(activity.context) - viewWidth)/2, 0);
			activity.resImageView.setLayoutParams(imgParams);
			activity.resImageView.setImageBitmap(compImageBitmap);
					
			activity.resBgImageView.setLayoutParams(imgParams);
			activity.resBgImageView.setImageBitmap(bitmap);
			activity.resBgImageView.setVisibility(View.VISIBLE);
			
			float ofsetXX = (AppUtils.getScreenWidth(activity.context) - compImageBitmap.getWidth()*ratio)/2;
			float viewWidth2 = compImageBitmap.getWidth() * ratio;
			// Face points are in bitmap pixels, and viewWidth2 / width reduces to ratio, so midX
			// is the offset plus midPointX times ratio; facePoints must hold midPointX and
			// midPointY, which QuickuseInfoHandler sets only when the config has eyes_position.
			float midX = ofsetXX + (float)(activity.facePoints.get("midPointX")) * viewWidth2 / compImageBitmap.getWidth();
			float viewHeight2 = compImageBitmap.getHeight() * ratio;
			float midY = (float)(activity.facePoints.get("midPointY")) * viewHeight2 / compImageBitmap.getHeight();
			
			int len = (int)(AppUtils.getScreenWidth(activity.context)*0.5);
			
			RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(len, len);
			// The square button is half the screen width wide and is offset so the eye midpoint
			// sits at its horizontal centre and 40% of the way down.
			bParams.setMargins((int)(midX - len*0.5), (int)(midY - len*0.4), 0, 0);
			activity.makeBtn.setLayoutParams(bParams);
			
			com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
			set.playTogether(
				com.nineoldandroids.animation.ObjectAnimator.ofFloat(activity.resBgImageView, "alpha", 1.0f, 0.0f)
			);
			set.setDuration(2000).start();
			set.addListener(new AnimationEndListener(this));
			
			new SaveResultThread2(this).start();
			return;
		}else {
			activity.loadingDialog.dismiss();
			LoadingDialogs.showTipToast(activity.context, "请求错误，请稍后再试", "error");
			return;
		}
	}
}
