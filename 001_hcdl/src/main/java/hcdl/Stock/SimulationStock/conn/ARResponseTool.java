/*
 * Builds and edits the JSON envelope held in ARResponse. The envelope is an object with errorMsg,
 * errorNo, a fields array of column names and a datas array whose entries are row arrays of
 * strings. The toResponse overloads create an envelope from arrays, a list of rows or a map. The
 * row editors reparse the input's toString text into fresh JSONObjects, change the datas array and
 * set the result on a new ARResponse, so the input's own object is left as it was. On a bad index
 * or missing data, several editors return the input itself, and caught JSONExceptions leave an
 * ARResponse with nothing set.
 */
package hcdl.Stock.SimulationStock.conn;

import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARResponseTool {

	/**
	 * 返回一个只有一行数据的response
	 * @param fieldList
	 * @param valueList
	 * @return
	 * @throws JSONException
	 */
	public static ARResponse toResponse(String[] fieldList,String[] valueList) throws JSONException
	{
		// Names and values are written by position with no length check, so the row at datas index
		// 0 may hold more or fewer values than there are fields. errorNo is the string "0", while
		// SqlLiteDao.query stores the number 0.
		ARResponse response=new ARResponse();
		JSONObject responseObj=new JSONObject();
		responseObj.put("errorMsg", "调用成功");
		responseObj.put("errorNo", "0");
		JSONArray fieldObj=new JSONArray();
		int i = 0;
		for(String fieldName:fieldList)
		{
			fieldObj.put(i, fieldName);
			i++;
		}
		responseObj.put("fields", fieldObj);
		
		JSONArray valueObj=new JSONArray();
		JSONArray recordObj=new JSONArray();
		i = 0;
		for(String value:valueList)
		{
			recordObj.put(i, value);
			i++;
		}
		valueObj.put(0, recordObj);
		responseObj.put("datas", valueObj);
		
		response.setResponse(responseObj);
		
		return response;
	}
	
	/**
	 * 返回多行数据的response
	 * @param fieldList
	 * @param valueList
	 * @return
	 * @throws JSONException
	 */
	public static ARResponse toResponse(String[] fieldList,ArrayList<String[]> valueList) throws JSONException
	{
		ARResponse response=new ARResponse();
		// Any exception, such as a null array or row, is printed, and the ARResponse comes back
		// with no response set. Each list entry becomes one row, in list order.
		try {
		JSONObject responseObj=new JSONObject();
		responseObj.put("errorMsg", "调用成功");
		responseObj.put("errorNo", "0");
		JSONArray fieldObj=new JSONArray();
		int i = 0;
		for(String fieldName:fieldList)
		{
			fieldObj.put(i, fieldName);
			i++;
		}
		responseObj.put("fields", fieldObj);
		
		JSONArray valueObj=new JSONArray();
		int j = 0;
		for(String[] aValueList:valueList)
		{
			JSONArray recordObj=new JSONArray();
			i = 0;
			for(String value:aValueList)
			{
				recordObj.put(i, value);
				i++;
			}
			valueObj.put(j, recordObj);
			j++;
		}
		responseObj.put("datas", valueObj);
		
		response.setResponse(responseObj);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * 返回一个只有一行数据的response
	 * @param fieldValue
	 * @return
	 * @throws JSONException
	 */
	public static ARResponse toResponse(Map<String,String> fieldValue) throws JSONException
	{
		ARResponse response=new ARResponse();
		JSONObject responseObj=new JSONObject();
		responseObj.put("errorMsg", "调用成功");
		responseObj.put("errorNo", "0");
		JSONArray fieldObj=new JSONArray();
		int i = 0;
		for(String fieldName:fieldValue.keySet())
		{
			fieldObj.put(i, fieldName);
			i++;
		}
		responseObj.put("fields", fieldObj);
		JSONArray valueObj=new JSONArray();
		JSONArray recordObj=new JSONArray();
		i=0;
		for(String value:fieldValue.values())
		{
			recordObj.put(i, value);
			i++;
		}
		valueObj.put(0, recordObj);
		responseObj.put("datas", valueObj);
		
		response.setResponse(responseObj);
		
		return response;
	}
	
	/**
	 * 得到单行的记录数据
	 * @param response
	 * @param rowNum
	 * @return
	 */
	public static ARResponse getRecordResponse(ARResponse response,int rowNum)
	{
		ARResponse record=new ARResponse();
		// Fails with an empty ARResponse when there are no fields or rowNum is past the end. For 3
		// rows, rowNum 3 fails since 3 <= 3, while rowNum 2 passes.
		if(response.getFieldNum()<=0||response.getRowNum()<=rowNum)
		{
			return record;
		}
		
		try {
			JSONObject responseObj=new JSONObject(response.toString());
			JSONArray valueObj=responseObj.getJSONArray("datas");
			JSONArray newvalueObj=new JSONArray();
			// The copy keeps fields and the status keys, and its datas becomes a one-element array
			// holding only the chosen row.
			newvalueObj.put(0, valueObj.get(rowNum));
			responseObj.remove("datas");
			responseObj.put("datas", newvalueObj);
			record.setResponse(responseObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return record;
		
	}
	
	/**
	 * 修改某一行的记录
	 * @param response
	 * @param updateRecord
	 * @param rowNum
	 * @return
	 */
	public static ARResponse getUpdateResponse(ARResponse response,ARResponse updateRecord,int rowNum)
	{
		// A negative row count on updateRecord returns the original response object. Otherwise the
		// same bounds check as getRecordResponse gives an empty ARResponse.
		if(updateRecord.getRowNum()<0)
		{
			return response;
		}
		ARResponse newRespose=new ARResponse();
		if(response.getFieldNum()<=0||response.getRowNum()<=rowNum)
		{
			return newRespose;
		}
		
		try {
			JSONObject responseObj=new JSONObject(response.toString());
			JSONObject aRecordObj=new JSONObject(updateRecord.toString());
			JSONArray valueObj=responseObj.getJSONArray("datas");
			// Only the first row of updateRecord overwrites row rowNum of the copy.
			valueObj.put(rowNum, aRecordObj.getJSONArray("datas").get(0));
			newRespose.setResponse(responseObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newRespose;
		
	}
	
	/**
	 * 追加多行记录
	 * @param response
	 * @param addResponse
	 * @return
	 */
	public static ARResponse getAppendResponse(ARResponse response,ARResponse addResponse)
	{
		// When one side is null or has no rows, the other argument itself is returned, not a copy.
		if(response==null||response.getRowNum()<=0)
		{
			return addResponse;
		}
		
		if(addResponse==null||addResponse.getRowNum()<=0)
		{
			return response;
		}
		ARResponse newResponse=new ARResponse();
		try {
			JSONObject responseObj=new JSONObject(response.toString());
			JSONObject newResponseObj=new JSONObject(addResponse.toString());
			JSONArray responseValueObj=responseObj.getJSONArray("datas");
			JSONArray newResponseValueObj=newResponseObj.getJSONArray("datas");
			
			// Added rows go after the existing ones: with 2 existing and 3 added, indexes 2, 3 and
			// 4 receive them in order.
			int count=responseValueObj.length();
			for(int i = 0;i<newResponseValueObj.length();i++)
			{
				responseValueObj.put(count+i, newResponseValueObj.get(i));
			}
			newResponse.setResponse(responseObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return newResponse;
		
	}
	
	/**
	 * 插入一行记录
	 * @param response
	 * @param values
	 * @param rowNum
	 * @return
	 */
	public static ARResponse getInsertResponse(ARResponse response,String[] values,int rowNum)
	{
		ARResponse newResponse=new ARResponse();
		try {
			// Two separate parses: responseValueObj stays unchanged as the source for shifting,
			// and the clone takes the writes.
			JSONArray responseValueObj=new JSONObject(response.toString()).getJSONArray("datas");
			JSONObject responseObjclone=new JSONObject(response.toString());
			JSONArray responseValueObjclone=responseObjclone.getJSONArray("datas");
			
			int count =responseValueObj.length();
			
			// rowNum equal to count passes and appends the new row; only a larger index returns
			// the original.
			if(count<rowNum){
				return response;
			}
			
			JSONArray recordObj=new JSONArray();
			int j = 0;
			for(String value:values)
			{
				try
				{
				recordObj.put(j, value);
				}catch(Exception e)
				{}
				j++;
			}
			responseValueObjclone.put(rowNum, recordObj);
			
			// Rows from rowNum on move down one slot. With rows [a,b,c] and rowNum 1, the clone
			// becomes [a,new,b,c].
			for(int i = rowNum+1;i<count+1;i++)
			{
				responseValueObjclone.put(i, responseValueObj.get(i-1));
			}
			
			newResponse.setResponse(responseObjclone);
		} catch (JSONException e) {
		}
		return newResponse;
	}
	
	/**
	 * Copies every field name and value, adding fieldName as the last column with defaultValue in
	 * every row, then rebuilds through the multi-row toResponse. Rows are read by calling next()
	 * until it returns false and getValue per column.
	 */
	public static ARResponse getInsertFieldResponse(ARResponse response,String fieldName,String defaultValue) throws JSONException
	{
		String[] fieldNames = null;
		ArrayList<String[]> valueLists = null;
		try
		{
		if(response.getFieldNum()>0)
		{
			fieldNames = new String[response.getFieldNum()+1];
			valueLists = new ArrayList<String[]>();

		}	
		
		for(int i=0;i<response.getFieldNum();i++)
		{
			fieldNames[i] = response.getFieldName(i);
		}
		fieldNames[response.getFieldNum()] = fieldName;
		String[] valueList = null;
		while(response.next())
		{
			valueList = new String[response.getFieldNum()+1];
			for(int i=0;i<response.getFieldNum();i++)
			{
				valueList[i] = response.getValue(i);
			}
			valueList[response.getFieldNum()] = defaultValue;
			valueLists.add(valueList);
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return ARResponseTool.toResponse(fieldNames, valueLists);
	}
	
	/**
	 * 展开字段之类
	 * @param response
	 * @param isExpand
	 * @return
	 * @throws JSONException
	 */
	public static ARResponse getExpandResponse(ARResponse response,boolean isExpand,String resource) throws JSONException
	{
		String[] fieldNames = null;
		ArrayList<String[]> valueLists = null;
		return ARResponseTool.toResponse(fieldNames, valueLists);
	}
	
	/**
	 * 删除一条记录
	 * @param response
	 * @param rowNum
	 * @return
	 */
	public static ARResponse getDeleteResponse(ARResponse response,int rowNum)
	{
		ARResponse newResponse=new ARResponse();
		try {
			// A fresh datas array replaces the clone's, and rows are copied into it from the
			// untouched parse, leaving row rowNum out.
			JSONArray responseValueObj=new JSONObject(response.toString()).getJSONArray("datas");
			JSONObject responseObjclone=new JSONObject(response.toString());
			JSONArray responseValueObjclone=new JSONArray();
			responseObjclone.put("datas", responseValueObjclone);
			int count =responseValueObj.length();
			// rowNum equal to count matches no row, so every row is copied.
			if(count<rowNum){
				return response;
			}
			System.out.println("DeleteResponse-----"+rowNum);
			for(int i = 0;i<count;i++)
			{
			
				// At the removed index, the next row fills its slot and i skips past it, and later
				// rows (i > rowNum) land one slot earlier. Removing 1 from [a,b,c] gives [a,c];
				// removing the last row just stops copying.
				if(i==rowNum)
				{
					if(i!=count-1)
					{
						responseValueObjclone.put(i, responseValueObj.get(i+1));
						i++;
					}
				}else if(i<rowNum)
				{
					responseValueObjclone.put(i, responseValueObj.get(i));
				}else
				{
					responseValueObjclone.put(i-1, responseValueObj.get(i));
				}
			}
			
			newResponse.setResponse(responseObjclone);
		} catch (JSONException e) {
		}
		return newResponse;
	}
	
	/**
	 * 删除多条记录
	 * @param response
	 * @param rowNums
	 * @return
	 */
	public static ARResponse getDeleteResponse(ARResponse response,Stack<Integer> rowNums)
	{
		ARResponse newResponse=new ARResponse();
		try {
			JSONArray responseValueObj=new JSONObject(response.toString()).getJSONArray("datas");
			JSONObject responseObjclone=new JSONObject(response.toString());
			JSONArray responseValueObjclone=new JSONArray();
			responseObjclone.put("datas", responseValueObjclone);
			int count =responseValueObj.length();
			// The stack must hold at least one index, and its pops must come out ascending. An
			// index popped after i has already passed it never matches.
			int rowNum=rowNums.pop();
			int removed=0;
			for(int i = 0;i<count;i++)
			{
				System.out.println("----"+rowNum);
				// removed counts skipped rows, so later rows close the gap. Deleting 1 and 3 from
				// five rows (1 on top) leaves rows 0, 2 and 4 at indexes 0, 1 and 2. After the
				// last pop, rowNum is -1, so every remaining row is copied.
				if(i==rowNum)
				{
					removed++;
					rowNum=rowNums.isEmpty()?-1:rowNums.pop();
				}else if(i<rowNum)
				{
					responseValueObjclone.put(i-removed, responseValueObj.get(i));
				}else
				{
					responseValueObjclone.put(i-removed, responseValueObj.get(i));
				}
			}
			
			newResponse.setResponse(responseObjclone);
		} catch (JSONException e) {
		}
		return newResponse;
	}
	
}
