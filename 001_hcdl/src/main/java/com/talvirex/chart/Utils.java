/*
 * Static helpers shared by the chart code: amount and decimal formatting, two-digit time text,
 * turning a TCRS record set into a list of maps, dp/px and unit conversion, app-private file reads
 * and writes, and JPEG bitmap bytes. Most decimal formatting goes through one static
 * DecimalFormat, formatter, so callers share its pattern. No other state is kept.
 */
package com.talvirex.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.talvirex.utils.TCRS;
import com.zalvodex.sumulate.chart.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Utils { 
	/**
	 * Shared, mutable instance: DecimalFormat is not thread-safe.
	 */
	public static DecimalFormat formatter = new DecimalFormat("####.##");
    /**
     * 格式化
     * @param money
     * @return
     */
	public static String ENODoubleToMoney(double money){
		// Values strictly above 1e8 are shown in units of 亿 and values strictly above 1e4 in units
		// of 万, so 123456789 becomes 1.23亿 while 10000 stays 10000. The suffix is literal text in
		// the pattern.
		String strFormat = "###.##";
		 if (money > 100000000.0){
             strFormat += "亿";
             money = money/ 100000000.0;
         }else if (money > 10000.0){
             strFormat += "万";
             money = money / 10000.0;
         }
         return new DecimalFormat(strFormat).format(money);
	}
	/**
	 * 格式化时间
	 * @param i
	 * @return
	 */
	public static String TimeFormate(int i) {
		// Pads with two zeros and keeps the last two characters: 7 gives 07 and 123 gives 23.
		String str = new StringBuilder().append("00").append(i).toString();
		return str.substring(str.length() - 2, str.length());
	}
	/**
	 * 请为索引指明字段
	 * @param data
	 * @param index
	 * @return
	 */
	public static ArrayList buildList(TCRS data, int[] index){
		// Reads from the current row to the end and leaves data at EOF, so position it first. Each
		// row becomes a map keyed 0 to fields-1; key k reads column index[k] while k is within
		// index, and column k after that or when index is null.
		ArrayList<HashMap> result = new ArrayList<HashMap>();
		int fields = data.getFields();
		while(!data.IsEof()){
			HashMap<Integer, String> record = new HashMap<Integer, String>();
			int key = 0;

			for(int i = 0; i < fields; i ++){
				if(index != null){
					if(key < index.length){
						record.put(key, data.toString(index[key]));
					}else{
						record.put(key, data.toString(i));
					}
				}else{
					record.put(key, data.toString(i));
				}
				key++;
				
			}
			result.add(record);
			data.moveNext();
		}
		return result;
	}
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public static String format(double value) {
        return formatter.format(value);// 设置小数位数
    }
    public static double format2Double(double value) {
        // Rounds to two decimals: 1.236 becomes 123.6, which rounds to 124, giving 1.24.
        return Math.round(value * 100) / 100.0;
    }

    public static String fromat2Myriad(double value) {
        // Divides by 10000 before formatting: 56789 gives 5.68.
        return formatter.format(value / 10000);
    }
    public static String fromat2Myriad(String value) {
    	// Double.parseDouble throws NumberFormatException for non-numeric text.
    	return formatter.format(Double.parseDouble(value) / 10000);
    }
    public static String getCurrentTime(int i) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int year = cal.get(java.util.Calendar.YEAR);
        int hour = cal.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = cal.get(java.util.Calendar.MINUTE);
        // Calendar months count from 0, hence the +1.
        int month = cal.get(java.util.Calendar.MONTH) + 1;
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);

        String str = "";
        // Case 1 gives year-MM-dd HH:mm, case 2 gives HH:mm, and any other i gives an empty
        // string.
        switch (i) {
        case 1: {
            str = new StringBuilder().append(year).append("-").append(TimeFormate(month)).append("-").append(TimeFormate(day)).append(" ").append(TimeFormate(hour)).append(":").append(TimeFormate(minute)).
            toString();
            break;
        }
        case 2: {
            str = new StringBuilder().append(TimeFormate(hour)).append(":").append(TimeFormate(minute)).toString();
        }
        }
        return str;
    }
    
    public static float getRawSize(Context context,int unit, float size){  
    	Resources r;  
    	// Without a context, the system resources supply the display metrics for the conversion.
    	if (context == null) {  
    		r = Resources.getSystem();  
    	} else {  
    		r = context.getResources();  
    	}  
    	return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());  
    }  
    
    /**
     * 保留两位小数
     * @param object
     * @return
     */
	public static String getTwoDecimals(Object object) {
		// null or the empty string gives --. Text that isNumber rejects comes back unchanged.
		// Numeric text is scaled with half-even rounding, so 2.345 gives 2.34, 2.355 gives 2.36
		// and 7 gives 7.00.
		boolean is = (object != null) & !"".equals(object);
		if (is) {
			String value = object.toString();
			if (isNumber(value)) {
				try {
					BigDecimal bd = new BigDecimal(value);
					return bd.setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();
				} catch (NumberFormatException e) {
					return value;
				}
			} else {
				return value;
			}
		}
		return "--";
	}
	/**
	 * 判断代码是否是".",外盘
	 * @param code
	 * @return
	 */
	public static boolean isMaketCode(String code){
		// A dot anywhere in the code counts; null gives false.
		if(code != null && code.indexOf(".") >=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断是否为数字
	 * @param str
	 * @return boolen
	 */
	public static boolean isNumber(String str) {
		// Checks only the character set, allowing digits, minus and dot in any order, so -- passes
		// and an empty string gives true; str must not be null.
		int num_length = str.length();
		boolean falge = false;
		for (int j = 0; j < num_length; j++)
			if ("0123456789-.".indexOf(String.valueOf(str.charAt(j))) == -1){
				return falge;
			}
		falge = true;
		return falge;
	}
	/**
	 * 判断拼音
	 * @param str
	 * @return
	 */
	public static boolean isPYCode(String str) {
		// True when no character is a digit, including for an empty string; Character.isDigit also
		// counts non-ASCII digits.
		boolean falge = true;
		for (int j = 0; j < str.length(); j++)
			if (Character.isDigit(str.charAt(j))) {
				falge = false;
				break;
			}
		return falge;
	}
	public static final void printTCRS(TCRS recs, String title, boolean hasDispName) {
        // title and hasDispName are ignored; the fixed string SimulationStock is passed with recs
        // instead.
        Logger.printTCRS("SimulationStock", recs);
    }
	
	public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px, with the same rounding.
        return (int) (pxValue / scale + 0.5f);
    }
	/**
	 * 文件读取 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static byte[] readByte(Context context,String filePath){
		// Reads a file from app-private storage in 1 KB chunks. A missing file or a read error
		// gives null, and an opened stream is closed in finally.
		FileInputStream in = null;
		byte[] content = null;
		try {
			in = context.openFileInput(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int count=0;
			while((count=in.read(buffer))!=-1){
				baos.write(buffer,0,count);
			}
			content = baos.toByteArray();
		} catch (FileNotFoundException e) {
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		
		return content;
	}
	/**
	 * 文件写入
	 * @param context
	 * @param filePath
	 * @param content
	 */
	public static void  writeByte(Context context,String filePath,byte[] content){
		OutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file; open and write errors are caught and not
			// reported to the caller.
			out = context.openFileOutput(filePath, Context.MODE_PRIVATE);
			out.write(content);
		} catch (FileNotFoundException e) {
			
		} catch (IOException ex) {
			
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}
	public byte[] getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100; closing a ByteArrayOutputStream keeps its bytes, so toByteArray
		// still returns them.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public Bitmap getBitmapFromByte(byte[] temp){
		// null input gives null; otherwise decoding is left to BitmapFactory.
		if(temp != null){
			Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			return bitmap;
		}else{
			return null;
		}
	}
}
