/*
 * Frames request packets and parses response packets over a TCP socket supplied through setSocket.
 * sendOnly joins field names and values with SOH, ends each list with STX, optionally deflates and
 * DES-encrypts the bytes, and writes them after a 53-byte little-endian header. sendHeartBeat
 * writes only that header, with packet type 1. getResponse reads a 45-byte header and the body
 * length it gives, XOR-decodes the body when the header's encrypt flag is 1, and splits it into
 * rows and columns in a new ASClientResponse. The instance fields version, encrypt and deflate are
 * set by getConfigure and copied into every header the two send methods build.
 */
package com.eltalor.client;

import com.eltalor.client.util.DESHelper;
import com.eltalor.client.util.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * 基于tcp的报文收发, 支持传输数据的压缩与加密 主要方法: deflate(byte[] b) 用于压缩
 * encrypt(byte[] bytes) 用于加密 decrypt (byte[] bytes) 用于解密
 * 
 * sendOnly: 仅发送请求包, 不等待应答 getResponse: 接收一个应答包
 * sendHeartBeat: 发送心跳包
 * 
 * freePack: 将字段等信息清空 closeSocket: 断开连接使用的方法
 */
public class SocketPoster {
	private long sequence_id;
	/**
	 * Error code that sendOnly stores when the request's range does not match its field or value
	 * count.
	 */
	private int DEFAULT_ERRORNO = -3;

	/**
	 * 2 leading bytes + version int + sequence int + 3 flag bytes + 10 ints = 2 + 4 + 4 + 3 + 40 =
	 * 53, matching what sendOnly and sendHeartBeat put.
	 */
	private static int REQUEST_HEAD_LENGTH = 53;
	/**
	 * getResponse reads the sequence id at offset 6, the flag bytes at 10 to 12 and the body
	 * length at 13, then skips four ints to offset 33.
	 */
	private static int RESPONSE_HEAD_LENGTH = 45;

	/**
	 * SOH separates columns and STX separates rows, in both the request body and the response
	 * body.
	 */
	private static String SOH = new String("\001");
	private static String STX = new String("\002");
	/**
	 * Charset used both to encode request bodies and to decode response bodies.
	 */
	public static String ENCODING = "GBK";

	private Socket socket = null;

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public void closeSocket() throws IOException {
		if (socket != null)
			socket.close();
	}

	public int getBranch() {
		return branch;
	}

	public void setBranch(int branch) {
		this.branch = branch;
	}

	public int getFuncNo() {
		return funcNo;
	}

	public void setFuncNo(int funcNo) {
		this.funcNo = funcNo;
	}

	/**
	 * Request state filled by setHead, setRange, setField and setValue; freePack resets it.
	 */
	private int branch = 0;
	private int funcNo = 0;
	private int range = 0;
	private String strAnsData = "";
	private List reqFieldList = new ArrayList();
	private List reqValueList = new ArrayList();

	/**
	 * Cursor state read by fieldByName, getFieldName, getFieldNum and next; position -1 means the
	 * cursor sits before the first row.
	 */
	private int errorNo = 0;
	private String errorMsg = "";
	private List fieldList = new ArrayList();
	private List valueList = new ArrayList();

	private int position = -1;
	private int packetType = 0;

	private String packetKey = "";
	private String encryptKey = "";
	private String hostString = "";
	private String portString = "";
	private String maxnum = "";
	/**
	 * Written into every outgoing header; encrypt and deflate also choose whether sendOnly
	 * encrypts or compresses, with 1 meaning on.
	 */
	private int version; // 版本号
	private int encrypt; // 是否加密
	private int deflate; // 是否压缩
	/**
	 * Because the field has the same name as the class, DESHelper.encrypt in sendOnly resolves to
	 * this instance.
	 */
	private DESHelper DESHelper = new DESHelper();

