/*
 * Shows a draggable floating icon in the host activity's window, opens a web user center when it
 * is tapped, and removes it when it is dropped onto a bottom drop zone. Touches on the touch area
 * drive everything: down stops the idle animations, move repositions the window and shows the
 * RocketLauncher drop zone, and up either counts as a click, hides the icon over the drop zone, or
 * snaps it to the nearer side edge. After a drag, queued Handler messages play a hint animation
 * and start a one-second ResetTimer whose finish tucks the icon half out of sight. Position lives
 * in the shared fields rawX, rawY, downX and downY, which every placement method reads and writes.
 */
package com.game.sdk.ui.floatView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

/**
 * Construction immediately adds the icon window through init and createFloatView, so each new
 * instance puts another view on its activity's WindowManager.
 */
public class FloatManager {
    // 实例
    private static FloatManager instance = null;

    private ImageView icon;// 浮标图标
    private RelativeLayout redNoticeLayout; //消息数显示框
    private TextView redNoticeCountText; //消息数

    private LinearLayout touchArea;

    private WindowManager windowManager;
    private LinearLayout floatView;

    private WindowManager.LayoutParams layoutParams;//用于给浮标的LayoutParams赋值
    private WindowManager.LayoutParams tipLayoutParams;//用于给提示窗的LayoutParams赋值

    private Activity activity; // 上下文
    /**
     * Last finger position, with Y shifted by getStatusBarHeight; animateToSide overwrites rawX
     * with 0 or the screen width when it snaps to a side.
     */
    private float rawX;
    private float rawY;

    /**
     * Icon window width and height in dp; converted with DensityUtil.dpToPx for the window and
     * again on every move.
     */
    private int iconSize = 42;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; updateRocketLauncher shows the drop
     * zone only while it is set.
     */
    private boolean dragging;

    /**
     * Offset of the finger inside the touch area at ACTION_DOWN; subtracted from rawX and rawY so
     * the icon keeps the grab point under the finger.
     */
    private float downX;
    private float downY;
    /**
     * Finger position at ACTION_DOWN, left unchanged during the drag so ACTION_UP can apply the
     * 20-pixel click test.
     */
    private float downRawX;
    private float downRawY;

    private ValueAnimator positionAnimator;// 回弹动画
    private AnimationSet iconAnimation;//用于给浮标图片设置动画
    private AnimationSet redNoticeAnimation;//用于给消息提醒框设置动画
    private ResetTimer resetTimer;// 用于处理浮标提示动画间隔的计时器

    private RocketLauncher rocketLauncher;// 提示窗

    /** Handler消息类型 */
    private static final class Handler_Type {
        /**
         * The order of posting matters: after a drag, PLAY_TIP_ANIMATION runs at 200 ms and
         * RESET_ANIMATION at 700 ms, and the timer that one starts posts TUCK_TO_EDGE about a
         * second later.
         */
        static final int OPEN_USER_CENTER = 0;
        static final int TUCK_TO_EDGE = 1;
        static final int CLEAR_ANIMATION = 2;
        static final int RESET_ANIMATION = 3;
        static final int PLAY_TIP_ANIMATION = 4;
    }

    public FloatManager(Activity activity) {
        init(activity);
    }

    /** 获得FloatManager的实例 */
    public static synchronized FloatManager getInstance(Activity activity) {
        // A new instance is built only when the previous activity is finishing; while the earlier
        // activity is still alive, the old instance is returned even if a different activity is
        // passed.
        if (instance == null || instance.activity.isFinishing()) {
            LogUtil.getInstance("-----FloatManager-----").e("FloatManager============");
            instance = new FloatManager(activity);
        }
        return instance;
    }

    private void init(Activity activity) {
        this.activity = activity;

        // One-second countdown; when it finishes, the idle tuck-away animation is posted
        // (TUCK_TO_EDGE).
        resetTimer = new ResetTimer(1000, 1000);

        createFloatView();

        showOrderTipIfEnabled();
    }

