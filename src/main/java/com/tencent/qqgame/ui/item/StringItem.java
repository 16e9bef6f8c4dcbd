/*
 * Text label that parses inline colour tags, newlines and optional face codes into segments.
 * One-line text keeps its segments on the item itself, while wrapped or multi-line text builds one
 * child StringItem per line. Each child keeps a link to this owner and paints with the owner's
 * paint, colours and outline settings. layout does the splitting, flush closes a run into a
 * segment measured with the paint, and segsWidth and drawSegs walk the same segment lists, so
 * sizes and drawing agree.
 */
package com.tencent.qqgame.ui.item;

import java.util.Vector;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 文本标签。
 * setString(String,int,boolean) 把文本折成行，每一行是一个子 StringItem (getComponent(0) 是第一行)。
 * 文本中可含 [meta fontColor="<int>" /] (之后的文字用此颜色) 和 \n；dealFace 时 "/wx" 等画成表情。
 */
public class StringItem extends Component {
	/**
	 * Shared default for constructors without a size; a change affects items created later.
	 */
	public static int DEFAULT_FONT_SIZE = 16;
	private static final String META = "[meta fontColor=\"";

	/** 描边文字：先用 artStringBackColor 描边，再用 frontColor 填充 */
	public boolean isArtString;
	public int artStringBackColor;

	protected String text = "";
	/** 单行内容：Object[]{String, Integer 颜色或 null} 或 Integer 表情号 */
	private Vector segs = new Vector();
	/** 3 参数 setString 生成的行 */
	private Vector lines = new Vector();
	/** 行子项的所有者：行用所有者的 paint 和颜色画 */
	private StringItem owner;
	private int align;
	private boolean underLine;
	/** 行高，0 表示按字体 */
	private int fontHeight;

	public StringItem() {
		this("", DEFAULT_FONT_SIZE);
	}

	public StringItem(String s) {
		this(s, DEFAULT_FONT_SIZE);
	}

	public StringItem(String s, int fontSize) {
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		setString(s);
	}

	/** 一行 */
	private StringItem(StringItem owner, Vector segs) {
		this.owner = owner;
		this.segs = segs;
		// Lines start with the owner's alignment, and later calls to setAlign on the owner push
		// the new value down to them.
		this.align = owner.align;
		StringBuffer sb = new StringBuffer();
		boolean face = false;
		for (int i = 0; i < segs.size(); i++) {
			Object o = segs.elementAt(i);
			if (o instanceof Integer) {
				// The line's text turns faces back into flag plus code, so getStringList returns
				// the codes rather than gaps.
				sb.append(FaceFieldWindow.FACE_FLAG_START).append(FaceFieldWindow.FACE_TABLE[((Integer) o).intValue()]);
				face = true;
			} else {
				sb.append((String) ((Object[]) o)[0]);
			}
		}
		text = sb.toString();
		int h = owner.lineHeight();
		// A line holding any face is at least as tall as a face image.
		if (face && FaceFieldWindow.Height_FaceItem > h)
			h = FaceFieldWindow.Height_FaceItem;
		setSize(segsWidth(owner.paint, segs), h);
	}

	public String getString() {
		return text;
	}

