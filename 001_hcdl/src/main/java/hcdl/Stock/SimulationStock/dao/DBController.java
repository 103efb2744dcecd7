/*
 * Static entry points that create a new SqlLiteDao on every call and delegate to it. The
 * string-returning methods pass on its "ok" or the exception message, and query returns its
 * ARResponse envelope. findById hands back a live cursor that the caller releases with
 * closeCursor.
 */
package hcdl.Stock.SimulationStock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hcdl.Stock.SimulationStock.conn.ARResponse;

public class DBController {

	/**
	 * 可以调用各种sql
	 * @param context
	 * @param sql
	 */
	public static void inserts(Context context, String sql){
		// Failures are only printed, and the status string from execSQL is dropped, so the caller
		// cannot tell whether the statement ran.
		try {
			SqlLiteDao dao = new SqlLiteDao(context);
			dao.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public static String delete(Context context, String sql) {
		SqlLiteDao dao = new SqlLiteDao(context);
		return dao.execSQL(sql);

	}

	public static String update(Context context, String sql, String[] values) {
		SqlLiteDao dao = new SqlLiteDao(context);
		return dao.execSQL(sql, values);

	}

	/**
	 * 查询并返回ARResponse
	 * 
	 * @param sql
	 * @param values
	 * @return
	 */
	public static ARResponse query(Context context, String sql, String[] values) {
		SqlLiteDao dao = new SqlLiteDao(context);
		return dao.query(sql, values);

	}

	/**
	 * 执行查询，返回未关闭的Cursor
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public static Cursor findById(Context context, String sql, String[] args) {
		SqlLiteDao dao = new SqlLiteDao(context);
		SQLiteDatabase sqlDatabase = dao.getReadableDatabase();
		// The cursor is returned open and the database is not closed here, so rows stay readable
		// until the caller calls closeCursor.
		Cursor cur = sqlDatabase.rawQuery(sql, args);
		return cur;
	}

	public static String insert(Context context, String sql, String[] values) {
		SqlLiteDao dao = new SqlLiteDao(context);
		return dao.execSQL(sql, values);
	}

	public static int findAllCount(Context context, String sql, String[] args) {
		SqlLiteDao dao = new SqlLiteDao(context);
		Cursor cur = dao.findAll(sql, args);
		// getCount gives the number of rows the query matched, 0 when none match.
		return cur.getCount();
	}

	public static String dmlSql(Context context, String sql) {
		SqlLiteDao dao = new SqlLiteDao(context);
		return dao.execSQL(sql);
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static void closeDb(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	protected static void delete(Context context, String sql, String[] values) {
	}
}
