/*
 * Reads the active network from ConnectivityManager and maps its APN name to a byte type. A null
 * context, no active network or a failed lookup falls back to MOBILE or cmnet, so both name
 * getters return non-null.
 */
package com.tencent.qqgame.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络接入信息。接入类型 0..9 是 SocketCommunicatorCenter.MProxy 的下标，9 = CDMA
 */
public class APNUtil {

	/** 下标即接入类型 0..7 */
	private static final String[] APNS = { "cmnet", "cmwap", "uninet", "uniwap",
			"3gnet", "3gwap", "ctnet", "ctwap" };

	private static NetworkInfo getInfo(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm != null ? cm.getActiveNetworkInfo() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 例如 "MOBILE"、"WIFI" */
	public static String getNetWorkName(Context c) {
		NetworkInfo info = c != null ? getInfo(c) : null;
		String name = info != null ? info.getTypeName() : null;
		return name != null ? name : "MOBILE";
	}

	/** 例如 "cmnet"；WIFI 为 "wifi" */
	public static String getApnName(Context c) {
		NetworkInfo info = c != null ? getInfo(c) : null;
		if (info == null)
			return "cmnet";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		// The extra info holds the APN for mobile networks; lowercasing lets the prefix table
		// match.
		String apn = info.getExtraInfo();
		return apn != null ? apn.toLowerCase() : "cmnet";
	}

	/** 0..9：cmnet/WIFI/未知 0，cmwap 1 ... ctwap 7，#777 (CDMA) 9 */
	public static byte getApnType(Context c) {
		String apn = getApnName(c);
		if (apn.startsWith("#777"))
			return 9;
		// Prefixes are matched in array order, so the index is the type; e.g. uniwap gives 3, and
		// unmatched names, wifi included, give 0.
		for (byte i = 0; i < APNS.length; i++) {
			if (apn.startsWith(APNS[i]))
				return i;
		}
		return 0;
	}
}