	/** 各行文字 */
	public String[] getStringList() {
		if (lines.size() == 0)
			return new String[] { text };
		String[] r = new String[lines.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = ((StringItem) lines.elementAt(i)).text;
		return r;
	}

	public void setString(String s) {
		if (s == null)
			s = "";
		if (s.indexOf('\n') >= 0) {
			// Text with a newline takes the unwrapped multi-line path, so each line becomes a
			// child.
			setString(s, 0, false);
			return;
		}
		clearLines();
		text = s;
		// With no wrapping and no newline, layout yields exactly one line; faces are left as plain
		// text here.
		segs = (Vector) layout(s, 0, false).elementAt(0);
		setSize(segsWidth(paint, segs), lineHeight());
		addToFreshRect(0, 0, width, height);
	}

	public void setString(String s, int fontSize) {
		paint.setTextSize(fontSize);
		setString(s);
	}

	/**
	 * 折行到 maxWidth (<=0 不折行)，每行一个子 StringItem；宽度成为 maxWidth，高度为各行之和。
	 */
	public void setString(String s, int maxWidth, boolean dealFace) {
		if (s == null)
			s = "";
		clearLines();
		text = s;
		segs = new Vector();
		Vector ls = layout(s, maxWidth, dealFace);
		int y = 0, w = 0;
		for (int i = 0; i < ls.size(); i++) {
			StringItem line = new StringItem(this, (Vector) ls.elementAt(i));
			line.setPosition(0, y);
			y += line.height;
			if (line.width > w)
				w = line.width;
			lines.addElement(line);
		}
		if (maxWidth > 0)
			w = maxWidth;
		setSize(w, y);
		for (int i = 0; i < lines.size(); i++) {
			StringItem line = (StringItem) lines.elementAt(i);
			// Each line is widened to the common width so that drawSegs can centre within it.
			line.setSize(w, line.height);
			append(line);
		}
		addToFreshRect(0, 0, width, height);
	}

	private void clearLines() {
		for (int i = 0; i < lines.size(); i++)
			remove((Component) lines.elementAt(i));
		lines.removeAllElements();
	}

	/** 4 = 水平居中，其他值左对齐；也作用于各行 */
	public void setAlign(int a) {
		align = a;
		for (int i = 0; i < lines.size(); i++)
			((StringItem) lines.elementAt(i)).setAlign(a);
		addToFreshRect(0, 0, width, height);
	}

	public void setMultiAlign(int a) {
		setAlign(a);
	}

	public void setUnderLine(boolean b) {
		underLine = b;
	}

	public void setFontHeight(int h) {
		fontHeight = h;
		// Only a plain single-line item resizes at once; lines take their height from the owner
		// when the next three-argument setString builds them.
		if (lines.size() == 0 && owner == null)
			setSize(width, lineHeight());
	}

	protected int lineHeight() {
		if (fontHeight > 0)
			return fontHeight;
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// ascent is negative and descent positive, so the difference is the full font height.
		return fm.descent - fm.ascent;
	}

	/** 把文本分成行，每行是段的 Vector；一段文字整段量宽，与 measureText(整串) 一致 */
	private Vector layout(String s, int maxWidth, boolean dealFace) {
		Vector out = new Vector();
		Vector line = new Vector();
		StringBuffer run = new StringBuffer();
		Integer color = null;
		// Width of the segments already closed on this line; the open run is measured separately.
		float done = 0; // 本行已完成的段宽
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (c == '[' && s.startsWith(META, i)) {
				int q = s.indexOf('"', i + META.length());
				int e = s.indexOf("/]", i);
				// A tag with no closing quote or no "/]" after it is kept as ordinary text.
				if (q > 0 && e > q) {
					done += flush(line, run, color);
					try {
						// A colour that is not a number becomes null, which means the owner's
						// front colour.
						color = Integer.valueOf(s.substring(i + META.length(), q).trim());
					} catch (NumberFormatException ex) {
						color = null;
					}
					i = e + 2;
					continue;
				}
			}
			if (c == '\n') {
				// The flushed width is not added because this line ends here.
				flush(line, run, color);
				out.addElement(line);
				line = new Vector();
				done = 0;
				i++;
				continue;
			}
			if (c == '\r') {
				i++;
				continue;
			}
			int face = dealFace ? faceAt(s, i) : -1;
			if (face >= 0) {
				done += flush(line, run, color);
				// The line breaks before a face only when it already holds something, so a face
				// wider than maxWidth still goes on a line by itself.
				if (maxWidth > 0 && done > 0 && done + FaceFieldWindow.Width_FaceItem > maxWidth) {
					out.addElement(line);
					line = new Vector();
					done = 0;
				}
				line.addElement(new Integer(face));
				done += FaceFieldWindow.Width_FaceItem;
				// Skips the flag character plus the code.
				i += FaceFieldWindow.FACE_TABLE[face].length() + 1;
				continue;
			}
			run.append(c);
			// The run is measured whole so its width matches the final segment; for example,
			// maxWidth 50, done 30 and "abc" at 24 give 54, so "ab" ends the line and "c" starts
			// the next. The single-character guard keeps a lone over-wide first character on its
			// line.
			if (maxWidth > 0 && (done > 0 || run.length() > 1)
					&& done + paint.measureText(run, 0, run.length()) > maxWidth) {
				run.setLength(run.length() - 1);
				flush(line, run, color);
				out.addElement(line);
				line = new Vector();
				done = 0;
				run.append(c);
			}
			i++;
		}
		flush(line, run, color);
		out.addElement(line);
		return out;
	}

