/*
 * Small drawing helpers: number text through String.format, two decimals by default; sp sizes
 * turned into whole pixels, with the system resources used when the context is null; and font line
 * height from a paint's metrics.
 */
package com.talvirex.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

public class UtilsChart
{
	public static String getFormatedDouble(double doubleData)

	{

		return getFormatedDouble("%.2f", doubleData);

	}
	public static String getFormatedDouble(String formatStr, double doubleData)

	{

		// String.format uses the default locale, so the decimal separator may be a comma.
		return String.format(formatStr, doubleData);

	}
	public static int getpxDip(int unit ,Context context)

	{
		
		Resources r;

		if (context == null)

		{

			r = Resources.getSystem();

		} else

		{

			r = context.getResources();

		}

		// unit holds the size in sp, and the pixel result is truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				unit, r.getDisplayMetrics());

	}
	public static void setTextSize(Paint paint, int unit ,Context context)
	{

		
		Resources r;

		if (context == null)

		{

			r = Resources.getSystem();

		} else

		{

			r = context.getResources();

		}
		// 将px设置成sp
		int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				unit,
				r.getDisplayMetrics());
		paint.setTextSize(fontSize);

	}
	public static int getFontHeight(Paint mPaint) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full text height, rounded up.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
	public static int getFontHeight(float fontSize) { 
	  Paint paint = new Paint(); 
	  paint.setTextSize(fontSize); 
	  return getFontHeight(paint); 
	} 
}
