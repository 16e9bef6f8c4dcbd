import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Makes a studio .pak (the record layout that Project.loadProject reads) from a plain listing, and
 * the short silent sound clips.
 *   java -Djava.awt.headless=true tools/PakGen.java tools/paks src/main/assets     (every listing)
 *   java -Djava.awt.headless=true tools/PakGen.java tools/paks/X.txt src/main/assets/X.pak
 * A listing holds one record a line; "#" starts a comment.
 *   desc TEXT                        project description
 *   spr I WxH SHAPE ACT ACT...       global sprite I; ACT = FRAME[,FRAME...] (one action), or
 *                                    STYLE~CHARS (one action per character, e.g. digits)
 *   scene I W H                      scene I (window size); its map chips and slots follow:
 *   map 2 X Y W H                    bare rectangle, read by the code, not drawn
 *   map 0 X Y W H SHAPE FRAME        drawn clip (background, panel, caption)
 *   slot I SPRITE X Y                sprite slot I shows global sprite SPRITE at X,Y (window coords)
 *   keys I SPRITE X Y DX N           N slots I.. of SPRITE in a row, X stepping by DX
 *   table I TYPES                    data table I; TYPES one letter a column: s string, i int,
 *   row V|V...                       h short, b byte; one row a line
 *   sound NAME                       silent clip: .mid written here, .ogg encoded by oggenc
 *                                    (Debian vorbis-tools) from a silent 8 kHz WAV
 * FRAME = STYLE[@WxH][/SHAPE]:TEXT[*N]: an image of one solid shape (r rect, rr rounded, o oval,
 * t text only) in STYLE (a name below or back.text hex), TEXT drawn centred ("_" space, "|" new
 * line), shown for N draws; an ACT ending in "!" plays once (no loop). Equal images share one file/clip/frame, equal actions one action.
 * I of spr/scene/slot/keys/table must be the next index, so the listing checks the index classes.
 */
public class PakGen {
	static final Map<String, String> STYLES = new HashMap<>();
	static {
		String[] s = { "bg", "f2e3c6.7b4542", "pan", "fff7e6.7b4542", "fld", "ffffff.999999", // screens
				"btn", "2f6fd0.ffffff", "prs", "173a78.ffe45c", "on", "2e9e4f.ffffff", // button, pressed, checked
				"off", "e2e2e2.404040", "dis", "a0a0a0.606060", "key", "fafafa.333333", // unchecked, grey
				"kp", "5a9be6.ffffff", "red", "d83a3a.ffffff", "hi", "ffeb3b.000000", "hl", "202020.ffeb3b",
				"wood", "c8a070.4a2a10", "blue", "8fa8c8.1a2a4a", "yl", "ffd24a.6a3a00",
				"dk", "000000.303030", "br", "000000.7b4542", "rd", "000000.d02020", // text colours
				"bl", "000000.2050d0", "or", "000000.e07010", "gn", "000000.2e9e4f" };
		for (int i = 0; i < s.length; i += 2) STYLES.put(s[i], s[i + 1]);
	}

	final List<byte[]> files = new ArrayList<>();
	final List<int[]> clips = new ArrayList<>();
	final Map<String, Integer> imageIds = new HashMap<>();
	final List<int[]> actions = new ArrayList<>();
	final Map<String, Integer> actionIds = new HashMap<>();
	final List<int[]> sprites = new ArrayList<>();
	final List<Object[]> scenes = new ArrayList<>(); // {int[]{w,h}, List<int[]> chips, List<int[]> slots}
	final List<Object[]> tables = new ArrayList<>(); // {String types, List<String[]> rows}
	String desc = "";
	boolean hasPak;

	public static void main(String[] a) throws Exception {
		File in = new File(a[0]), out = new File(a[1]);
		File[] listings = in.isDirectory() ? in.listFiles((d, n) -> n.endsWith(".txt")) : new File[] { in };
		Arrays.sort(listings);
		for (File f : listings) {
			String base = f.getName().replace(".txt", "");
			File pak = out.isDirectory() ? new File(out, base + ".pak") : out;
			new PakGen().run(f, pak);
		}
	}

