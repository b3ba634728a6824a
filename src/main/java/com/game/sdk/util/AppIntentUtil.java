/*
 * Opens external apps from the SDK: a direct phone call gated on the CALL_PHONE grant, an app
 * started by its package launch intent, and a chat window opened through a URI scheme. Each
 * launcher first runs one of the detection methods here and shows a toast instead when that check
 * fails. Two install checks scan the installed package list, while isAlipayInstalled asks whether
 * any activity resolves a URI scheme.
 */
package com.game.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.List;

public class AppIntentUtil {
    /**
     * ACTION_CALL dials at once with no dialer confirmation, so the grant is checked first;
     * without it, the permission dialog is requested with request code 24, whose answer goes to
     * the activity's onRequestPermissionsResult, and nothing here retries the call.
     */
    public static void dialPhone(Activity activity, String kefuPhone) {
        if (hasCallPermission(activity)) {
            LogUtil.getInstance("-----KeFuUtil-----").d("有这个权限");
            if (TextUtils.isEmpty(kefuPhone)) {
                // An empty or null number falls back to the fixed number in the code, so a call
                // always has a target.
                kefuPhone = "4000000000";
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + kefuPhone));
            activity.startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},24);
            LogUtil.getInstance("-----KeFuUtil-----").d("木有这个权限");
            ToastUtil.show(activity,"未获得通话权限！");
        }
    }

    public static void openWeChat(Context context, String weiXinNum) {
        if(isWeChatInstalled(context)) {
            if (TextUtils.isEmpty(weiXinNum)) {

            }
            // The package's launch intent is reused with its action switched to ACTION_VIEW.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } else {
            ToastUtil.show(context, "请先安装手机微信");
        }
    }

    /**
     * Any exception from the package manager is printed and reported as not granted, so true means
     * the grant was confirmed.
     */
    public static boolean hasCallPermission(Context context) {
        boolean permission = false;
        PackageManager pm = context.getPackageManager();
        try {
            permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName()));
        }catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.getInstance("-----KeFuUtil-----").d("PhoneCallPermission-----permission = "+permission);
        return permission;
    }

    public static void openQQChat(Activity activity, String qqNum) {
        if(isQqInstalled(activity)) {
            if (TextUtils.isEmpty(qqNum)) {
                // An empty qqNum falls back to a fixed number; the chat activity's result returns
                // to onActivityResult with request code 1001.
                qqNum = "800000000";
            }
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNum;//uin是发送过去的qq号码
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivityForResult(intent, 1001);
        } else {
            ToastUtil.show(activity, "请先安装手机QQ");
        }
    }

    /**
     * Linear scan of every installed package, flags 0, for an exact package-name match; a null
     * list counts as not installed.
     */
    public  static boolean isWeChatInstalled(Context context) {
        final String tencentWechatName = "com.tencent.mm";
        boolean installed = false;
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals(tencentWechatName)) {
                    installed = true;
                    break;
                }
            }
        }
        return  installed;
    }

    /**
     * Same scan as isWeChatInstalled with another package name, stopping at the first match.
     */
    public static boolean isQqInstalled(Context context) {
        final String tencentQQName = "com.tencent.mobileqq";
        boolean installed = false;
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals(tencentQQName)) {
                    installed = true;
                    break;
                }
            }
        }
        return  installed;
    }

    /**
     * Checks for a handler of the alipays URI rather than a package name, so any app registered
     * for that scheme makes this return true.
     */
    public static boolean isAlipayInstalled(Context context){
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
