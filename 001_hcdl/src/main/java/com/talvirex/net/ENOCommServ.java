/*
 * Sends one request at a time to a server over one of several connection kinds and hands the reply
 * to a caller-supplied parser. A setCommand overload stores the builder and parser and builds a
 * query string from the builder. When encryption is requested, it keeps the tc_-prefixed
 * parameters in the clear and encrypts and base64-encodes the rest into TC_REQDATA; it then calls
 * sendRequest. sendRequest runs the attempt loop, picking a fetch type from httpOrSocket and
 * netType and possibly alternating between the two net types. It records errorState and
 * errorDetail, then passes the reply through processResponse, which decrypts and decompresses it
 * before the parser sees it. The user key and packageID are static, so every instance shares them.
 */
package com.talvirex.net;

import com.talvirex.enocoder.base64;
import com.talvirex.net.utils.Logger;
import com.talvirex.utils.ENOUtils;

import java.security.SecureRandom;

import org.apache.commons.pool.ObjectPool;

public class ENOCommServ
{
    /**
     * Values for netType; with httpOrSocket 0, NET_SOCKET selects fetch type 1 and NET_HTTP
     * selects type 2; with httpOrSocket 1 they select types 4 and 5.
     */
    public final static int NET_HTTP = 0;
    public final static int NET_SOCKET = 1;
    /**
     * Values for returnDataType; ENO_TCRS sends the reply through processResponse, while any other
     * value hands the raw bytes straight to the parser.
     */
    public final static int ENO_TCRS = 0;
    public final static int STRING = 1;

    /**
     * Static and shared by all instances; every setCommand with a builder overwrites it with that
     * command's type.
     */
    private static int packageID = 0;
    /**
     * Static key, created once by initUserKey; it is passed to encryptData both when encrypting
     * the request and when decrypting the reply.
     */
    private static String userKey;

    /** 错误错误返回状态.0:无错，１：网络　２：解析错误 */
    private int errorState = 0;

    /** 服务器地址. */
    private String serverAddress;

    /** 端口. */
    private int serverPort;

    /**
     * Current connection; fetchData drops it when serverAddress changes and closeConnection nulls
     * it; its ENOFlag drives getResultType.
     */
    private ENONetConnection connection;
    /**
     * Used as errorDetail whenever the attempts end with no data.
     */
    private String errorMsg = "网络不可用，请检查后重试！";

    private int returnDataType = ENO_TCRS;

    /** 网络连接类型标识.是net，还是wap. */
    private int netType = 0;
    /**
     * 0 makes fetchData build an ENOHttpConn (types 1, 2); 1 makes it build an ENOHttpVSocketConn
     * (types 4, 5).
     */
    private int httpOrSocket = 0;

    /**
     * Post size plus reply size of the last fetch that returned data; getFlux exposes it.
     */
    public int allSize = 0;

    /** 服务器地址数据. */
    private String[] serverAddrs;
    private int currentServerAddrsIndex = 0;

    /** 服务器地址对应的端口数据. */
    private int[] serverPorts;

    /** 发送的请求参数，按需加密. */
    private String encryptedParams = "";
    /**
     * Copied into the connection on every fetch; getTimeOut reads the connection's value, not this
     * field.
     */
    private int timeOut = 30000;

    /**
     * True only while sendRequest runs.
     */
    private boolean working = false;
    private boolean hasError = false;
    private String errorDetail = "";
    /**
     * Upper bound on attempts; the counter only advances while tryOtherConnection is true.
     */
    private int connNumber = 3;

    /**
     * Starts true and is cleared by the first reply that carries data, so after that this instance
     * stops alternating net types on failure.
     */
    private boolean tryOtherConnection = true;
    /**
     * When false, the first attempt that returns null ends the request with errorState 1.
     */
    private boolean retryEnabled = true;
    private int commandType = 0;

    private String loginParameter = "&";
    private String m_session;

    private I_ENODataEncoder dataEncoder;

    /**
     * Announced to the server as supportCompress; compressEnabled is set only by setCompress and
     * decides whether an existing supportCompress value is replaced.
     */
    private byte compress = 0;
    private boolean compressEnabled = false;

    private boolean debug = true;
    private ObjectPool objPool;
    private String temporaryURL;

    /**
     * setParameter appends name=value& pairs here; request building here does not read it.
     */
    private String fixedParameters = "&";
    private String lastServerAddress;

