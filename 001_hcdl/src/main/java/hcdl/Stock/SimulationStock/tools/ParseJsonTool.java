/*
 * Copies fields from server responses into the static AccountInfo store and reports success.
 * Values are read before anything is assigned, so a failed read leaves AccountInfo unchanged; a
 * null response is also flagged by setting Util.DATA_IS_NULL to 1.
 */
package hcdl.Stock.SimulationStock.tools;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class ParseJsonTool {

    private static final String TAG = "ParseJsonTool";

    /**
     * Returns true only when both name and id were read; on success the user status becomes 2.
     */
    public static boolean parseLogin(ARResponse jsonResult) {
        try {
            String userName = jsonResult.getValue("ygxm");
            String userId = jsonResult.getValue("suid");
            AccountInfo.nick = userName;
            AccountInfo.userId = userId;
            AccountInfo.userstatus =2;
            return true;
        } catch (Exception e) {
            CJLog.e(TAG, "数据解析异常：" + e.getMessage());
            if (jsonResult == null) {
                Util.DATA_IS_NULL = 1;
                return false;
            }
        }
        return false;
    }
    public static int parseRegister(ARResponse jsonResult){
    	String code="-1";
    	try{
    		code=jsonResult.getValue("code");
    	} catch (Exception e) {
            CJLog.e(TAG, "注册数据解析异常：" + e.getMessage());
        }
    	// A failed read leaves the default, giving -1; a non-numeric or null code makes
    	// Integer.valueOf throw NumberFormatException, which is outside the try and reaches the
    	// caller.
    	return Integer.valueOf(code);
    }
    public static boolean parseCode(ARResponse jsonResult) {
        try {
        	CJLog.print("======>jsonResult: "+jsonResult);
            String phone = jsonResult.getValue("mobile_number");
            String code=jsonResult.getValue("verify_code");
            CJLog.print("======>phone: "+phone);
            AccountInfo.usertel = phone;
            AccountInfo.codeinfo = code;
            return true;
        } catch (Exception e) {
            CJLog.e(TAG, "数据解析异常：" + e.getMessage());
            if (jsonResult == null) {
                Util.DATA_IS_NULL = 1;
                return false;
            }
        }
        return false;
    }
}
