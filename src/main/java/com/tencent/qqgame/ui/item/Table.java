/*
 * Lays cells out as a scrolling grid: one pass finds the largest cell width and height, a second
 * places every cell on that pitch, and the final y sets the scroll range.
 */
package com.tencent.qqgame.ui.item;

/**
 * 网格：各格按最大格的大小排开，格间距 spaceW/spaceH。getFocusItem() (Window) 是最近点中的格。
 */
public class Table extends ScrollPanel {
	public int spaceW, spaceH;

	/** null 格留空 */
	public void setTable(Component[][] cells) {
		removeAll();
		int cw = 0, ch = 0;
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; cells[r] != null && c < cells[r].length; c++)
				if (cells[r][c] != null) {
					cw = Math.max(cw, cells[r][c].getWidth());
					ch = Math.max(ch, cells[r][c].getHeight());
				}
		int y = workY + spaceH;
		for (int r = 0; r < cells.length; r++) {
			int x = workX + spaceW;
			for (int c = 0; cells[r] != null && c < cells[r].length; c++) {
				if (cells[r][c] != null) {
					cells[r][c].setPosition(x, y);
					append(cells[r][c]);
				}
				// Null slots still advance x so columns stay aligned; e.g. cw 40 and spaceW 4 put
				// columns at workX+4, +48, +92.
				x += cw + spaceW;
			}
			y += ch + spaceH;
		}
		setScrollBarTotalHeight(y - workY);
		setViewPort(0);
	}
}
