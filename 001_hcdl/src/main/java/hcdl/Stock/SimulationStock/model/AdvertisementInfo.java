/*
 * Mutable ad-picture record with public name, path, url and status fields.
 */
package hcdl.Stock.SimulationStock.model;

/**
 * 广告图片实体类
 *
 */
public class AdvertisementInfo {
	public String picName = "";
	public String picPath = "";
	public String picUrl = "";
	public String status = "";

	/**
	 * Fields keep their initialisers, so none starts null.
	 */
	public AdvertisementInfo() {
		super();
	}

	/**
	 * Arguments overwrite the initial values as given, null included.
	 */
	public AdvertisementInfo(String picName, String picPath, String picUrl, String status) {
		super();
		this.picName = picName;
		this.picPath = picPath;
		this.picUrl = picUrl;
		this.status = status;
	}
};
