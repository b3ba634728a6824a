package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.util.LogUtil;

public class UserDbHelper extends SQLiteOpenHelper {
    /**
     * factory 参数不使用，始终向父类传入 null
     * */
    public UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, null, version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.getInstance("-----DBHelper-----").d("数据库------onCreate");
        db.execSQL("create table if not exists userlogin" +
                "(_id integer primary key autoincrement,username text,password text)");
        db.execSQL("create table if not exists newuserlogin" +
                "(_id integer primary key autoincrement,userid text,memkey text," +
                "nickname text,flag text,mobile text,username text,password text," +
                "gameusername text,gameuserid text)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.getInstance("-----DBHelper-----").d("数据库------onUpgrade");
    }
}
