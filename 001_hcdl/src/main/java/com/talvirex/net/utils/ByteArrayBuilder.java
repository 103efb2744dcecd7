/*
 * Appends big-endian ints and byte ranges into a growable array and returns the filled part. size
 * counts the bytes written, and buffer only ever grows.
 */
package com.talvirex.net.utils;

public class ByteArrayBuilder {

	private byte[] buffer;

	private int size = 0;

	public ByteArrayBuilder() {
		buffer = new byte[8];
	}

	public ByteArrayBuilder(int capacity) {
		buffer = new byte[capacity];
	}

	private void grow(int targetSize) {
		// Capacity roughly doubles, or jumps straight to targetSize if that is larger. From 8
		// bytes, needing 10 gives 18, while needing 40 gives 40.
		int increase = (buffer.length + 1) * 2;
		if (increase < 0) { // overflow
			increase = Integer.MAX_VALUE;
		} else if (targetSize > increase) {
			increase = targetSize;// 指的是增长范围比预设目标范围还小，直接赋值为目标范围
		}
		byte[] newdata = new byte[increase];
		System.arraycopy(buffer, 0, newdata, 0, size);// 复制原有数据，位置跟原数组相同
		buffer = newdata;// 用新数组替换原数组
	}

	public byte[] toBytes() {
		byte[] result = null;
		// When the buffer is exactly full, the internal array itself is returned. Any later
		// non-empty write grows into a new array, so the returned bytes are not overwritten.
		if (size == buffer.length) {
			result = buffer;
		} else {
			result = new byte[size];
			System.arraycopy(buffer, 0, result, 0, size);
		}
		return result;
	}

	/**
	 * Example: 0x01020304 appends the bytes 01 02 03 04.
	 */
	public ByteArrayBuilder write(int data) { // 按大端序写入int的4个字节
		int length = size + 4;
		if (length > buffer.length) {
			grow(length);
		}
		buffer[size + 3] = (byte) (data & 0xFF);
		buffer[size + 2] = (byte) ((data & 0xFF00) >> 8);
		buffer[size + 1] = (byte) ((data & 0xFF0000) >> 16);
		buffer[size + 0] = (byte) ((data & (0xFF << 24)) >> 24);
		size = length;
		return this;
	}

	public ByteArrayBuilder write(byte[] data) {
		return write(data, 0, data.length);
	}

	public ByteArrayBuilder write(byte[] data, int off, int len) {

		if ((off < 0) || (off > data.length) || (len < 0)
				|| ((off + len) > data.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return this;
		}
		int length = size + len;
		if (length > buffer.length) {
			grow(length);
		}
		System.arraycopy(data, off, buffer, size, len);// 从data的off(偏移量)复制出len(长度)用于填补buffer的size开始位置
		size = length;
		return this;
	}

}
