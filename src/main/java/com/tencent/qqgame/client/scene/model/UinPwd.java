/*
 * Holds one saved account: uin, password flags and digest, avatar, nickname and zone preferences.
 * init() restores the same defaults the field initialisers give. hasPwdBytes is set by
 * UinPwdManager when the digest is stored or loaded.
 */
package com.tencent.qqgame.client.scene.model;

/**
 * 一个帐号
 */
public class UinPwd {

	public long uin;
	public boolean savePwd;
	/** 明文，登录后清空，不保存 */
	public String password = "";
	public boolean autoLogin;
	/** MD5(密码)，16 字节 */
	public byte[] pwdBytes;
	public boolean autoSelectZone;
	/**
	 * Starts true. ZoneScene.enterZone sets it to false once a quick-play request has been sent.
	 */
	public boolean firstTimeLogin = true;
	public int headID;
	public String nickName = "";
	/**
	 * -1 means no zone is recorded. ZoneScene only enters a zone automatically when this is not
	 * -1.
	 */
	public short recordZoneID = -1;
	private boolean hasPwdBytes;

	public void init() {
		uin = 0;
		savePwd = false;
		password = "";
		autoLogin = false;
		pwdBytes = null;
		autoSelectZone = false;
		firstTimeLogin = true;
		headID = 0;
		nickName = "";
		recordZoneID = -1;
		hasPwdBytes = false;
	}

	public void setHasPwdBytes(boolean b) {
		hasPwdBytes = b;
	}

	public boolean ifHasPwdBytes() {
		return hasPwdBytes;
	}

	public String toString() {
		return "UinPwd[uin=" + uin + ", savePwd=" + savePwd + ", autoLogin=" + autoLogin
				+ ", hasPwd=" + hasPwdBytes + ", head=" + headID + ", nick=" + nickName
				+ ", autoZone=" + autoSelectZone + ", zone=" + recordZoneID
				+ ", first=" + firstTimeLogin + "]";
	}
}
