/*
 * Keeps a local SQLite record of accounts that have logged in, in table newuserlogin of database
 * file newuserlogin.db, and converts rows to and from YxfUserInfo. One shared instance, created on
 * the first getInstance call, owns the UserDbHelper. Every method opens the database through that
 * helper, runs one statement and closes the database before returning, so the methods can be
 * called in any order. insertUser appends a row, hasUser and deleteUser match rows by username,
 * and getAllUsers and getLastUser read rows starting from the cursor's last position.
 */
package com.game.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.UserDbHelper;
import com.game.sdk.domain.YxfUserInfo;

import java.util.ArrayList;
import java.util.List;

public class NewUserLoginDao {
	/**
	 * Shared by every method; each call gets a database from it and closes that database before
	 * returning, so the next call opens it again.
	 */
	private UserDbHelper dbHelper = null;
	private static NewUserLoginDao instance;

	private NewUserLoginDao(Context context) {
		dbHelper = new UserDbHelper(context, "newuserlogin.db", null, 1);
	}

	/**
	 * The instance is built only when none exists, so the Context passed on the first call is the
	 * one kept and later arguments are ignored.
	 */
	public static NewUserLoginDao getInstance(Context context) {
		if (instance == null) {
			instance = new NewUserLoginDao(context);
		}
		return instance;
	}

	/*
	 * 取出数据库所有用户信息
	 */
	public List<YxfUserInfo> getAllUsers() {
		// Returns null, not an empty list, when the database is not open; an open database with an
		// empty table gives an empty list.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<YxfUserInfo> users = null;
		db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			cursor = db.rawQuery("select * from newuserlogin", null);
			users = new ArrayList<YxfUserInfo>();
			try {
				// 从最后一条开始倒序读取
				if (cursor.moveToLast()) {
					YxfUserInfo userInfo = new YxfUserInfo();
					String uid = cursor.getString(cursor.getColumnIndex("userid"));
					String memkey = cursor
							.getString(cursor.getColumnIndex("memkey"));
					String nickname = cursor
							.getString(cursor.getColumnIndex("nickname"));
					String flag = cursor.getString(cursor.getColumnIndex("flag"));
					String mobile = cursor
							.getString(cursor.getColumnIndex("mobile"));
					String username = cursor
							.getString(cursor.getColumnIndex("username"));
					String password = cursor
							.getString(cursor.getColumnIndex("password"));
					String gameUsername = cursor
							.getString(cursor.getColumnIndex("gameusername"));
					String gameUserid = cursor
							.getString(cursor.getColumnIndex("gameuserid"));
					// Nine columns are copied here and in the loop below, so email, gameid and
					// headImg stay null in each returned object.
					userInfo.uid = uid;
					userInfo.memkey = memkey;
					userInfo.nickname = nickname;
					userInfo.flag = flag;
					userInfo.mobile = mobile;
					userInfo.username = username;
					userInfo.password = password;
					userInfo.gameUsername = gameUsername;
					userInfo.gameUserid = gameUserid;
					users.add(userInfo);
				}
			} catch (Exception e) {
			}
			// Walks backward from the last row. With rows A, B, C in query order, the block above
			// adds C and this loop adds B then A, giving [C, B, A]. On an empty table moveToLast
			// fails, the cursor stays before the first row, and moveToPrevious returns false at
			// once.
			while (cursor.moveToPrevious()) {
				YxfUserInfo userInfo = new YxfUserInfo();
				String uid = cursor.getString(cursor.getColumnIndex("userid"));
				String memkey = cursor.getString(cursor.getColumnIndex("memkey"));
				String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				String flag = cursor.getString(cursor.getColumnIndex("flag"));
				String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String gameUsername = cursor
						.getString(cursor.getColumnIndex("gameusername"));
				String gameUserid = cursor.getString(cursor.getColumnIndex("gameuserid"));
				userInfo.uid = uid;
				userInfo.memkey = memkey;
				userInfo.nickname = nickname;
				userInfo.flag = flag;
				userInfo.mobile = mobile;
				userInfo.username = username;
				userInfo.password = password;
				userInfo.gameUsername = gameUsername;
				userInfo.gameUserid = gameUserid;
				users.add(userInfo);
			}
			cursor.close();
		}
		db.close();
		return users;
	}

	/*
	 * 保存最后登陆用户信息
	 */
	public void insertUser(String uid, String memkey, String nickname, String flag, String mobile, String username,
			String password,String gameUsername,String gameUserid) {
		SQLiteDatabase db = null;
		db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Adds a new row on every call, even when the username is already stored; hasUser can
			// test for it first. The values are bound to the ? placeholders by position, so their
			// order must match the column list.
			db.execSQL("insert into newuserlogin"
					+ "(userid,memkey,nickname,flag,mobile,username,password,gameusername,gameuserid) values(?,?,?,?,?,?,?,?,?)",
					new Object[] { uid, memkey, nickname, flag, mobile, username, password ,gameUsername,gameUserid});
		}
		db.close();
		return;
	}

	/*
	 * 判断当前数据库是否已经存有该用户信息
	 */
	public boolean hasUser(String username) {
		// Becomes true as soon as one row has this username; the number of matching rows does not
		// matter.
		boolean has_user = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			cursor = db.rawQuery("select * from newuserlogin where username=?",
					new String[] { username });
			if (cursor.moveToNext()) {
				has_user = true;
			}
			cursor.close();
		}
		db.close();

		return has_user;
	}

	/*
	 * 取出最后登陆用户信息
	 */
	public YxfUserInfo getLastUser() {
		SQLiteDatabase db = null;
		// Created before the query, so the method never returns null. On an empty table or a
		// closed database, every field of the returned object is null.
		YxfUserInfo userInfo = new YxfUserInfo();
		Cursor cursor = null;
		db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			cursor = db.rawQuery("select * from  newuserlogin", null);
			// Takes only the row at the cursor's last position, which is the same row getAllUsers
			// puts first in its list.
			if (cursor.moveToLast()) {
				String uid = cursor.getString(cursor.getColumnIndex("userid"));
				String memkey = cursor.getString(cursor.getColumnIndex("memkey"));
				String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				String flag = cursor.getString(cursor.getColumnIndex("flag"));
				String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String gameUsername = cursor.getString(cursor.getColumnIndex("gameusername"));
				String gameUserid = cursor.getString(cursor.getColumnIndex("gameuserid"));
				userInfo.uid = uid;
				userInfo.memkey = memkey;
				userInfo.nickname = nickname;
				userInfo.flag = flag;
				userInfo.mobile = mobile;
				userInfo.username = username;
				userInfo.password = password;
				userInfo.gameUsername = gameUsername;
				userInfo.gameUserid = gameUserid;
			}
			cursor.close();
		}
		db.close();

		return userInfo;
	}

	/*
	 * 删除已保存的用户信息
	 */
	public void deleteUser(String username) {
		SQLiteDatabase db = null;
		db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row with this username, so duplicate rows added by insertUser all go
			// in one call.
			db.execSQL("delete from newuserlogin where username=?",
					new String[] { username });
		}
		db.close();
	}
}
