/*
 * Sends one request at a time over a pooled ENOCommServ on a NetThreadPool thread and routes the
 * reply to a caller's I_ENOBodyParser, either directly on the worker thread or through TaskHandler
 * on the main looper. sendRequest appends fixed parameters and the session, stores the request in
 * fields and queues the task. run then passes the task to setCommand as both body builder and
 * reply parser, so buildRequestData, the size callbacks, returnError and parseRequestData are
 * called back. When it manages errors, parseRequestData logs in again after a session timeout, can
 * step to the next server on error, and returns the connection to the pool once nothing is being
 * resent. Upload and download byte counts accumulate in default SharedPreferences, and the error
 * dialog, its showing flag and the context are static, shared by all tasks.
 */
package com.talvirex.net.face;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvirex.enocoder.Hex;
import com.talvirex.enocoder.RSA;
import com.talvirex.net.ENOCommServ;
import com.talvirex.net.I_BodyBuilder_inner;
import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.net.I_ENOBodyParser_Msg;
import com.talvirex.net.I_ENOBodyParser_inner;
import com.talvirex.net.utils.Logger;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;

import org.apache.commons.pool.ObjectPool;

public class NET_AsyncTask implements I_BodyBuilder_inner,I_ENOBodyParser_inner,Runnable{
	
	/**
	 * Connection this task sends through; the constructor takes the pool from it, and
	 * retrunPoolObject hands it back to that pool.
	 */
	ENOCommServ commServ=null;

	I_ENOBodyParser bodyParser=null;
	//-----------------------------
	private  String netType;
	private static int fluxType=1;//双流量统计帕，0 总流量  ，1 wifi/nowifi分流量统计     
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	//-----------------------------
	private ObjectPool objPool;
	/**
	 * Body of the current request, with fixed parameters and session already appended, and its
	 * command index; run and buildRequestData read them, and a session timeout saves the body for
	 * resending.
	 */
	private String requestData;
	private int requestIndex=0;
	private boolean addressCycle=false;
	private ProgressBar progressBars[]=null;
	private boolean showProgressDialog=false;/*ture:显示进度条 false：不显示--*/
	private boolean manageError=true; /*ture:服务器返回错误自行处理,错误接口要设置好正确的错误显示接口 false：将结果直接交给回调接口处理*/
	private NET_AsyncTask task = null; 
			   boolean uiThread=false; /*ture:回调结果在主线程中执行 false：回调结果在子线程中执行--*/
	private TaskHandler handler;
	private ProgressDialog progressDialog;
	private String progressMessage="请稍候..."; /*进度条显示信息*/
	private boolean showErrorDialog=true;/*ture:showError:ture才生效 显示错误信息提示框 false：不显示错误信息提示框--*/
	/**
	 * Kept so that run and a resend to the next server use the same compression and secure options
	 * as the original call.
	 */
	private byte compress;
	private boolean secure;
	/**
	 * Last error text, set by returnError or by a failed login reply; it is passed to notifyMsg
	 * and shown by errorMsg.
	 */
	String errorMessage="";
	boolean showError=true; /*ture:显示错误信息 false：不显示错误信息，错误信息不处理回调函数将被执行*/
	/**
	 * Holds the original command index while the login (index -100) is in flight, then is reset to
	 * 0 after the resend.
	 */
	private int retryIndex;//重试命令 所用命令
	private String fixedParameter;
	static AlertDialog.Builder errorDialogBuilder;
    static AlertDialog errorDialog;
    /**
     * While true, sendRequest of every task returns without sending; the dialog's dismiss and
     * cancel listeners set it back to false.
     */
    static boolean errorDialogShowing=false;
	/**
	 * Static and overwritten by each new task, so dialogs, progress dialogs and preferences all
	 * use the context of the most recently constructed task.
	 */
	static Context context=null;
	
	/**
	 * The handler is bound to the main looper, so progress changes and main-thread callbacks run
	 * there whichever thread builds the task; the network type is read once here.
	 */
	public NET_AsyncTask(Context ctx,ENOCommServ cs) {
		objPool=cs.getObjPool();
		context=ctx;
		commServ=cs;
		netType=NET_AsyncTask.getNetType(context);
		Looper mainLooper = Looper.getMainLooper();
		handler = new TaskHandler(this, mainLooper);
	}
	/**
	 * 
	 * @param context
	 * @return "" 无网络  other extratype
	 */
	public static String getNetType(Context context) {
		// For a WIFI network the type name is returned, otherwise getExtraInfo(), which can be
		// null.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null)
			return "";
		else
			return "WIFI".equals(activeNetInfo.getTypeName()) ? activeNetInfo.getTypeName() : activeNetInfo.getExtraInfo();
	} 
	
