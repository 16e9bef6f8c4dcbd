/*
 * Counts usage events in memory under string keys. saveReport adds those counts to the ones stored
 * in preferences and then resets the memory table. Both methods that touch the table use the class
 * lock, so an increment cannot land between the merge and the clear. For the first login time, a
 * stored value wins over the value in memory.
 */
package com.tencent.qqgame.client.scene.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.ui.item.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 使用统计：菜单点击与道具使用的次数，退出时加到 SharedPreferences "QQRMS_Report"
 * （键 menu_页_项、item_id、firstLoginTime）。不上传。
 */
public class Report {

	private static final String RMS_Report = "QQRMS_Report";

	/** 首次登录时间，0 = 未记录 */
	public static long firstLoginTime = 0;

	/** 自上次保存以来的计数 */
	private static final Hashtable<String, Integer> counts = new Hashtable<String, Integer>();

	/**
	 * A missing key starts at 1, and otherwise the count goes up by one.
	 */
	private static synchronized void add(String key) {
		Integer n = counts.get(key);
		counts.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
	}

	/** page: 100 登录, 105 游戏 */
	public static void clicMenu(int page, int index, int extra) {
		// For example, page 100 and index 2 give the key "menu_100_2". The extra argument is not
		// part of the key.
		add("menu_" + page + "_" + index);
	}

	public static void itemCountAdd(int id) {
		add("item_" + id);
	}

	public static synchronized void saveReport() {
		SystemManager sm = SystemManager.getInstance();
		Context c = sm != null ? sm.getContext() : null;
		// Without a context nothing is written, and the counts are kept for a later save.
		if (c == null)
			return;
		SharedPreferences p = c.getSharedPreferences(RMS_Report, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		// A stored time is copied into the field. The field's value is written only when nothing
		// is stored yet.
		long first = p.getLong("firstLoginTime", 0);
		if (first == 0 && firstLoginTime != 0)
			e.putLong("firstLoginTime", firstLoginTime);
		else if (first != 0)
			firstLoginTime = first;
		for (Enumeration<String> k = counts.keys(); k.hasMoreElements();) {
			String key = k.nextElement();
			// Adds to the stored value; for example, 5 stored plus 3 new gives 8.
			e.putInt(key, p.getInt(key, 0) + counts.get(key).intValue());
		}
		e.commit();
		// Cleared after the commit, so the same counts are not added twice.
		counts.clear();
	}
}
