/*
 * Shows one product row from a VipImgInfo: icon, name and description, plus a second row with an
 * arrow that acts as a subscribe control while the product is not subscribed. setInfo copies
 * fields out of the info and initView pushes them into the inflated views; the three-argument
 * constructor runs both, while the other constructors only inflate, so callers must then call
 * setInfo before initView. onClick forwards first-row taps to VipItemClick.click and second-row
 * taps to subscribe.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.VipImgInfo;
import hcdl.Stock.SimulationStock.util.StringUtil;

public class VipItem1 extends RelativeLayout implements
		android.view.View.OnClickListener {
	private Context mContext;
	ImageView mIcon;
	TextView mName, mDesc;
	ImageView mArrow;
	RelativeLayout firstRow, SecondRow;
	private VipImgInfo info;

	private int id;
	private String name;

	private boolean isSubscribe = false;
	private String description;

	private String icon;

	public VipItem1(Context context) {
		super(context);
		mContext = context;
		findviews();
	}

	public VipItem1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findviews();
	}

	public VipItem1(Context context, VipImgInfo info) {
		super(context);
		mContext = context;
		findviews();
		setInfo(info);
		initView();
	}

	private void findviews() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.vipitem1, this);
		mIcon = (ImageView) findViewById(R.id.vip_icon);
		mName = (TextView) findViewById(R.id.vip_name);
		mDesc = (TextView) findViewById(R.id.vip_desc);
		mArrow = (ImageView) findViewById(R.id.vip_bottom_arrow);
		firstRow = (RelativeLayout) findViewById(R.id.vip_firstrow);
		SecondRow = (RelativeLayout) findViewById(R.id.vip_secondrow);
	}

	public void setInfo(VipImgInfo info) {
		this.info = info;
		// Copies info fields into local state; initView reads these copies, except the
		// description, which it takes from info.getDesc().
		id = StringUtil.parseInt(info.productid);
		name = info.productname;
		description = info.productdiscription;
		isSubscribe = info.isSubscribe;
		icon = info.imgpath;
	}

	public void initView() {
		// imgpath is treated as a numeric drawable resource id, parsed to int and set as the icon
		// background.
		mIcon.setBackgroundResource(StringUtil.parseInt(icon));
		mName.setText(name);
		mDesc.setText(info.getDesc());
		// Subscribed items hide the arrow and attach no listener to SecondRow here, so only the
		// first row reports clicks; unsubscribed items wire both rows.
		if (isSubscribe) {
			mArrow.setVisibility(View.INVISIBLE);
			firstRow.setOnClickListener(this);
		} else {
			mArrow.setVisibility(View.VISIBLE);
			firstRow.setOnClickListener(this);
			SecondRow.setOnClickListener(this);
		}
	}

	public void setVIPitemClickListener(VipItemClick listener) {
		this.itemClickListener = listener;
	}

	/** Callback for clicks on the item's rows. */
	public interface VipItemClick {
		public void click(VipImgInfo info);

		public void subscribe(VipImgInfo info);
	}

	public VipItemClick itemClickListener;

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so the rows in vipitem1 must keep the ids vip_firstrow and
		// vip_secondrow; with no itemClickListener set, taps do nothing.
		if (v.getId() == R.id.vip_firstrow) {
			if(itemClickListener != null)itemClickListener.click(info);
		} else if (v.getId() == R.id.vip_secondrow) {// 订阅按钮
			if(itemClickListener != null) itemClickListener.subscribe(info);
		}

	}
}
