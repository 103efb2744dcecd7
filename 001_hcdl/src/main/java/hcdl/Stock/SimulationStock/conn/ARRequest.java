/*
 * Mutable request holder: a function number that starts at -1, which ARCorrespond.inValid rejects
 * until it is set, a branch number defaulting to 10, and a map from names to string values.
 * Numeric overloads turn values into strings by concatenation, and getParam returns the live map,
 * so later edits change what is sent.
 */
package hcdl.Stock.SimulationStock.conn;

import java.util.HashMap;
import java.util.Map;

public class ARRequest {
	
	private int functionNo = -1;
	private int branchNo = 10;
	private Map<String, String> paramMap = new HashMap<String, String>();
	
	public int getFunctionNo() {
		return functionNo;
	}

	public void setFunctionNo(int functionNo) {
		this.functionNo = functionNo;
	}

	public int getBranchNo() {
		return branchNo;
	}

	public void setBranchNo(int branchNo) {
		this.branchNo = branchNo;
	}

	public void setParam(String str, String value){
		// Names are trimmed, so " i_x" and "i_x" share one key and the later put replaces the
		// earlier value; a null name throws NullPointerException.
		String fieldName = str.trim();
		paramMap.put(fieldName, value);
	}
	
	public void setParam(String str, int value){
		setParam(str, "" + value);
	}

	public void setParam(String str, long value){
		setParam(str, "" + value);
	}
	
	public void setParam(String str, float value){
		setParam(str, "" + value);
	}
	
	public Map<String, String> getParam(){
		return paramMap;
	}

}
