package com.tencent.qqgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.core.communicator.MD5;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

/** Frames and saved accounts (issue 6). */
public class NetTest extends Host {

	/** A server frame as the receive thread hands it on: without its length prefix. */
	static byte[] frame(int cmd, int seq, byte[] body) {
		BytesWriter w = new BytesWriter();
		w.writeShort(0);
		w.writeShort(1608);
		w.writeShort(0x1234); // dialog id
		w.writeShort(21171);
		w.writeByte(0x88);
		w.writeByte(0);
		w.writeInt(10001);
		w.writeByte(0); // no option bytes
		w.writeShort(cmd);
		w.writeShort(11);
		w.writeInt(seq);
		w.writeShort(body.length);
		w.write(body);
		byte[] f = w.toSocketMsgByteArray();
		assertEquals(f.length, (f[0] & 255) << 8 | f[1] & 255);
		return Arrays.copyOfRange(f, 2, f.length);
	}

	/** The zone list (400) reaches the zone screen with its names and counts; the hello (416) its sequence. */
	@Test
	public void framesReachTheirHandlers() throws Exception {
		launch(null, null);
		ZoneScene zone = ZoneScene.createZoneListScene(false, null);
		SystemManager.show(zone);
		BytesWriter body = new BytesWriter();
		body.writeShort(0);
		body.writeShort(0);
		body.writeShort(3);
		String[] names = { "新手场", "普通场", "高手场" };
		for (int i = 0; i < 3; i++) {
			body.writeUTF2(names[i]);
			body.writeShort(1000);
			body.writeInt(120 >> i);
		}
		SocketCommunicatorCenter center = new SocketCommunicatorCenter();
		center.execute(frame(400, 7, body.toByteArray()));
		assertArrayEquals(names, zone.listContent);
		assertArrayEquals(new int[] { 120, 60, 30 }, zone.listPlayerNums);

		center.execute(frame(0x01A0, 4242, new byte[0]));
		assertEquals(4242, GameMsgData.speedTestMsgSeq);
		// the answer carries the server's dialog id (offset 4), sequence (offset 19) and body length (23)
		byte[] hello = SocketCommunicatorCenter.getFixHeadWriter((short) 0x01A0, (short) 10).toSocketMsgByteArray();
		assertEquals(0x1234, (hello[4] & 255) << 8 | hello[5] & 255);
		assertEquals(4242, (hello[19] & 255) << 24 | (hello[20] & 255) << 16 | (hello[21] & 255) << 8 | hello[22] & 255);
		assertEquals(hello.length - 25, (hello[23] & 255) << 8 | hello[24] & 255);
	}

	/** Saved accounts: most recent first, removal, password MD5 and flags, all across a reload. */
	@Test
	public void accountsAcrossAReload() throws Exception {
		launch(null, null);
		byte[] md5 = MD5.toMD5("123456");
		assertEquals("e10adc3949ba59abbe56e057f20f883e", String.format("%032x", new BigInteger(1, md5)));
		UinPwdManager m = UinPwdManager.getInstance();
		m.addUinPwd(10001, true, true, md5, 1, "小明", true, (short) 2, false);
		m.addUinPwd(10002, false, false, null, 2, "小红", false, (short) -1, true);
		m.addUinPwd(10003, false, false, null, 3, "小刚", false, (short) -1, true);
		m.addUinPwd(10002, true, false, md5, 2, "小红", false, (short) 1, false);
		m.removeUinPwdByUin(10003);
		m.loadAllUinPwd();
		assertArrayEquals(new String[] { "10002", "10001" }, m.getAllUinFromList());
		assertArrayEquals(md5, m.getUinPwd(10001).pwdBytes);
		assertTrue(m.getUinPwd(10001).ifHasPwdBytes());
		assertTrue(m.getUinPwd(10001).autoLogin);
		assertTrue(m.getUinPwd(10001).autoSelectZone);
		assertEquals("小明", m.getUinPwd(10001).nickName);
		assertEquals(2, m.getUinPwd(10001).recordZoneID);
		assertTrue(m.getUinPwd(10002).savePwd);
		assertEquals(1, m.getUinPwd(10002).recordZoneID);
		assertFalse(m.getUinPwd(10002).firstTimeLogin);
	}
}