    private I_ENOBodyParser_inner bodyParser;

    private I_BodyBuilder_inner bodyBuilder;

    public ENOCommServ()
    {
        // Makes sure the shared key exists before any request is encrypted.
        initUserKey();
    }

    /**
     * 核心处理部分：按连接类型发送请求并处理返回数据
     */
    private void sendRequest()
    {
        // Resets all error state so the outcome reflects only this call.
        byte[] reqData = null;
        boolean isOk = true;
        working = true;
        hasError = false;
        errorDetail = "";
        errorState = 0;
        // A local copy lets the loop alternate types without changing netType until the outcome is
        // known.
        int localNetType = netType;

        // Allows one extra attempt that does not advance the counter.
        boolean isAgain = true;
        request:
        {
            // The counter advances only in the alternation branch. Example with connNumber 3 and
            // every fetch null: types HTTP, SOCKET, HTTP, then i reaches 3. Without alternation
            // the loop instead tries once, retries once via continue, then breaks with i still 0.
            for (int i = 0; i < connNumber;)
            {
                debugLog("尝试连接=" + i, ("net/wap =" + localNetType));

                // Maps the pair (httpOrSocket, net type) to fetch types 1, 2, 4 or 5; any other
                // combination leaves reqData null without fetching.
                if (httpOrSocket == 0)
                {

                    if (localNetType == NET_SOCKET)
                    {
                        reqData = fetchData(serverAddress, serverPort, encryptedParams, 1);

                    }
                    else if (localNetType == NET_HTTP)
                    {
                        reqData = fetchData(serverAddress, serverPort, encryptedParams, 2);

                    }
                    else
                    {
                        reqData = null;
                    }

                }
                else if (httpOrSocket == 1)
                {
                    if (localNetType == NET_SOCKET)
                    {
                        reqData = fetchData(serverAddress, serverPort, encryptedParams, 4);

                    }
                    else if (localNetType == NET_HTTP)
                    {
                        reqData = fetchData(serverAddress, serverPort, encryptedParams, 5);

                    }
                    else
                    {
                        reqData = null;
                    }
                }

                // With no connection object after the attempt, the parser is told and the whole
                // block is left with isOk still true, so the error report at the end is not
                // repeated.
                if (connection == null)
                {
                    bodyParser.returnError(-1, "废弃连接");
                    Logger.v("请求地址发生了改变");
                    break request;
                }
                else
                {
                    Logger.v("ENOFlag_______________" + connection.ENOFlag);
                }

                // A null reply means getData returned nothing or fetchData caught an exception.
                if (reqData == null)
                {
                    if (!retryEnabled)
                    {
                        hasError = true;
                        errorDetail = errorMsg;
                        errorState = 1;
                        isOk = false;
                        break request;
                    }

                    if (tryOtherConnection)
                    {
                        if (localNetType == NET_HTTP)
                        {
                            localNetType = NET_SOCKET;
                        }
                        else
                        {
                            localNetType = NET_HTTP;
                        }
                        debugLog("网络", ("开始尝试其他连接类型" + localNetType));
                        debugLog("网络", ("当前连接是第" + i + "次"));
                        i++;
                        // Closing only when another attempt follows forces fetchData to build a
                        // fresh connection; types 4 and 5 would otherwise reuse the old one.
                        if (i < connNumber)
                        {
                            closeConnection();
                        }
                    }
                    else
                    {
                        if (isAgain)
                        {
                            // 重试一次，不计入连接次数
                            debugLog("网络", "可能是网络状态不好，我们尝试多一次");
                            isAgain = false;
                            continue;
                        }
                        else
                        {
                            debugLog("网络", ("第" + i + "次尝试还是失败！"));
                            break;
                        }
                    }
                }
                else
                {
                    tryOtherConnection = false;// 当连接成功后不在尝试连接不同类型的ｕｒｌ
                    // A result type of 100 marks a session timeout; errorState 5 is set, but the
                    // reply is still processed below.
                    if (getResultType() == 100)
                    {// session超时
                        debugLog("网络", ("session超时" + getErrorMessage()));
                        errorState = 5;
                    }
                    break;
                }
            }// for 结束

            // Decides the outcome after the loop ends.
            if (reqData == null)
            { // 没有返回任何数据
                if (!tryOtherConnection)
                {
                    // Without alternation, the next call starts on the other type. Example:
                    // netType NET_HTTP fails, so netType becomes NET_SOCKET.
                    netType = localNetType == NET_HTTP ? NET_SOCKET : NET_HTTP;
                }
                hasError = true;
                errorDetail = errorMsg;
                errorState = 1;
                isOk = false;
            }
            else
            {// 应该有返回数据
                // Remembers the type that produced data so the next request starts with it.
                if (netType != localNetType)
                {
                    netType = localNetType;
                }
                // An ENOFlag of -1 is treated as a malformed reply, and the parser is not given
                // the data.
                if (connection != null && connection.ENOFlag == -1)
                { // 数据格式非法
                    hasError = true;
                    errorDetail = "数据格式非法，请稍后重试。";
                    errorState = 2;
                    isOk = false;
                }
                else
                {
                    if (returnDataType == ENO_TCRS)
                    {
                        isOk = processResponse(reqData);
                    }
                    else
                    {
                        // Non-TCRS replies skip decryption and decompression; the parser gets the
                        // current error state first, then the raw bytes.
                        bodyParser.returnError(errorState, errorDetail);
                        bodyParser.parseRequestData(connection.ENOPackage, reqData, hasError);
                    }
                }
            }
        }

        // On failure the parser is still called, with null data, so it can finish; an exception it
        // throws is caught and leaves errorState 3.
        if (!isOk && bodyParser != null)
        {
            try
            {
                bodyParser.returnError(errorState, errorDetail);
                bodyParser.parseRequestData(connection.ENOPackage, null, hasError);
            }
            catch (Exception e)
            {
                working = false;
                e.printStackTrace();
                errorState = 3;
            }
        }
        working = false;
    }

