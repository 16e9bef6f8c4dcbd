/*
 * Keeps saved accounts in one shared Vector, most recent first. addUinPwd and removeUinPwdByUin
 * change the list and then rewrite the whole preferences file. loadAllUinPwd replaces the list
 * with what is stored. Each account is saved under keys that carry its list index, and the
 * password digest is stored as a hex string.
 */
package com.tencent.qqgame.client.scene.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.ui.item.SystemManager;

import java.util.Vector;

/**
 * 保存过的帐号，最近使用的在前。存于 SharedPreferences "QQRMS_UinPwd"：
 * Count，以及每个 i 的 uin_i, savePwd_i, autoLogin_i, pwd_i (MD5 十六进制，可空), headID_i,
 * nick_i, autoZone_i, zoneID_i, firstLogin_i
 */
public class UinPwdManager {

	private static final String RMS_UinPwd = "QQRMS_UinPwd";
	private static UinPwdManager instance;

	private final Vector<UinPwd> list = new Vector<UinPwd>();

	public static synchronized UinPwdManager getInstance() {
		// Created lazily on first call; the method is synchronized, so only one instance is made.
		if (instance == null)
			instance = new UinPwdManager();
		return instance;
	}

	public UinPwd getUinPwd(long uin) {
		// Linear search by uin. Returns null when the uin is absent.
		for (int i = 0; i < list.size(); i++) {
			if (list.elementAt(i).uin == uin)
				return list.elementAt(i);
		}
		return null;
	}

	public String[] getAllUinFromList() {
		String[] s = new String[list.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(list.elementAt(i).uin);
		return s;
	}

	public int getUinPwdSize() {
		return list.size();
	}

	/** 加入或替换，放到最前，然后保存；没有 QQ 号 (0) 的不保存，不记住密码的不存密码 */
	public void addUinPwd(long uin, boolean savePwd, boolean autoLogin, byte[] pwdBytes,
			int headID, String nick, boolean autoSelectZone, short recordZoneID,
			boolean firstTimeLogin) {
		// An account with uin 0 is ignored and nothing is saved.
		if (uin == 0)
			return;
		UinPwd u = getUinPwd(uin);
		// An existing entry is reused and moved to the front, so a uin never appears twice, and
		// code already holding that object sees the update.
		if (u == null)
			u = new UinPwd();
		else
			list.removeElement(u);
		u.uin = uin;
		u.savePwd = savePwd;
		u.autoLogin = autoLogin;
		u.pwdBytes = savePwd ? pwdBytes : null;
		// An empty digest array counts as no password.
		u.setHasPwdBytes(u.pwdBytes != null && u.pwdBytes.length > 0);
		u.headID = headID;
		u.nickName = nick != null ? nick : "";
		u.autoSelectZone = autoSelectZone;
		u.recordZoneID = recordZoneID;
		u.firstTimeLogin = firstTimeLogin;
		list.insertElementAt(u, 0);
		saveAllUinPwd();
	}

	public void removeUinPwdByUin(long uin) {
		UinPwd u = getUinPwd(uin);
		if (u != null) {
			list.removeElement(u);
			saveAllUinPwd();
		}
	}

	private static SharedPreferences prefs() {
		SystemManager sm = SystemManager.getInstance();
		Context c = sm != null ? sm.getContext() : null;
		// Null when there is no context, in which case load and save do nothing.
		return c != null ? c.getSharedPreferences(RMS_UinPwd, Context.MODE_PRIVATE) : null;
	}

	public void loadAllUinPwd() {
		SharedPreferences p = prefs();
		if (p == null)
			return;
		// The list is cleared only after the preferences are known to be available.
		list.removeAllElements();
		int n = p.getInt("Count", 0);
		for (int i = 0; i < n; i++) {
			UinPwd u = new UinPwd();
			u.uin = p.getLong("uin_" + i, 0);
			u.savePwd = p.getBoolean("savePwd_" + i, false);
			u.autoLogin = p.getBoolean("autoLogin_" + i, false);
			// An empty stored string decodes to null, so hasPwdBytes comes out false.
			u.pwdBytes = fromHex(p.getString("pwd_" + i, ""));
			u.setHasPwdBytes(u.pwdBytes != null);
			u.headID = p.getInt("headID_" + i, 0);
			u.nickName = p.getString("nick_" + i, "");
			u.autoSelectZone = p.getBoolean("autoZone_" + i, false);
			u.recordZoneID = (short) p.getInt("zoneID_" + i, -1);
			u.firstTimeLogin = p.getBoolean("firstLogin_" + i, true);
			// Entries with uin <= 0 are skipped, so the list can be shorter than Count. The next
			// save renumbers the remaining entries from 0.
			if (u.uin > 0)
				list.addElement(u);
		}
	}

	public void saveAllUinPwd() {
		SharedPreferences p = prefs();
		if (p == null)
			return;
		SharedPreferences.Editor e = p.edit();
		// Clearing first removes keys for indexes beyond the new Count left by an earlier, longer
		// list.
		e.clear();
		e.putInt("Count", list.size());
		for (int i = 0; i < list.size(); i++) {
			UinPwd u = list.elementAt(i);
			e.putLong("uin_" + i, u.uin);
			e.putBoolean("savePwd_" + i, u.savePwd);
			e.putBoolean("autoLogin_" + i, u.autoLogin);
			// A null digest is stored as "".
			e.putString("pwd_" + i, toHex(u.pwdBytes));
			e.putInt("headID_" + i, u.headID);
			e.putString("nick_" + i, u.nickName != null ? u.nickName : "");
			e.putBoolean("autoZone_" + i, u.autoSelectZone);
			e.putInt("zoneID_" + i, u.recordZoneID);
			e.putBoolean("firstLogin_" + i, u.firstTimeLogin);
		}
		e.commit();
	}

	private static String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; b != null && i < b.length; i++) {
			// Writes two lowercase hex digits per byte, high nibble first; for example, byte 0xA5
			// (-91) gives (-91 >> 4) & 15 = 10 and -91 & 15 = 5, so "a5".
			sb.append(Character.forDigit((b[i] >> 4) & 15, 16));
			sb.append(Character.forDigit(b[i] & 15, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String s) {
		// Null, empty or odd-length input returns null instead of a byte array.
		if (s == null || s.length() == 0 || (s.length() & 1) != 0)
			return null;
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return b;
	}
}