	 /**
	  * 更新 回调函数中调用
	  * @param byteSize
	  * @param type
	  */
	  void recordFlux(long byteSize, String type) {
		// With fluxType 0 every count goes under type+"AllFlux"; with 1 anything other than WIFI
		// is filed as NO_WIFI, so 1200 bytes uploaded on mobile are added to key "UPNO_WIFI". Any
		// other fluxType keeps the raw network name. netType is rewritten in place, so after
		// running with 0, a later switch to 1 on this task files traffic as NO_WIFI.
		if(fluxType==0){
			netType="AllFlux";
		}else if(fluxType==1){
			if (!"WIFI".equals(netType)){
				netType="NO_WIFI";
			}
		}
		// 存入上传下载流量,类型为UP FLOW=上传流量 ,类型为DOWN FLOW=下传流量
		if(preferences==null)
		this.preferences=PreferenceManager.getDefaultSharedPreferences(context);
		// A new editor is taken on each call; the sum is stored only when it is below
		// Long.MAX_VALUE, but commit runs either way.
		editor = preferences.edit();
		String fluxTypeKey=type+netType;
		long s = preferences.getLong(fluxTypeKey, 0) + byteSize;
		if(s<Long.MAX_VALUE){
			editor.putLong(fluxTypeKey, s);
		}
		System.out.println("存入流量："+fluxTypeKey+"="+s);
		editor.commit();    
	}
 
	/**
	 * 
	 * 设置 下载上传流量统计类型，调用本类静态函数有效
	 * @param type 0 总统计，1 区分wifi/nowifi统计
	 */
	public static void  setFluxType(int type){
		fluxType=type;

	}
	/**
	 * @return 0 总统计，1 区分wifi/nowifi统计
	 */
	public static int  getFluxType(){

		return fluxType;

	}
	/**
	 * 创建对象
	 * @param context
	 * @param cs
	 */
	public static NET_AsyncTask getNET_AsyncTask(Context context,ENOCommServ cs){
		return new NET_AsyncTask(context,cs);
		
	}
	
	/**
	 * Ends a request that failed on the managed-error path. With showError the result goes to
	 * TaskHandler as code 0, which shows the error dialog instead of calling the parser. Otherwise
	 * the parser gets it directly on this thread, or on the main thread as code -1000 when
	 * uiThread is set.
	 */
	private void dispatchResult(int index,byte data[],boolean bError,Message message){
		if(isShowError()){    /*处理错误信息*/  
			Bundle bundle = new Bundle(); 
		    bundle.putInt("index", index);
		    bundle.putBoolean("bError", bError);
		    bundle.putByteArray("data", data);
		    message.setData(bundle);
		    message.what=0;
		    handler.sendMessage(message);
		}else{
			if(!uiThread){ //不在主线程中回调
				if(I_ENOBodyParser_Msg.class.isInstance(bodyParser)){
					I_ENOBodyParser_Msg  bodyParser_Msg=(I_ENOBodyParser_Msg)bodyParser;
					bodyParser_Msg.notifyMsg(index, errorMessage, bError);
				}
				bodyParser.parseRequestData(index,data,bError);
			}else{
			    Bundle bundle = new Bundle(); 
			    bundle.putInt("index", index);
			    bundle.putBoolean("bError", bError);
			    bundle.putByteArray("data", data);
			    message.setData(bundle);
				message.what=-1000;
				handler.sendMessage(message);
			}
		 }
	}
	
