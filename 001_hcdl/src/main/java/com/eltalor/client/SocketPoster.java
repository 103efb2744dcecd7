/*
 * Frames requests for a length-prefixed socket protocol and turns replies back into rows. sendOnly
 * joins request field names and values with SOH and STX separators, may compress and encrypt that
 * body, and writes it after a 53-byte little-endian head. getResponse reads a 45-byte head, takes
 * the body length from it, reads and decodes the body, and splits it into an error code, field
 * names and value rows held in an ASClientResponse. The encrypt and deflate flags and the version
 * set by getConfigure are written into every outgoing head. next, fieldByName and the field
 * getters walk the result lists held in this object, which freePack empties.
 */
package com.eltalor.client;

import com.eltalor.client.util.DESHelper;
import com.eltalor.client.util.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public class SocketPoster
{

    /**
     * Request head is 53 bytes: 2 marker bytes, version, sequence id, 3 flag bytes and ten ints
     * (2+4+4+3+40).
     */
    private static int REQUEST_HEAD_LENGTH = 53;
    private static int RESPONSE_HEAD_LENGTH = 45;

    private static String SOH = new String("\001");
    private static String STX = new String("\002");
    public static String ENCODING = "GBK";

    private int deflate;
    private int encrypt;
    private long sequence_id;
    private int version;

    private int DEFAULT_ERRORNO = -3;

    private Socket socket = null;

    private int branch = 0;
    private int funcNo = 0;
    private int range = 0;
    private String strAnsData = "";

    private List reqFieldList = new ArrayList();
    private List reqValueList = new ArrayList();

    private int errorNo = 0;
    private String errorMsg = "";
    private List fieldList = new ArrayList();
    private List valueList = new ArrayList();

    /**
     * Row cursor starts before the first row, so next() must be called before fieldByName reads
     * anything.
     */
    private int position = -1;

    private int packetType = 0;
    private String packetKey = "";
    private String encryptKey = "";
    private String hostString = "";
    private String portString = "";

    private String maxnum = "";

    private DESHelper DESHelper = new DESHelper();

    public SocketPoster()
    {
    }

    public void setSocket(Socket socket)
    {
	this.socket = socket;
    }

    // 关闭连接
    public void closeSocket() throws IOException
    {
	if (null != socket)
	{
	    this.socket.close();
	}
    }

    public int getBranch()
    {
	return branch;
    }

    public void setBranch(int branch)
    {
	this.branch = branch;
    }

    public int getFuncNo()
    {
	return funcNo;
    }

    public void setFuncNo(int funcNo)
    {
	this.funcNo = funcNo;
    }

    public String fieldByName(String fieldName)
    {
	String value;
	// Outside the row range, such as before the first next() or after the last, the result is an
	// empty string. A name missing from the row gives null from Map.get.
	if (position >= 0 && position < valueList.size())
	{
	    Map valueMap = (Map) valueList.get(position);
	    value = (String) valueMap.get(fieldName);
	}
	else
	{
	    value = "";
	}
	return value;
    }

    public String getBuffer()
    {
	return strAnsData;
    }

    public int getErrorNo()
    {
	return errorNo;
    }

    public String getErrorMsg()
    {
	return errorMsg;
    }

    public String getFieldName(short i)
    {
	int num = fieldList.size();
	// Any index at or past the field count gives an empty string.
	return (num >= 0 && i < num) ? (String) fieldList.get(i) : "";
    }

    public int getFieldNum()
    {
	return fieldList.size();
    }

    public int getpacketType()
    {
	return packetType;
    }

    public boolean next()
    {
	boolean hasNext = false;
	// With no rows the cursor is left where it is; otherwise it moves one step, and past the last
	// row next() returns false.
	if (valueList.size() != 0)
	{
	    position = position + 1;
	    if (position < valueList.size())
	    {
		hasNext = true;
	    }
	}

	return hasNext;
    }

    public void resetPosition()
    {
	this.position = -1;
    }

    public static int strToInt(String str)
    {
	int i = 0;
	if (str != null)
	{
	    try
	    {
		// Null or unparsable input leaves the result at 0.
		i = Integer.parseInt(str);
	    }
	    catch (Exception e)
	    {
	    }
	}
	return i;
    }

    public void setField(String fieldName)
    {
	reqFieldList.add(fieldName);
    }

    public void setHead(int branchNo, int functionNo)
    {
	this.branch = branchNo;
	this.funcNo = functionNo;
    }

    public void setRange(int rNum)
    {
	this.range = rNum;
	// A new range clears the answer text from the previous call.
	strAnsData = "";
    }

    public void setValue(String valueName)
    {
	reqValueList.add(valueName);
    }

    public void setpacketType(int packetType)
    {
	this.packetType = packetType;
    }

    private void readFixedLenToBuffer(InputStream inStream, byte[] buffer)
	    throws Exception
    {
	// 循环读取，直到填满缓冲区
	int remainLength = buffer.length;
	int bufLength = buffer.length;
	int readLength = 0;
	int count = 0;
	// A stream may return fewer bytes than asked for, so reading repeats until the buffer is full.
	// End of stream before that is an error; a zero-length buffer ends on the first pass.
	while (true)
	{
	    count = inStream.read(buffer, readLength, remainLength);
	    if (count == -1)
	    {
		if (readLength == bufLength)
		{
		    break;
		}
		else
		{
		    throw new Exception("读取数据出错，不正确的数据结束");
		}
	    }
	    readLength = readLength + count;
	    if (readLength == bufLength)
	    {
		break;
	    }
	    remainLength = bufLength - readLength;
	}
    }

    private byte[] readFixedLen(InputStream inStream, int length)
	    throws Exception
    {
	// 分块读取，内存随实际收到的数据增长
	ByteArrayOutputStream bos = new ByteArrayOutputStream(
		Math.min(length, 8192));
	int remain = length;
	// Memory grows only with bytes actually received. A length of 20000 is read as 8192, 8192 and
	// 3616 bytes; a length of 0 gives an empty array.
	while (remain > 0)
	{
	    byte[] chunk = new byte[Math.min(remain, 8192)];
	    readFixedLenToBuffer(inStream, chunk);
	    bos.write(chunk);
	    remain = remain - chunk.length;
	}
	return bos.toByteArray();
    }

    private byte[] encrypt(byte[] byteBuffer) throws Exception
    {
	// 加密
	String encryptKey = this.packetKey;
	byte[] passwordBuffer = SecurityHelper.getMD5(encryptKey);
	int passwordLength = passwordBuffer.length;

	byte[] resultBuffer = new byte[byteBuffer.length];

	int pos = 0;
	for (int i = 0; i < byteBuffer.length; i++)
	{
	    // The key bytes repeat over the data: with a key of n bytes, data byte i is XORed with key
	    // byte i mod n, so for n = 16 byte 17 uses key byte 1.
	    if (i % passwordLength == 0)
	    {
		pos = 0;
	    }
	    resultBuffer[i] = (byte) (byteBuffer[i] ^ passwordBuffer[pos++]);
	}
	return resultBuffer;
    }

    private byte[] decrypt(byte[] byteBuffer) throws Exception
    {
	// 解密
	String decryptKey = this.packetKey;
	byte[] passwordBuffer = SecurityHelper.getMD5(decryptKey);
	int passwordLength = passwordBuffer.length;

	byte[] resultBuffer = new byte[byteBuffer.length];

	int pos = 0;
	for (int i = 0; i < byteBuffer.length; i++)
	{
	    if (i % passwordLength == 0)
	    {
		pos = 0;
	    }
	    // XOR with the same key stream undoes encrypt.
	    resultBuffer[i] = (byte) (byteBuffer[i] ^ passwordBuffer[pos++]);
	}
	return resultBuffer;
    }

    private byte[] deflate(byte[] data) throws IOException
    {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DeflaterOutputStream zos = new DeflaterOutputStream(bos);
	zos.write(data);
	// Closing the deflater stream writes the remaining compressed bytes before the array is taken.
	zos.close();
	return bos.toByteArray();
    }

    private byte[] inflate(byte[] bodyData) throws IOException
    {
	// 数据原样返回，不做解压
	return bodyData;
    }

    private void getConfigure()
    {
	encryptKey = "ENCRYPT_KEY_PLACEHOLDER";
	packetKey = "PACKET_KEY_PLACEHOLDER";
	version = 0;
	// 默认加密，不压缩
	encrypt = 1;
	deflate = 0;
    }

    public ASClientResponse getResponse(Socket socket) throws Exception
    {
	ASClientResponse response = new ASClientResponse();
	InputStream inStream = socket.getInputStream();

	byte[] recHeadBuffer = new byte[RESPONSE_HEAD_LENGTH];
	readFixedLenToBuffer(inStream, recHeadBuffer);

	// 解析头
	ByteBuffer receiveBuf = ByteBuffer.wrap(recHeadBuffer);
	receiveBuf.order(ByteOrder.LITTLE_ENDIAN);

	((Buffer) receiveBuf).position(6);

	int sequence_id = receiveBuf.getInt();
	int encrypt = (int) receiveBuf.get();
	int deflate = (int) receiveBuf.get();
	int packetType = (int) receiveBuf.get();

	int length = receiveBuf.getInt();
	receiveBuf.getInt();
	receiveBuf.getInt();
	receiveBuf.getInt();
	receiveBuf.getInt();

	// A negative length would break readFixedLen, so it is rejected before any body is read.
	if (length < 0)
	{
	    throw new Exception("读取数据出错，不正确的数据长度");
	}
	byte[] bodyBuffer = readFixedLen(inStream, length);

	// 解密解压
	if (encrypt == 1)
	{
	    // Decryption runs before inflation, the reverse of the order used when sending.
	    bodyBuffer = decrypt(bodyBuffer);
	}
	if (deflate == 1)
	{
	    bodyBuffer = inflate(bodyBuffer);
	}
	strAnsData = new String(bodyBuffer, SocketPoster.ENCODING);
	// 解析分包
	String[] rowArray = strAnsData.split(STX);

	if (rowArray.length > 0)
	{
	    String resultStr = rowArray[0];
	    // The limit of -1 keeps an empty message as an empty string.
	    String[] colArray = resultStr.split(SOH, -1);
	    if (colArray.length >= 2)
	    {
		errorNo = Integer.parseInt(colArray[0]);
		errorMsg = colArray[1];
	    }
	}
	// Rows are read only when there is at least one record after the field-name row.
	if (rowArray.length >= 3)
	{
	    String fieldStr = rowArray[1];
	    String[] fieldArray = fieldStr.split(SOH);
	    for (int i = 0; i < fieldArray.length; i++)
	    {
		response.getFieldList().add(fieldArray[i]);
	    }
	    for (int i = 2; i < rowArray.length; i++)
	    {
		HashMap valueMap = new HashMap();
		String valueStr = rowArray[i];
		String[] valueArray = valueStr.split(SOH);
		for (int j = 0; j < valueArray.length; j++)
		{
		    // Values are matched to field names by position, so a row must not hold more values
		    // than there are field names.
		    valueMap.put(fieldArray[j], valueArray[j]);
		}

		response.getValueList().add(valueMap);
	    }
	    response.setPosition(-1);
	}

	response.setpacketType(packetType);
	response.setSequenceId(sequence_id);
	response.setStrAnsData(strAnsData);
	response.setErrorNo(errorNo);
	response.setErrorMsg(errorMsg);
	return response;
    }

    public synchronized void sendOnly(ASClientRequest request,
	    Socket socket) throws Exception
    {
	// Range must equal both the field count and the value count; otherwise the error is stored on
	// this object and nothing is sent.
	if (request.getRange() != request.getReqFieldList().size())
	{
	    errorNo = DEFAULT_ERRORNO;
	    errorMsg = "请求字段数量不足";
	    return;
	}

	if (request.getRange() != request.getReqValueList().size())
	{
	    errorNo = DEFAULT_ERRORNO;
	    errorMsg = "请求值数量不足";
	    return;
	}

	StringBuilder builder = new StringBuilder();

	// For range 2 the body is "a\001b\001\002x\001y\001\002". Each name and value is followed by
	// SOH and each list by STX; range 0 sends an empty body.
	if (request.getRange() > 0)
	{
	    for (int i = 0; i < request.getReqFieldList().size(); i++)
	    {
		String field = (String) request.getReqFieldList().get(i);
		builder.append(field + SOH);
	    }
	    builder.append(STX);

	    for (int i = 0; i < request.getReqValueList().size(); i++)
	    {
		String value = (String) request.getReqValueList().get(i);

		builder.append(value + SOH);
	    }
	    builder.append(STX);
	}
	byte[] data = builder.toString().getBytes(SocketPoster.ENCODING);
	int mingwenLength = 0;
	try
	{
	    if (deflate == 1)
	    {
		data = deflate(data);
	    }

	    if (encrypt == 1)
	    {
		// Length is taken after compression and before encryption, and is sent in the head so the
		// receiver knows the size before encryption. If either step throws, the trace is printed
		// and data is sent as it stood at that point.
		mingwenLength = data.length;
		data = DESHelper.encrypt(data);
	    }
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}

	ByteBuffer bBuffer = ByteBuffer
		.allocate(REQUEST_HEAD_LENGTH + data.length);
	bBuffer.order(ByteOrder.LITTLE_ENDIAN);
	bBuffer.put((byte) 0x43).put((byte) 0x4A);
	bBuffer.putInt(version);
	bBuffer.putInt(request.getSequenceId());
	bBuffer.put((byte) encrypt);
	bBuffer.put((byte) deflate);
	// Type byte 2 marks a business request; sendHeartBeat writes 1.
	bBuffer.put((byte) 2);
	bBuffer.putInt(request.getFuncNo());
	bBuffer.putInt(request.getBranch());
	// Body length goes into the head so the receiver reads the exact number of bytes that follow,
	// as getResponse does.
	bBuffer.putInt(data.length);
	bBuffer.putInt(0);
	bBuffer.putInt(request.getClientId());
	bBuffer.putInt(0);
	bBuffer.putInt(mingwenLength);
	bBuffer.putInt(request.getLoginStatus());
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.put(data);
	((Buffer) bBuffer).flip();

	OutputStream outStream = socket.getOutputStream();
	outStream.write(bBuffer.array());
	outStream.flush();
    }

    public void freePack()
    {
	// Only request and result state is reset; packet type, keys and the encrypt and deflate flags
	// keep their values.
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

    public synchronized void sendHeartBeat(ASClientRequest request,
	    Socket socket) throws Exception
    {
	// Only 45 head bytes are written; allocate leaves the last 8 as zero, and the full 53-byte
	// array is sent, so the length field is 0 and no body follows.
	ByteBuffer bBuffer = ByteBuffer.allocate(REQUEST_HEAD_LENGTH);

	bBuffer.order(ByteOrder.LITTLE_ENDIAN);
	bBuffer.put((byte) 0x43).put((byte) 0x4A);
	bBuffer.putInt(version);
	bBuffer.putInt(request.getSequenceId());
	bBuffer.put((byte) encrypt);
	bBuffer.put((byte) deflate);
	bBuffer.put((byte) 1);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	bBuffer.putInt(0);
	((Buffer) bBuffer).flip();

	OutputStream outStream = socket.getOutputStream();
	outStream.write(bBuffer.array());
	outStream.flush();
    }

}
