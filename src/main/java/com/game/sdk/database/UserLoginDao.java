/*
 * Reads saved username and password pairs from table userlogin in the database file userlogin.db.
 * One shared instance owns a UserDbHelper and opens and closes the database on each call.
 */
package com.game.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.UserDbHelper;
import com.game.sdk.domain.YxfUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLoginDao {

	private UserDbHelper dbHelper = null;
	private static UserLoginDao instance;

	private UserLoginDao(Context context) {
		dbHelper = new UserDbHelper(context, "userlogin.db", null, 1);
	}

	/**
	 * The first caller's Context builds the instance; any Context passed later is ignored.
	 */
	public static UserLoginDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserLoginDao(context);
		}
		return instance;
	}

	/*
	 * 取出数据库所有用户信息
	 */
	public List<YxfUserInfo> getAllUsers() {
		// Returns null if the database is not open. Otherwise rows are listed from the cursor's
		// last position back to its first, so rows A, B, C come back as C, B, A, with only
		// username and password filled in.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<YxfUserInfo> users = null;
		db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			cursor = db.rawQuery("select * from userlogin", null);
			users = new ArrayList<YxfUserInfo>();
			try {
				// 从最后一条开始倒序读取
				if (cursor.moveToLast()) {
					YxfUserInfo userInfo = new YxfUserInfo();
					String username = cursor.getString(cursor.getColumnIndex("username"));
					String password = cursor.getString(cursor.getColumnIndex("password"));
					userInfo.username = username;
					userInfo.password = password;
					users.add(userInfo);
				}
			} catch (Exception e) {
			}
			while (cursor.moveToPrevious()) {
				YxfUserInfo userInfo = new YxfUserInfo();
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				userInfo.username = username;
				userInfo.password = password;
				users.add(userInfo);
			}
			cursor.close();
		}
		db.close();
		return users;
	}
}