    private void debugLog(String tag, String msg)
    {
        if (debug)
        {
            System.out.println(tag + ":     " + msg);
        }
    }

    private boolean processResponse(byte[] buffer)
    {
        // The reply's Encrypt and Compress bytes come from the connection; decryption runs before
        // decompression.
        boolean isOk = true;
        byte[] resBuffer;

        try
        {
            isOk = true;

            byte Encrypt = connection.Encrypt;
            String userkey = userKey;
            byte Compress = connection.Compress;

            // The encoder is created lazily and shared with setCommand's request encryption.
            if (dataEncoder == null)
            {
                dataEncoder = new I_ENODataEncoder();
            }

            if (dataEncoder != null && Encrypt != 0)
            {

                resBuffer = dataEncoder.encryptData(buffer, Encrypt, userkey, false);
            }
            else
            {

                resBuffer = buffer;
            }

            // A null from either step raises an exception, which is caught below so the method
            // returns false; sendRequest then reports the error to the parser.
            if (resBuffer == null)
            {
                throw new Exception("数据解码错误1。");
            }

            if (dataEncoder != null && Compress != 0)
            {

                resBuffer = dataEncoder.compressData(resBuffer, Compress, false);
            }

            if (resBuffer == null)
            {
                throw new Exception("数据解压缩错误2。");
            }

        }
        catch (Exception e)
        {
            hasError = true;
            errorDetail = "数据编码错误!";
            e.printStackTrace();
            return false;
        }

        // A positive ENOFlag is a server-side error: the reply text is appended to errorDetail and
        // the parser gets null data. This branch still returns true, so sendRequest does not
        // report the error a second time.
        if (getResultType() > 0)
        {
            hasError = true;
            errorDetail = "后台错误提示：";
            parseRequestData(resBuffer, hasError);
            if (bodyParser != null)
            {
                bodyParser.returnError(errorState, errorDetail);
                bodyParser.parseRequestData(connection.ENOPackage, null, hasError);
            }

        }
        else
        {
            // A flag of zero or below reaches the parser with the decoded bytes; -1 never gets
            // here because sendRequest filters it.
            bodyParser.returnError(errorState, errorDetail);
            bodyParser.parseRequestData(connection.ENOPackage, resBuffer, hasError);
        }
        return isOk;

    }

