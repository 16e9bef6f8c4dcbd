/*
 * Renders text as sprite glyphs: each character's index in the charset picks a frame, and glyphs
 * sit side by side. setString sizes the item from those glyphs, and paint repeats the same lookup
 * to draw them vertically centred.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;

/**
 * 图片文字：charset.charAt(i) 画成精灵的动作 frames[i]；charset 中没有的字符不画。
 */
public class ImageText extends StringItem {
	private String charset;
	private Sprite sprite;
	private int[] frames;

	public ImageText(String charset, Sprite glyphs, int[] frames) {
		super();
		this.charset = charset;
		this.sprite = glyphs;
		this.frames = frames;
		// StringItem's constructor already ran the overridden setString while these fields were
		// null, which left a 0x0 item, so the text is laid out again here with the glyph tables
		// set.
		setString(text);
	}

	private Base glyph(char c) {
		if (charset == null || sprite == null || frames == null)
			return null;
		int k = charset.indexOf(c);
		// A character whose charset index lies past the end of frames draws nothing, so charset
		// may be longer than frames.
		if (k < 0 || k >= frames.length)
			return null;
		return sprite.getBase(frames[k]);
	}

	/** 大小为各字图宽之和、最高字图的高 */
	public void setString(String s) {
		if (s == null)
			s = "";
		text = s;
		int w = 0, h = 0;
		for (int i = 0; i < s.length(); i++) {
			Base a = glyph(s.charAt(i));
			if (a != null) {
				w += a.getWidth();
				if (a.getHeight() > h)
					h = a.getHeight();
			}
		}
		setSize(w, h);
		addToFreshRect(0, 0, w, h);
	}

	public void paint(Canvas g) {
		super.paint(g);
		int x = 0;
		for (int i = 0; i < text.length(); i++) {
			Base a = glyph(text.charAt(i));
			if (a == null)
				continue;
			g.save();
			// Subtracting a.x and a.y shifts the glyph's own origin onto the pen position, and
			// each glyph is centred within the tallest glyph's height.
			g.translate(x - a.x, (height - a.getHeight()) / 2 - a.y);
			a.draw(g);
			g.restore();
			x += a.getWidth();
		}
	}
}
