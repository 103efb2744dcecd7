/*
 * Inflates a stock tile layout into itself, fills it from the StockWallInfo passed to setData, and
 * opens TransactionsHostActivity with that stock's code and name when the tile is tapped. The
 * click handler and initViews both read the shared info field, so a tap before setData does
 * nothing. Only the two-argument constructor inflates and binds the child views.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.model.StockWallInfo;

public class StockWall extends LinearLayout {
	private Context mContext;
	private RelativeLayout stockwall_layout;
	private ImageView mArrow;
	private TextView mName, mCode, mZf, mPrice;
	private StockWallInfo info;

	

	public StockWall(Context context) {
		super(context);
	}

	public StockWall(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before findviews, which uses it to obtain the LayoutInflater.
		mContext = context;
		findviews();
	}

	private void findviews() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views directly to this LinearLayout,
		// so the findViewById calls below can find them.
		inflater.inflate(R.layout.stockwall, this);
		stockwall_layout = (RelativeLayout) findViewById(R.id.stockwall_layout);
		mArrow = (ImageView) findViewById(R.id.stockwall_arrow);
		mName = (TextView) findViewById(R.id.stockwall_name);
		mCode = (TextView) findViewById(R.id.stockwall_code);
		mZf = (TextView) findViewById(R.id.stockwall_zf);
		mPrice = (TextView) findViewById(R.id.stockwall_price);
		stockwall_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info!=null){
					Intent intent = new Intent(mContext, TransactionsHostActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing TransactionsHostActivity in the
					// task and clears the activities above it, instead of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", info.getStockcode());
					intent.putExtra("name", info.getStockname());
					mContext.startActivity(intent);
					
				}
			}
		});
	}

	private void initViews() {
		if (info != null) {
			mName.setText(info.getStockname());
			mZf.setText(info.getStockzf());
			mPrice.setText(info.getStockprice());
			// Colours, the arrow and the mCode text are set only when isTingPai() is false;
			// otherwise mCode keeps its previous text, while name, mZf and price still update
			// above.
			if (!info.isTingPai()) {
				// isZhang() true picks red text and the red arrow, false picks green; mCode joins
				// the code in black, four non-breaking spaces, and getStockzd() in the matching
				// colour through Html.fromHtml.
				if (info.isZhang()) {
					mZf.setTextColor(getResources().getColor(R.color.red_text));
					mCode.setText(Html.fromHtml("<font color='black'>"
							+ info.getStockcode()
							+ "&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='red'>"
							+ info.getStockzd() + "</font>"));
					mPrice.setTextColor(getResources()
							.getColor(R.color.red_text));
					mArrow.setImageResource(R.drawable.red_sjx);
				} else {
					mZf.setTextColor(getResources().getColor(R.color.green));
					mCode.setText(Html.fromHtml("<font color='black'>"
							+ info.getStockcode()
							+ "&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#267308'>"
							+ info.getStockzd() + "</font>"));
					mPrice.setTextColor(getResources().getColor(R.color.green));
					mArrow.setImageResource(R.drawable.green_sjx);
				}
			}
		}
	}

	/**
	 * Replaces the shown stock and refreshes at once; passing null stops taps from opening the
	 * activity but leaves the old text on screen.
	 */
	public void setData(StockWallInfo info) {
		this.info = info;
		initViews();
	}
}
