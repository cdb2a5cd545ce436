/*
 * Builds the app's two modal loading dialogs and a centred custom toast, all from the
 * loading_dialog layout. Each call inflates a fresh copy, fills in its image and tip text, and
 * shows it at once. Both dialog methods return the shown Dialog, so the caller must keep it and
 * dismiss it; the toast goes away by itself after a short time.
 */
package com.obranix.mengbao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obranix.mengbao.R;

public class LoadingDialogs {
	/**
	 * Non-cancelable: the back key does not close it, so only the caller's dismiss() removes it.
	 * The panel background is forced transparent and the progress_dialog style is used.
	 */
	public static Dialog showLoadingDialog(Context context, String tipText) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		layout.setBackgroundResource(R.drawable.transparent);
		ImageView hintImageView = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		hintImageView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.loading_animation));

		// A null or empty tip hides the text view completely, so only the spinning image shows.
		if ((tipText == null) || (tipText.equals(""))) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(tipText);
		}

		Dialog loadingDialog = new Dialog(context, R.style.progress_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * Keeps the panel's layout background, uses the loading_dialog style and lets the user cancel
	 * with back, so the dialog can close without the caller's dismiss().
	 */
	public static Dialog showCancelableLoadingDialog(Context context,
			String tipText) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView hintImageView = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		hintImageView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.loading_animation));

		if ((tipText == null) || (tipText.equals(""))) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(tipText);
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}

	public static void showTipToast(Context context, String tipText, String type) {
		LayoutInflater inflate = LayoutInflater.from(context);

		View v = inflate.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView hintImageView = (ImageView) v.findViewById(R.id.img);
		// Only the exact strings "error" and "success" pick an icon; null, empty or any other type
		// hides the image and leaves text alone. Unlike the dialogs, no animation is started.
		if ((type == null) || (type.equals(""))) {
			hintImageView.setVisibility(View.GONE);
		} else {
			if ((type.equals("error")) || (type.equals("success"))) {
				if (type.equals("error")) {
					hintImageView.setImageResource(R.drawable.tip_error);
				} else if (type.equals("success")) {
					hintImageView.setImageResource(R.drawable.tip_success);
				}
			} else {
				hintImageView.setVisibility(View.GONE);
			}
		}

		TextView tips_title = (TextView) layout.findViewById(R.id.tipTextView);
		tips_title.setText(tipText);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);

		toast.show();
	}
}
