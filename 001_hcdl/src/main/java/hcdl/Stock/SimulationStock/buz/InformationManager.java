/*
 * Turns screen-level queries about a single stock into server calls. Each method creates a new
 * ARRequest, sets branch 10 and its own function number, and copies the entries it needs from the
 * caller's request, mostly under the same i_ keys and sometimes renamed. It adds
 * AccountInfo.userId and AccountInfo.deviceid and returns the ARResponse from ARCorrespond.post
 * unchanged. No state is kept between calls, so order does not matter. AccountInfo is read at call
 * time, so whatever identity it holds then is what gets sent.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class InformationManager {
	/**
	 * Passes five caller entries straight through under the same keys: code, market, type, date
	 * and num. Each (String) cast throws ClassCastException if the caller stored a non-String
	 * value, so numbers must be put into the request as strings.
	 */
	public static ARResponse getZXLB(Context context,ARRequest request){
        ARRequest requestZXLB = new ARRequest();
        requestZXLB.setBranchNo(10);
        requestZXLB.setFunctionNo(571000);
        requestZXLB.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requestZXLB.setParam("i_stk_market", (String) request.getParam().get("i_stk_market"));
        requestZXLB.setParam("i_stk_type", (String) request.getParam().get("i_stk_type"));
        requestZXLB.setParam("i_stk_date", (String) request.getParam().get("i_stk_date"));
        requestZXLB.setParam("i_stk_num", (String) request.getParam().get("i_stk_num"));
   		requestZXLB.setParam("i_log_userid", AccountInfo.userId);
        requestZXLB.setParam("i_miei", AccountInfo.deviceid);
        // No status in the response is inspected here; callers read the ARResponse themselves.
        ARResponse response=ARCorrespond.post(context, requestZXLB);
		return response;
		
	}
	
	/**
	 * Selects by type and sequence value instead of stock code; only those two caller entries are
	 * forwarded.
	 */
	public static ARResponse getZXLR(Context context,ARRequest request){
        ARRequest requestZXLR = new ARRequest();
        requestZXLR.setBranchNo(10);
        requestZXLR.setFunctionNo(571001);
        requestZXLR.setParam("i_stk_type", (String) request.getParam().get("i_stk_type"));
        requestZXLR.setParam("i_stk_seq", (String) request.getParam().get("i_stk_seq"));
   		requestZXLR.setParam("i_log_userid", AccountInfo.userId);
        requestZXLR.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZXLR);
		return response;
		
	}
	public static ARResponse getJGPJJGSLCX(Context context,ARRequest request){
        ARRequest requerstJgpjjg = new ARRequest();
        requerstJgpjjg.setBranchNo(10);
        requerstJgpjjg.setFunctionNo(571002);
        requerstJgpjjg.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        // The period is fixed at "3" whatever the caller put under i_stk_period, and i_extend_para
        // goes out as an empty string.
        requerstJgpjjg.setParam("i_stk_period", "3");
        requerstJgpjjg.setParam("i_extend_para", "");
   		requerstJgpjjg.setParam("i_log_userid", AccountInfo.userId);
        requerstJgpjjg.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requerstJgpjjg);
		return response;
			
	}
	
	/**
	 * Same fixed period "3" and empty i_extend_para as getJGPJJGSLCX, plus the caller's
	 * i_stk_ope_flag, under function 571003 instead of 571002.
	 */
	public static ARResponse getJGPJJGLBCX(Context context,ARRequest request){
        ARRequest requerstJgpj = new ARRequest();
        requerstJgpj.setBranchNo(10);
        requerstJgpj.setFunctionNo(571003);
        requerstJgpj.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requerstJgpj.setParam("i_stk_period", "3");
        requerstJgpj.setParam("i_stk_ope_flag", (String) request.getParam().get("i_stk_ope_flag"));
        requerstJgpj.setParam("i_extend_para", "");
   		requerstJgpj.setParam("i_log_userid", AccountInfo.userId);
        requerstJgpj.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requerstJgpj);
		return response;
	}
	/**
	 * Same parameter set as getJGPJJGSLCX, with function number 571004.
	 */
	public static ARResponse getTGPJTGSLCX(Context context,ARRequest request){
        ARRequest requerstTgpj = new ARRequest();
        requerstTgpj.setBranchNo(10);
        requerstTgpj.setFunctionNo(571004);
        requerstTgpj.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requerstTgpj.setParam("i_stk_period", "3");
        requerstTgpj.setParam("i_extend_para", "");
   		requerstTgpj.setParam("i_log_userid", AccountInfo.userId);
        requerstTgpj.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requerstTgpj);
		return response;
	}
	/**
	 * Same parameter set as getJGPJJGLBCX, with function number 571005.
	 */
	public static ARResponse getTGPJTGLBCX(Context context,ARRequest request){
        ARRequest requerstLbpj = new ARRequest();
        requerstLbpj.setBranchNo(10);
        requerstLbpj.setFunctionNo(571005);
        requerstLbpj.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requerstLbpj.setParam("i_stk_period", "3");
        requerstLbpj.setParam("i_stk_ope_flag", (String) request.getParam().get("i_stk_ope_flag"));
        requerstLbpj.setParam("i_extend_para", "");
   		requerstLbpj.setParam("i_log_userid", AccountInfo.userId);
        requerstLbpj.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requerstLbpj);
		return response;
	}
	public static ARResponse getZJLXJLSLCX(Context context,ARRequest request){
        ARRequest requestZJLXJL = new ARRequest();
        requestZJLXJL.setBranchNo(10);
        requestZJLXJL.setFunctionNo(571006);
        requestZJLXJL.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        // Here i_extend_para is set to null rather than the "" used by the rating methods above.
        // The two are different values in the request, so switching one for the other can change
        // what is sent.
        requestZJLXJL.setParam("i_extend_para", null);
   		requestZJLXJL.setParam("i_log_userid", AccountInfo.userId);
        requestZJLXJL.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZJLXJL);
		return response;
	}
	public static ARResponse getZJLXYHCCSLCX(Context context,ARRequest request){
        ARRequest requestZJLXYHCC = new ARRequest();
        requestZJLXYHCC.setBranchNo(10);
        requestZJLXYHCC.setFunctionNo(571007);
        requestZJLXYHCC.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requestZJLXYHCC.setParam("i_extend_para", null);
   		requestZJLXYHCC.setParam("i_log_userid", AccountInfo.userId);
        requestZJLXYHCC.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZJLXYHCC);
		return response;
	}
	/**
	 * Uses function 571059 rather than a number in the 571006 to 571010 run its neighbours use;
	 * otherwise its parameters match getZJLXJLSLCX.
	 */
	public static ARResponse getZJLXZRFLZJ(Context context,ARRequest request){
        ARRequest requestZJLXZRFLZJ = new ARRequest();
        requestZJLXZRFLZJ.setBranchNo(10);
        requestZJLXZRFLZJ.setFunctionNo(571059);
        requestZJLXZRFLZJ.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requestZJLXZRFLZJ.setParam("i_extend_para", null);
   		requestZJLXZRFLZJ.setParam("i_log_userid", AccountInfo.userId);
        requestZJLXZRFLZJ.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZJLXZRFLZJ);
		return response;
	}
	public static ARResponse getZJLFXZJJCSLCX(Context context,ARRequest request){
        ARRequest requestJC = new ARRequest();
        requestJC.setBranchNo(10);
        requestJC.setFunctionNo(571008);
        requestJC.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        // Unlike the rating methods with a fixed "3", the period here comes from the caller's
        // i_stk_period.
        requestJC.setParam("i_stk_period", (String) request.getParam().get("i_stk_period"));
        requestJC.setParam("i_extend_para", null);
   		requestJC.setParam("i_log_userid", AccountInfo.userId);
        requestJC.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestJC);
		return response;
	}
	/**
	 * Forwards only the stock code; no i_extend_para entry is set at all.
	 */
	public static ARResponse getZBKGCX(Context context,ARRequest request){
        ARRequest requerstZbkg = new ARRequest();
        requerstZbkg.setBranchNo(10);
        requerstZbkg.setFunctionNo(570090);
        requerstZbkg.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
   		requerstZbkg.setParam("i_log_userid", AccountInfo.userId);
        requerstZbkg.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requerstZbkg);
		return response;
	}
	public static ARResponse getZJKDCX(Context context,ARRequest request){
        ARRequest requestZJKD = new ARRequest();
        requestZJKD.setBranchNo(10);
        requestZJKD.setFunctionNo(571009);
        requestZJKD.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        // Paging comes from the caller's i_page, with i_extend_para set to null.
        requestZJKD.setParam("i_page", (String) request.getParam().get("i_page"));
        requestZJKD.setParam("i_extend_para", null);
   		requestZJKD.setParam("i_log_userid", AccountInfo.userId);
        requestZJKD.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZJKD);
		return response;
	}
	/**
	 * Same inputs as getZJLFXZJJCSLCX (code, caller period, null i_extend_para), under function
	 * 571010.
	 */
	public static ARResponse getJGYCCX(Context context,ARRequest request){
        ARRequest requestJGYC = new ARRequest();
        requestJGYC.setBranchNo(10);
        requestJGYC.setFunctionNo(571010);
        requestJGYC.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
        requestJGYC.setParam("i_stk_period", (String) request.getParam().get("i_stk_period"));
        requestJGYC.setParam("i_extend_para", null);
   		requestJGYC.setParam("i_log_userid", AccountInfo.userId);
        requestJGYC.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestJGYC);
		return response;
	}
	/**
	 * Forwards only the stock code, under function 570181.
	 */
	public static ARResponse getQSGDCX(Context context,ARRequest request){
        ARRequest requestQS = new ARRequest();
        requestQS.setBranchNo(10);
        requestQS.setFunctionNo(570181);
        requestQS.setParam("i_stk_code", (String) request.getParam().get("i_stk_code"));
   		requestQS.setParam("i_log_userid", AccountInfo.userId);
        requestQS.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestQS);
		return response;
	}
	
	
    public static ARResponse getPjMessage(Context context,ARRequest request){
        ARRequest requestZXLB = new ARRequest();
        requestZXLB.setBranchNo(10);
        requestZXLB.setFunctionNo(571036);
        // The caller's "mid" entry is renamed to i_seq and is the only input besides the identity
        // fields.
        requestZXLB.setParam("i_seq", (String) request.getParam().get("mid"));
   		requestZXLB.setParam("i_log_userid", AccountInfo.userId);
        requestZXLB.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZXLB);
		return response;
    }
    
    public static ARResponse getZBKGline(Context context,ARRequest request){
        ARRequest requestZXLB = new ARRequest();
        requestZXLB.setBranchNo(10);
        requestZXLB.setFunctionNo(570093);
        // Reads the stock from caller key "code", not the i_stk_code that most methods in this
        // class use, so callers must fill the short key.
        requestZXLB.setParam("i_stk_code", (String) request.getParam().get("code"));
   		requestZXLB.setParam("i_log_userid", AccountInfo.userId);
        requestZXLB.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZXLB);
		return response;
    }
    /**
     * Caller keys are renamed before sending. For example, userid "123", code "600000", type "1"
     * and remind "0" go out as i_user_id "123", i_stk_code "600000", i_type "1" and i_remind "0"
     * under function 570095.
     */
    public static ARResponse setYJKGData(Context context,ARRequest request){
        ARRequest requestZXLB = new ARRequest();
        requestZXLB.setBranchNo(10);
        requestZXLB.setFunctionNo(570095);
        requestZXLB.setParam("i_user_id", (String) request.getParam().get("userid"));
        requestZXLB.setParam("i_stk_code", (String) request.getParam().get("code"));
        requestZXLB.setParam("i_type", (String) request.getParam().get("type"));
        requestZXLB.setParam("i_remind", (String) request.getParam().get("remind"));
   		requestZXLB.setParam("i_log_userid", AccountInfo.userId);
        requestZXLB.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZXLB);
		return response;
    }
    /**
     * Reads with the same userid and code keys as setYJKGData but sends only those two, under
     * function 570089.
     */
    public static ARResponse getYJKGData(Context context,ARRequest request){
        ARRequest requestZXLB = new ARRequest();
        requestZXLB.setBranchNo(10);
        requestZXLB.setFunctionNo(570089);
        requestZXLB.setParam("i_user_id", (String) request.getParam().get("userid"));
        requestZXLB.setParam("i_stk_code", (String) request.getParam().get("code"));
   		requestZXLB.setParam("i_log_userid", AccountInfo.userId);
        requestZXLB.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestZXLB);
		return response;
    }
}
