/*
 * Supplies a Gallery with fixed 100x100 ImageViews, each showing a drawable whose resource id is
 * stored as decimal text in the string array.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	private Context mContext; 

	private String[] imagesa;
	public ImageAdapter(Context context,String[] ima) { 
		mContext = context; 
		imagesa = ima;
	} 
	 
	public int getCount() { 
		return imagesa.length; 
	} 
	 
	public Object getItem(int position) { 
		// Returns the position rather than the array entry.
		return position; 
	} 
	 
	public long getItemId(int position) { 
		return position; 
	} 
	 
	/**
	 * A recycled view is given the bitmap of the position it now shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) { 
		ImageView i = null; 
		if (convertView == null) { 
			i = new ImageView(mContext); 
			i.setAdjustViewBounds(false);
			i.setScaleType(ImageView.ScaleType.FIT_XY); // 不按比例缩放图片，目标是把图片塞满这个控件。
			i.setLayoutParams(new Gallery.LayoutParams(100,100));
		} else { 
			i = (ImageView) convertView; 
		}	 
        // The resource id is parsed from text, so a non-numeric entry throws
        // NumberFormatException; the bitmap is decoded and scaled to 100x100 without filtering on
        // every bind.
        Bitmap img = BitmapFactory.decodeResource(mContext.getResources(), Integer.valueOf(imagesa[position]).intValue()); 
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(img, 100,100, false);   
        i.setImageBitmap(resizedBitmap); 
		return i; 
	} 
}
