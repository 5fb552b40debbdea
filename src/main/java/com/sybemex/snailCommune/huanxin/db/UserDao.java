/*
 * Stores chat contacts in a local SQLite table keyed by username. A single shared open helper is
 * created from the application context. It creates the table on first open and drops and recreates
 * it on a version change. saveContactList wipes the table and writes the given list inside one
 * transaction, so readers see either the old list or the new one.
 */
package com.sybemex.snailCommune.huanxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sybemex.snailCommune.huanxin.domain.User;

import java.util.List;

/**
 * 环信联系人的本地存储
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private static final String DATABASE_NAME = "huanxin_user.db";
	private static final int DATABASE_VERSION = 1;

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存联系人列表，替换已有的全部联系人
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If the database is not open, the call returns without saving anything and without any
		// error.
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// Deleting inside the transaction means a failure anywhere below, including a null
				// contactList, rolls back and leaves the previous contacts in place.
				db.delete(TABLE_NAME, null, null);
				for (User user : contactList) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_ID, user.getUsername());
					// A null nick or header is left out of the values, so that column is stored as
					// NULL.
					if (user.getNick() != null)
						values.put(COLUMN_NAME_NICK, user.getNick());
					if (user.getHeader() != null)
						values.put(COLUMN_NAME_HEADER, user.getHeader());
					// replace, with username as the primary key, means a username that appears
					// twice in the list keeps only its last entry.
					db.replace(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static DbOpenHelper instance;

		private DbOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		static synchronized DbOpenHelper getInstance(Context context) {
			if (instance == null) {
				// Using the application context keeps the singleton from holding on to an
				// Activity; later calls ignore their context argument.
				instance = new DbOpenHelper(context.getApplicationContext());
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ COLUMN_NAME_NICK + " TEXT, "
					+ COLUMN_NAME_HEADER + " TEXT, "
					+ COLUMN_NAME_ID + " TEXT PRIMARY KEY);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards all stored contacts; they come back only with the next
			// saveContactList.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
