/*
 * Wraps the shared Cache instance with static accessors and moves its persistent map to and from
 * the hashtable table through DBController. getValue(Context, key) loads the table on first use
 * while the map is empty, and initHashToTable writes each entry back. The class also trims other
 * tables, either by row count or by a date window, through two private clear overloads that delete
 * rows by id.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.dao.DBController;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * 缓存管理
 */
public class CacheManager {
    
    /**
     * 添加缓存的临时值
     * @param key  关键字作为键
     * @param value  缓存的值
     */
    public static void setTemporaryCacheValue(String key, String value) {
    	Cache.getInstance().setTempValue(key, value);
    }
    
    /**
     * 添加缓存的临时值的获取方法
     * @param key     设置的键
     * @return
     */
    public static String getTemporaryCacheValue(String key) {
    	return Cache.getInstance().getTempValue(key);
    }

	/**
	 * 设置缓存值
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, String value) {
		Cache.getInstance().setValue(key, value);
	}
	/**
	 * 获取缓存值，当缓存为空的时候自动加载hashtable进行赋值
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getValue(Context context, String key) {
		try {
			// The table is read only while the map has no entries, so once any value is present,
			// even one set through setValue, this method does not reload.
			if (Cache.getInstance().getKeyValues().size() == 0) {
				CacheManager.initHashFromTable(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Cache.getInstance().getValue(key);
	}

	/**
	 * 获取缓存值，不存在时返回空字符串
	 */
	public static String getValue(String key) {
		return Cache.getInstance().getValue(key);
	}
	
	/**
	 * 获取缓存的key/value值，需要时先从hashtable重新加载
	 */
	public static String getServiceValue(Context context, String key, boolean isHashValue) {
		try {
			// With isHashValue true the table is reread on every call, overwriting cached entries
			// whose keys match a row; keys that exist only in memory stay.
			if (isHashValue) {
				CacheManager.initHashFromTable(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Cache.getInstance().getValue(key);
	}

	/**
	 * 初始化系统配置哈希表
	 * 
	 * @param context
	 */
	public static void initHashFromTable(Context context) {
		String sql;
		try {
			sql = "select * from hashtable ";

			ARResponse response = DBController.query(context, sql, null);
			while (response.next()) {
				// Column 0 is taken as the key and column 1 as the value, so the table's column
				// order matters for select *.
				Cache.getInstance().setValue(response.getValue(0), response.getValue(1));
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将缓存值写回系统的hashtable表
	 * 
	 * @param context
	 */
	public static void initHashToTable(Context context) {
		String sql;
		Set<String> keySet = Cache.getInstance().getKeyValues().keySet();
		for (String key : keySet) {
			String value = Cache.getInstance().getValue(key);
			if (value instanceof String) {
				// Each entry is first updated by key and then inserted as a row with the key
				// first, the same column order that initHashFromTable reads back.
				sql = "update hashtable set value=? where key=?";
				DBController.update(context, sql, new String[] { value + "", key });

				sql = "insert into hashtable values(?,?)";

				DBController.insert(context, sql, new String[] { key, value + "" });
			}
		}
	}

	/**
	 * 验证缓存表的记录条数
	 * 
	 * @param context
	 * @param tableName
	 *            验证的表名称
	 * @param recordSum
	 *            保存时的总条数阀值
	 * @return
	 */
	public static int validateByRecord(Context context, String tableName, int recordSum) {
		String resultVlue = "";

		String sql = "select count(*) totalRecord from " + tableName;
		ARResponse response = DBController.query(context, sql, null);
		if (response.next()) {
			resultVlue = response.getValue(response.getFieldIndex("totalRecord"));
		}
		// Worked case: with 120 rows and recordSum 100, overflow is 20, so rows 1 to 20 in the
		// table's returned order are deleted; recordSum itself is returned unchanged either way.
		int overflow = StringUtil.parseInt(resultVlue) - recordSum;
		// a non-positive limit would delete every row
		if (overflow > 0) {
			CacheManager.clear(context, tableName, 1, overflow);
		}
		return recordSum;
	}

	/**
	 * 验证缓存表的天数(当前日期向前推）
	 * 
	 * @param context
	 * @param tableName
	 *            验证的表名称
	 * @param dateNum
	 *            保存的天数阀值
	 * @return
	 */
	public static int validateByDate(Context context, String tableName, int dateNum) {
		String resultValue = "";
		// The first row returned without any ordering supplies the start of the range; on an empty
		// table the start stays an empty string.
		String sql = "select msgdate fristDate from " + tableName + " limit 1";
		ARResponse response = DBController.query(context, sql, null);
		if (response.next()) {
			resultValue = response.getValue(response.getFieldIndex("fristDate"));
		}
		new Date();
		Calendar ca = Calendar.getInstance();
		// backTime is the current time minus dateNum days, so dateNum 7 gives the moment one week
		// ago, formatted by StringUtil.formatLongDate for comparison with msgdate.
		ca.add(Calendar.DAY_OF_MONTH, -dateNum);
		String backTime = StringUtil.formatLongDate(ca.getTime());

		String sql2 = "select count(id) record from " + tableName + " where msgdate between ? and ?";
		response = DBController.query(context, sql2, new String[] { resultValue, backTime });
		String recordValue = "";
		if (response.next()) {
			recordValue = response.getValue(response.getFieldIndex("record"));
		}
		// resultValue still holds the first date, so the delete range begins at the oldest
		// msgdate.
		CacheManager.clear(context, tableName, resultValue, backTime);
		// The returned figure is the count taken before the delete, that is, how many rows fell in
		// the removed range.
		return StringUtil.parseInt(recordValue);
	}

	/**
	 * 按日期删除
	 * 
	 * @param tablename
	 *            表的名称
	 * @param startTime
	 *            删除范围的起始时间
	 * @param endTime
	 *            删除范围的结束时间
	 */
	private static void clear(Context context, String tablename, String startTime, String endTime) {
		String sql = "delete from " + tablename + " where id in (select id from " + tablename
				+ " where msgdate between ? and ?)";
		DBController.update(context, sql, new String[] { startTime, endTime });
	}

	/**
	 * 按记录数删除,按记录顺序
	 * 
	 * @param context
	 * @param tablename
	 *            表名
	 * @param beginRow
	 *            起始行(从1开始)
	 * @param count
	 *            删除记录数
	 */
	private static void clear(Context context, String tablename, int beginRow, int count) {
		String sql2 = "delete from " + tablename + " where id in (select id from " + tablename + " limit ?,?)";
		// beginRow counts from 1 while the SQL offset counts from 0, hence the minus one; beginRow
		// 1 with count 20 binds as offset 0, limit 20.
		DBController.update(context, sql2, new String[] { String.valueOf(beginRow - 1), String.valueOf(count) });
	}
}
