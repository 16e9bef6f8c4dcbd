/*
 * Reads one typed table from a pak record into rows of boxed values and returns a cell by row and
 * column, giving null for any out-of-range index.
 */
package com.tencent.qqgame.studio;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Record: u16 cols; cols x byte type (Project.TYPE_*); u16 rows; values row-major.
 * Each row is an Object[] (String, Integer, Short or Byte).
 */
public class DataTable extends Base {
	private Vector<Object[]> data = new Vector<Object[]>();

	public Vector<Object[]> getDataTable() {
		return data;
	}

	public Object getData(int row, int col) {
		if (row < 0 || row >= data.size()) {
			return null;
		}
		Object[] r = data.elementAt(row);
		// For example, col 3 of a 3-column row returns null instead of throwing.
		return col < 0 || col >= r.length ? null : r[col];
	}

	@Override
	public void inputStream(DataInputStream dis, int version) throws Exception {
		int cols = u16(dis);
		byte[] types = new byte[cols];
		dis.readFully(types);
		// The row count is unsigned, so it ranges from 0 to 65535.
		int rows = u16(dis);
		for (int i = 0; i < rows; i++) {
			Object[] r = new Object[cols];
			for (int j = 0; j < cols; j++) {
				// A type code other than these four reads no bytes and leaves that cell null.
				switch (types[j]) {
				case Project.TYPE_STRING:
					r[j] = dis.readUTF();
					break;
				case Project.TYPE_INT:
					r[j] = Integer.valueOf(dis.readInt());
					break;
				case Project.TYPE_SHORT:
					r[j] = Short.valueOf(dis.readShort());
					break;
				case Project.TYPE_BYTE:
					r[j] = Byte.valueOf(dis.readByte());
					break;
				}
			}
			// Rows are appended after any the vector already holds.
			data.addElement(r);
		}
	}
}
