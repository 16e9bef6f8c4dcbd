/*
 * Input field that owns a drop-down List: setSelect fills the list and picks the focus row by
 * matching its text, and openList pops the list just under the field, capped to the host height
 * left below it.
 */
package com.tencent.qqgame.ui.item;

/**
 * 带下拉列表的输入框。openList() 把列表作为 motherWindow (没有时为 SystemManager) 的弹出组件，
 * 放在输入框正下方；选中一行时 listener.itemAction(行, getList())。
 */
public class SelectList extends InputField {
	private List list = new List();
	private Component removeListListener;

	public SelectList(String text, int mode, int maxNum) {
		super(text, mode, maxNum);
	}

	public List getList() {
		return list;
	}

	/** 行放进列表；焦点放在含 current 文字的那一行 */
	public void setSelect(String current, Component[] rows, Component listener) {
		list.setItems(rows, listener);
		for (int i = 0; rows != null && i < rows.length; i++) {
			for (int j = 0; rows[i] != null && j < rows[i].getComponentsCount(); j++) {
				Component c = rows[i].getComponent(j);
				// Rows are scanned to the end, so when several rows hold the text the last match
				// gets the focus; a null current matches nothing.
				if (c instanceof StringItem && ((StringItem) c).getString().equals(current))
					list.setFocusIndex(i);
			}
		}
	}

	public void openList() {
		Component host = motherWindow != null ? motherWindow : SystemManager.getInstance();
		int y = getY() + getHeight();
		list.setPosition(getX(), y);
		list.setSize(getWidth(), list.getHeight());
		// For example, a host 800 high and a field bottom at 500 give a list at most 300 high.
		list.fitHeight(host.getHeight() - y);
		list.show(host);
	}

	public void closeList() {
		list.close();
	}

	public void setRemoveListListener(Component c) {
		removeListListener = c;
	}
}
