/*
 * Wraps a received byte array as a DataInputStream, adding little-endian reads and holding the
 * type and sequence of the message being parsed, which callers set.
 */
package com.tencent.qqgame.ui.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 收到的一帧：大端读取，带 C 后缀的是小端
 */
public class BytesReader extends DataInputStream {

	private short currentMsgType;
	private int currentMsgSeq;

	public BytesReader(byte[] data) {
		super(new ByteArrayInputStream(data));
	}

	/** 记下当前位置（消息体开头），reset() 回到这里 */
	public void mark() {
		// ByteArrayInputStream ignores the read limit, so 0 still lets reset() return here.
		mark(0);
	}

	/** 小端 int */
	public int readIntC() throws IOException {
		int b0 = readUnsignedByte();
		int b1 = readUnsignedByte();
		int b2 = readUnsignedByte();
		int b3 = readUnsignedByte();
		// Lowest byte first: bytes 01 02 00 00 give 0x0201, which is 513.
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	/** 小端 short */
	public short readShortC() throws IOException {
		int b0 = readUnsignedByte();
		int b1 = readUnsignedByte();
		return (short) (b0 | (b1 << 8));
	}

	public short getCurrentMsgType() {
		return currentMsgType;
	}

	public void setCurrentMsgType(short type) {
		currentMsgType = type;
	}

	public int getCurrentMsgSeq() {
		return currentMsgSeq;
	}

	public void setCurrentMsgSeq(int seq) {
		currentMsgSeq = seq;
	}
}
