/*
 * Computes MD5 digests of byte arrays, or of strings encoded as UTF-8, and rethrows the checked
 * lookup exceptions as RuntimeException.
 */
package com.tencent.qqgame.core.communicator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 16 字节摘要 */
	public static byte[] toMD5(byte[] data) {
		try {
			// getInstance returns a new digest object on each call, so concurrent callers share no
			// state.
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/** 字符串按 UTF-8 编码后的摘要 */
	public static byte[] toMD5(String s) {
		try {
			return toMD5(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
