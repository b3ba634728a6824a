package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.db.UserDbHelper;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.mainUI.PermissonActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YXFSDKManagerInitTest {

    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    @Test
    public void initStartsServiceSavesDeviceInfoMigratesAccountsAndAsksForPermissions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes an account with the old helper before init, so init has something to migrate. The
        // database is closed so the SDK opens it afresh.
        SQLiteDatabase old = new UserDbHelper(app, "userlogin.db", null, 1).getWritableDatabase();
        old.execSQL("insert into userlogin(username,password) values(?,?)", new Object[]{"olduser", "oldpwd"});
        old.close();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance alone does everything checked below.
        YXFSDKManager.getInstance(activity);

        ShadowActivity shadow = shadowOf(activity);
        Intent service = shadow.getNextStartedService();
        assertEquals(SDKAppService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is built and started by hand to see
        // its foreground notification.
        SDKAppService running = Robolectric.buildService(SDKAppService.class, service).create().startCommand(0, 1).get();
        Notification notice = shadowOf(running).getLastForegroundNotification();
        assertNotEquals(0, shadowOf(running).getLastForegroundNotificationId());
        assertNotNull(notice.getSmallIcon());
        // On Android 8 and later a notification needs an existing channel.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notice.getChannelId()));

        SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("isFirstSaveDM", false));
        assertFalse(sp.getString("imeil", "").isEmpty());
        assertFalse(sp.getBoolean("isfir_inst", true));

        List<YxfUserInfo> users = null;
        Intent permission = null;
        // At most 100 × 50 ms. The permission intent is read only once because reading consumes
        // it.
        for (int i = 0; i < 100 && (users == null || users.isEmpty() || permission == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            users = NewUserLoginDao.getInstance(activity).getAllUsers();
            if (permission == null) {
                permission = shadow.getNextStartedActivity();
            }
            Thread.sleep(50);
        }
        // Exactly one: the migrated account is not duplicated.
        assertEquals(1, users.size());
        assertEquals("olduser", users.get(0).username);
        assertEquals("oldpwd", users.get(0).password);

        assertNotNull(permission);
        assertEquals(PermissonActivity.class.getName(), permission.getComponent().getClassName());
        List<String> needRequest = permission.getStringArrayListExtra("needRequest");
        // Robolectric grants no permissions by default, so both must still be requested.
        assertTrue(needRequest.contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(needRequest.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