	void run(File listing, File pak) throws Exception {
		int n = 0;
		for (String line : Files.readAllLines(listing.toPath(), StandardCharsets.UTF_8)) {
			n++;
			int c = line.indexOf('#');
			String l = (c >= 0 && !line.startsWith("row ") ? line.substring(0, c) : line).trim();
			if (l.isEmpty()) continue;
			try {
				record(l, pak.getParentFile());
			} catch (Exception e) {
				throw new Exception(listing + ":" + n + ": " + e.getMessage(), e);
			}
		}
		if (!hasPak) return;
		byte[] body = write();
		DataOutputStream o = new DataOutputStream(Files.newOutputStream(pak.toPath()));
		o.writeInt(body.length);
		o.write(body);
		o.close();
		System.out.println(pak + ": " + body.length + " bytes, " + files.size() + " files, "
				+ actions.size() + " actions, " + sprites.size() + " sprites, " + scenes.size() + " scenes, "
				+ tables.size() + " tables");
	}

	@SuppressWarnings("unchecked")
	void record(String l, File dir) throws Exception {
		String[] t = l.split("\\s+");
		if (t[0].equals("sound")) {
			sound(new File(dir, t[1]));
			return;
		}
		hasPak = true;
		switch (t[0]) {
		case "desc":
			desc = l.substring(5);
			break;
		case "spr": {
			next(t[1], sprites.size());
			List<Integer> acts = new ArrayList<>();
			for (int i = 4; i < t.length; i++) {
				int k = t[i].indexOf('~');
				if (k > 0) {
					for (char ch : t[i].substring(k + 1).toCharArray())
						acts.add(action(t[i].substring(0, k) + ":" + ch, t[2], t[3]));
				} else {
					acts.add(action(t[i], t[2], t[3]));
				}
			}
			sprites.add(acts.stream().mapToInt(Integer::intValue).toArray());
			break;
		}
		case "scene":
			next(t[1], scenes.size());
			scenes.add(new Object[] { new int[] { num(t[2]), num(t[3]) }, new ArrayList<int[]>(), new ArrayList<int[]>() });
			break;
		case "map": {
			int kind = num(t[1]), idx = 0;
			if (kind == 0) idx = image(t[6], t[4] + "x" + t[5], t[7]);
			((List<int[]>) last()[1]).add(new int[] { kind, idx, num(t[2]), num(t[3]), num(t[4]), num(t[5]) });
			break;
		}
		case "slot":
		case "keys": {
			List<int[]> slots = (List<int[]>) last()[2];
			next(t[1], slots.size());
			if (num(t[2]) >= sprites.size()) throw new Exception("no sprite " + t[2]);
			boolean keys = t[0].equals("keys");
			int n = keys ? num(t[6]) : 1, dx = keys ? num(t[5]) : 0;
			for (int i = 0; i < n; i++) slots.add(new int[] { num(t[2]), num(t[3]) + i * dx, num(t[4]) });
			break;
		}
		case "table":
			next(t[1], tables.size());
			tables.add(new Object[] { t[2], new ArrayList<String[]>() });
			break;
		case "row": {
			Object[] tb = tables.get(tables.size() - 1);
			String[] v = l.substring(4).split("\\|", -1);
			if (v.length != ((String) tb[0]).length()) throw new Exception("row needs " + tb[0]);
			((List<String[]>) tb[1]).add(v);
			break;
		}
		default:
			throw new Exception("unknown record " + t[0]);
		}
	}

	Object[] last() {
		return scenes.get(scenes.size() - 1);
	}

	static void next(String i, int expected) throws Exception {
		if (num(i) != expected) throw new Exception("index " + i + " given, " + expected + " expected");
	}

	static int num(String s) {
		return Integer.parseInt(s);
	}

	/** One action: frames joined by ",", each FRAME = STYLE[@WxH][/SHAPE]:TEXT[*N]. */
	int action(String spec, String size, String shape) throws Exception {
		List<Integer> frames = new ArrayList<>();
		boolean once = spec.endsWith("!");
		spec = once ? spec.substring(0, spec.length() - 1) : spec;
		for (String f : spec.split(",")) {
			int c = f.indexOf(':');
			if (c < 0) throw new Exception("frame without ':' " + f);
			String style = f.substring(0, c), text = f.substring(c + 1), sz = size, sh = shape;
			int rep = 1, star = text.lastIndexOf('*');
			if (star >= 0 && star < text.length() - 1 && text.substring(star + 1).matches("\\d+")) {
				rep = num(text.substring(star + 1));
				text = text.substring(0, star);
			}
			int k = style.indexOf('/');
			if (k >= 0) {
				sh = style.substring(k + 1);
				style = style.substring(0, k);
			}
			k = style.indexOf('@');
			if (k >= 0) {
				sz = style.substring(k + 1);
				style = style.substring(0, k);
			}
			int img = image(sh, sz, style + ":" + text);
			for (int r = 0; r < rep; r++) frames.add(img);
		}
		frames.add(once ? 0 : 1); // the loop flag follows the frames
		String key = frames.toString();
		Integer id = actionIds.get(key);
		if (id == null) {
			id = actions.size();
			actions.add(frames.stream().mapToInt(Integer::intValue).toArray());
			actionIds.put(key, id);
		}
		return id;
	}

