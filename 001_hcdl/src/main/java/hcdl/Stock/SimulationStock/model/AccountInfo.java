package hcdl.Stock.SimulationStock.model;

//用户类信息保存
public class AccountInfo {
	/**
	 * 1 免费 2 收费
	 */
	public static int userstatus = 1;

	//附加包装费用部分信息
	/**
	 * 0，未开通
	 * 1：月度
	 * 2：季度
	 * 3：半年
	 * 4：年度
	 * 5:开奖显示0分而且小于50分
	 */
	public static int pakagestatus = 0;
	/**0，未开通
	 * 1：月度
	 * 2：季度
	 * 3：半年
	 * 4：年度
	 */
	public static int pakagestatusInfo = 0;
	/**
	 * 包装费用结束时间
	 */
	public static String pakagesinfo ="";
	
	/**
	 * 会员购买用户积分数值
	 */
	public static String score ="0";
	//包装套餐信息编号
	public static String codeinfo = "";
	
	// 保存手机验证状态
	public static String isbind = "false";

	/**
	 * 会话ID
	 */
	public static String sessionId = "";
	
	/**
	 * 用户密码
	 */
	public static String passwd = "";
	
	/**
	 * 手机号码
	 */
	public static String mobile = "";
	/**
	 * 昵称
	 */
	public static String nick="游客";
	
	/**
	 * 姓名
	 */
	public static String name="";
	
	/**
	 * 性别
	 */
	public static int sex=1;//1 男2 女
	
	/**
	 * 生日
	 */
	public static String birthday="";
	
	
	/**
	 * 城市
	 */
	public static String city="";
	
	/**
	 * 取得地址
	 */
	public static String address ="";
	
	/**
	 * 个性签名
	 */
	public static String  motto="";
	
	/**
	 *用户ID（系统随机生成）
	 */
	public static String  userId = "";
	/**
	 *用户登陆密码
	 */
	
	public static String userpass = "";
	/**
	 *用户登陆电话
	 */
	
	public static String usertel = "";
	/**
	 *用户上传的头像路径
	 */
	
	public static String  photoPath ="";
	
	/**
	 *好友数
	 */
	
	public static int friendNum = 0;
	
	/**
	 *粉丝数
	 */
	public static int funs = 0;
	
	/**
	 *是否添加此好友 1-已加  0-未加
	 */
	
	public static int isStar=0;
	
	/**
	 *关注数
	 */
	public static int iscattle = 0;
	
	/**
	 *等级
	 */
	public static int user_level = 0;
	
	/**
	 *合买大赛状态
	 */
	public static int status = 0;
	
	/**
	 *总周收益率
	 */
	public static String weekno = "0";
	
	/**
	 *总年收益率
	 */
	public static String yearno = "0";
	
	/**
	 *总月收益率
	 */
	public static String monthno = "0";
	
	/**
	 *会员总资产
	 */
	public static String money = "";
	
	/**
	 *会员累计获利
	 */
	public static String accumulative_gain_loss = "0";
	
	/**
	 *11月选拔赛现在排位
	 */
	public static String ismatch = "0";
	
	/**
	 *11月选拔赛我的职位
	 */
	public static String post = "";
	
	/**
	 *11月选拔赛我的公司
	 */
	public static String company = "";
	/**
	 *11月选拔赛我的研究方向
	 */
	public static String research = "";
	
	/**
	 *11月选拔赛我的身份证
	 */
	public static String idcard = "";
	
	/**
	 *每页信息数量
	 */
	public static String pagecount = "88";

	/**
	 * 保存消息条数
	 */
	public static String msgcount = "";


	/**
	 * 保存消息内容用于点击进入
	 */
	public static String mssagecontent = "";

	/**
	 * 保存消息标题用于点击进入
	 */
	public static String messagetitle = "";

	/**
	 * 保存未读消息条数
	 */
	public static String newmessagecount = "0";

	/**
	 * 保存未读消息条数（包含推送）
	 */
	public static String newmessagepushcount = "0";

	/**
	 *联盟投资明星 产品编号
	 */
	public static String productStarId = "";

	/**
	 *联盟投资明星 产品名称
	 */
	public static String productStarName = "";

	/**
	 *联盟投资明星 产品价格
	 */
	public static String productStarPrice = "";

	/**
	 *年费产品价格
	 */
	public static String productPrice = "";

	/**
	 *联盟投资明星 产品状态 1 未过期 0 过期
	 */
	public static String productStarStatus = "1";//1 未过期 0 过期

	/**
	 *联盟投资明星 有效期
	 */
	public static String productStarDate = "";


	/**
	 *投资专户，众筹战略 产品编号
	 */
	public static String productTzzhId = "";

	/**
	 *投资专户，众筹战略 产品名称
	 */
	public static String productTzzhName = "";

	/**
	 *投资专户，众筹战略 产品价格
	 */
	public static String productTzzhPrice = "";

	/**
	 *投资专户，众筹战略 产品状态 1 未过期 0 过期
	 */
	public static String productTzzhStatus = "1";//1 未过期 0 过期

	/**
	 *投资专户，众筹战略 有效期
	 */
	public static String productTzzhDate = "";

	/**
	 *保存支付宝 直接充值帮助是否返回
	 */
	public static String helpIsBack = "false";

	/**
	 *保存mmpaycode 码值
	 */
	public static String mmpaycode = "30000288901401";

	/**
	 *保存unionpaycode 银联码值
	 */
	public static String unionpaycode = "00";

	/**
	 * 保存职业照片的URL
	 */
	public static String matchImgUrl = "";

	/**
	 * Every field here is static, so this whole class is one process-wide session; nothing resets
	 * these values except code that assigns them.
	 */
	public static String deviceid = "";//保存推送消息时所用的用户的DeviceId

	//保存用户的操作状态 - 初始状态
	public static String personnostatus = "0";//根据相应的数值参照接口文档 0-初始状态，用于判断当前显示的状态


	//手势密码功能时，用户再次重新启动时，重新登录的时候
	public static boolean helpisopen = false;

}
