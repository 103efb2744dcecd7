/*
 * Integer constants for quote handling: record and field lengths for each data kind, function
 * codes 1 to 9 for each kind of quote access, K-line period codes, and request lengths. Values are
 * fixed at compile time and copied into callers.
 */
package com.talvirex.chart;

public class QuoteConstant {

	public final static int MAX_CODE_LENGTH = 9; // 证券代码长度

	public final static int MAX_NAME_LENGTH = 26; // 商品名称长度

	public final static int MAX_TECHNAME_LEN = 32; // 副图指标名称长度

	// 行情基本数据长度
	public static final int HQ_INFO_LEN = 58;

	// 分时数据长度
	public static final int FS_DATA_LEN = 20;

	// 分笔数据长度(X,A,C) (基金)
	public static final int FB_DATA_LEN = 18;

	// 测试数据长度
	public static final int PX_DATA_LEN = 115;

	public static final int PX_MODE_LEN = 36; // 短线测试、基本面测试、中线测试、长线测试四个选股模式

	// 五档委托数据长度
	public static final int ZX_DATA_LEN = 187;

	// K 线的长度
	public static final int KX_DATA_LEN = 36;

	// 技术指标的长度
	public static final int KX_TECH_LEN = MAX_TECHNAME_LEN + 2 * 3;

	// 技术指标数据的长度
	public static final int KX_TECHDATA_LEN = 60;

	// 行情访问功能
	public final static int HQFUNC_FS = 1;

	public final static int HQFUNC_KX = 2;

	public final static int HQFUNC_PX = 3;

	public final static int HQFUNC_ZX = 4;

	public final static int HQFUNC_FB = 5;

	public final static int HQFUNC_GETSTK = 6;

	public final static int HQFUNC_KXTECH = 7;

	public final static int HQFUNC_PXMODES = 8;

	public final static int HQFUNC_TECHS = 9;

	// K 线类型

	public final static int KX_1MIN = 0x0100;

	public final static int KX_5MIN = 0x0101;

	public final static int KX_15MIN = 0x0103;

	public final static int KX_30MIN = 0x0106;

	public final static int KX_60MIN = 0x010C;

	public final static int KX_DAY = 0x0201;

	public final static int KX_WEEK = 0x0301;

	public final static int KX_MONTH = 0x0401;

	public final static int KX_03MNT = 0x0403;

	public final static int KX_06MNT = 0x0406;

	public final static int KX_12MNT = 0x040C;

	/**
	 * 12 + 2 = 14, the same as FB_REQ_LEN.
	 */
	public final static int FS_REQ_LEN = 12 + 2;

	public final static int FB_REQ_LEN = 12 + 2;

	/**
	 * 8 + 2 = 10.
	 */
	public final static int PX_REQ_LEN = 8 + 2;

	public final static int KX_REQ_LEN = 21;

	public final static int STK_REQ_LEN = 15;

}