	/** 把 run 作为一段加到行里，返回它的宽 */
	private float flush(Vector line, StringBuffer run, Integer color) {
		if (run.length() == 0)
			return 0;
		String t = run.toString();
		line.addElement(new Object[] { t, color });
		run.setLength(0);
		return paint.measureText(t);
	}

	/** i 处 "/code" 的表情号 (最长匹配)，没有为 -1 */
	private static int faceAt(String s, int i) {
		if (s.charAt(i) != FaceFieldWindow.FACE_FLAG_START)
			return -1;
		int best = -1;
		for (int k = 0; k < FaceFieldWindow.FACE_TABLE.length; k++) {
			String f = FaceFieldWindow.FACE_TABLE[k];
			// When several codes match, as with "a" and "ab", the longest one wins.
			if (s.startsWith(f, i + 1) && (best < 0 || f.length() > FaceFieldWindow.FACE_TABLE[best].length()))
				best = k;
		}
		return best;
	}

	private static int segsWidth(Paint p, Vector segs) {
		float w = 0;
		for (int i = 0; i < segs.size(); i++) {
			Object o = segs.elementAt(i);
			if (o instanceof Integer)
				w += FaceFieldWindow.Width_FaceItem;
			else
				w += p.measureText((String) ((Object[]) o)[0]);
		}
		// Rounded up so the item is never narrower than the measured text.
		return (int) Math.ceil(w);
	}

	public void paint(Canvas g) {
		super.paint(g);
		if (lines.size() == 0)
			drawSegs(g);
	}

	private void drawSegs(Canvas g) {
		StringItem o = owner != null ? owner : this;
		Paint p = o.paint;
		int x = 0;
		if (align == 4)
			x = (width - segsWidth(p, segs)) / 2;
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// Centres the font box in the item height: height 30, ascent -15 and descent 5 give a
		// baseline at (30-20)/2+15 = 20.
		int base = (height - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		int fc = o.frontColor;
		// The focus colour is used only when its alpha byte is non-zero, so a focus colour of 0
		// keeps frontColor.
		if ((o.focusFrontColor >>> 24) != 0 && o.haveFocus())
			fc = o.focusFrontColor;
		float fx = x;
		for (int i = 0; i < segs.size(); i++) {
			Object s = segs.elementAt(i);
			if (s instanceof Integer) {
				g.save();
				g.translate(fx, (height - FaceFieldWindow.Height_FaceItem) / 2);
				FaceFieldWindow.drawFace(g, ((Integer) s).intValue());
				g.restore();
				fx += FaceFieldWindow.Width_FaceItem;
				continue;
			}
			String t = (String) ((Object[]) s)[0];
			Integer c = (Integer) ((Object[]) s)[1];
			if (o.isArtString) {
				// The outline is stroked 3 pixels wide in the back colour first, then the fill is
				// drawn on top; the style is restored so the next segment fills normally.
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(3);
				p.setColor(o.artStringBackColor);
				g.drawText(t, fx, base, p);
				p.setStyle(Paint.Style.FILL);
				p.setStrokeWidth(0);
			}
			p.setColor(c != null ? c.intValue() : fc);
			p.setUnderlineText(o.underLine);
			g.drawText(t, fx, base, p);
			// Underline is turned off after each draw because this paint is shared by the owner
			// and all its lines.
			p.setUnderlineText(false);
			fx += p.measureText(t);
		}
	}
}
