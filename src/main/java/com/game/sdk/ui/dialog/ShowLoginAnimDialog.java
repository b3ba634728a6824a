/*
 * Plays a short login animation showing the stored user's avatar and nickname, then reports a
 * successful login through the SDK manager. onCreate fills the views, spins the circle image and
 * queues handler message 0 for 3500 ms later. Message 0 swaps the first panel for the second and
 * queues message 1 for 1500 ms later, which reports login with mode 1 and dismisses. Tapping the
 * first panel cancels that chain and opens the phone login screen instead. The static image
 * helpers look in a memory cache, then a local store, then download on a new thread and write the
 * result to both.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.LocalImageStore;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LruCacheUtils;
import com.game.sdk.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowLoginAnimDialog extends Dialog {

    ImageView avatarImage;
    Activity activity;
    ImageView circleImage;
    RelativeLayout loginAnimLayout1;
    RelativeLayout loginAnimLayout2;
    TextView nameText1;
    TextView nameText2;
    Context context;
    // 0: switch to the second panel, 1: report the login and close
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0: {
                    loginAnimLayout1.setVisibility(View.GONE);
                    loginAnimLayout2.setVisibility(View.VISIBLE);
                    // Timeline: message 0 at 3500 ms plus this 1500 ms delay means login is
                    // reported about 5000 ms after onCreate, unless the first panel is tapped
                    // first.
                    handler.sendEmptyMessageDelayed(1, 1500L);
                    break;
                }
                case 1: {
                    // Passes activity, which is null if the one-argument constructor was used.
                    YXFSDKManager.getInstance(activity).LoginSuccess(activity, 1, SDKAppService.logincallBack);
                    dismiss();
                    break;
                }
            }
        }
    };

    public ShowLoginAnimDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShowLoginAnimDialog(Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.context = context;
        this.activity = activity;
    }

    public static Animation createRotateAnimation() {
        // Rotates from 0 to 355 degrees about the view's centre (0.5, 0.5 of its own size).
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 355.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Each turn takes 888 ms at constant speed and restarts from 0 with no end, until the
        // view's animation is cleared.
        rotateAnimation.setDuration(888L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0L);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    // Memory cache first, then the locally stored copy, then a download that refreshes both.
    public static void loadHeadImage(ImageView imageView, String url, int scale) {
        Context context = null;
        if (imageView != null) {
            context = imageView.getContext();
        }
        // The memory cache is keyed by the URL string, and a hit returns without any network call.
        Bitmap cachedBitmap = LruCacheUtils.getInstance().getBitmap(url);
        if (cachedBitmap != null) {
            if (imageView != null) {
                imageView.setImageBitmap(cachedBitmap);
            }
            return;
        }
        // A stored copy is shown at once, but execution continues so the download below still
        // refreshes the image and the caches.
        Bitmap storedBitmap = new LocalImageStore().loadBitmap(url, context);
        if (storedBitmap != null) {
            imageView.setImageBitmap(storedBitmap);
        }
        ShowLoginAnimDialog.downloadBitmap(url, new BitmapCallback() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                // onBitmapReady is called on the download thread, so setting the image and filling
                // the memory cache are posted to the view's UI thread.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                            LruCacheUtils.getInstance().putBitmap(url, bitmap);
                        }
                    }
                });
            }
        }, context, scale);
    }

    public static void downloadBitmap(final String url, final BitmapCallback bitmapCallback, final Context context, final int scale) {
        // A null or empty URL returns without starting a thread, so the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                    // Lets the connection use the HTTP response cache when one is installed.
                    connection.setUseCaches(true);
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The bitmap is handed to the local store with the caller's scale before the
                    // null check, so this call also runs when decoding fails.
                    new LocalImageStore().saveBitmap(url, bitmap, context, scale);
                    inputStream.close();
                    // The callback fires only for a decoded bitmap. On a decode failure or
                    // IOException nothing is reported to the caller.
                    if (bitmap != null) {
                        bitmapCallback.onBitmapReady(bitmap);
                        return;
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.context == null) {
            LogUtil.getInstance("-----ShowLoginAnimDialog-----").d("\u767b\u5f55\u52a8\u753b-----ShowLoginAnimDialog========= ");
            return;
        }
        this.setContentView(ResourceUtil.getResourceId(this.context, "layout", "yxf_dialog_login_anim"));
        this.setCanceledOnTouchOutside(false);
        this.loginAnimLayout1 = (RelativeLayout) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "ll_login_anim1"));
        this.loginAnimLayout2 = (RelativeLayout) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "ll_login_anim2"));
        this.avatarImage = (ImageView) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "iv_img"));
        this.circleImage = (ImageView) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "iv_circle"));
        this.nameText1 = (TextView) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "tv_name1"));
        this.nameText2 = (TextView) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "tv_name2"));
        this.loginAnimLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removing message 0 also prevents message 1, since only message 0 queues it. Once
                // message 0 has run, this panel is GONE and can no longer receive taps.
                ShowLoginAnimDialog.this.handler.removeMessages(0);
                SDKAppService.isAutomatic = false;
                Intent intent = new Intent(ShowLoginAnimDialog.this.context, LoginPhoneActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed when the context given is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ShowLoginAnimDialog.this.context.startActivity(intent);
                ShowLoginAnimDialog.this.dismiss();
            }
        });
        // Reads the avatar URL and nickname from the shared user info, and passes a scale of 0
        // through to the local image store.
        ShowLoginAnimDialog.loadHeadImage(this.avatarImage, SDKAppService.yxfUserInfo.headImg, 0);
        this.nameText1.setText(SDKAppService.yxfUserInfo.nickname);
        this.nameText2.setText(SDKAppService.yxfUserInfo.nickname);
        this.circleImage.startAnimation(ShowLoginAnimDialog.createRotateAnimation());
        // Starts the timed sequence that the handler carries on.
        this.handler.sendEmptyMessageDelayed(0, 3500L);
    }

    /**
     * Implementations are called on the download's background thread with a non-null bitmap.
     */
    public interface BitmapCallback {
        public void onBitmapReady(Bitmap bitmap);
    }

}
