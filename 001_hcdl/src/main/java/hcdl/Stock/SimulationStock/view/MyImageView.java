/*
 * Shows a grid of images, three per row, each decoded from a drawable resource whose numeric id is
 * given as a string and scaled to 100 by 100 pixels. Tapping an image passes its index and
 * resource id to the ClickImageListener.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MyImageView extends LinearLayout {
	private Context con;
	private int lines;
	private int allcount;
	private ClickImageListener clickImageListener = null;
	private Boolean[] flags;
	public Boolean[] getFlags() {
		return flags;
	}
	public MyImageView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	/**
	 * Each entry must parse as an integer resource id; otherwise Integer.valueOf throws
	 * NumberFormatException.
	 */
	public void setAllView(final String[] imgs) {
		// The row count is count / 3 rounded up: 7 images give 3 rows, and the last row holds only
		// index 6.
		int count = imgs.length;
		if (count % 3 == 0) {
			lines = count / 3;
		} else {
			lines = count / 3 + 1;
		}
		for (int i = 0; i < lines; i++) {
			LinearLayout linearLayout = new LinearLayout(con);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The last row stops at the end of the array rather than at i * 3 + 3.
			if(i * 3 + 3 > imgs.length){			
				allcount = imgs.length;

			}else{			
				allcount = i * 3 + 3;
			}
			for (int j = i*3; j < allcount; j++) {
				final ImageView imageView = new ImageView(con);
				Bitmap img = BitmapFactory.decodeResource(con.getResources(), Integer.valueOf(imgs[j]));
				// The image is scaled to 100 px on both sides, matching the fixed 100 by 100
				// layout size below, without filtering.
				final Bitmap bitmap = Bitmap.createScaledBitmap(img, 100, 100, false);
				imageView.setImageBitmap(bitmap);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.width = 100;
				layoutParams.height = 100;
				linearLayout.addView(imageView,layoutParams);
				final int n=j;
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is read when the tap happens, so it may be set before or
						// after setAllView.
						clickImageListener.onImageClickChange(n, Integer.valueOf(imgs[n]));
					}
				} );
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 4;
			addView(linearLayout, layoutParams);
		}

	}

	/**
	 * Receives the tapped image's position in imgs and its parsed resource id.
	 */
	public interface ClickImageListener {
		void onImageClickChange(int position, int id);
	}
	public ClickImageListener getClickImageListener() {
		return clickImageListener;
	}
	public void setClickImageListener(
			ClickImageListener clickImageListener) {
		this.clickImageListener = clickImageListener;
	}
}
