/*
 * SQLiteOpenHelper for cache.db at schema version 2, which creates its tables from statements in
 * ConfigData. query turns a cursor into the same fields/datas envelope that ARResponseTool builds,
 * and the execSQL overloads report "ok" or the exception message. query and execSQL open the
 * database and close it in finally, while findAll leaves its cursor open for the caller.
 */
package hcdl.Stock.SimulationStock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.util.ConfigData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqlLiteDao extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "cache.db";
	public final String success = "ok";

	public SqlLiteDao(Context context) {
		// Version 2: opening a file stored at a lower version makes the framework call onUpgrade.
		super(context, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All five statements share one try, so an exception skips the remaining ones and is
			// only printed.
			db.execSQL(ConfigData.hashtable);
			db.execSQL(ConfigData.login);
			db.execSQL(ConfigData.stock);
			db.execSQL(ConfigData.flux);
			db.execSQL(ConfigData.pushcount);
			CJLog.print("进来创建表啊----------------------------->");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// The same ALTER runs whatever oldVersion and newVersion are. An SQLException is
			// printed and the upgrade still finishes.
			String sql = "Alter table my_msg add 'msg_status' text";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ARResponse query(String sql, String[] values) {
		ARResponse response = new ARResponse();
		 JSONObject responseObj=new JSONObject();
		 SQLiteDatabase db = null;
		 Cursor cursor = null;
		try {
			 responseObj.put("errorMsg", success);
			 // errorNo is the number 0 here, not the string "0" that ARResponseTool writes.
			 responseObj.put("errorNo", 0);
			 db = getWritableDatabase();
			 cursor = db.rawQuery(sql, values);
			 JSONArray fieldObj=new JSONArray();
			 short i;
			 for (i = 0; i < cursor.getColumnNames().length; i++) {
			 fieldObj.put(i, cursor.getColumnNames()[i]);
			 }
			 responseObj.put("fields", fieldObj);
			 JSONArray valueObj=new JSONArray();
			 int j = 0;
			 String fieldValue;
			 while (cursor.moveToNext()) {
			 JSONArray recordObj=new JSONArray();
			 for (i = 0; i < cursor.getColumnCount(); i++) {
			 // Every column is read with getString, so numeric columns come back as text.
			 fieldValue = cursor.getString(i);
			 recordObj.put(i, fieldValue);
			 }
			 valueObj.put(j, recordObj);
			 j++;
			 }
			 responseObj.put("datas", valueObj);
			 response.setResponse(responseObj);
			 return response;
			
			 } catch (Exception e) {
			 // On failure errorNo becomes -1 and errorMsg holds the exception text, and
			 // that object is set on the response.
			 try {
			 responseObj.put("errorMsg", e.getMessage());
			 responseObj.put("errorNo", -1);
			 response.setResponse(responseObj);
			 return response;
			 } catch (JSONException e1) {
			 e1.printStackTrace();
			 return response;
			 }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	
	public Cursor findAll(String sql, String[] args) {
		SQLiteDatabase sqlDatabase = getReadableDatabase();
		Cursor cur = sqlDatabase.rawQuery(sql, args);
		return cur;
	}
	
	public String execSQL(String sql){
		SQLiteDatabase db = null;
		try{
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e){
			// The message goes back in place of "ok"; callers compare against success to detect
			// failure.
			return e.getMessage();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return success;
	}
	
	public String execSQL(String sql, String[] values){
		SQLiteDatabase db = null;
		try{
			db = getWritableDatabase();
			db.execSQL(sql, values);
		} catch (Exception e){
			return e.getMessage();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return success;
	}

	/**
	 * Opens the database read-only at a fixed app-data path, returning null after printing the
	 * error if opening fails.
	 */
	protected static SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(
					"/data/data/hcdl.Stock.SimulationStock/databases/"
							+ DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
}
