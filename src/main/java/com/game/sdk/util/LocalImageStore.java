/*
 * Keeps bitmaps as PNG files under a folder on external storage, keyed by URL. The URL is used as
 * the file name as-is and resolved through cacheFile, which refuses any path that falls outside
 * the cache folder. saveBitmap writes the image and then overwrites the same file with a copy
 * shrunk by the given factor; loadBitmap decodes whatever file is there. Both first check the
 * storage permission, treating it as granted on devices below API 23 or when the app's target SDK
 * is below 6.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalImageStore {

    /**
     * Computed per instance from the external storage root.
     */
    private final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxfimgcache/pics";//缓存目录

    private String toFileName(String url) {
        // No encoding is applied, so slashes in the URL become subfolders under the cache
        // directory.
        return url;
    }

    private File cacheFile(String fileName) throws IOException {
        File base = new File(cacheDir).getCanonicalFile();
        // Canonical form resolves ".." and duplicate separators before the containment check.
        File file = new File(base, fileName).getCanonicalFile();
        // Requiring the base path plus a separator rejects both escapes such as "../x" and a name
        // resolving to the base folder itself.
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static void saveScaledPng(Bitmap srcBitmap, File clipFile, int scale) {
        // Integer division: with scale 2, a 101 × 61 bitmap becomes 50 × 30. A scale of 0 throws
        // ArithmeticException, and one larger than either side makes a zero dimension, which
        // createBitmap rejects.
        Bitmap srcClip = Bitmap.createBitmap(srcBitmap.getWidth() / scale, srcBitmap.getHeight() / scale, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(srcClip);
        newCanvas.drawBitmap(srcBitmap, null, new Rect(0, 0, srcBitmap.getWidth() / scale, srcBitmap.getHeight() / scale), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        srcClip.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            FileOutputStream fos = new FileOutputStream(clipFile);
            // Errors opening or writing the file are only printed.
            fos.write(out.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // need permission check
    public static boolean canReadStorage(Context context) {
        if (context == null) {
            return false;
        }

        // Below API 23, or when the target SDK check fails, no runtime check is made and access is
        // assumed.
        if (Build.VERSION.SDK_INT < 23 || !targetSdkAtLeast6(context)) {
            return true;
        }

        int permission = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    // need permission check
    public static boolean canWriteStorage(Context context) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < 23 || !targetSdkAtLeast6(context)) {
            return true;
        }

        int permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    private static boolean targetSdkAtLeast6(Context context) {
        int sdkVer = getTargetSdkVersion(context);
        // Compares against the number 6. A failed lookup yields 0, which makes both permission
        // checks return true.
        if (sdkVer >= 6) {
            return true;
        }
        return false;
    }

    private static int getTargetSdkVersion(Context context) {
        // Stays 0 when the context, package manager, package name or package info is missing.
        int sdkVer = 0;

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null && !TextUtils.isEmpty(context.getPackageName())) {
                PackageInfo packInfo = null;
                try {
                    packInfo = pm.getPackageInfo(context.getPackageName(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (packInfo != null) {
                    ApplicationInfo appInfo = packInfo.applicationInfo;
                    if (appInfo != null) {
                        sdkVer = appInfo.targetSdkVersion;
                    }
                }
            }
        }
        return sdkVer;
    }

    public Bitmap loadBitmap(String url,Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap result = null;
        String fileName = toFileName(url);
        try {
            File file = cacheFile(fileName);
            // A missing file or a path rejected by cacheFile returns null without checking
            // permission.
            if (file != null && file.exists()) {
                if (canReadStorage(context)) {
                    FileInputStream in = new FileInputStream(file);
                    // decodeStream returns null for data it cannot decode, so a corrupt file also
                    // yields null.
                    result = BitmapFactory.decodeStream(in);
                    in.close();
                }else {
                    Log.e("", "setBitmap2Local: 未获得读sd卡权限,请动态申请");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveBitmap(String url, Bitmap bm, Context context,int scale) {
        if (TextUtils.isEmpty(url) || bm == null) {
            return;
        }

        String fileName = toFileName(url);
        try {
            File file = cacheFile(fileName);
            if (file == null) {
                return;
            }
            // The folder is created before the permission check, so it may exist even when nothing
            // is written.
            File cacheFolder = file.getParentFile();
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            if (canWriteStorage(context)) {
                // The full-size PNG is written first and then replaced by the scaled copy; if
                // scaling throws, the full-size file remains.
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Reopens the same file, so the stored result is the version reduced by scale.
                saveScaledPng(bm, file, scale);
            }else {
                Log.e("", "setBitmap2Local: 未获得写sd卡权限,请动态申请");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
