/*
 * Stores the seven fields of a TencentOauthAccessToken in one SharedPreferences file and rebuilds
 * a token from it. writeAccessToken puts each field under its own key and then commits.
 * readAccessToken creates a fresh token and fills it from the same keys, so a field that was never
 * written comes back as false or an empty string rather than null. clear erases the whole file.
 * All three methods open the file by the same name and return quietly when given a null context.
 */
package hcdl.Stock.SimulationStock.weibo;

import android.content.Context;
import android.content.SharedPreferences;

public class TencentAccessTokenKeeper {
    /**
     * All three methods open the file by this name, so changing it leaves tokens saved under the
     * old name unreachable.
     */
    private static final String PREFERENCES_NAME = "com_tencent_weibo_sdk_android";

    private static final String KEY_TENCENT_SYNC = "tencent_sync";
    private static final String KEY_OAUTH_CONSUMER = "oauth_consumer_key";
    private static final String KEY_ACCESS_TOKEN = "tencent_access_token";
    private static final String KEY_OPEN = "openid";
    private static final String KEY_CLIENTIP = "clientip";
    private static final String KEY_OAUTH_VERSION = "oauth_version";
    private static final String KEY_SCOPE = "scope";

    /**
     * 保存accessToken到SharedPreferences
     * 
     * @param context
     *            Activity 上下文环境
     * @param accessToken
     *            Token对象
     */
    public static void writeAccessToken(Context context, TencentOauthAccessToken accessToken) {
        if (null == context || null == accessToken) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(KEY_TENCENT_SYNC, accessToken.isTencentSync());
        editor.putString(KEY_OAUTH_CONSUMER, accessToken.getOauthConsumerKey());
        editor.putString(KEY_ACCESS_TOKEN, accessToken.getTencentAccessToken());
        editor.putString(KEY_OPEN, accessToken.getOpenID());
        editor.putString(KEY_CLIENTIP, accessToken.getClientIP());
        editor.putString(KEY_OAUTH_VERSION, accessToken.getOauthVersion());
        editor.putString(KEY_SCOPE, accessToken.getScope());

        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here, so a failed write goes unnoticed.
        editor.commit();
    }

    /**
     * 从SharedPreferences读取accessToken
     * 
     * @param context
     *            应用程序上下文环境
     * @return Token对象
     */
    public static TencentOauthAccessToken readAccessToken(Context context) {
        // A null return happens only here. Any non-null context yields a token, even when nothing
        // was ever saved, so callers must test the fields (for example an empty access token) to
        // know whether a login exists.
        if (null == context) {
            return null;
        }

        TencentOauthAccessToken accessToken = new TencentOauthAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);

        accessToken.setTencentSync(pref.getBoolean(KEY_TENCENT_SYNC, false));
        accessToken.setOauthConsumerKey(pref.getString(KEY_OAUTH_CONSUMER, ""));
        accessToken.setTencentAccessToken((pref.getString(KEY_ACCESS_TOKEN, "")));
        accessToken.setOpenID(pref.getString(KEY_OPEN, ""));
        accessToken.setClientIP(pref.getString(KEY_CLIENTIP, ""));
        accessToken.setOauthVersion(pref.getString(KEY_OAUTH_VERSION, ""));
        accessToken.setScope(pref.getString(KEY_SCOPE, ""));

        return accessToken;
    }

    /**
     * 清空所有存在SharedPreferences的内容
     * 
     * @param context
     *            应用程序上下文环境
     */
    public static void clear(Context context) {
        if (null == context) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this preferences file, not only the seven written above; nothing
        // changes until the commit on the next line.
        editor.clear();
        editor.commit();
    }
}
