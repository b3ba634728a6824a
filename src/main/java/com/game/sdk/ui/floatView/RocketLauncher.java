/*
 * Builds the drop-zone view that FloatManager shows at the bottom of the screen while the floating
 * icon is dragged, and publishes its inner size through static fields. FloatManager creates one
 * per drag, reads launcherWidth and launcherHeight to place the window and for its hit test, and
 * calls setHighlighted as the icon moves.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class RocketLauncher extends LinearLayout {
    /** 提示框的宽度,该值与隐藏时的layout的RelativeLayout的宽度相等 */
    public static int launcherWidth;
    /** 提示框的高度,该值与隐藏时的layout的RelativeLayout的高度相等 */
    public static int launcherHeight;

    /**
     * Static, so it holds the context of the most recently built instance.
     */
    private static Context mContext;

    /** 隐藏时的提示框父容器的RelativeLayout */
    private RelativeLayout outHideTip;

    /** 隐藏时的提示框的RelativeLayout */
    private RelativeLayout inHideTip;

    public RocketLauncher(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "yxf_float_tip_hide_layout"), this);

        // 隐藏时的提示框的父容器的RelativeLayout
        outHideTip = (RelativeLayout) findViewById(ResourceUtil.getResourceId(context, "id", "rl_out_hide_tip"));
        // 设置提示框的父容器的RelativeLayout的宽高
        ViewGroup.LayoutParams outParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        outHideTip.setLayoutParams(outParams);

        // 隐藏时的提示框的RelativeLayout
        inHideTip = (RelativeLayout) findViewById(ResourceUtil.getResourceId(context, "id", "rl_in_hide_tip"));
        // 设置提示框的宽高，并水平居中
        RelativeLayout.LayoutParams inParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(mContext, DensityUtil.getScreenWidth(mContext)), DensityUtil.dpToPx(mContext, 90));
        // The inner box is centred horizontally in the full-width outer container, and its height
        // is 90 dp.
        inParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        inHideTip.setLayoutParams(inParams);

        LogUtil.getInstance("-----RocketLauncher-----").d("width = " + inHideTip.getLayoutParams().width);
        LogUtil.getInstance("-----RocketLauncher-----").d("height = " + inHideTip.getLayoutParams().height);

        // Overwritten by every construction with the pixel sizes set just above, so FloatManager
        // builds an instance before it reads them.
        launcherWidth = inHideTip.getLayoutParams().width;
        launcherHeight = inHideTip.getLayoutParams().height;
    }

    // 参数isActive尚未使用
    public void setHighlighted(boolean isActive) {
    }

}