	public String fieldByName(String fieldname) {

		// Returns "" while the cursor is outside the rows, and null when the current row has no
		// such column.
		if (position >= 0 && position < valueList.size()) {
			Map colHash = (Map) valueList.get(position);
			return (String) colHash.get(fieldname);
		} else
			return "";
	}

	public String getBuffer() {
		return strAnsData;
	}

	public int getErrorNo() {
		return errorNo;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getFieldName(short fieldno) {
		int fieldnum = fieldList.size();
		String tmp;
		// Indexes at or past the field count give "" instead of throwing.
		if (fieldnum >= 0 && fieldno < fieldnum) {
			tmp = (String) fieldList.get(fieldno);
			return tmp;
		} else
			return "";
	}

	public int getFieldNum() {

		return fieldList.size();

	}

	public int getpacketType() {
		return packetType;
	}

	public boolean next() {

		// An empty list returns false without moving the cursor. With two rows, calls give true
		// (0), true (1), then false (2); position keeps rising on later calls, so resetPosition is
		// needed to walk the rows again.
		if (valueList.size() == 0)
			return false;

		position++;
		if (position >= valueList.size())
			return false;
		else
			return true;
	}

	public void resetPosition() {
		position = -1;
	}

	public static int strToInt(String s) {

		// Null and unparsable text both map to 0, so "abc" cannot be told apart from "0".
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return 0;
		}
	}

	public void setField(String field) {

		reqFieldList.add(field);
	}

	public void setHead(int branch, int funcno) {
		this.branch = branch;
		this.funcNo = funcno;
	}

	public void setRange(int range) {

		this.range = range;
		// Clears the last response text along with the new range.
		strAnsData = "";
	}

	public void setValue(String value) {
		reqValueList.add(value);
	}

	public void setpacketType(int packetType) {
		this.packetType = packetType;
	}

	/**
	 * 读取制定长度的数据
	 * 
	 * @param inStream
	 *            输入流
	 * @param buffer
	 *            缓冲区
	 * @throws Exception
	 */
	private void readFixedLenToBuffer(InputStream inStream, byte[] buffer)
			throws Exception {
		int count = 0;
		int remainLength = buffer.length;
		int bufLength = buffer.length;
		int ReadLength = 0;

		// Reads until the buffer is full, each read starting where the last one stopped; a 45-byte
		// head arriving as 20 then 25 bytes takes two passes. End of stream before the buffer is
		// full throws.
		while (true) {
			count = inStream.read(buffer, ReadLength, remainLength);
			if ((count == -1) && (ReadLength != bufLength))
				throw new Exception("读取数据出错，不正确的数据结束");
			ReadLength += count;
			if (ReadLength == bufLength) {
				break;
			} else {
				remainLength = bufLength - ReadLength;
				continue;
			}
		}

	}

	/**
	 * 分块读取指定长度的数据, 按实际收到的数据增长缓冲区
	 * 
	 * @param inStream
	 *            输入流
	 * @param length
	 *            数据长度
	 * @return 读取到的数据
	 * @throws Exception
	 */
	private byte[] readFixedLenToBytes(InputStream inStream, int length)
			throws Exception {
		// A negative length from the header is rejected here; a length of 0 returns an empty array
		// without reading.
		if (length < 0)
			throw new Exception("读取数据出错，不正确的数据长度");
		// The buffer grows with the bytes that actually arrive instead of being sized to the
		// declared length up front; 20000 bytes are read in chunks of at most 8192.
		int chunkLength = Math.min(length, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkLength);
		byte[] chunk = new byte[chunkLength];
		int remainLength = length;
		while (remainLength > 0) {
			int count = inStream.read(chunk, 0,
					Math.min(remainLength, chunk.length));
			if (count == -1)
				throw new Exception("读取数据出错，不正确的数据结束");
			bos.write(chunk, 0, count);
			remainLength -= count;
		}
		return bos.toByteArray();
	}

