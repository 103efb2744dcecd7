/*
 * Builds a fixed ARResponse of fund rows from literal data through ARResponseTool.toResponse,
 * without sending any request.
 */
package hcdl.Stock.SimulationStock;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.conn.ARResponseTool;

import java.util.ArrayList;

import org.json.JSONException;

public class StructureData {

    public static ARResponse moneyManagerNetData() throws JSONException{
	// Each row must list its values in this field order: number, name, short code, status.
	String[] fieldList = new String[] { "moneyNo", "moneyName", "moneyNet", "moneyStatus" };
    	String[] valueList1 = new String [] { "600016:1", "信诚货币" , "SXHB" , "0"} ;
    	String[] valueList2 = new String [] { "600016:4", "信诚货币A" , "SXHBA" , "0"} ;
    	String[] valueList3 = new String [] { "600012", "汇丰晋信货币" , "HFJX" , "0"} ;
    	String[] valueList4 = new String [] { "600013", "丰晋信货币A" , "HFJXA" , "0"} ;
    	String[] valueList5 = new String [] { "600014", "汇丰晋信货币AB" , "HFJXAB" , "0"} ;
    	String[] valueList6 = new String [] { "000783", "汇丰晋货币BC" , "HFJXBC" , "0"} ;
    	String[] valueList7 = new String [] { "650016", "汇丰晋信币BD" , "HFJXBD" , "0"} ;
    	String[] valueList8 = new String [] { "650017", "汇丰晋信货BE" , "HFJXBE" , "0"} ;

    	ArrayList<String[]> valueList = new ArrayList<String[]>();

    	valueList.add(valueList1);
    	valueList.add(valueList2);
    	valueList.add(valueList3);
    	valueList.add(valueList4);
    	valueList.add(valueList5);
    	valueList.add(valueList6);
    	valueList.add(valueList7);
    	valueList.add(valueList8);

    	// Adds 3091 filler rows that copy the last name and code. They are numbered from 650017 +
    	// 9 = 650026 up to 650017 + 3099 = 653116, giving 3099 rows in total.
    	for(int i =9; i <3100; i ++){
	String [] valueListi = new String [] { String.valueOf(650017+i), "汇丰晋信货BE" , "HFJXBE" , "0"} ;
	valueList.add(valueListi);
	}
	return ARResponseTool.toResponse(fieldList, valueList);	
		
    	}

}
