/*
 * Toggles the camera screen between two layouts, tracked by the activity's flagV (0 or 1). Each
 * tap flips flagV and swaps the position button icon. It sizes the reference thumbnail to half the
 * screen width and 220dp tall, picks its image, and animates the camera, frame and position label
 * sideways over 300 ms. Going to state 1 puts the thumbnail at the left edge and slides the three
 * views right by half a screen. Going back to 0 moves the thumbnail into the right half and slides
 * the views back to zero offset.
 */
package com.obranix.mengbao.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

class CameraSwitchClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    CameraSwitchClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Half the screen width, truncated: a 1080 px wide screen gives 540.
        int thumbWidth = (int) ((double) AppUtils.getScreenWidth(activity.activity) * 0.5);

        // Any flagV other than 0 takes the else branch and is reset to 0.
        if (activity.flagV == 0) {
            activity.flagV = 1;
            activity.camPosBtn.setBackgroundResource(R.drawable.ic_cam_right);

            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(thumbWidth, AppUtils.dpToPx(activity.activity, 220.0F));
            thumbParams.setMargins(0, 0, 0, 0);
            activity.thumbView.setLayoutParams(thumbParams);

            // When isFromUser is set, a fixed intro drawable is shown instead of the face image.
            if (!activity.isFromUser) {
                // Uses the cached thumbBitmap and only decodes faceFilepath when it is null.
                activity.thumbImageView.setImageBitmap(activity.thumbBitmap != null ? activity.thumbBitmap : BitmapFactory.decodeFile(activity.faceFilepath));
            } else {
                activity.thumbImageView.setImageResource(R.drawable.ic_intro_left);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            // Each animator starts from explicit values, not the current translation, so the views
            // jump to 0 before moving to half the screen width.
            animatorSet.playTogether(ObjectAnimator.ofFloat(activity.cameraView, "translationX", new float[]{0.0F, (float) AppUtils.getScreenWidth(activity.activity) * 0.5F}),
                          ObjectAnimator.ofFloat(activity.frameView, "translationX", new float[]{0.0F, (float) AppUtils.getScreenWidth(activity.activity) * 0.5F}),
                          ObjectAnimator.ofFloat(activity.posLabel, "translationX", new float[]{0.0F, (float) AppUtils.getScreenWidth(activity.activity) * 0.5F}));
            animatorSet.setDuration(300L).start();
        } else {
            activity.flagV = 0;
            activity.camPosBtn.setBackgroundResource(R.drawable.ic_cam_left);

            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(thumbWidth, AppUtils.dpToPx(activity.activity, 220.0F));
            // A left margin of half the screen pushes the thumbnail into the right half, mirroring
            // the zero margin used in state 1.
            thumbParams.setMargins((int) ((double) AppUtils.getScreenWidth(activity.activity) * 0.5), 0, 0, 0);
            activity.thumbView.setLayoutParams(thumbParams);

            if (!activity.isFromUser) {
                activity.thumbImageView.setImageBitmap(activity.thumbBitmap != null ? activity.thumbBitmap : BitmapFactory.decodeFile(activity.faceFilepath));
            } else {
                activity.thumbImageView.setImageResource(R.drawable.ic_intro_right);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(activity.cameraView, "translationX", new float[]{(float) AppUtils.getScreenWidth(activity.activity) * 0.5F, 0.0F}),
                          ObjectAnimator.ofFloat(activity.frameView, "translationX", new float[]{(float) AppUtils.getScreenWidth(activity.activity) * 0.5F, 0.0F}),
                          ObjectAnimator.ofFloat(activity.posLabel, "translationX", new float[]{(float) AppUtils.getScreenWidth(activity.activity) * 0.5F, 0.0F}));
            animatorSet.setDuration(300L).start();
        }
    }
}
