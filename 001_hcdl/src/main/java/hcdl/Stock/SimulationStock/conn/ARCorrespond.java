/*
 * Sends a request over a fresh TCP socket on each call and turns the reply into the JSON-backed
 * ARResponse. post is the entry point: it first sets an offline result, opens a socket to the host
 * and port in ServerInfo, hands packing and exchange to postis, and closes the socket in finally.
 * postis writes head, field count, names and values into an ASClient and converts the returned
 * ASClientResponse with toJsonResponse. That method builds the shape (errorMsg, errorNo, fields,
 * datas) that ARResponse.setResponse reads. postByMock builds the same shape from random data
 * without any network.
 */
package hcdl.Stock.SimulationStock.conn;

import android.content.Context;

import com.eltalor.client.ASClient;
import com.eltalor.client.ASClientResponse;
import com.eltalor.client.ClientServer;
import com.eltalor.client.ServerInfo;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.tools.HttpTool;

import java.io.IOException;
import java.net.Socket;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARCorrespond {
	
	/**
	 * 连接服务器完整过程,该方法为通讯的入口;
	 * 连接、发送接收数据、关闭连接;
	 * @param context
	 * @param request
	 */
	public static ARResponse post(Context context, ARRequest request){
		Socket socket = null;
		// The response holds the offline result before connecting, so a failure to create the
		// socket returns that instead of an empty default.
		ARResponse response = new ARResponse();
		ASClientResponse cRes = ClientServer.offLineResponse();
		response.setResponse(toJsonResponse(cRes));
		try{
			ClientServer.getServerInfo();
			String host = ServerInfo.host;
			ClientServer.getServerInfo();
			int port = ServerInfo.port;
			socket = new Socket(host, port);
		}catch(Exception ce){
			ce.printStackTrace();
			// On a connect failure the method returns early; socket is still null, so nothing
			// needs closing.
			return response;
		}
		try{
			// Any exception in this block leaves response at its last assigned value, which may be
			// the offline result set before connecting.
			socket.setSoTimeout(ClientServer.SOCKET_TIME_OUT);
			ClientServer.getServerInfo();
			String shost = ServerInfo.host;
			ClientServer.getServerInfo();
			CJLog.print(" == 创建连接成功 == ip[" + shost + "] port[" + ServerInfo.port + " socketID=" + socket);
			// Even with an open socket, the exchange is skipped when HttpTool reports no network,
			// and a new offline response is returned.
			if(HttpTool.isNetEnable()){
				response = postis(request, socket);
			}else{
				response = new ARResponse();
				response.setResponse(toJsonResponse(ClientServer.offLineResponse()));
			}
			if(response.getErroNo() != 0){
				String funcno = (String)request.getParam().get("hs_func_no");
				if(funcno != null){
					String msg = funcno + "。";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs on every path after the socket opened, whether the exchange succeeded or threw;
			// close errors are only printed.
			try{
				if(socket != null)
					socket.close();
			}catch(IOException ie){
				ie.printStackTrace();
			}
		}
		return response;
	}
	
	/**
	 * 首次连接;
	 */
	public static void iniConnection(){
		// Opens a connection and runs one ASClient exchange without setting a head or fields,
		// discarding the result; failures are only printed, and the socket is closed in every
		// case.
		Socket socket = null;
		try{
			ClientServer.getServerInfo();
			String host = ServerInfo.host;
			ClientServer.getServerInfo();
			int port = ServerInfo.port;
			socket = new Socket(host, port);
		}catch(Exception ce){
			ce.printStackTrace();
			return;
		}
		try{
			socket.setSoTimeout(ClientServer.SOCKET_TIME_OUT);
			ASClient client = new ASClient();
			client.sendReceive(socket);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(socket != null)
					socket.close();
			}catch(IOException ie){
				ie.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 连接服务器核心部分,该方法不含断开连接动作;
	 * @param request 调用接口;
	 * @param socket socket连接实例,由外部创建;
	 */
	public static ARResponse postis(ARRequest request, Socket socket){
		ARResponse response = new ARResponse();
		ASClient client = null;
		ASClientResponse cRes = new ASClientResponse();
		// A null request or a function number of zero or less (the ARRequest default is -1)
		// returns the default response with errorNo -2 without using the socket.
		if(inValid(request))
			return response;
		try{
			client = new ASClient();
			if(client == null)
				return response;
			//发送的内容
			client.setHead(request.getBranchNo(), request.getFunctionNo());
			// The count sent is the map size, and exactly that many names and then that many
			// values follow.
			client.setRange(request.getParam().size());
			Set<String> fields = request.getParam().keySet();
			Collection<String> values = request.getParam().values();
			// Names go out first, then values, each in the HashMap's iteration order; the keySet
			// and values views of one unchanged map walk the same order, so the nth value belongs
			// to the nth name.
			Iterator<String> it = fields.iterator();
			while(it.hasNext())
				client.setField((String)it.next());
			it = values.iterator();
			while(it.hasNext())
				client.setValue((String)it.next());
			//接收内容
			cRes = client.sendReceive(socket);
			JSONObject responseObj = toJsonResponse(cRes);
			CJLog.print("======>responseObj: "+responseObj);
			response.setResponse(responseObj);
		}catch(Exception ce){
			ce.printStackTrace();
		}finally{
			// freePack is called on every path once the client exists, including when sendReceive
			// throws.
			if( client != null)
				client.freePack();
		}
		return response;
	}
	
	
	/**
	 * 将CJ协议返回Response转为Json格式
	 */
	public static JSONObject toJsonResponse(ASClientResponse arRes){
		// Each row in datas is an array of strings in field order; for example fields [a, b] and a
		// value map {a=1} give datas [["1","null"]], because "" + null yields "null".
		JSONObject responseObj = new JSONObject();
		try {
			responseObj.put("errorMsg", arRes.getErrorMsg());
			responseObj.put("errorNo", arRes.getErrorNo());
			JSONArray fieldObj = new JSONArray();
			//拼装field字段
			short i=0;
			for(i=0;i<arRes.getFieldList().size();i++){
				fieldObj.put(i, arRes.getFieldList().get(i));
			}
			responseObj.put("fields", fieldObj);
			//拼装数据段
			JSONArray valueObj = new JSONArray();
			int j = 0;
			List valueList = arRes.getValueList();
			for(int k=0;k<valueList.size();k++){
				// Each row arrives as a map keyed by field name and is turned into a positional
				// array by walking the field list.
				Map valueMap = (Map) valueList.get(k);
				JSONArray recordObj = new JSONArray();
				for(i=0;i<arRes.getFieldList().size();i++){
					String fileName = "" + arRes.getFieldList().get(i);
					String fieldValue = "" + valueMap.get(fileName);
					recordObj.put(i, fieldValue);
				}
				valueObj.put(j, recordObj);
				j++;
			}
			responseObj.put("datas", valueObj);
		} catch (Exception e) {
		}
		// If anything above throws, the partly filled object is still returned, so later keys such
		// as datas may be missing.
		return responseObj;
	}
	

	public static ARResponse postByMock(ARRequest request){
		ARResponse response = new ARResponse();
		try{
			JSONObject responseObj = new JSONObject();
			responseObj.put("errorMsg", "调用成功");
			// errorNo is stored as the string "0"; org.json's getInt in setResponse converts it to
			// the number.
			responseObj.put("errorNo", "0");
			JSONArray fieldObj = new JSONArray();
			//拼装field字段
			int j = 0;
			// Math.random() is drawn again on every check of the bound, so the field count ranges
			// from 0 to 9.
			for(j=0;j<(10 * Math.random());j++){
				fieldObj.put(j, "field" + j);
			}
			responseObj.put("fields", fieldObj);
			//拼装数据段
			JSONArray valueObj = new JSONArray();
			// Rows are counted the same way (0 to 19), each holding one random number string per
			// field.
			for(int i=0;i<(20 * Math.random());i++){
				JSONArray recordObj = new JSONArray();
				for(j=0;j<fieldObj.length();j++){
					String fieldValue = ""+ (300 * Math.random());
					recordObj.put(j, fieldValue);
				}
				valueObj.put(i, recordObj);
			}
			responseObj.put("datas", valueObj);
			response.setResponse(responseObj);
		}catch(Exception ce){
			ce.printStackTrace();
		}
		return response;
	}
	
	public static boolean inValid(ARRequest request){
		if(request == null){
			return true;
		}
		if(request.getFunctionNo() <= 0){
			return true;
		}
		return false;
	}
	
	private static void printRequest(ARRequest request){
				// Logs only the parameter names, not their values, between separator lines.
				CJLog.print( "\n\n===============================================================");
		        Set<String> key = request.getParam().keySet();
		        for (Iterator<String> it = key.iterator();it.hasNext();) {
		            String skey = (String)it.next();
		        	CJLog.print(  skey);
		        }
		        CJLog.print("===============================================================");
	}
	
	
	

}
