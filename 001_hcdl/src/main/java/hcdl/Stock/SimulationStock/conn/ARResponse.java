/*
 * Holds a server reply as two JSON arrays plus a row cursor. setResponse fills it from the object
 * shape that ARCorrespond.toJsonResponse produces. Value readers take a column index or a field
 * name and read from the current row. The cursor starts at -1, so next() must be called before the
 * first read, as in while (r.next()) r.getValue("x").
 */
package hcdl.Stock.SimulationStock.conn;

import hcdl.Stock.SimulationStock.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回数据;
 * 由通讯层将返回结果转为Json后填充;
 */
public class ARResponse {
	
	/**
	 * These defaults mark an unfilled response, with errorNo -2 and null arrays; ARCorrespond
	 * returns one when a request fails validation.
	 */
	private String errorMsg = "=空数据=";
	private int errorNo = -2;
	private int row = -1;
	private int rowNum = 0;
	private int fieldNum = 0;
	private JSONArray fields ;
	private JSONArray datas ;
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public int getErroNo() {
		return errorNo;
	}

	public ARResponse(){
	}
	
	public void setResponse(String rspn){
		JSONObject response;
		try {
			response = new JSONObject(rspn);
			setResponse(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setResponse(JSONObject response){
		
		try {
			// Keys are read in order and the first missing one stops the filling; a reply with
			// errorMsg and errorNo but no fields keeps the error values while the arrays stay
			// null.
			errorMsg = response.getString("errorMsg");
			errorNo = response.getInt("errorNo");
			fields = response.getJSONArray("fields");
			fieldNum = fields.length();
			datas = response.getJSONArray("datas");
			// rowNum is cached here and drives next, hasNext and step, while getRowNum reads the
			// length of datas directly.
			rowNum = (int) datas.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getValue(int field){
		return getValue(row, field);
	}
	
	protected String getValue(int row, int col){
		String value = null;
		try {
			// A row or column out of range ends in the caught JSONException, and null is returned.
			JSONArray singleRow = datas.getJSONArray(row);
			value = singleRow.getString(col);
		} catch (JSONException e) {
		}
		return value;
	}
	
	public String getValue(String fieldName){
		int col = getFieldIndex(fieldName);
		String value = getValue(col);
		return value;
	}
	
	public int getIntValue(int field){
		String value = getValue(row, field);
		int intValue = StringUtil.parseInt(value);
		return intValue;
	}
	
	public int getIntValue(String fieldName){
		int col = getFieldIndex(fieldName);
		return getIntValue(col);
	}
	
	public long getLongValue(int field){
		String value = getValue(row, field);
		long longValue = StringUtil.parseLong(value);
		return longValue;
	}
	
	public long getLongValue(String fieldName){
		int col = getFieldIndex(fieldName);
		return getLongValue(col);
	}
	
	public String getFieldName(int col){
		String fn = null;
		try {
			fn = fields.getString(col);
		} catch (JSONException e) {
		}
		return fn;
	}
	
	public int getFieldIndex(String fname){
		// Linear search that returns 0 when no name matches, the same as the first column, so
		// hasFieldName is the way to tell a missing field apart.
		for (int i = 0; i < fieldNum; i++) {
			try {
				if(fname.equals(fields.getString(i)))
					return i;
			} catch (JSONException e) {
			}
		}
		return 0;
	}
	
	public boolean hasFieldName(String fname){
		for (int i = 0; i < fieldNum; i++) {
			try {
				if(fname.equals(fields.getString(i)))
					return true;
			} catch (JSONException e) {
			}
		}
		return false;
	}
	
	public int getRowNum(){
		int rN = 0;
		try {
			if(datas != null)
				rN = (int) datas.length();
		} catch (Exception e) {
		}
		return rN;
	}
	
	
	public boolean next(){
		boolean flag = false;
		// With rowNum 3, the cursor goes -1 to 0 to 1 to 2 and the fourth call returns false with
		// the row left at 2; with no rows it stays at -1.
		if(row < (rowNum - 1) && rowNum > 0){
			++row;
			flag = true;
		}
		return flag;
	}
	
	
	public boolean hasNext(){
		return row < (rowNum - 1) && rowNum > 0;
	}

	
	public boolean pre(){
		boolean flag = false;
		// Moving back stops at row 0, never returning to -1.
		if(row > 0){
			--row;
			flag = true;
		}
		return flag;
	}
	
	public void goFist(){
		row = 0;
	}
	
	public void goLast(){
		row = rowNum;
	}
	
	public void step(int rn){
		// An index at or above rowNum leaves the cursor unchanged.
		if(rn < rowNum)
			row = rn;
	}
	
	public int getFieldNum(){
		int fn = 0;
		if(fields != null)
		fn = fields.length();
		return fn;
	}
	
	public boolean update(int row, int col, String val){
		boolean flag = false;
		try {
			    // The cell is changed in place in datas, the same array getDatas returns, so
			    // holders of that array see the change.
			    JSONArray singleRow = datas.getJSONArray(row);
			    singleRow.put(col,val);
			    flag = true;
		} catch (JSONException e) {
		}
		return flag;
	}
	
	@Override
	public String toString(){
		// When fields and datas are set, this rebuilds the four-key shape that setResponse(String)
		// can read back.
		JSONObject s = new JSONObject();
		try {
			s.put("errorMsg", errorMsg);
			s.put("errorNo", errorNo);
			s.put("fields", fields);
			s.put("datas", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s.toString();
	}

	public JSONArray getDatas() {
		return datas;
	}

}
