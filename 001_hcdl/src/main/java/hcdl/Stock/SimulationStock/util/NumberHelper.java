/*
 * Formats an int with at least two digits: 5 gives "05", 12 stays "12" and 123 stays "123".
 */
package hcdl.Stock.SimulationStock.util;

import java.text.DecimalFormat;

/**
 * 
 *
 *数字辅助类
 */
public class NumberHelper {
	
	public static String LeftPad_Tow_Zero(int str)
    {

        DecimalFormat df = new DecimalFormat("00");
        return df.format(str);
    }

}
