/*
 * Requests the zone list with command 400 and decodes the matching reply, which execute routes to
 * parseZoneListMsg. The decoded names, per-zone shorts and user counts go to executeZoneList, an
 * empty hook here, together with a result code that becomes -1 when a read fails.
 */
package com.tencent.qqgame.client.scene.protocol;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ProjectProperty;

import java.io.IOException;

public class ZoneListImp extends StudioWindow {

	@Override
	public boolean execute(int eventID, Object event) {
		boolean ret = true;
		switch (eventID) {
		case 400:
			parseZoneListMsg(event);
			break;
		default:
			ret = super.execute(eventID, event);
			break;
		}
		return ret;
	}

	static public void sendZoneListMsg() {
		BytesWriter dos = SocketCommunicatorCenter.getFixHeadWriter(
				(short) 400, (short) 10);
		dos.writeShort(0);
		for (int i = 0; i < 0; i++)
			dos.writeByte(0);
		dos.writeShort(-1);
		dos.writeShort(0);
		dos.writeShort(ProjectProperty.GAMEID);
		dos.writeInt(10000);
		QQGameSystem.getQQGameInstance().sendSocketMsg(dos.toSocketMsgByteArray());

	}

	public void parseZoneListMsg(Object obj) {
		BytesReader reader = (BytesReader) obj;
		short result = 0;
		int len;
		String[] zoneNameList = null;
		short[] maxReg = null;
		int[] usrNumList = null;
		try {
			// The leading short is skipped; the result code follows it.
			reader.readShort();
			result = reader.readShort();
			len = reader.readShort();

			if (len > 0) {
				zoneNameList = new String[len];
				maxReg = new short[len];
				usrNumList = new int[len];
				// Each entry is a length-prefixed name, a short and an int, read in that order.
				for (int i = 0; i < len; i++) {
					zoneNameList[i] = GameMsgData.getString(reader, reader
							.readShort());
					maxReg[i] = reader.readShort();
					usrNumList[i] = reader.readInt();
				}
			}
		} catch (IOException e) {
			// When a read fails, the arrays may already be allocated and partly filled; they are
			// passed on as they are.
			result = -1;
		}
		executeZoneList(zoneNameList, maxReg, usrNumList, result);

	}

	public void executeZoneList(String[] zoneName, short[] maxOnline,
			int[] userNum, short result) {

	}
}