	/** A PNG of one solid shape with its text; returns the clip (= frame = file) index. */
	int image(String shape, String size, String frame) throws Exception {
		String key = shape + " " + size + " " + frame;
		Integer id = imageIds.get(key);
		if (id != null) return id;
		String[] wh = size.split("x");
		int w = num(wh[0]), h = num(wh[1]);
		int c = frame.indexOf(':');
		String style = STYLES.getOrDefault(frame.substring(0, c), frame.substring(0, c));
		Color back = new Color(Integer.parseInt(style.substring(0, 6), 16));
		Color fore = new Color(Integer.parseInt(style.substring(7, 13), 16));
		String text = frame.substring(c + 1).replace('_', ' ');
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(back);
		if (shape.equals("r")) g.fillRect(0, 0, w, h);
		else if (shape.equals("rr")) g.fillRoundRect(0, 0, w, h, Math.min(24, Math.min(w, h) / 2), Math.min(24, Math.min(w, h) / 2));
		else if (shape.equals("o")) g.fillOval(0, 0, w, h);
		else if (!shape.equals("t")) throw new Exception("unknown shape " + shape);
		if (text.equals("|")) { // a text cursor: a thin bar
			g.setColor(fore);
			g.setStroke(new BasicStroke(2));
			g.drawLine(w / 2, 2, w / 2, h - 3);
		} else if (!text.isEmpty()) {
			String[] lines = text.split("\\|");
			int size0 = Math.min(22, h * (shape.equals("t") ? 4 : 3) / 5 / lines.length);
			Font font;
			FontMetrics fm;
			do {
				font = new Font(Font.SANS_SERIF, Font.BOLD, size0--);
				fm = g.getFontMetrics(font);
			} while (size0 > 6 && widest(fm, lines) > w - 4);
			g.setFont(font);
			g.setColor(fore);
			int lh = fm.getAscent() + fm.getDescent(), y = (h - lh * lines.length) / 2 + fm.getAscent();
			for (String s : lines) {
				g.drawString(s, (w - fm.stringWidth(s)) / 2, y);
				y += lh;
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageWriter wr = ImageIO.getImageWritersByFormatName("png").next();
		ImageWriteParam wp = wr.getDefaultWriteParam();
		wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		wp.setCompressionQuality(0); // best deflate
		wr.setOutput(ImageIO.createImageOutputStream(png));
		wr.write(null, new IIOImage(palette(img, back, fore, shape.equals("t")), null, null), wp);
		wr.dispose();
		id = files.size();
		files.add(png.toByteArray());
		clips.add(new int[] { id, 0, 0, w, h });
		imageIds.put(key, id);
		return id;
	}

	/** 16 colours: transparent and back..fore (or fore at 16 alphas for text only) keep PNGs small. */
	static BufferedImage palette(BufferedImage img, Color back, Color fore, boolean textOnly) {
		byte[][] p = new byte[4][16];
		for (int k = 0; k < 16; k++) {
			float f = textOnly ? 1 : Math.max(0, k - 1) / 14f;
			p[0][k] = (byte) (back.getRed() + f * (fore.getRed() - back.getRed()));
			p[1][k] = (byte) (back.getGreen() + f * (fore.getGreen() - back.getGreen()));
			p[2][k] = (byte) (back.getBlue() + f * (fore.getBlue() - back.getBlue()));
			p[3][k] = (byte) (textOnly ? k * 17 : k == 0 ? 0 : 255);
		}
		BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_BINARY,
				new IndexColorModel(4, 16, p[0], p[1], p[2], p[3]));
		int dr = fore.getRed() - back.getRed(), dg = fore.getGreen() - back.getGreen(), db = fore.getBlue() - back.getBlue();
		int len = Math.max(1, dr * dr + dg * dg + db * db);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int c = img.getRGB(x, y), a = c >>> 24, k;
				if (textOnly) {
					k = Math.round(a / 17f);
				} else if (a < 128) {
					k = 0;
				} else {
					int t = ((c >> 16 & 255) - back.getRed()) * dr + ((c >> 8 & 255) - back.getGreen()) * dg
							+ ((c & 255) - back.getBlue()) * db;
					k = 1 + Math.max(0, Math.min(14, Math.round(14f * t / len)));
				}
				out.getRaster().setSample(x, y, 0, k);
			}
		}
		return out;
	}

	static int widest(FontMetrics fm, String[] lines) {
		int m = 0;
		for (String s : lines) m = Math.max(m, fm.stringWidth(s));
		return m;
	}

	@SuppressWarnings("unchecked")
	byte[] write() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(1); // core version
		d.writeByte(0); // function version
		d.writeByte(1); // Project: Core_Version, Function_Version, description, freshFrequency, resNum
		d.writeByte(0);
		d.writeUTF(desc);
		d.writeByte(20);
		d.writeByte(7);
		d.writeShort(files.size()); // FILE
		for (byte[] f : files) {
			if (f.length >= 0xFFFF) {
				d.writeShort(0xFFFF);
				d.writeInt(f.length);
			} else {
				d.writeShort(f.length);
			}
			d.write(f);
		}
		d.writeShort(clips.size()); // CLIP: file, x, y, w, h, transform
		for (int[] c : clips) {
			for (int v : c) d.writeShort(v);
			d.writeByte(0);
		}
		d.writeShort(clips.size()); // FRAME: one clip at 0,0 (frame i = clip i)
		for (int i = 0; i < clips.size(); i++) {
			d.writeShort(1);
			d.writeShort(i);
			d.writeShort(0);
			d.writeShort(0);
		}
		for (List<int[]> list : Arrays.asList(actions, sprites)) { // ACTION frames + loop, SPRITE actions
			d.writeShort(list.size());
			for (int[] r : list) {
				int n = list == actions ? r.length - 1 : r.length;
				d.writeShort(n);
				for (int i = 0; i < n; i++) d.writeShort(r[i]);
				if (list == actions) d.writeByte(r[n]);
			}
		}
		d.writeShort(scenes.size()); // SCENE: w, h, one map layer, slots
		for (Object[] s : scenes) {
			int[] wh = (int[]) s[0];
			d.writeShort(wh[0]);
			d.writeShort(wh[1]);
			d.writeShort(1);
			for (int k = 1; k <= 2; k++) {
				List<int[]> list = (List<int[]>) s[k];
				d.writeShort(list.size());
				for (int[] r : list) {
					for (int i = 0; i < r.length; i++) {
						if (k == 1 && i == 0) d.writeByte(r[i]);
						else d.writeShort(r[i]);
					}
				}
			}
		}
		d.writeShort(tables.size()); // TABLEDATA
		for (Object[] tb : tables) {
			String types = (String) tb[0];
			List<String[]> rows = (List<String[]>) tb[1];
			d.writeShort(types.length());
			for (char c : types.toCharArray()) d.writeByte("sihb".indexOf(c));
			d.writeShort(rows.size());
			for (String[] r : rows) {
				for (int i = 0; i < r.length; i++) {
					char c = types.charAt(i);
					if (c == 's') d.writeUTF(r[i]);
					else if (c == 'i') d.writeInt(num(r[i]));
					else if (c == 'h') d.writeShort(num(r[i]));
					else d.writeByte(num(r[i]));
				}
			}
		}
		d.close();
		return b.toByteArray();
	}

	/** A short silent clip: a .mid of one empty half-second track, or a .ogg made by oggenc. */
	static void sound(File f) throws Exception {
		if (f.getName().endsWith(".mid")) {
			Files.write(f.toPath(), new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
					'M', 'T', 'r', 'k', 0, 0, 0, 4, 96, (byte) 0xFF, 0x2F, 0 });
			return;
		}
		int samples = 2000; // 0.25 s of 16-bit mono at 8 kHz
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeBytes("RIFF");
		d.writeInt(Integer.reverseBytes(36 + samples * 2));
		d.writeBytes("WAVEfmt ");
		d.writeInt(Integer.reverseBytes(16));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeInt(Integer.reverseBytes(8000));
		d.writeInt(Integer.reverseBytes(16000));
		d.writeShort(Short.reverseBytes((short) 2));
		d.writeShort(Short.reverseBytes((short) 16));
		d.writeBytes("data");
		d.writeInt(Integer.reverseBytes(samples * 2));
		d.write(new byte[samples * 2]);
		File wav = File.createTempFile("silence", ".wav");
		Files.write(wav.toPath(), b.toByteArray());
		Process p = new ProcessBuilder("oggenc", "-Q", "-q", "0", "-s", "1", "-o", f.getPath(), wav.getPath()).inheritIO().start();
		if (p.waitFor() != 0) throw new Exception("oggenc failed for " + f);
		wav.delete();
	}
}
