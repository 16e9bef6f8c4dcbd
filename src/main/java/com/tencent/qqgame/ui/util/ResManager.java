package com.tencent.qqgame.ui.util;

import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Paks and sounds live in the assets, named by the path without its leading '/'.
 */
public class ResManager {
	private static Project commProject;
	private static Project commGameProject;

	private static String assetName(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/** The whole asset in memory, or null when it cannot be read. */
	public static InputStream getDataInputStream(String path) {
		try {
			InputStream in = SystemManager.getInstance().getContext().getAssets().open(assetName(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			UtilTools.error("ResManager", "getDataInputStream " + path, e);
			return null;
		}
	}

	/**
	 * Re-reads the records ids of table t from the pak, in the order of ids. Only FILE (t == 0,
	 * the first table) is read; the callers pass 0.
	 */
	public static byte[][] getDataFromLib(int[] ids, String path, int t) {
		byte[][] out = new byte[ids.length][];
		InputStream in = getDataInputStream(path);
		if (in == null || t != Project.FILE) {
			return out;
		}
		try {
			DataInputStream dis = new DataInputStream(in);
			dis.readInt();
			dis.readByte();
			dis.readByte();
			// Project fields: versions, description, freshFrequency, resNum
			dis.readByte();
			dis.readByte();
			dis.readUTF();
			dis.readByte();
			if (dis.readByte() < 1) {
				return out;
			}
			int count = dis.readShort();
			for (int j = 0; j < count; j++) {
				int n = dis.readUnsignedShort();
				if (n == 0xFFFF) {
					n = dis.readInt();
				}
				byte[] b = new byte[n];
				dis.readFully(b);
				for (int i = 0; i < ids.length; i++) {
					if (ids[i] == j) {
						out[i] = b;
					}
				}
			}
		} catch (Exception e) {
			UtilTools.error("ResManager", "getDataFromLib " + path, e);
		}
		return out;
	}

	public static String getSoundPath(String name) {
		return assetName(name);
	}

	public static synchronized Project getCommProject() {
		if (commProject == null) {
			commProject = Project.loadProject("/Comm.pak");
		}
		return commProject;
	}

	public static synchronized Project getCommGameProject() {
		if (commGameProject == null) {
			commGameProject = Project.loadProject("/CommGame.pak");
		}
		return commGameProject;
	}
}
