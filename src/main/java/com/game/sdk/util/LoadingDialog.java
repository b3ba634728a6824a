/*
 * Shows one modal loading dialog at a time, holding it and its views in static fields. show first
 * closes any dialog already open, inflates a fresh layout by resource name, sets the message and
 * starts a spinning animation on the circle image. dismiss stops the animation and drops the
 * dialog reference.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <加载中弹窗>
 */
public class LoadingDialog {
	
	/**
	 * One shared dialog; each show closes the one before and creates a new one.
	 */
	private static Dialog dialog;
	private static Context context;
	private static View view;
	private static TextView tv_msg;
	private static ImageView iv_circle;
	public static boolean isLoading = false;
	
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Clearing the animation stops the infinite rotation started in show.
			iv_circle.clearAnimation();
			dialog = null;
		}
	}
	
	private static void init(Context context) {
		LoadingDialog.context = context;
		// Resources are looked up by name through ResourceUtil rather than by generated ids.
		dialog = new Dialog(context, 
				ResourceUtil.getResourceId(context, "style", "YXFcustomDialog"));
		view = LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "layout", "yxf_dialog_loading"), null);
		iv_circle = (ImageView) view.findViewById(ResourceUtil.getResourceId(context, "id",
				"iv_circle"));
		// Later overridden to false in show, so the shown dialog cannot be cancelled with the back
		// key.
		dialog.setCancelable(true);
		tv_msg = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id",
				"tv_msg"));
		dialog.setContentView(view);
	}
	
	public static void show(Context context, String message) {
		dismiss();
		init(context);
		tv_msg.setText(message);
		if (dialog != null && !dialog.isShowing()) {
			// Set just before showing, so every shown dialog is non-cancelable.
			dialog.setCancelable(false);
			iv_circle.startAnimation(createRotateAnimation());
			dialog.show();
		}
	}
	
	public static Animation createRotateAnimation() {
		// Rotates from 0 to 355 degrees around the image centre, restarting every 888 ms at a
		// constant speed with no end.
		RotateAnimation rotate = new RotateAnimation(0, 355,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(888);// 设置动画持续时间
		rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
		rotate.setStartOffset(0);// 执行前的等待时间
		rotate.setRepeatMode(Animation.RESTART);
		return rotate;
	}
}
