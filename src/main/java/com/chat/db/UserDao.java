package com.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chat.domain.User;

import java.util.List;

/**
 * 聊天联系人保存在本地数据库
 */
public class UserDao {

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 用新的联系人列表替换原有的
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM users");
			for (User user : contactList) {
				db.execSQL("REPLACE INTO users (username, nick, header) VALUES (?, ?, ?)",
						new Object[] { user.getUsername(), user.getNick(), user.getHeader() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, "chat_users.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE users (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
