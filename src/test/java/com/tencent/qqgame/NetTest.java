package com.tencent.qqgame;

import static org.junit.Assert.assertEquals;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.util.Arrays;

import org.junit.Test;

/** Socket frames. */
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

	/** The hello (416) reaches its handler with its sequence. */
	@Test
	public void framesReachTheirHandlers() throws Exception {
		launch(null, null);
		SocketCommunicatorCenter center = new SocketCommunicatorCenter();
		center.execute(frame(MsgHandle.CMD_HELLO, 4242, new byte[0]));
		assertEquals(4242, GameMsgData.speedTestMsgSeq);
		// the answer carries the server's dialog id (offset 4), sequence (offset 19) and body length (23)
		byte[] hello = SocketCommunicatorCenter.getFixHeadWriter(MsgHandle.CMD_HELLO, (short) 10).toSocketMsgByteArray();
		assertEquals(0x1234, (hello[4] & 255) << 8 | hello[5] & 255);
		assertEquals(4242, (hello[19] & 255) << 24 | (hello[20] & 255) << 16 | (hello[21] & 255) << 8 | hello[22] & 255);
		assertEquals(hello.length - 25, (hello[23] & 255) << 8 | hello[24] & 255);
	}
}
