/*
 * Shared constants for an OAuth login: an app key, a redirect address and a scope.
 */
package hcdl.Stock.SimulationStock.weibo;

public interface Constants {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "";
}