    /**
     * @param url 要请求的网关
     * @param tag 端口
     * @param postData 要上传的请求数据
     * @param fetchType 连接类型
     *            1、wap HTTP； 2、net HTTP； 3、HTTP 无代理； 4、wap 虚拟socket； 5、net 虚拟socket
     * @return 服务器返回的数据
     */
    private byte[] fetchData(String url, int tag, String postData, int fetchType)
    {
        // serverAddress must be set before the first fetch, since it is compared with
        // lastServerAddress.
        byte[] result = null;
        debugLog("连接类型：", fetchType + "");

        // A changed address discards the cached connection without closing it, so the switch below
        // builds a new one.
        if (!serverAddress.equals(lastServerAddress))
        {
            connection = null;
            lastServerAddress = serverAddress;
        }

        // Types 1 to 3 close and rebuild the connection on every call; types 4 and 5 reuse an
        // existing one; other values keep whatever connection is present.
        switch (fetchType)
        {

        case 1:
            closeConnection();
            if (connection == null)
            {
                connection = new ENOHttpConn(url, tag);
                // WAP连接 代理
                connection.setProxyUrl("10.0.0.172:80");
            }
            break;
        case 2:
            closeConnection();
            if (connection == null)
            {
                connection = new ENOHttpConn(url, tag);
                connection.setProxyUrl(null);
            }
            break;

        case 3:
            closeConnection();
            if (connection == null)
            {
                connection = new ENOHttpConn(url, tag);
                connection.setProxyUrl(null);
            }
            break;

        case 4:
            if (connection == null)
            {
                connection = new ENOHttpVSocketConn(url, tag);
                // WAP连接 代理
                connection.setProxyUrl("10.0.0.172:80");
            }
            break;

        case 5:
            if (connection == null)
            {
                connection = new ENOHttpVSocketConn(url, tag);
                connection.setProxyUrl(null);
            }
            break;

        default:
            break;
        }
        // Return type and timeout are applied on every call, including to a reused connection.
        connection.setReturnDataType(returnDataType);
        connection.setTimeOut(timeOut);

        debugLog("请求地址：", "addr：" + url + "  port: " + tag);

        // The post size is added to the connection's own request size and reported to the builder.
        int postSize = postData.getBytes().length;
        try
        {
            result = connection.getData(null, postData.getBytes("UTF-8"));

            if (bodyBuilder != null && connection != null)
            {
                bodyBuilder.requestDataSize(postSize + connection.getRequestSize());
            }
            if (bodyParser != null)
            {
                bodyParser.returnDataSize(result.length);
            }

            // When no data comes back, the connection's error text becomes errorDetail, which
            // sendRequest later replaces with errorMsg.
            if (result == null && connection != null)
            {
                errorDetail = connection.getErrMsg();
            }
            else
            {
                allSize = postSize + result.length;
            }

        }
        catch (Exception e)
        {
            // Any exception leaves result null and sets a generic network message.
            hasError = true;
            errorDetail = "网络连接异常，请重试连接！";
            e.printStackTrace();
        }

        return result;

    }

    private static String initUserKey()
    {
        // Runs once per process: each of the 16 bytes comes from a random int passed through
        // base64.GET_BASE64_CHAR, and the bytes are turned into a string.
        if (null == userKey)
        {
            byte[] ukey = new byte[16];
            SecureRandom r = new SecureRandom();
            for (int i = 0; i < 16; i++)
            {
                ukey[i] = base64.GET_BASE64_CHAR(r.nextInt());
            }
            userKey = ENOUtils.bytes2Ascstr(ukey);
        }
        return userKey;
    }

    public static int getPackageID()
    {
        return packageID;
    }

    public static void setPackageID(int packageID)
    {
        ENOCommServ.packageID = packageID;
    }

    public void closeConnection()
    {
        // The connection is closed before being dropped; the next fetch builds a new one.
        if (connection != null)
        {
            connection.close();
            connection = null;
            System.gc();
        }
    }

    public byte getCompress()
    {
        return compress;
    }

    public int getConnNumber()
    {
        return connNumber;
    }

    public int getCurrentServerAddrsIndex()
    {
        return currentServerAddrsIndex;
    }

    public int getErrorCurrentState()
    {
        return errorState;
    }