	private byte[] encrypt(byte[] data) throws Exception {
		String passwd = packetKey;
		// XORs each byte with the MD5 digest of packetKey, repeated. With a 16-byte digest, keypos
		// goes back to 0 at i = 16, so byte 17 uses key byte 1.
		byte[] keybuf = SecurityHelper.getMD5(passwd);
		int keylen = keybuf.length;
		int keypos = 0;

		byte[] result = new byte[data.length];

		for (int i = 0; i < data.length; i++) {
			if (i % keylen == 0) {
				keypos = 0;
			}
			byte a = data[i];
			byte b = keybuf[keypos++];
			byte c = (byte) (a ^ b);
			result[i] = c;
		}
		return result;
	}

	/**
	 * Same XOR as encrypt; applying the keystream twice restores the input.
	 */
	private byte[] decrypt(byte[] data) throws Exception {
		// 解密
		String passwd = packetKey;
		byte[] keybuf = SecurityHelper.getMD5(passwd);
		int keylen = keybuf.length;
		int keypos = 0;

		byte[] result = new byte[data.length];

		for (int i = 0; i < data.length; i++) {
			if (i % keylen == 0) {
				keypos = 0;
			}
			byte a = data[i];
			byte b = keybuf[keypos++];
			byte c = (byte) (a ^ b);
			result[i] = c;
		}
		return result;
	}

	private byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream zos = new DeflaterOutputStream(bos);

		zos.write(data);

		// close finishes the deflate stream and flushes its last block into bos; reading bos
		// before this would give incomplete output.
		zos.close();

		data = bos.toByteArray();