	/**
	 * Returns quietly when error dialogs are off or the message is empty. If the last error dialog
	 * is still showing, the message is shown as a Toast instead of a second dialog. The dismiss
	 * and cancel listeners are set again on whichever dialog errorDialog then holds.
	 */
	public void errorMsg(Context context,String msg) {	

		if (!isErrorDialog()) /*不显示错误提示框*/
			return;


		if (msg == null || "".equals(msg)) {
			showLog("错误提示 为空","--" + msg);
			return;
		}

		showLog( "返回的错误： ", msg);

		errorDialogBuilder = new AlertDialog.Builder(context);
		errorDialogBuilder.setTitle("系统提示！");
		errorDialogBuilder.setMessage(msg);
		errorDialogBuilder.setPositiveButton("确定", new ErrorCancelClickListener(this));
		errorDialogBuilder.create();
		try{
			if (errorDialog != null) {
				if (errorDialog.isShowing()) {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				} else {
					errorDialogShowing=true;
					errorDialog = errorDialogBuilder.show();
				}
			} else {
				errorDialog = errorDialogBuilder.show();
			}
			errorDialog.setOnDismissListener(new ErrorDismissListener(this));
			errorDialog.setOnCancelListener(new ErrorCancelListener(this));
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Throws if no progress bar was set, since progressBars is then null.
	 */
	public ProgressBar getMin_progressBar() {
		return progressBars[0];
	}

	
	public ObjectPool getObjPool() {
		return objPool;
	}

	public boolean isAddress_cycle() {
		return addressCycle;
	}
	

	public boolean isErrorDialog() {
		return showErrorDialog;
	}
	
	public boolean isManageError() {
		return manageError;
	}

 	public boolean isShowError() {
		return showError;
	}
	
	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}
 
	public boolean isUI_Thread() {
		return uiThread;
	}
	
	/**
	 * Called back by commServ after run's setCommand; returns the body stored by sendRequest.
	 */
	@Override
	public  Object buildRequestData() {
		
		return requestData;
	}

	/**
	 * Reply callback from commServ. Without manageError the result goes straight to the parser and
	 * the connection is returned. With it, an error can trigger a re-login or a server switch, and
	 * the login reply (index -100) triggers the resend of the saved request.
	 */
	@Override
	public  void parseRequestData(int index,byte[] data, boolean bError) {		
		Message message=Message.obtain();
		if(!isManageError()){
			//------------------------------
			if(!uiThread){ //不在主线程中回调
				if(I_ENOBodyParser_Msg.class.isInstance(bodyParser)){
					I_ENOBodyParser_Msg  bodyParser_Msg=(I_ENOBodyParser_Msg)bodyParser;
					bodyParser_Msg.notifyMsg(index, errorMessage, bError);
				}
				bodyParser.parseRequestData(index,data,bError);
			}else{
			    Bundle bundle = new Bundle(); 
			    bundle.putInt("index", index);
			    bundle.putBoolean("bError", bError);
			    bundle.putByteArray("data", data);
			    message.setData(bundle);
			}
			// Code 2 hides progress in both cases; with uiThread the bundle makes TaskHandler call
			// the parser, and without it the parser was already called above.
			message.what=2;
			handler.sendMessage(message); /*隐藏进度条*/
			retrunPoolObject();
			//---------------------------
			
		}else{//管理错误 服务器返回错误
			// A command reissued below runs its reply through this method, which returns the
			// connection then.
			boolean reissued=false;
			if(bError){
				showLog( "返回的错误： ", commServ.getErrorMessage());
				// Result type 100 means session timeout: the current request is saved as the
				// temporary URL and a login (command -100) is sent first.
				if (commServ.getResultType() == 100  ) {
					commServ.setTemporaryURL(requestData);
					// The original index is kept because the login reply arrives under index -100.
					retryIndex = requestIndex;
					showLog("session ", "session 超时 重发请求");
					reissued=true;
					commServ.setCommand(-100, new LoginRequestBuilder(this, (byte) 0), this);
				} else {
					/*服务器切换连接处理*/
					if(isAddress_cycle()){		
						// Moves to the next server address and port, then resends under the same
						// index and options. With three addresses and the current index 2, none is
						// left, so the error is dispatched. serverPorts needs at least as many
						// entries as serverAddrs, and the index goes back to 0 only when
						// TaskHandler handles code 2.
						String serverAddrs[]=commServ.getServerAddrs();
						int[] serverPorts=commServ.getServerPorts();
						if(serverAddrs!=null){
							int count=commServ.getCurrentServerAddrsIndex();
							if(count<(serverAddrs.length-1)){
								count++;
								commServ.setCurrentServerAddrsIndex(count);
								count=commServ.getCurrentServerAddrsIndex();
								commServ.setServerPort(serverPorts[count]);
								commServ.setM_strServerAddr(serverAddrs[count]);		
								reissued=true;
								commServ.setCommand(index,this,this,compress,secure);
							}else{
								dispatchResult(index,data,bError,message);
							}
						}else{
							dispatchResult(index,data,bError,message);
						}
					}
					else{
						dispatchResult(index,data,bError,message);
					}
				}
			}else{
				
				if(index==-100){
					if(!bError){
						// The login reply is read as a TCRS result set; an error or an empty set
						// counts as a failed login.
						TCRS tcrs = new TCRS(data);
						if (tcrs.IsError() || tcrs.IsEof()) {
							// A failed login reply ends the original request with its error; it is
							// not sent again.
							showLog( "处理session请求时错误！" , tcrs.getErrMsg()); /*重试或不处理？*/
							errorMessage=tcrs.getErrMsg();
							dispatchResult(retryIndex,null,true,message);
						}else{
							// The session from the reply's "session" field is stored on commServ,
							// so later sendRequest calls append it, and is written into the saved
							// request's TC_SESSION parameter before the request is resent under
							// its original index through SessionRequestBuilder.
							tcrs.moveFirst();
							String session = tcrs.toString("session");
							commServ.setM_session(session);
							String url = ENOUtils.replaceParam(commServ.getTemporaryURL(), "TC_SESSION", "{" + session + "}");
									
							commServ.setTemporaryURL(url);
							reissued=true;
							commServ.setCommand(retryIndex, new SessionRequestBuilder(this, (byte) 0), this,compress);
							commServ.setTemporaryURL("");
							retryIndex = 0;
						}
					}
				}else{
					// A successful reply to an ordinary request is delivered as on the unmanaged
					// path, and the connection is returned at the end.
					if(!uiThread){ //不在主线程中回调
						if(I_ENOBodyParser_Msg.class.isInstance(bodyParser)){
							I_ENOBodyParser_Msg  bodyParser_Msg=(I_ENOBodyParser_Msg)bodyParser;
							bodyParser_Msg.notifyMsg(index, errorMessage, bError);
						}

						bodyParser.parseRequestData(index,data,bError);
						System.out.println("___________###3____________"+index);
					}else{
					    Bundle bundle = new Bundle(); 
					    bundle.putInt("index", index);
					    bundle.putBoolean("bError", bError);
					    bundle.putByteArray("data", data);
					    message.setData(bundle);
					}
					message.what=2;
					handler.sendMessage(message); /*隐藏进度条*/
				}
			}
			if(!reissued)
				retrunPoolObject();
		 }
	 }
	

	@Override
	public  void requestDataSize(long byteSize) {
		recordFlux(byteSize,"UP");
	}
		
	/**
	 * Hands commServ back to the pool; without a pool it only logs that the connection was not
	 * returned. It is called from parseRequestData when a request ends and from returnError with
	 * index -1.
	 */
	public void retrunPoolObject(){		
		if(objPool!=null){
			try {
				objPool.returnObject(commServ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.v("NET_asyncTask", "注意！！！连接对象没有被回收");
		}
	}
	
	@Override
	public  void returnDataSize(long byteSize) {
		recordFlux(byteSize,"DOWN");
		
	}

	@Override
	public void returnError(int index, String msg) {
		// Index -1 releases the connection here; for every index the message is kept as
		// errorMessage for the next notifyMsg call and the error dialog.
		if(-1==index)
		{
			Logger.v("请求异常释放线程对象！");
			retrunPoolObject();
		}
		
		errorMessage=msg;



	}
	@Override
	public void run() {
		// Runs on a NetThreadPool thread and passes this task as both body builder and reply
		// parser, so the stored body is sent and the reply comes back to parseRequestData.
		commServ.setCommand(requestIndex,this,this,compress,secure);
	}
	
	
	/**
	 * If an RSA public key loads, the connection's user key is encrypted, hex-encoded and appended
	 * as userKey. The resulting string is kept as the login parameter that LoginRequestBuilder
	 * resends on session timeout. commServ must already hold a user key when the key loads, since
	 * getBytes is called on it.
	 */
	public void sendLoginRequest(int requestIndex,String requestData,I_ENOBodyParser m_parser,byte compress,boolean secure){
		String userKey=commServ.getUserKey();
		RSA rsa = new RSA();
		if(rsa.loadPublicKey()){
			byte[] temp=rsa.encode(userKey.getBytes());
			requestData=new StringBuilder(String.valueOf(requestData)).append("&userKey=").append(Hex.encode(temp)).toString();
		}
				
		commServ.setLoginParameter(requestData);
		sendRequest(requestIndex, requestData, m_parser,compress,secure);
	}
	
	/**
	 * Sends with compression 0 and secure false, through the boolean overload.
	 */
	public void sendRequest(int requestIndex,String requestData,I_ENOBodyParser m_parser){
		sendRequest(requestIndex, requestData, m_parser,false);
	}
	
	public void sendRequest(int requestIndex,String requestData,I_ENOBodyParser m_parser,byte compress){
		sendRequest(requestIndex, requestData, m_parser,compress,false);
	}
	
	/**
	 * Does nothing when commServ is null, and returns without sending while an error dialog is
	 * showing. Otherwise it posts code 1 to show progress, takes the user key from the request's
	 * userKey parameter if none is set, and appends the fixed parameters and the session. For
	 * example, "a=1" with fixed "&v=2" and session s becomes "a=1&v=2&TC_SESSION={s}". The request
	 * state lives in fields, so a second call before the reply arrives overwrites the index, body
	 * and parser.
	 */
	public void sendRequest(int requestIndex,String requestData,I_ENOBodyParser m_parser,byte compress,boolean secure){
		if(commServ!=null){
			if (errorDialogShowing) return;
			
			Message message=Message.obtain();
			message.what=1;
			handler.sendMessage(message);
			if(commServ.getUserKey()==null){
				String urlKey=ENOUtils.getURLParam(requestData, "userKey");
				commServ.setUserKey(urlKey);
			}
			
			String fixeddata=commServ.getFixedParameters();
				if (commServ.getM_session() != null) {
					fixeddata = fixeddata + "&TC_SESSION={" + commServ.getM_session() + "}";
				}
			requestData+=fixeddata;
			
			this.requestIndex=requestIndex;
			this.requestData=requestData;
			bodyParser=m_parser;
			this.compress=compress;
			this.secure=secure;
			NetThreadPool.getInstance().execute(this);
		} 
    }	
	
	public void sendRequest(int requestIndex,String requestData,I_ENOBodyParser m_parser,boolean secure){
		sendRequest(requestIndex, requestData, m_parser,(byte)0,secure);
	}
	
	public void setAddress_cycle(boolean addressCycle) {
		this.addressCycle = addressCycle;
	}
	
	public void setErrorDialog(boolean showErrorDialog) {
		this.showErrorDialog = showErrorDialog;
	}

	
	public void setFixedParameter(String fixedParameter) {
		this.fixedParameter = fixedParameter;
	}

	public void setM_parser(I_ENOBodyParser parser){
		bodyParser=parser;
	}

	public void setManageError(boolean manageError) {
		this.manageError = manageError;
	}
	
	/**
	 * A null bar keeps whatever bars were already set.
	 */
	public void setMin_progressBar(ProgressBar progressBar) {
		if(progressBar!=null){
			this.progressBars=new ProgressBar[1];
			progressBars[0]=progressBar;
		}
	}
	
	public void setObjPool(ObjectPool objPool) {
		this.objPool = objPool;
	}
	
	public void setProgressBars(ProgressBar[] progressBars) {
		this.progressBars = progressBars;
	}
	

	public void setShowError(boolean showError) {
		this.showError = showError;
	}
	
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}
	
	public void setShowProgressDialog(boolean showProgressDialog,String progressMessage) {
		this.progressMessage=progressMessage;
		this.showProgressDialog = showProgressDialog;
	}
	
	public void setUI_Thread(boolean uI_Thread) {
		uiThread = uI_Thread;
	}

	/**
	 * Logs only when commServ is in debug mode and data is not null, using msg as the tag.
	 */
	public void showLog(String msg,String data){
		if(commServ.isDebug()&&data!=null)
			Log.v(msg,data);
	}
	/**
	 * 显示进度条 ProgressBar progressBars[]
	 * @param show  ture 显示 false 隐藏
	 */
	public void showProgress(boolean show){
		
		if (show) {//显示进度条
			if(progressBars!=null){  
				for (int i=0;i<progressBars.length ;i++) {
					progressBars[i].setVisibility(View.VISIBLE);
				}
			}
		}else {
			if(progressBars!=null){
				for(int i=0;i<progressBars.length ;i++ ){
					if(progressBars[i].getVisibility()==View.VISIBLE)
						progressBars[i].setVisibility(View.GONE);		
				}	
			}
		}
//----------------------------------------------------------
		 if(isShowProgressDialog()){ /*显示正在加载对话框*/
			   if(show){ //显示进度条
				   if(progressDialog!=null){
					   progressDialog.show();
				   }else{
						try {
							progressDialog=ProgressDialog.show(context, null, progressMessage, true);
							progressDialog.setCancelable(true);
							progressDialog.show();
						} catch (Exception e) {
						}
				   }
			   }else{ // 隐藏进度框
				   if(progressDialog!=null&&progressDialog.isShowing()){
				   		progressDialog.dismiss();
				   }
			   }  
		   } 
	 }
	
}
