/*
 * Exposes the "user" table of the DbHelper database through a ContentProvider under its own
 * authority. The static UriMatcher sorts each incoming URI into SINGLE (table/#, one row picked by
 * its id column) or MULTIPLE (the bare table path), and every method switches on that result.
 * Unmatched URIs are only logged and give null or 0. query and getType handle both shapes and
 * insert handles only MULTIPLE, while delete and update either apply the caller's selection to the
 * whole table or pin it to the id in the path.
 */
package com.selnelor.quicksetting.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class Myprovider extends ContentProvider{

	private String TAG=Myprovider.class.getName();
	/**
	 * Set in onCreate, which the platform runs before any data method. Each method asks it for a
	 * database on every call.
	 */
	DbHelper helper=null;
	//定义两个用于判断的变量
	private static final int SINGLE = 1;
	private static final int MULTIPLE = 2;
	//先建立提供ContentProvider的作者
	private static final String AUTHORITY = "com.selnelor.quicksetting.util.Myprovider";
	//定义表名称
	private static final String DATABASE_TABLE_NAME = "user";
	//创建UriMatcher对象，实现URI和ContentProvider匹配
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH); // 意思是这个类的默认返回是不匹配

	static {
		// 给这个类添加一系列的规则代码
		sUriMatcher.addURI(AUTHORITY, DATABASE_TABLE_NAME + "/#", SINGLE);
		// For example, user/5 under this authority matches SINGLE with id 5 and the bare user path
		// matches MULTIPLE. Because # accepts digits only, user/abc gives NO_MATCH (-1).
		sUriMatcher.addURI(AUTHORITY, DATABASE_TABLE_NAME, MULTIPLE);
	}

	@Override
	//该onCreate()方法便是用来实例化数据库
	public boolean onCreate() {
		//创建一个数据库用于后面数据表的操作
		helper = new DbHelper(getContext(), 3);
		return false;
	}
	@Override
	//query方法便是用来对数据库进行查询了
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		//调用SQLiteOpenHelper 中提供的函数取得SQLiteDatabase;
		SQLiteDatabase mSQLdb = helper.getReadableDatabase();

		Cursor cur = null;
		// flag is only logged; the switch below matches the URI again and gets the same result.
		int flag = sUriMatcher.match(uri);//检查Uri地址传过来的合法性
		Log.i(TAG, "match query uri! flag =  "+ flag, null);

		switch (sUriMatcher.match(uri)) {
		// parseId reads the last path segment, so user/7 queries with id=? bound to "7". The
		// caller's projection, selection and sortOrder are ignored in both branches.
		case SINGLE:
			//查询uri中id的用户
			cur = mSQLdb.query(DATABASE_TABLE_NAME, null, "id=?",
					new String[] { "" + ContentUris.parseId(uri) }, null, null, null);
			break;

	    case MULTIPLE:
			//获得所有的用户信息
			Log.i(TAG, "Get all the user's message", null);
			cur = mSQLdb.query(DATABASE_TABLE_NAME, null, null, null, null, null, null);
			break;
			
		// An unmatched URI returns a null cursor instead of throwing.
		default:
			Log.i(TAG, "query no match uri ", null);
			break;
		}
			return cur;
	}

	@Override
	public String getType(Uri uri) {
		String retString = null;
		int flag = sUriMatcher.match(uri);
		System.out.println("getType()");

		switch (flag) {
		// Single rows report vnd.android.cursor.item/user, but collections report the plural
		// vnd.android.cursor.dir/users, so callers comparing types must expect both spellings.
		case SINGLE:
			retString = "vnd.android.cursor.item/" + DATABASE_TABLE_NAME;
			Log.i(TAG, "MIME type is single", null);
			break;
		case MULTIPLE:
			retString = "vnd.android.cursor.dir/users";
			Log.i(TAG, "MIME type is multiple", null);
			break;
		default:
			Log.i(TAG, "No type", null);
			break;
		}
		return retString;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase mSQLdb = helper.getReadableDatabase();

		Uri retUri = null;
		int flag = sUriMatcher.match(uri);//检查Uri地址传过来的合法性
		Log.i(TAG, "match insert uri! flag =  "+ flag, null);

		switch (flag) {
		case SINGLE:
			// only have two way for user to insert data :1) multiple insert 2)/# like uri
			break;
		case MULTIPLE:
			// SQLiteDatabase.insert returns -1 on failure, which leaves retUri null. Otherwise the
			// new row id is appended, so id 12 on the user URI gives user/12.
			long id = mSQLdb.insert(DATABASE_TABLE_NAME, null, values);
			if (-1 == id) {
				Log.i(TAG, "insert failed ", null);
				break;
			}
			retUri = ContentUris.withAppendedId(uri, id);
			Log.i(TAG, "insert to " + retUri.toString(), null);
			break;
		default:
			Log.i(TAG, "insert failed ", null);
			break;
		}

		return retUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int flag = sUriMatcher.match(uri);
		Log.i(TAG, "match delete uri! flag = " + flag, null);

		SQLiteDatabase mSQLdb = helper.getWritableDatabase();
		int count = 0;
		switch (flag) {
		case SINGLE:
			// Only the id from the path decides which row goes; any selection passed in is ignored
			// for SINGLE.
			long id=ContentUris.parseId(uri);
			String where="id=?";
			String[] deleteMap=new String[]{""};
			deleteMap[0]=""+id;
			count = mSQLdb.delete(DATABASE_TABLE_NAME, where, deleteMap);
			Log.i(TAG, "delete 11SINGLE " + uri, null);
			break;
		case MULTIPLE:
			// A null selection deletes every row, and count is the number of rows removed.
			count = mSQLdb.delete(DATABASE_TABLE_NAME, selection, selectionArgs);
			Log.i(TAG, "delete MUTIPLE " + uri, null);
			break;
		default:
			Log.i(TAG, "No match delete uri ", null);
			break;
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int flag = sUriMatcher.match(uri);
		Log.i(TAG, "match update uri! flag = " + flag, null);

		SQLiteDatabase mSQLdb = helper.getWritableDatabase();
		int count = 0;
		switch (flag) {
		case SINGLE:
			// concatenateWhere joins the caller's selection and id=? with AND, and
			// appendSelectionArgs adds the id last so it binds to the final placeholder. For
			// example, "name=?" with ["bob"] on user/4 becomes "(name=?) AND (id=?)" with
			// ["bob","4"].
			count = mSQLdb.update(DATABASE_TABLE_NAME, values, DatabaseUtils.concatenateWhere(selection, "id=?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { "" + ContentUris.parseId(uri) }));
			Log.i(TAG, "update SINGLE " + uri, null);
			break;
		case MULTIPLE:
			count = mSQLdb.update(DATABASE_TABLE_NAME, values, selection, selectionArgs);
			break;
		default:
			Log.i(TAG, "No match update uri ", null);
			break;
		}
		return count;
	}
}