		return data;
	}

	// ---------------------------------------------------------------
	// Name : inflate
	// Function: 不做解压缩, 原样返回数据
	// Parameter:data byte[]: 包体数据
	// Return: byte[] ,传入的字节流
	// ---------------------------------------------------------------
	private byte[] inflate(byte[] bodyData) throws IOException {

		return bodyData;
	}

	private void getConfigure() {

		// Turns encryption on and compression off for the send methods, and sets the key strings
		// used by DESHelper and the XOR routines.
		encryptKey = "YOUR_ENCRYPT_KEY";

		packetKey = "YOUR_PACKET_KEY";
		version = 0;
		encrypt = 1;
		deflate = 0;
	}

	/**
	 * 接收一个应答包
	 * 
	 * @return 应答包
	 * @throws Exception
	 */
	public ASClientResponse getResponse() throws Exception {
		ASClientResponse response = new ASClientResponse();
		InputStream inStream = socket.getInputStream();

		// 读取响应包的头
		byte[] recHeadBuffer = new byte[RESPONSE_HEAD_LENGTH];

		readFixedLenToBuffer(inStream, recHeadBuffer);

		// 获取要接收的响应包体的长度
		ByteBuffer receiveBuf = ByteBuffer.wrap(recHeadBuffer);
		receiveBuf.order(ByteOrder.LITTLE_ENDIAN);
		// Skips the first 6 head bytes; the reads below must follow the wire order exactly.
		receiveBuf.position(6);
		int sequence_id = receiveBuf.getInt();
		int encrypt = receiveBuf.get();
		int deflate = receiveBuf.get();
		int packetType = receiveBuf.get();
		int length = receiveBuf.getInt();
		// Four ints read only to move past them.
		receiveBuf.getInt();
		receiveBuf.getInt();
		receiveBuf.getInt();
		receiveBuf.getInt();
		byte[] bodyBuffer = readFixedLenToBytes(inStream, length);
		// These local flags come from the response header, so decoding follows what the sender
		// declared, not this poster's own encrypt and deflate fields. Decoding happens before
		// inflation, the reverse of the send order.
		if (encrypt == 1) {
			bodyBuffer = decrypt(bodyBuffer);
		}
		if (deflate == 1) {
			bodyBuffer = inflate(bodyBuffer);
		}
		strAnsData = new String(bodyBuffer, ENCODING);

		// 应答包体读完, 下面开始解析应答包体

		// 按行截取,将应答包分行存入rowArray[]
		String[] rowArray = strAnsData.split(STX);

		// 判断是否出错,通过第一行提取错误件
		errorNo = 0;
		errorMsg = "";
		// Row 0 is "errorNo SOH errorMsg"; split with -1 keeps a trailing empty message, so
		// "-1\001" gives errorNo -1 and errorMsg "". A non-numeric code makes parseInt throw out
		// of this method.
		if (rowArray.length > 0) {
			String resultStr = rowArray[0];
			// 以SOH为分割符,分割第一行
			String[] colArray = resultStr.split(SOH, -1);
			// 若有错误, 则colArray.length >= 2
			if (colArray.length >= 2) {
				errorNo = Integer.parseInt(colArray[0]);
				errorMsg = colArray[1];
			}
		}

		// 若rowArray的长度大于2, 则返回的应答包含有字段
		if (rowArray.length >= 3) {

			// Row 1 holds the field names and rows 2 onward hold records. Plain split drops
			// trailing empty strings, so a record whose last columns are empty has no entries for
			// them, and a record with more values than field names throws
			// ArrayIndexOutOfBoundsException.
			String fieldStr = rowArray[1];
			// 以SOH为分割符,分割第1行
			String[] fieldArray = fieldStr.split(SOH);
			// 增加字段的集合
			for (int i = 0; i < fieldArray.length; i++) {
				response.getFieldList().add(fieldArray[i]);
			}

			// 处理后面的行,表记录
			Map valueMap;
			for (int i = 2; i < rowArray.length; i++) {
				valueMap = new HashMap();
				String valueStr = rowArray[i];
				// 以SOH为分割符,分割第i行
				String[] valueArray = valueStr.split(SOH);
				// 将每个字段的值存入当前次的map
				for (int n = 0; n < valueArray.length; n++) {

					valueMap.put(fieldArray[n], valueArray[n]);
				}
				// 将存有字段值的映射增加入valueList中
				response.getValueList().add(valueMap);
			}
			// 将response的当前位置移到-1
			response.setPosition(-1);
		}
		// The parsed results go into the returned response; the getResponse locals shadow this
		// object's packetType and sequence_id fields.
		response.setpacketType(packetType);
		response.setSequenceId(sequence_id);
		response.setStrAnsData(strAnsData);
		response.setErrorNo(errorNo);
		response.setErrorMsg(errorMsg);
		return response;
	}

	/**
	 * 发送单独的包, 不等待应答包
	 * 
	 * @param request
	 *            请求包
	 * @throws Exception
	 */
	public synchronized void sendOnly(ASClientRequest request)
			throws Exception {

		// Both lists must hold exactly range entries; otherwise nothing is sent and only errorNo
		// and errorMsg show it, so callers must check getErrorNo.
		if (request.getRange() != request.getReqFieldList().size()) {
			errorNo = DEFAULT_ERRORNO;
			errorMsg = "请求字段数量不足";
			return;
		}
		if (request.getRange() != request.getReqValueList().size()) {
			errorNo = DEFAULT_ERRORNO;
			errorMsg = "请求值数量不足";
			return;
		}

		String tmpString;
		StringBuilder buffer = new StringBuilder();

		// Fields [a, b] and values [1, 2] give "a SOH b SOH STX 1 SOH 2 SOH STX". A range of 0
		// sends an empty body behind the header.
		if (request.getRange() > 0) {
			for (int i = 0; i < request.getReqFieldList().size(); i++) {
				tmpString = (String) request.getReqFieldList().get(i);
				buffer.append(tmpString + SOH);
			}

			buffer.append(STX);

			for (int i = 0; i < request.getReqValueList().size(); i++) {
				tmpString = (String) request.getReqValueList().get(i);

				buffer.append(tmpString + SOH);
			}
			buffer.append(STX);
		}

		byte[] data = buffer.toString().getBytes(ENCODING);
		// Length of the compressed bytes before encryption; it stays 0 when encryption is off.
		int mingwenLength = 0;
		// 调用压缩加密
		try {
			if (deflate == 1) {
				data = deflate(data);
			}
			if (encrypt == 1) {
				mingwenLength = data.length;
				data = DESHelper.encrypt(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Header and body share one buffer so they go out in a single write.
		ByteBuffer bBuffer = ByteBuffer.allocate(REQUEST_HEAD_LENGTH
				+ data.length);
		bBuffer.order(ByteOrder.LITTLE_ENDIAN);
		bBuffer.put((byte) 67);
		bBuffer.put((byte) 74);
		bBuffer.putInt(version);
		bBuffer.putInt(request.getSequenceId());
		bBuffer.put((byte) encrypt);
		bBuffer.put((byte) deflate);
		bBuffer.put((byte) 2); // if (packetType == 2) 普通的交易包
							// if (packetType == 1) 是一次性长连接的心跳包
		bBuffer.putInt(request.getFuncNo());
		bBuffer.putInt(request.getBranch());
		// Body length on the wire, after compression and encryption.
		bBuffer.putInt(data.length);
		bBuffer.putInt(0); // rsv
		bBuffer.putInt(request.getClientId()); // user_id 用户编号 手机号码、邮箱
		bBuffer.putInt(0); // auto_incr 报流号（开户时用，支持批量开户）
		bBuffer.putInt(mingwenLength); // bodylen 传输数据的明文长度
		bBuffer.putInt(request.getLoginStatus()); // 登录状态
		bBuffer.putInt(0); // 手机号码
		bBuffer.putInt(0); // 安盾CRC校验码
		bBuffer.put(data);
		// array() returns the whole backing array whatever the position; it holds exactly the
		// packet because the buffer was sized to fit.
		bBuffer.flip();

		// 发送消息
		OutputStream outStream = socket.getOutputStream();
		outStream.write(bBuffer.array());
		outStream.flush();

	}

	/**
	 * Clears request and cursor state so the instance can be reused; the socket, keys and flags
	 * stay as they are.
	 */
	public void freePack() {
		branch = 0;
		funcNo = 0;
		range = 0;
		strAnsData = "";
		reqFieldList.clear();
		reqValueList.clear();
		errorNo = 0;
		errorMsg = "";
		fieldList.clear();
		valueList.clear();
		position = -1;
	}

	/**
	 * 发送心跳包
	 * 
	 * @throws Exception
	 */
	public synchronized void sendHeartBeat(ASClientRequest request) throws Exception {
		
		// Header only: every int is 0, including the body length, so no body follows. The sequence
		// id and the encrypt and deflate flags are still sent.
		ByteBuffer bBuffer = ByteBuffer.allocate(REQUEST_HEAD_LENGTH);
		bBuffer.order(ByteOrder.LITTLE_ENDIAN);
		bBuffer.put((byte) 67);
		bBuffer.put((byte) 74);
		bBuffer.putInt(version);
		bBuffer.putInt(request.getSequenceId());
		bBuffer.put((byte) encrypt);
		bBuffer.put((byte) deflate);
		bBuffer.put((byte) 1);// 是一次性长连接的心跳包
		bBuffer.putInt(0);
		bBuffer.putInt(0);
		bBuffer.putInt(0);
		bBuffer.putInt(0);
		bBuffer.putInt(0); // user_id 用户编号 手机号码、邮箱
		bBuffer.putInt(0); // auto_incr 报流号（开户时用，支持批量开户）
		bBuffer.putInt(0); // bodylen 传输数据的明文长度
		bBuffer.putInt(0); // 登录状态
		bBuffer.putInt(0); // 手机号码
		bBuffer.putInt(0); // 安盾CRC校验码
		bBuffer.flip();

		// 发送消息
		OutputStream outStream = socket.getOutputStream();
		outStream.write(bBuffer.array());
		outStream.flush();
	}

}
