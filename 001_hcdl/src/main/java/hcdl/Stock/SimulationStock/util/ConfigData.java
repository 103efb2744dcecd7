/*
 * Holds app-wide configuration in static fields: storage paths, default screen size, device and
 * update state, broadcast action names, function numbers and the SQL statements that create the
 * local tables. Fields not marked final are mutable statics that other code can reassign at
 * runtime.
 */
package hcdl.Stock.SimulationStock.util;

import android.os.Environment;

public class ConfigData {
	// 应用定义的路径前缀
	public static String ENV_PATH = String.format("%s/", Environment
			.getExternalStorageDirectory().getAbsolutePath());
	public static String DATA_PATH = "/data/data/hcdl.Stock.SimulationStock/";
	public static String SDCARD_PATH = ENV_PATH + "asclient/";
	/**
	 * Internal-storage counterpart of SDCARD_PATH. FileUtil.copyBigDataBase writes the joined
	 * asset here.
	 */
	public static String STORAGE_PATH = DATA_PATH + "asclient/";
	public static String ASNAME = "asclient/";
	public static final String DBPATH = "/data/data/hcdl.Stock.SimulationStock/databases/";
	
	/***********************************************************************************
	//定义应用参数
	 **********************************************************************************/
	public static boolean isOpenService = true;
	/**
	 * Defaults of 800 by 480 stay in place until other code overwrites them; the resolution fields
	 * start at 0.
	 */
	public static int WINDOW_HEIGHT = 800;
	public static int WINDOW_WIDTH = 480;
	public static float RESOLUTION_HEIGHT = 0f;
	public static float RESOLUTION_WIDTH = 0f;
	public static final int DATABASE_VERSION = 2;

	public static boolean ISCHECKUPDATE = false;
	public static String SERVERVERSION = "";
	public static String SYSTEMVERSION;
	public static String DEVICEID = "";
	public static String PHONENUMBER = "";
	public static String PACKAGENAME = "hcdl.Stock.SimulationStock";
	public static String TASKPAR = "";
	public static boolean isShowProccess = false;

	public static final String address = "http://www.download.example/phoneDown.jsp?id=";

	public static final String LEASE_PAYCODE_A = "YOUR_PAYCODE_A";
	public static final String LEASE_PAYCODE_B = "YOUR_PAYCODE_B";
	public static final String LEASE_PAYCODE_C = "YOUR_PAYCODE_C";
	public final static String APPID = "YOUR_APP_ID";
	public final static String APPKEY = "YOUR_APP_KEY";

	public static int FUNCTIONNO_140301 = 140301;// 委托下单
	public static int FUNCTIONNO_140321 = 140321;// 查询成交
	public static String PREFERENCE_LISTSORT = "sort_list";
	public static final String HIPPO_SERVICE_REFRESHVIP = "hcdl.stock.refreshvip";
	/**
	 * Same action string PushMessageReceiver sends for type 10 messages, so receivers registered
	 * with this constant get those refreshes.
	 */
	public static final String HIPPO_SERVICE_REFRESHHELPMESSAGE = "hcdl.stock.refreshhelpmessage";
	public static final String HIPPO_SERVICE_CLOSETRAN = "hcdl.stock.closetran";
	public static final String HIPPO_SERVICE_LOGININ = "hcdl.stock.loginin";

	/**
	 * key is unique, so a plain INSERT of an existing key fails instead of adding a second row.
	 */
	public static String hashtable = "create table [hashtable](key text unique,value text)";
	public static String login = "create table login"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId varchar(100))";
	public static String stock = "create table stock"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, stockcode varchar(100), "
			+ "stockname varchar(100), stocktype varchar(100), stockpy varchar(100))";
	public static String flux = "create table flux"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, wifis varchar(100), "
			+ "wifif varchar(100), gprss varchar(100), gprsf varchar(100), qltime varchar(100))";
	/**
	 * count is a varchar column, so counts are stored and compared as text.
	 */
	public static String pushcount = "create table pushcount"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, count varchar(100), "
			+ "type varchar(100))";
	public static String pushinfo = "推送服务实时推送大赛高手的买卖操作信息到您手机，把握机会助力实盘";
}