    /** 根据配置显示浮标旁的提示气泡，10秒后自动关闭 */
    private void showOrderTipIfEnabled() {

        // The preference defaults to true, so the bubble shows unless the flag was stored as
        // false. The 10-second close runs on a Handler bound to the calling thread's looper.
        if (activity.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_show_float_order", true)) {
            showOrderPopup();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // closeOrderPopup also calls orderSave(activity, false), so the timed
                        // close reports the same thing as a close by the user.
                        closeOrderPopup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10 * 1000);
        }
    }

    private void createFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        LogUtil.getInstance("-----FloatManager-----").d("mActivity = " + activity);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        LogUtil.getInstance("-----FloatManager-----").d("mWindowManager = " + windowManager);
        // TYPE_APPLICATION ties the window to the activity; NOT_FOCUSABLE plus NOT_TOUCH_MODAL
        // lets key input and touches outside the icon reach the game.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        LogUtil.getInstance("-----FloatManager-----").d("浮标type = " + layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The icon starts at the left edge (this expression works out to 0) and at half the screen
        // height.
        layoutParams.x = DensityUtil.getScreenWidth(activity) - DensityUtil.getScreenWidth(activity);
        layoutParams.y = DensityUtil.getScreenHeight(activity) / 2;
        layoutParams.width = DensityUtil.dpToPx(activity, iconSize);
        layoutParams.height = DensityUtil.dpToPx(activity, iconSize);

        floatView = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_float_layout"), null);

        LogUtil.getInstance("-----FloatManager-----").d("mLayoutParams.width = " + layoutParams.width);
        LogUtil.getInstance("-----FloatManager-----").d("mLayoutParams.height = " + layoutParams.height);

        // The view is attached before initViews looks up its children, so getParent() stays
        // non-null from here until hide().
        windowManager.addView(floatView, layoutParams);

        initViews();
    }

    private void initViews() {
        icon = (ImageView) floatView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_float")); //获取到浮标图片
        redNoticeLayout = (RelativeLayout) floatView.findViewById(ResourceUtil.getResourceId(activity, "id", "infor_ll")); //获取到消息提醒框
        touchArea = (LinearLayout) floatView.findViewById(ResourceUtil.getResourceId(activity, "id", "ll_fuck")); //获取到浮标的触碰区域
        redNoticeCountText = (TextView) floatView.findViewById(ResourceUtil.getResourceId(activity, "id", "infor_count")); //获取到显示消息数量的文本框
        //没有消息时不显示消息提醒框
        LogUtil.getInstance("-----FloatManager-----").d("redNoticesCount = " + SDKAppService.redNoticesCount);
        // The badge is hidden for zero or negative counts. The same rule is reapplied on every
        // touch and in refreshRedNotices, each time reading SDKAppService.redNoticesCount fresh.
        if (SDKAppService.redNoticesCount <= 0) {
            redNoticeLayout.setVisibility(View.INVISIBLE);
        }

        else {
            redNoticeLayout.setVisibility(View.VISIBLE);
            redNoticeCountText.setText(SDKAppService.redNoticesCount + "");
        }

        //测量View的宽与高
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Listeners are attached only if every lookup succeeded; otherwise the icon shows but
        // ignores touches.
        if (icon != null && floatView != null && windowManager != null && touchArea != null) {

            //触碰区的监听事件
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.getInstance("-----FloatManager-----").d("onTouch");
                    // Every touch event closes the bubble while the preference is true, and each
                    // close calls orderSave again.
                    if (activity.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_show_float_order", true)) {
                        closeOrderPopup();
                    }
                    if (SDKAppService.redNoticesCount <= 0) {
                        redNoticeLayout.setVisibility(View.INVISIBLE);
                    }
                    else {
                        redNoticeLayout.setVisibility(View.VISIBLE);
                        redNoticeCountText.setText(SDKAppService.redNoticesCount + "");
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.getInstance("-----FloatManager-----").d("onTouch-----ACTION_DOWN");
                            icon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_fubiao_draw")); // 按下时切换浮标图标
                            // The message is sent rather than run directly, so the timer and
                            // animations are cleared when the handler next runs, after this touch
                            // event returns.
                            handler.sendEmptyMessage(Handler_Type.CLEAR_ANIMATION);
                            dragging = true;
                            downX = event.getX();
                            downY = event.getY();
                            downRawX = event.getRawX();
                            // Subtracting the visible-frame top puts Y in the coordinates used for
                            // layoutParams.y; updateViewPosition shows a worked example.
                            downRawY = event.getRawY() - getStatusBarHeight();

                            rawX = event.getRawX();
                            rawY = event.getRawY() - getStatusBarHeight();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.getInstance("-----FloatManager-----").d("onTouch-----ACTION_MOVE");
                            handler.sendEmptyMessage(Handler_Type.CLEAR_ANIMATION);
                            // On each move the icon is forced back to iconSize square, with
                            // CENTER_CROP filling it.
                            ViewGroup.LayoutParams params = icon.getLayoutParams();
                            params.width = DensityUtil.dpToPx(activity, iconSize);
                            params.height = DensityUtil.dpToPx(activity, iconSize);
                            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            icon.setAdjustViewBounds(true);
                            icon.setLayoutParams(params);
                            rawX = event.getRawX();
                            rawY = event.getRawY() - getStatusBarHeight();
                            // The first move adds the drop zone; updateViewPosition then checks
                            // whether the new position is over it.
                            updateRocketLauncher();
                            updateViewPosition();
                            break;
                        // A cancelled gesture never counts as a click or a drop; it only snaps the
                        // icon to a side.
                        case MotionEvent.ACTION_CANCEL:
                            icon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_fubiao"));
                            dragging = false;
                            updateRocketLauncher();
                            animateToSide(200);
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.getInstance("-----FloatManager-----").d("onTouch-----ACTION_UP");
                            icon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_fubiao")); //手势滑动完成时还原浮标图标
                            if (SDKAppService.redNoticesCount <= 0) {
                                redNoticeLayout.setVisibility(View.INVISIBLE);
                            }
                            else {
                                redNoticeLayout.setVisibility(View.VISIBLE);
                            }

                            dragging = false;

                            // This check runs before animateToSide, because the snap would move
                            // layoutParams.x away from the drop zone.
                            if (isInTipArea()) {
                                resetAndShowTip();//在隐藏区松开时，隐藏浮标并弹出气泡
                            } else {
                                updateRocketLauncher();
                                animateToSide(200);
                                // A click needs less than 20 pixels of movement on both axes. For
                                // example, down at (300, 800) and up at (310, 812) is a click, but
                                // up at (330, 800) is a drag. The snap animation has already
                                // started, so a tap also re-snaps the icon.
                                if (Math.abs(downRawX - event.getRawX()) < 20 && Math.abs(downRawY - (event.getRawY() - getStatusBarHeight())) < 20) {
                                    // 触发onClick事件
                                    touchArea.performClick();
                                } else {

                                    // Pending messages are removed first, so quick repeated drags
                                    // keep only one hint and one timer restart.
                                    handler.removeMessages(Handler_Type.PLAY_TIP_ANIMATION);
                                    handler.removeMessages(Handler_Type.RESET_ANIMATION);

                                    // 播放提示动画
                                    handler.sendEmptyMessageDelayed(Handler_Type.PLAY_TIP_ANIMATION, 200);
                                    // 动画播放间隔
                                    handler.sendEmptyMessageDelayed(Handler_Type.RESET_ANIMATION, 700);
                                }
                            }
                            break;
                    }
                    // Consuming every event stops the framework from producing its own click;
                    // clicks come only from the performClick call above.
                    return true;
                }
            });
            touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.getInstance("-----FloatManager-----").d("onClick");
                    // Taps are counted in a shared static counter before the user center is
                    // opened.
                    SDKAppService.click_floatball++; // 记录点击浮标次数
                    handler.sendEmptyMessage(Handler_Type.OPEN_USER_CENTER);
                    // The touch area stays GONE until show() sets it VISIBLE again, so it cannot
                    // be tapped a second time while the web page opens.
                    touchArea.setVisibility(View.GONE);
                }
            });
        }
    }

    /** 气泡出现 */
    private void resetAndShowTip() {
        // 浮标复位
        rawX = 0;
        // Moves the icon back to the left edge at mid-height before removing it. With downX and
        // downY set to zero, rawX and rawY are used as they are, so a later show() adds the icon
        // there and not over the drop zone.
        downX = 0;
        rawY = DensityUtil.getScreenHeight(activity) / 2;
        downY = 0;
        updateViewPosition();
        // 隐藏浮标
        hide();
        // 移除提示框
        removeRocketLauncher();
        // 弹出气泡
        YXFSDKManager.getInstance(activity).showTip();
    }

    /** 检测控件是否到了隐藏区 */
    private boolean isInTipArea() {
        // True only when the icon's top-left lies inside the drop zone, which is extended 90
        // pixels upward; any zero coordinate counts as outside. Example: zone at x 100, y 1830
        // with launcherWidth 880 and launcherHeight 270, icon at (500, 1800): 100 ≤ 500 < 980 and
        // 1740 ≤ 1800 < 2100, so the result is true. tipLayoutParams is first set by
        // addRocketLauncher on a drag move.
        return layoutParams.x != 0
                && tipLayoutParams.x != 0
                && layoutParams.y != 0
                && tipLayoutParams.y != 0
                && layoutParams.x >= tipLayoutParams.x && layoutParams.x < (tipLayoutParams.x + RocketLauncher.launcherWidth)
                && layoutParams.y >= (tipLayoutParams.y - 90) && layoutParams.y < (tipLayoutParams.y + RocketLauncher.launcherHeight);
    }

    /** 更新隐藏推荐框 */
    private void updateRocketLauncher() {
        // 根据当前是否拖拽 更新隐藏推荐框
        if (dragging) {
            // Repeated calls during one drag add nothing new, because addRocketLauncher builds a
            // view only while rocketLauncher is null.
            addRocketLauncher();
        } else {
            removeRocketLauncher();
        }
    }

    /** 移除隐藏推荐框 */
    private void removeRocketLauncher() {
        //提示框已添加到窗口时才移除
        if (rocketLauncher != null && rocketLauncher.getParent() != null) {
            // Clearing the reference makes the next drag build a fresh RocketLauncher, which also
            // refreshes its static size fields.
            windowManager.removeView(rocketLauncher);
            rocketLauncher = null;
        }
    }

    /** 添加隐藏推荐框 */
    private void addRocketLauncher() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (rocketLauncher == null) {
            // This is built before initTipLayoutParams because that method reads the static
            // launcherWidth and launcherHeight that this constructor sets.
            rocketLauncher = new RocketLauncher(activity);
            //将提示框添加至Window
            if (tipLayoutParams == null) {
                initTipLayoutParams();
            } else if (DensityUtil.getScreenWidth(activity) != tipLayoutParams.width) {
                //屏幕宽度变化时重新计算提示框参数
                initTipLayoutParams();
            }
            windowManager.addView(rocketLauncher, tipLayoutParams);
        }
    }

    /** 初始化提示框的窗口参数 */
    private void initTipLayoutParams() {

        int scWidth = windowManager.getDefaultDisplay().getWidth();
        int scHeight = windowManager.getDefaultDisplay().getHeight();

        // Centres the zone horizontally and places it at the bottom; e.g. width 1080 with
        // launcherWidth 880 gives x = 100, and height 2100 with launcherHeight 270 gives y = 1830.
        tipLayoutParams = new WindowManager.LayoutParams();
        // 设置提示框的位置
        tipLayoutParams.x = scWidth / 2 - RocketLauncher.launcherWidth / 2;
        tipLayoutParams.y = scHeight - RocketLauncher.launcherHeight;

        tipLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        tipLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        tipLayoutParams.format = PixelFormat.RGBA_8888;

        tipLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The width is the full screen width even though x is offset; addRocketLauncher compares
        // this value with the current width to detect a change.
        tipLayoutParams.width = DensityUtil.getScreenWidth(activity);
        tipLayoutParams.height = RocketLauncher.launcherHeight;

    }

    /** 更新浮标的位置 */
    private void updateViewPosition() {
        LogUtil.getInstance("-----FloatManager-----").d("updateViewPosition");

        // Window top-left equals finger position minus grab offset; e.g. a finger at raw (300,
        // 860) with a 60-pixel frame top and grab offset (20, 25) gives x 280 and y 775.
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);

        windowManager.updateViewLayout(floatView, layoutParams);
        updateLauncherState();
    }

    /** 更新提示框状态 */
    private void updateLauncherState() {
        if (rocketLauncher != null) {
            //检测该控件是否被移动到隐藏区，并提示用户
            rocketLauncher.setHighlighted(isInTipArea());
        }
    }

    /** 浮标回弹到屏幕边缘的动画 */
    private void animateToSide(int duration) {
        // Cancelling the old animator keeps its update listener from moving the window toward the
        // old target.
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
        //当浮标未跨过屏幕一半时
        if (rawX - downX <= DensityUtil.getScreenWidth(activity) / 2) {
            rawX = 0;
            downX = 0;
            positionAnimator = ValueAnimator.ofInt(layoutParams.x, (int) (rawX - downX));
        }

        //当滑动时超过屏幕一半时
        else {
            rawX = DensityUtil.getScreenWidth(activity);
            downX = 0;
            positionAnimator = ValueAnimator.ofInt(layoutParams.x, (int) (rawX - downX));
        }

        // Y is not animated; it is set here and applied with the first animation frame.
        layoutParams.y = (int) (rawY - downY);

        //回弹动画
        positionAnimator.setDuration(duration);
        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame pushes x to the window. Exceptions are caught because
                // updateViewLayout can throw once hide() has removed the view mid-animation.
                layoutParams.x = (Integer) animation.getAnimatedValue();
                try {
                    windowManager.updateViewLayout(floatView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        positionAnimator.start();
        // This is evaluated with the starting x, before any frame has run.
        updateLauncherState();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so all
     * messages below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Handler_Type.OPEN_USER_CENTER: // 直接进入web界面
                    LogUtil.getInstance("-----FloatManager-----").d("-----点击浮标,进入用户中心-----");
                    // The icon is removed before the web activity starts; show() must be called to
                    // bring it back.
                    hide();
                    String userCenterUrl = "https://sdk.example/oauth";
                    Intent intent = new Intent(activity, FloatWebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", userCenterUrl);
                    // isCenter is passed as the string "false", not as a boolean.
                    intent.putExtra("isCenter", "false");
                    activity.startActivity(intent);
                    break;

                case Handler_Type.PLAY_TIP_ANIMATION:
                    playTipAnimation();
                    break;

                case Handler_Type.CLEAR_ANIMATION:
                    LogUtil.getInstance("-----FloatManager-----").d("Handler-----CLEAR_ANIMATION");
                    LogUtil.getInstance("-----FloatManager-----").d("isStart = " + resetTimer.running);
                    if (resetTimer.running) {
                        resetTimer.cancel();
                    }

                    // Clearing the fill-after animations returns the icon from its tucked, rotated
                    // pose.
                    touchArea.clearAnimation();
                    icon.clearAnimation();
                    if (SDKAppService.redNoticesCount > 0) {
                        redNoticeLayout.clearAnimation();
                    }
                    break;

                case Handler_Type.RESET_ANIMATION:
                    LogUtil.getInstance("-----FloatManager-----").d("Handler-----RESET_ANIMATION");
                    LogUtil.getInstance("-----FloatManager-----").d("isStart = " + resetTimer.running);
                    // Each RESET_ANIMATION restarts the countdown rather than extending it, so the
                    // tuck always comes a full second after the latest reset.
                    if (resetTimer.running) {
                        // 定时器已经开始
                        resetTimer.cancel();
                        resetTimer.start();
                    } else {
                        // 定时器未启动
                        resetTimer.start();
                    }
                    break;

                case Handler_Type.TUCK_TO_EDGE:
                    LogUtil.getInstance("-----FloatManager-----").d("Handler-----MOBILE_QUERY");
                    // Skipped once hide() has removed the icon, so a late timer finish does
                    // nothing.
                    if (floatView.getParent() != null) {
                        iconAnimation = new AnimationSet(true);
                        redNoticeAnimation = new AnimationSet(true);
                        // The icon fades to 60% opacity. The badge's alpha of 1 to 1 keeps it
                        // fully visible while it still belongs to a set.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.6f);
                        AlphaAnimation redNoticeAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);

                        //当浮标未跨过屏幕一半时
                        if (rawX - downX <= DensityUtil.getScreenWidth(activity) / 2) {
                            // Left side: rotate 90° about the centre and slide 21 dp left, so half
                            // of the 42-dp icon goes past the edge; the badge slides with it.
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                            TranslateAnimation iconTranslateAnimation = new TranslateAnimation
                                    (DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, -21), DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, 0));

                            iconAnimation.addAnimation(rotateAnimation);
                            iconAnimation.addAnimation(alphaAnimation);
                            iconAnimation.addAnimation(iconTranslateAnimation);
                            iconAnimation.setDuration(500);
                            iconAnimation.setFillAfter(true);

                            redNoticeAnimation.addAnimation(redNoticeAlphaAnimation);
                            redNoticeAnimation.addAnimation(iconTranslateAnimation);
                            redNoticeAnimation.setDuration(500);
                            redNoticeAnimation.setFillAfter(true);
                        }

                        //当用户到达屏幕右边
                        else if (rawX - downX > DensityUtil.getScreenWidth(activity) / 2) {
                            // The right side mirrors this with -90° and 21 dp to the right, while
                            // the badge moves only 3 dp left.
                            RotateAnimation rotateAnimation = new RotateAnimation(0, -90,
                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                            TranslateAnimation iconTranslateAnimation = new TranslateAnimation
                                    (DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, 21), DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, 0));

                            TranslateAnimation redNoticeTranslateAnimation =  new TranslateAnimation
                                    (DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, -3), DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, 0));

                            iconAnimation.addAnimation(rotateAnimation);
                            iconAnimation.addAnimation(alphaAnimation);
                            iconAnimation.addAnimation(iconTranslateAnimation);
                            iconAnimation.setDuration(500);
                            iconAnimation.setFillAfter(true);

                            redNoticeAnimation.addAnimation(redNoticeAlphaAnimation);
                            redNoticeAnimation.addAnimation(redNoticeTranslateAnimation);
                            redNoticeAnimation.setDuration(500);
                            redNoticeAnimation.setFillAfter(true);
                        }

                        // Fill-after holds the tucked pose until CLEAR_ANIMATION runs on the next
                        // touch or on hide.
                        icon.startAnimation(iconAnimation);
                        if (SDKAppService.redNoticesCount > 0) {
                            redNoticeLayout.startAnimation(redNoticeAnimation);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //计时器
    private class ResetTimer extends CountDownTimer {
        /**
         * Set on each tick and cleared on finish; the handler reads it to decide whether to cancel
         * before starting.
         */
        boolean running = false;

        /**
         * Total time and interval are both one second, so at most one tick comes before onFinish.
         */
        public ResetTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Posts TUCK_TO_EDGE instead of animating here, so the tuck runs through the same
            // handler as the other animation messages.
            handler.sendEmptyMessage(Handler_Type.TUCK_TO_EDGE);
            running = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.getInstance("-----FloatManager-----").d("FloatWindowView--------------TimeCount-------" + "倒计时：" + millisUntilFinished / 1000 + "秒");
            running = true;
        }
    }

    /**
     * Returns the top of the window's visible display frame in pixels; every touch Y is shifted by
     * this amount.
     */
    private float getStatusBarHeight() {
        Rect rectangle = new Rect();
        floatView.getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /** 浮标旁的提示气泡 */
    private PopupWindow orderPopup;

    /**
     * The popup sits at the icon's current y and 45 dp to the right of its x, just beside the
     * 42-dp icon.
     */
    private void showOrderPopup() {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_float_tip_order"), null);

        RelativeLayout rl_order = (RelativeLayout) view.findViewById(ResourceUtil.getResourceId(activity, "id", "rl_order_pop"));

        orderPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orderPopup.setContentView(view);
        orderPopup.setOutsideTouchable(false);
        // Not focusable and not outside-touchable, so game input continues. It closes on a tap on
        // its body, on a touch on the icon while the preference is true, or by the 10-second
        // timer.
        orderPopup.setFocusable(false);
        orderPopup.setBackgroundDrawable(new BitmapDrawable());
        orderPopup.showAtLocation(view, Gravity.NO_GRAVITY, layoutParams.x + DensityUtil.dpToPx(activity, 45), layoutParams.y);
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOrderPopup();
            }
        });
    }

    private void closeOrderPopup() {
        // orderSave is called even when no popup was ever created.
        if (orderPopup != null) {
            orderPopup.dismiss();
        }
        YXFSDKManager.getInstance(activity).orderSave(activity, false);
    }

    /** 播放浮标提示动画 */
    private void playTipAnimation() {
        Animation animation;
        // Plays only while the icon is attached. The left or right choice uses the same
        // half-screen rule as animateToSide, which updated rawX and downX 200 ms earlier.
        if (floatView.getParent() != null) {
            //当浮标未跨过屏幕一半时
            if (rawX - downX <= DensityUtil.getScreenWidth(activity) / 2) {
                animation = AnimationUtils.loadAnimation(activity, ResourceUtil.getResourceId(activity, "anim", "yxf_float_anim_left"));
            }

            //当用户到达屏幕右边
            else {
                animation = AnimationUtils.loadAnimation(activity, ResourceUtil.getResourceId(activity, "anim", "yxf_float_anim_right"));
            }

            if (animation != null) {
                touchArea.startAnimation(animation);
            }
        }
    }

    /** 显示浮标 */
    public void show() {
        LogUtil.getInstance("-----FloatManager-----").d("显示浮标");
        LogUtil.getInstance("-----FloatManager-----").d("mView = " + floatView);
        if (floatView != null) {
            // An attached view only has its layout refreshed, because adding an already-attached
            // view to the WindowManager fails.
            if (floatView.getParent() == null) {
                LogUtil.getInstance("-----FloatManager-----").d("mWindowManager = " + windowManager);
                windowManager.addView(floatView, layoutParams);
            } else {
                windowManager.updateViewLayout(floatView, layoutParams);
            }
            touchArea.setVisibility(View.VISIBLE);
            // Restarts the idle countdown, so the shown icon tucks away about a second later.
            handler.sendEmptyMessage(Handler_Type.RESET_ANIMATION);
        }
    }

    /** 隐藏浮标 */
    public void hide() {
        LogUtil.getInstance("-----FloatManager-----").d("移出浮标");
        // The view is removed only when attached, so calling hide again does nothing.
        if (floatView != null && floatView.getParent() != null && windowManager != null) {
            // Stops the timer first, so TUCK_TO_EDGE does not later animate a removed view.
            handler.sendEmptyMessage(Handler_Type.CLEAR_ANIMATION);
            windowManager.removeView(floatView);
        }
    }

    /** 显示消息数 */
    public void refreshRedNotices() {
        LogUtil.getInstance("-----FloatManager-----").d("是否显示红点");
        LogUtil.getInstance("-----FloatManager-----").d("mView = " + floatView);
        // Public entry point for callers that change SDKAppService.redNoticesCount; it updates
        // only the badge text and visibility, not the position.
        if (floatView != null && redNoticeLayout != null && redNoticeCountText != null) {
            if (SDKAppService.redNoticesCount <= 0) {
                redNoticeLayout.setVisibility(View.INVISIBLE);
            } else {
                redNoticeLayout.setVisibility(View.VISIBLE);
                redNoticeCountText.setText(SDKAppService.redNoticesCount + "");
            }
        }
    }
}
