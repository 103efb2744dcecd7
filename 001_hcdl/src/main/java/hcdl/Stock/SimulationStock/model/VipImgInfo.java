/*
 * Describes one VIP product for display and subscription as public fields, which callers can also
 * change after construction. The short constructor fills the list-level fields. The long one
 * chains to it and adds introduction, billing, SMS usage and price details, so any field that is
 * not passed stays null.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * VIP产品info实体类
 */
public class VipImgInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String imgpath;//图标资源ID
	public String productname;//产品名称
	public String productid;//产品ID
	public String other01;//备用
	public String other02;//备用
	public String productdiscription;//产品描述
	public String introduction;//产品介绍
	public String tariff_way;//计费方式
	public boolean isSubscribe;//是否已订购
	public String sms_number;//短信条数
	public String used_number;//已用条数
	public String price;//价格
	public String value;//价值

	public VipImgInfo(String imgpath, String productname, String productid,
			String other01, String other02, String productdiscription,
			boolean isSubscribe) {
		this.imgpath = imgpath;
		this.productname = productname;
		this.productid = productid;
		this.other01 = other01;
		this.other02 = other02;
		this.productdiscription = productdiscription;
		this.isSubscribe = isSubscribe;
	}

	/**
	 * Hands the seven shared fields to the short constructor first, then sets the six extra ones;
	 * note that isSubscribe sits between them in the argument order.
	 */
	public VipImgInfo(String imgpath, String productname, String productid,
			String other01, String other02, String productdiscription,
			String introduction, String tariff_way, boolean isSubscribe,
			String sms_number, String used_number, String price, String value) {
		this(imgpath, productname, productid, other01, other02,
				productdiscription, isSubscribe);
		this.introduction = introduction;
		this.tariff_way = tariff_way;
		this.sms_number = sms_number;
		this.used_number = used_number;
		this.price = price;
		this.value = value;
	}

	/**
	 * 产品描述
	 */
	public String getDesc() {
		return productdiscription;
	}
}
