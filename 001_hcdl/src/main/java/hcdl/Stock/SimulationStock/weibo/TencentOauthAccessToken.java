/*
 * Plain data holder for the values of a Tencent Weibo authorization: a sync flag, consumer key,
 * access token, openid, client IP, OAuth version and scope. It is filled either all at once
 * through the seven-argument constructor or field by field through the setters, which is how
 * TencentAccessTokenKeeper.readAccessToken rebuilds it. The getters return the stored values as
 * they are, with no validation and no defaults. A token made with the no-argument constructor
 * therefore holds false and nulls until its setters are called.
 */
package hcdl.Stock.SimulationStock.weibo;

/**
 * 封装腾讯微博授权后的Token对象。具体字段含义可参考API文档 </br>
 */
public class TencentOauthAccessToken {

    /*
     * 同步到腾讯微博功能
     */
    private boolean tencentSync;

    /*
     * 注册应用成功后由系统分配
     */
    private String oauthConsumerKey;

    /*
     * 用户授权后获取的AccessToken
     */
    private String tencentAccessToken;

    /*
     * 用户的Openid标识
     */
    private String openID;

    /*
     * 用户绑定的客户端ip
     */
    private String clientIP;

    /*
     * 腾讯微博oauth版本
     */
    private String oauthVersion;

    /*
     * 自定义scope
     */
    private String scope;

    /**
     * 默认构造函数
     */
    public TencentOauthAccessToken() {

    }

    /**
     * 自定义构造函数
     * 
     * @param tencentSync
     *            同步到腾讯微博功能
     * @param oauthConsumerKey
     *            注册应用成功后由系统分配
     * @param tencentAccessToken
     *            用户授权应用后获得的Access Token
     * @param openID
     *            用户的openid
     * @param clientIP
     *            用户绑定的客户端ip
     * @param oauthVersion
     *            腾讯微博oauth版本
     * @param scope
     *            自定义scope
     */
    public TencentOauthAccessToken(boolean tencentSync, String oauthConsumerKey,
            String tencentAccessToken, String openID, String clientIP,
            String oauthVersion, String scope) {

        super();
        // Each argument goes straight into its field with no null or empty check, so whatever is
        // passed is exactly what the getters later return.
        this.tencentSync = tencentSync;
        this.oauthConsumerKey = oauthConsumerKey;
        this.tencentAccessToken = tencentAccessToken;
        this.openID = openID;
        this.clientIP = clientIP;
        this.oauthVersion = oauthVersion;
        this.scope = scope;
    }

    public boolean isTencentSync() {
        return tencentSync;
    }

    public void setTencentSync(boolean tencentSync) {
        this.tencentSync = tencentSync;
    }

    public String getOauthConsumerKey() {
        return oauthConsumerKey;
    }

    public void setOauthConsumerKey(String oauthConsumerKey) {
        this.oauthConsumerKey = oauthConsumerKey;
    }

    /**
     * After a round trip through TencentAccessTokenKeeper this is an empty string, not null, when
     * no token had been saved.
     */
    public String getTencentAccessToken() {
        return tencentAccessToken;
    }

    public void setTencentAccessToken(String tencentAccessToken) {
        this.tencentAccessToken = tencentAccessToken;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getOauthVersion() {
        return oauthVersion;
    }

    public void setOauthVersion(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
