/*
 * Static helpers for activity views and strings: toggling one view's visibility, showing one panel
 * out of a group, substituting placeholders for empty values, cutting substrings and coloring
 * regex matches red in a TextView.
 */
package hcdl.Stock.SimulationStock.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityTools {
	/**
	 * The sense is inverted: true hides the view (GONE) and false shows it.
	 */
	public static void setViewState(View v, boolean b) {
		if (b)
			v.setVisibility(View.GONE);
		else
			v.setVisibility(View.VISIBLE);
		return;
	}

	/**
	 * When position is a valid index exactly one layout is visible; an out-of-range position hides
	 * them all.
	 */
	public static void setHideShow(RelativeLayout[] jh, int position) {
		for (int i = 0; i < jh.length; i++) {
			if (position == i) {
				jh[i].setVisibility(View.VISIBLE);
			} else {
				jh[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Null, empty and the literal text "null" all give ""; anything else is trimmed, so "  7 "
	 * becomes "7".
	 */
	public static String yzVlue(String str) {
		if (str == null || str.equals("") || str.equals("null"))
			return "";
		else
			return str.trim();
	}
	
	public static String verification(String str) {
		if (str == null || str.equals(""))
			return "暂无数据";
		else
			return str;
	}
	
	/**
	 * Fills null or empty entries in place and returns the same array. A null array throws inside
	 * the try, is caught, and null is returned.
	 */
	public static String[] verification(String[] str) {
		try{
			for (int i = 0; i < str.length; i++) {
				if (str[i] == null || str[i].equals(""))
					str[i] = "暂无数据";
				else
					str[i] = str[i];
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 
	 * @param str 数据源
	 * @param executeStart 开始个数
	 * @param executeEnd 结束个数
	 */
	public static String subTools(String str, int executeStart, int executeEnd){
		// Input shorter than executeEnd comes back unchanged: ("600036", 0, 3) gives "600", but
		// ("60", 0, 3) gives "60".
		if (str.length() >= executeEnd)
			return str.substring(executeStart, executeEnd);
		else
			return str;
	}
	
	public static void onChageTextColor(TextView txt, String totlValue, String chageText){
		SpannableString ss = new SpannableString(totlValue);    
		// chageText is compiled as a regex, so characters such as '.' or '+' act as pattern
		// syntax. A null or empty value falls back to the pattern "-1", so only literal "-1" text
		// turns red.
		Pattern p = Pattern.compile((chageText == null || chageText.equals("")? "-1":chageText));    
		Matcher m = p.matcher(ss);   
		while(m.find()) {
			//设置要改变颜色的范围
			int start = m.start();    
			int end = m.end();    
			ss.setSpan(new ForegroundColorSpan(Color.RED), start, end,    
			 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		}
		txt.setText(ss);
	}
}