    public String getErrorMessage()
    {
        // Joins the connection's message with errorDetail; the same text can appear twice when
        // fetchData already copied it into errorDetail.
        String msg = connection != null ? connection.getErrMsg() : "";
        return msg + errorDetail;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public String getFixedParameters()
    {
        return fixedParameters;
    }

    public int getFlux()
    {
        return allSize;
    }

    public int getHttpORsocket()
    {
        return httpOrSocket;
    }

    public String getLoginParameter()
    {
        return loginParameter;
    }

    public String getM_session()
    {
        return m_session;
    }

    public String getM_strServerAddr()
    {
        return serverAddress;
    }

    public String getServerAdrress()
    {
        return serverAddress;
    }

    public ObjectPool getObjPool()
    {
        return objPool;
    }

    public byte getResultType()
    {
        // Without a connection the result reads as 1, which processResponse treats as a server
        // error.
        return connection == null ? 1 : connection.ENOFlag;
    }

    public int getReturnDataType()
    {
        return returnDataType;
    }

    public String[] getServerAddrs()
    {
        return serverAddrs;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public int[] getServerPorts()
    {
        return serverPorts;
    }

    public String getTemporaryURL()
    {
        return temporaryURL;
    }

    public int getTimeOut()
    {
        // Falls back to 30000 when there is no connection, whatever setTimeOut stored.
        return connection == null ? 30000 : connection.getTimeOut();
    }

    public String getUserKey()
    {
        return userKey;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public boolean isWorking()
    {
        return working;
    }

    public void parseRequestData(byte[] buf, boolean error)
    {
        // Only appends the decoded text to errorDetail; the error flag is not read.
        if (buf != null)
        {
            errorDetail += ENOUtils.bytes2Unistr(buf, 0, buf.length);
            Logger.v("后台直接返回了消息:", errorDetail);
            debugLog("后台直接返回了消息:", errorDetail);
        }
    }

    public void setCommand()
    {
        // Resends with the parameters, builder and parser left by the previous setCommand.
        sendRequest();

    }

    public void setCommand(int commandType, I_BodyBuilder_inner bodyBuilder,
            I_ENOBodyParser_inner bodyParser)
    {
        // No encryption, retry on.
        setCommand(commandType, bodyBuilder, bodyParser, true);
    }

    public void setCommand(int commandType, I_BodyBuilder_inner bodyBuilder,
            I_ENOBodyParser_inner bodyParser, byte encrypt)
    {
        // Encrypts with the given mode, retry off.
        setCommand(commandType, bodyBuilder, bodyParser, encrypt, false);
    }

    public synchronized void setCommand(int commandType, I_BodyBuilder_inner bodyBuilder,
            I_ENOBodyParser_inner bodyParser, byte encrypt, boolean retryEnabled)
    {

        // Synchronized, and sendRequest runs inside it, so a second caller waits until the whole
        // request and parsing finish.
        encryptedParams = "";
        this.commandType = commandType;

        this.bodyParser = bodyParser;

        this.bodyBuilder = bodyBuilder;

        this.retryEnabled = retryEnabled;

        // The builder must return a String or null; other types fail the cast.
        String requestBody = (String) bodyBuilder.buildRequestData();

        if (requestBody != null)
        {

            // Example with compress 2: body "a=1" becomes "a=1&supportCompress=2". A body that
            // already has supportCompress is rewritten only after setCompress has been called;
            // otherwise its value is kept.
            if (requestBody.indexOf("supportCompress=") >= 0)
            {
                if (compressEnabled)
                {
                    requestBody = ENOUtils.replaceParam(requestBody, "supportCompress", compress + "");
                }
            }
            else
            {
                String compressNotice = compress > 0 ? "&supportCompress=" + compress : "";
                requestBody = requestBody + compressNotice;
            }
        }

        // Example: commandType 7 appends "&tc_packageid=7&".
        ENOCommServ.packageID = this.commandType;
        requestBody += "&" + "tc_packageid" + "=" + ENOCommServ.packageID + "&";

        String tcLabel = "tc_";
        // Example: body "tc_a=1&b=2&tc_packageid=7&" yields requestParams "tc_a=1&tc_packageid=7&"
        // and paramsSbu "&b=2&"; the empty text after the final & goes to paramsSbu. Matching is
        // case-insensitive, so TC_ names stay in the clear too.
        if (encrypt > 0)
        {

            StringBuffer requestParams = new StringBuffer();
            StringBuffer paramsSbu = new StringBuffer();

            paramsSbu.append("&");
            int s = 0;
            int e = 0;

            // 将TC_开头的参数与其他请求参数分开拼包，其他参数加密后放入TC_REQDATA
            while (true)
            {
                e = requestBody.indexOf("&", s);
                if (e == -1)
                {
                    String str = requestBody.substring(s);
                    if (str.toLowerCase().startsWith(tcLabel))
                    {
                        requestParams.append(str);
                    }
                    else
                    {
                        paramsSbu.append(str);
                    }
                    break;
                }
                else
                {
                    String str = requestBody.substring(s, e);
                    if (str.toLowerCase().startsWith(tcLabel))
                    {
                        requestParams.append(str);
                        requestParams.append('&');
                    }
                    else
                    {
                        paramsSbu.append(str);
                        paramsSbu.append('&');
                    }
                }
                s = e + 1;
            }

            encryptedParams = requestParams.toString();

            encryptedParams += "TC_ENCRYPT=" + encrypt;
            debugLog("请求要求被加密：", encryptedParams);

            byte[] postData = paramsSbu.toString().getBytes();

            // The length is that of the plain bytes before encryption; in the example above it is
            // 5.
            encryptedParams += "&TC_REQLENGTH=" + postData.length + "&TC_REQDATA=";

            String userKey = ENOCommServ.userKey;

            if (dataEncoder == null)
            {
                dataEncoder = new I_ENODataEncoder();
            }
            I_ENODataEncoder enc = dataEncoder;
            byte[] prcData;

            // encrypt is already positive here, so the choice rests on the encoder and data.
            if (dataEncoder != null && postData != null && encrypt != 0)
            {

                prcData = dataEncoder.encryptData(postData, encrypt, userKey, true);
            }
            else
            {
                prcData = postData;
            }

            String dataStr;
            if (prcData != null && prcData.length > 0)
            {
                // Only the encrypted bytes are base64-encoded and appended after TC_REQDATA=.
                dataStr = new String(base64.encode(prcData));
            }
            else
            {
                dataStr = null;
            }

            encryptedParams += dataStr;
            debugLog("加密后：", encryptedParams);

        }
        else
        {
            // Without encryption the whole body, including tc_packageid, is sent as is.
            encryptedParams = requestBody;

            debugLog("未加密请求：", encryptedParams);
        }
        sendRequest();
    }

    public void setCommand(int commandType, I_BodyBuilder_inner bodyBuilder,
            I_ENOBodyParser_inner bodyParser, boolean retryEnabled)
    {
        // No encryption; the caller chooses retry.
        setCommand(commandType, bodyBuilder, bodyParser, (byte)0, retryEnabled);
    }

    public void setCompress(byte compress)
    {
        // Also enables replacing an existing supportCompress value in the request.
        compressEnabled = true;
        this.compress = compress;
    }

    public void setConnNumber(int connNumber)
    {
        this.connNumber = connNumber;
    }

    public void setCurrentServerAddrsIndex(int currentServerAddrsIndex)
    {
        this.currentServerAddrsIndex = currentServerAddrsIndex;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public void setFixedParameters(String fixedParameters)
    {
        this.fixedParameters = fixedParameters;
    }

    public void setHttpORsocket(int httpORsocket)
    {
        this.httpOrSocket = httpORsocket;
    }

    public void setLoginParameter(String loginParameter)
    {
        this.loginParameter = loginParameter;
    }

    public void setM_session(String sessionId)
    {
        this.m_session = sessionId;
    }

    public void setM_strServerAddr(String addr)
    {
        this.serverAddress = addr;
    }

    public void setObjPool(ObjectPool objPool)
    {
        this.objPool = objPool;
    }

    public void setParameter(String name, String param)
    {
        fixedParameters += name + "=" + param + "&";

    }

    public void setReturnDataType(int type)
    {
        // 0：TCRS ENO返回，1：纯字符串
        this.returnDataType = type;
    }

    public void setServerAddrs(String[] serverAddrs)
    {

        this.serverAddrs = serverAddrs;
        // Only the first address becomes current; the others are stored but not used here.
        if (this.serverAddrs != null)
        {
            serverAddress = this.serverAddrs[0];
        }

    }

    public void setServerAdrress(String ServerAdrress)
    {
        this.serverAddress = ServerAdrress;
    }

    public void setServerPort(int port)
    {
        this.serverPort = port;
    }

    public void setServerPorts(int[] serverPorts)
    {

        // Only the first port becomes current, the same way as setServerAddrs.
        if (serverPorts != null)
        {
            serverPort = serverPorts[0];
        }

        this.serverPorts = serverPorts;

    }

    public void setTemporaryURL(String url)
    {
        this.temporaryURL = url;
    }

    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }

    public void setUserKey(String userKey)
    {
        // The key is static, so changing it affects the encryption of every instance.
        ENOCommServ.userKey = userKey;
    }

}
