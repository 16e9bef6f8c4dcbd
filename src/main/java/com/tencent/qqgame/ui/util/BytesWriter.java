/*
 * Builds an outgoing frame in memory; write(int) keeps only the low 8 bits, which the multi-byte
 * writers rely on. Size fields are reserved as zeros and patched into buf afterwards, so
 * setBodyStartIndex or writeSizeFlag must come before the bytes they count, and a to...ByteArray
 * call comes last.
 */
package com.tencent.qqgame.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 要发出的一帧：大端写入，带 C 后缀的是小端
 */
public class BytesWriter extends ByteArrayOutputStream {

	private int bodyStartIndex = -1;
	private int sizeFlagIndex = -1;

	public void writeByte(int v) {
		write(v);
	}

	public void writeShort(int v) {
		write(v >> 8);
		write(v);
	}

	public void writeInt(int v) {
		write(v >> 24);
		write(v >> 16);
		write(v >> 8);
		write(v);
	}

	public void write(byte[] b) {
		write(b, 0, b.length);
	}

	/** 小端 int */
	public void writeCInt(int v) {
		write(v);
		write(v >> 8);
		write(v >> 16);
		write(v >> 24);
	}

	/** 小端 short */
	public void writeCShort(int v) {
		write(v);
		write(v >> 8);
	}

	/** 大端 u16 字节长度 + UTF-8 字节；null 写作空串 */
	public void writeUTF2(String s) {
		byte[] b;
		try {
			b = (s == null ? "" : s).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			b = new byte[0];
		}
		writeShort(b.length);
		write(b);
	}

	/** 记下消息体长度位置（socket 头 offset 23） */
	public void setBodyStartIndex() {
		bodyStartIndex = count;
	}

	/** 预留 2 字节的大小字段 */
	public void writeSizeFlag() {
		sizeFlagIndex = count;
		writeShort(0);
	}

	/** 填大小字段：大端 u16 = 其后的字节数（includeSelf 时再加 2） */
	public void fillSizeFlag(boolean includeSelf) {
		if (sizeFlagIndex >= 0) {
			// Counts bytes after the 2-byte field; e.g. field at 10 and count 20 give 8, or 10
			// with includeSelf.
			int n = count - sizeFlagIndex - 2 + (includeSelf ? 2 : 0);
			putShort(sizeFlagIndex, n);
		}
	}

	private void putShort(int at, int v) {
		buf[at] = (byte) (v >> 8);
		buf[at + 1] = (byte) v;
	}

	/** socket 帧：offset 0 的 u16 填为整帧长度（含自身），消息体长度填为其后的字节数 */
	public byte[] toSocketMsgByteArray() {
		// Offset 0 gets the whole frame length, overwriting the first two bytes; the body field
		// counts only what follows it.
		if (count >= 2)
			putShort(0, count);
		if (bodyStartIndex >= 0)
			putShort(bodyStartIndex, count - bodyStartIndex - 2);
		return toByteArray();
	}

	/** HTTP 包：补结束标记 3，offset 1 的 int 填为整包长度 */
	public byte[] toHttpMsgByteArray() {
		write(3);
		if (count >= 5) {
			buf[1] = (byte) (count >> 24);
			buf[2] = (byte) (count >> 16);
			buf[3] = (byte) (count >> 8);
			buf[4] = (byte) count;
		}
		return toByteArray();
	}
}
