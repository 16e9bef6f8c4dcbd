/*
 * GameServer: a plain STAND-IN for the game hall's server, so that the client runs on loopback.
 * It is not a rebuild of the real server. It speaks the client's socket protocol, as
 * SocketCommunicatorCenter frames it and MsgHandle and the scenes read it (login with its own
 * small account list, verify code, zone list, quick play at a table with a simple opponent of its
 * own, the find-same messages relayed and judged, chat echo, leave, kick, room events, a 416 hello
 * every 5 s), the HTTP requests that MsgHandle sends (start request 4097, login key 4098) and the
 * update file that ResumeDownload fetches, resumed from a Range offset. It answers from what it
 * receives and from its own small state. One log line per message on stdout.
 *
 *   java stubs/standin/GameServer.java [socketPort=16666] [httpPort=18080] [--update 1|2]
 *     --update 1 offers a forced update, 2 a recommended one (file /update/findSame.apk).
 *   In-process: GameServer s = GameServer.start(16666, 18080, 0); ... s.stop();
 *
 * Accounts (password 123456 each): 10001 (identity 0x80, may kick), 10002 (asks a verify code),
 * 10003.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

public class GameServer {

	public final int socketPort, httpPort;
	/** 0 none, 1 forced, 2 recommended; read at each start request. */
	public volatile int updateMode;
	/** Timing of the simple opponent in ms: sitting down, getting ready, one pair removed. */
	public int botSitMs = 2000, botReadyMs = 1500, botStepMs = 4000;

	private final ServerSocket server;
	private final HttpServer http;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "standin-timer");
		t.setDaemon(true);
		return t;
	});
	private final HashMap<Integer, Player> accounts = new HashMap<Integer, Player>();
	private final Vector<Conn> conns = new Vector<Conn>();
	private final Zone[] zones = { new Zone(1, "新手场", 120), new Zone(2, "普通场", 60), new Zone(3, "高手场", 20) };
	private final Random rnd = new Random();
	private final byte[] updateFile = new byte[48 * 1024];
	private final long startTime = System.currentTimeMillis();
	private int seq = 1, dialogs = 1000, bots = 0;
	private volatile boolean stopped;

	/** Starts the stand-in on 127.0.0.1 (port 0 = any free port; see socketPort/httpPort). */
	public static GameServer start(int socketPort, int httpPort, int updateMode) throws IOException {
		return new GameServer(socketPort, httpPort, updateMode);
	}

	/** The same without an update offer. */
	public static GameServer start(int socketPort, int httpPort) throws IOException {
		return new GameServer(socketPort, httpPort, 0);
	}

	public static void main(String[] args) throws IOException {
		int sp = 16666, hp = 18080, up = 0, n = 0;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.startsWith("--update")) {
				String v = a.indexOf('=') > 0 ? a.substring(a.indexOf('=') + 1) : (i + 1 < args.length ? args[++i] : "1");
				up = v.startsWith("rec") || v.equals("2") ? 2 : 1;
			} else if (n++ == 0) {
				sp = Integer.parseInt(a);
			} else {
				hp = Integer.parseInt(a);
			}
		}
		start(sp, hp, up);
	}

	private GameServer(int sp, int hp, int up) throws IOException {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		updateMode = up;
		account(10001, "小明", 1, 0x80, false);
		account(10002, "小红", 2, 0, true);
		account(10003, "小刚", 3, 0, false);
		byte[] line = "findSame update package served by the game server stand-in\n".getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < updateFile.length; i++)
			updateFile[i] = line[i % line.length];
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(sp, 50, lo);
		socketPort = server.getLocalPort();
		try {
			http = HttpServer.create(new InetSocketAddress(lo, hp), 0);
		} catch (IOException e) {
			server.close();
			throw e;
		}
		http.createContext("/", x -> {
			try {
				httpRequest(x);
			} catch (Exception e) {
				log("http error " + e);
				x.sendResponseHeaders(500, -1);
			} finally {
				x.close();
			}
		});
		http.start();
		httpPort = http.getAddress().getPort();
		Thread t = new Thread(() -> {
			while (!stopped) {
				try {
					Conn c = new Conn(server.accept());
					conns.add(c);
					Thread ct = new Thread(c, "standin-conn");
					ct.setDaemon(true);
					ct.start();
				} catch (IOException e) {
					if (!stopped)
						log("accept " + e);
				}
			}
		}, "standin-accept");
		t.setDaemon(true);
		t.start();
		timer.scheduleAtFixedRate(() -> {
			synchronized (GameServer.this) {
				for (Conn c : new Vector<Conn>(conns))
					if (c.player != null)
						c.send(416, 12, seq++, new byte[0]);
			}
		}, 5, 5, TimeUnit.SECONDS);
		log("stand-in up: socket 127.0.0.1:" + socketPort + ", http 127.0.0.1:" + httpPort + ", update mode " + up);
	}

	public void stop() {
		stopped = true;
		timer.shutdownNow();
		http.stop(0);
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn c : new Vector<Conn>(conns))
			c.close();
		log("stopped");
	}

	static void log(String s) {
		System.out.println("[GameServer] " + s);
	}

	// ---- model ----

	static class Player {
		int uin, icon, point, win, lose, draw, identity, lastScore, status, seat, left, pause;
		String nick;
		byte[] pwd;
		boolean verify, bot;
		Conn conn;
		Table table;
	}

	static class Table {
		Zone zone;
		int id, version, mapVer, round;
		Player[] seats = new Player[2];
		boolean playing;
	}

	static class Zone {
		int id, base, nextTable = 1;
		String name;
		Vector<Table> tables = new Vector<Table>();

		Zone(int id, String name, int base) {
			this.id = id;
			this.name = name;
			this.base = base;
		}

		int count() {
			int n = base;
			for (Table t : tables)
				n += GameServer.count(t);
			return n;
		}
	}

	private void account(int uin, String nick, int icon, int identity, boolean verify) {
		Player p = new Player();
		p.uin = uin;
		p.nick = nick;
		p.icon = icon;
		p.identity = identity;
		p.verify = verify;
		p.point = 100;
		p.pwd = md5(md5("123456".getBytes(StandardCharsets.UTF_8)));
		accounts.put(uin, p);
	}

	static byte[] md5(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	/** Byte writer: big-endian s/i, little-endian ls/li, str = i16 length + UTF-8. */
	static class Buf extends ByteArrayOutputStream {
		Buf b(int v) {
			write(v);
			return this;
		}

		Buf s(int v) {
			write(v >> 8);
			write(v);
			return this;
		}

		Buf i(int v) {
			return s(v >> 16).s(v);
		}

		Buf ls(int v) {
			write(v);
			write(v >> 8);
			return this;
		}

		Buf li(int v) {
			return ls(v).ls(v >> 16);
		}

		Buf raw(byte[] u) {
			write(u, 0, u.length);
			return this;
		}

		Buf str(String t) {
			byte[] u = t.getBytes(StandardCharsets.UTF_8);
			return s(u.length).raw(u);
		}
	}

	static int li(DataInputStream d) throws IOException {
		return Integer.reverseBytes(d.readInt());
	}

	static int ls(DataInputStream d) throws IOException {
		return Short.reverseBytes(d.readShort());
	}

	// ---- socket side ----

	class Conn implements Runnable {
		final Socket socket;
		OutputStream out;
		Player player, pending;
		int dialog = ++dialogs, loginFlag;
		String code;

		Conn(Socket s) {
			socket = s;
		}

		public void run() {
			String who = socket.getRemoteSocketAddress().toString();
			log("connect " + who);
			try {
				socket.setTcpNoDelay(true);
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readUnsignedShort();
					byte[] f = new byte[Math.max(0, len - 2)];
					in.readFully(f);
					DataInputStream d = new DataInputStream(new ByteArrayInputStream(f));
					d.skipBytes(2 + 2 + 2 + 1 + 1);
					int uin = d.readInt();
					d.skipBytes(d.readByte());
					int cmd = d.readShort(), type = d.readShort(), sq = d.readInt();
					byte[] body = new byte[d.readUnsignedShort()];
					d.readFully(body);
					d = new DataInputStream(new ByteArrayInputStream(body));
					d.skipBytes(4 + 4);
					log((player != null ? player.uin : uin) + " <- " + cmd + " seq=" + sq + " type=" + type + " body=" + d.available() + "B");
					synchronized (GameServer.this) {
						try {
							handle(this, cmd, sq, uin, d);
						} catch (IOException e) {
							log("bad body for cmd " + cmd + ": " + e);
						}
					}
				}
			} catch (IOException e) {
				log("disconnect " + who + " (" + e + ")");
			} finally {
				synchronized (GameServer.this) {
					if (player != null && player.conn == this) {
						leave(player, 2);
						player.conn = null;
					}
					conns.remove(this);
				}
				close();
			}
		}

		synchronized void send(int cmd, int msgType, int sq, byte[] body) {
			Buf b = new Buf().s(25 + body.length).s(1608).s(dialog).s(21171).b(0x88).b(0);
			b.i(player != null ? player.uin : 0).b(0).s(cmd).s(msgType).i(sq).s(body.length).raw(body);
			try {
				out.write(b.toByteArray());
				out.flush();
				log((player != null ? player.uin : "?") + " -> " + cmd + " seq=" + sq + " type=" + msgType + " body=" + body.length + "B");
			} catch (Exception e) {
				log("send " + cmd + " failed: " + e);
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void handle(Conn c, int cmd, int sq, int uin, DataInputStream d) throws IOException {
		if (cmd == 100) {
			login(c, sq, uin, d);
			return;
		}
		if (cmd == 415) {
			verify(c, sq, d);
			return;
		}
		Player p = c.player;
		if (p == null) {
			log("  ignored: not logged in");
			return;
		}
		Table t = p.table;
		switch (cmd) {
		case 400:
			Buf b = new Buf().s(0).s(0).s(zones.length);
			for (Zone z : zones)
				b.str(z.name).s(1000).i(z.count());
			c.send(400, 11, sq, b.toByteArray());
			break;
		case 104:
			quickPlay(p, sq, d.readShort(), d.readShort());
			break;
		case 105:
		case 112:
			leave(p, cmd == 105 ? 2 : 4);
			c.send(cmd, 11, sq, new Buf().s(0).toByteArray());
			break;
		case 113:
			c.send(113, 11, sq, new Buf().s(0).toByteArray());
			if (t != null && !t.playing) {
				p.status = 3;
				events(t, p, 5, p, false, null);
				checkStart(t);
			}
			break;
		case 114:
			kick(p, sq, d.readInt());
			break;
		case 123:
			if (t != null)
				game(p, t, d);
			break;
		case 128:
			byte[] u = new byte[d.readShort()];
			d.readFully(u);
			if (t != null) {
				byte[] m = new Buf().str(p.nick + ":" + new String(u, StandardCharsets.UTF_8)).i(p.uin).toByteArray();
				for (Player q : t.seats)
					if (q != null && q.conn != null)
						q.conn.send(129, 12, seq++, m);
			}
			break;
		case 416:
			break; // answer to our hello
		default:
			log("  unhandled cmd " + cmd);
		}
	}

	private void login(Conn c, int sq, int uin, DataInputStream d) throws IOException {
		byte[] h = new byte[16];
		d.readFully(h);
		d.skipBytes(14);
		int flag = d.readShort();
		Player p = accounts.get(uin);
		if (p == null || !Arrays.equals(h, p.pwd)) {
			log("  login " + uin + ": " + (p == null ? "unknown account" : "wrong password") + " -> result 4");
			c.send(100, 11, sq, new Buf().s(4).s(0).s(0).s(0).s(0).s(0).s(0).s(0).toByteArray());
			return;
		}
		if (p.verify) {
			c.pending = p;
			c.loginFlag = flag;
			sendCode(c, sq);
			return;
		}
		loginOk(c, p, flag, sq);
	}

	private void verify(Conn c, int sq, DataInputStream d) throws IOException {
		int type = d.readShort();
		byte[] u = new byte[Math.max(0, d.readShort())];
		d.readFully(u);
		String got = new String(u, StandardCharsets.ISO_8859_1);
		if (c.pending == null) {
			log("  verify without a pending login, ignored");
		} else if (type == 0 && got.equals(c.code)) {
			log("  verify code " + got + " correct");
			Player p = c.pending;
			c.pending = null;
			loginOk(c, p, c.loginFlag, sq);
		} else {
			log("  verify " + (type == 0 ? "code " + got + " wrong, expected " + c.code : "refresh"));
			sendCode(c, sq);
		}
	}

	private void sendCode(Conn c, int sq) throws IOException {
		c.code = String.format("%04d", rnd.nextInt(10000));
		BufferedImage img = new BufferedImage(72, 28, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 72, 28);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(c.code, 8, 21);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		log("  verify code " + c.code + " (png " + png.size() + "B)");
		c.send(415, 12, sq, new Buf().s(c.dialog).s(0).s(4).s(0).s(1).s(png.size()).raw(png.toByteArray()).toByteArray());
	}

	private void loginOk(Conn c, Player p, int flag, int sq) {
		Conn old = p.conn;
		Table t = p.table;
		boolean back = flag == 2 && t != null;
		if (c.player != null && c.player != p) {
			leave(c.player, 2);
			c.player.conn = null;
		}
		if (old != null && old != c) {
			if (!back)
				leave(p, 2);
			old.player = null;
			old.close();
		}
		c.player = p;
		p.conn = c;
		log("  login " + p.uin + " ok, loginFlag " + flag + (back ? ", back to table " + t.id : ""));
		Buf b = new Buf().s(0).s(c.dialog).s(zones.length);
		for (Zone z : zones)
			b.str(z.name).s(z.id).i(z.count());
		if (back) {
			place(b, p).s(p.status).s(2).s(0).s(0);
			place(b, p).s(count(t));
			for (Player q : t.seats)
				if (q != null)
					block(b, q);
			b.s(0).s(0);
		} else {
			b.s(0).s(0).s(0).s(0).s(0).s(0).s(flag == 2 ? 2 : 0);
			if (flag == 2)
				b.s(0).s(1);
		}
		c.send(100, 11, sq, b.toByteArray());
	}

	private Buf place(Buf b, Player p) {
		return b.s(p.table.zone.id).s(1).s(p.table.zone.id).s(p.table.id).s(p.seat);
	}

	private static int count(Table t) {
		return (t.seats[0] != null ? 1 : 0) + (t.seats[1] != null ? 1 : 0);
	}

	private static Buf block(Buf b, Player p) {
		return b.i(p.uin).str(p.nick).b(p.status).s(p.seat).s(p.icon).i(p.point).i(p.lastScore).s(p.win).s(p.lose).s(p.draw).b(p.identity);
	}

	/** One 410 event (one per frame) to player 'to', if it is a connected client. */
	private void event(Player to, Table t, int ev, Player actor, boolean withBlock, byte[] other) {
		if (to == null || to.conn == null)
			return;
		Buf b = new Buf().s(1).b(ev).i(0).i(actor.uin).s(t.id).b(actor.seat).b(withBlock ? 1 : 0);
		if (withBlock)
			block(b, actor);
		if (other == null)
			other = new byte[0];
		b.s(other.length).raw(other);
		log("  event " + ev + " actor " + actor.uin + " to " + to.uin);
		to.conn.send(410, 12, seq++, b.toByteArray());
	}

	/** The event to everyone at the table but 'except'. */
	private void events(Table t, Player except, int ev, Player actor, boolean withBlock, byte[] other) {
		for (Player q : t.seats)
			if (q != except)
				event(q, t, ev, actor, withBlock, other);
	}

	private Zone zone(int id) {
		for (Zone z : zones)
			if (z.id == id)
				return z;
		return null;
	}

	private void quickPlay(Player p, int sq, int type, int zoneId) {
		Zone z = zone(zoneId);
		log("  quick play type " + type + " zone " + zoneId);
		if (z == null) {
			p.conn.send(104, 11, sq, new Buf().s(0).s(1).toByteArray());
			return;
		}
		Table old = p.table;
		leave(p, 2);
		Table t = null;
		for (Table x : z.tables)
			if (x != old && !x.playing && count(x) == 1 && (x.seats[0] != null ? x.seats[0] : x.seats[1]).conn != null)
				t = x;
		if (t == null) {
			t = new Table();
			t.zone = z;
			t.id = z.nextTable++;
			z.tables.add(t);
		}
		sit(p, t);
		Buf b = new Buf().s(0).s(0);
		place(b, p).s(count(t));
		for (Player q : t.seats)
			if (q != null)
				block(b, q);
		b.str(z.name).str("1号房间");
		log("  seated at " + z.name + " table " + t.id + " seat " + p.seat);
		p.conn.send(104, 11, sq, b.toByteArray());
		events(t, p, 3, p, true, null);
		fillLater(t);
	}

	private void sit(Player p, Table t) {
		p.seat = t.seats[0] == null ? 0 : 1;
		t.seats[p.seat] = p;
		p.table = t;
		p.status = 2;
	}

	/** Seats a simple opponent after botSitMs if the table still has a client and a free seat. */
	private void fillLater(final Table t) {
		if (count(t) < 2)
			later(botSitMs, () -> {
				if (count(t) != 1 || !t.zone.tables.contains(t))
					return;
				Player b = new Player();
				b.bot = true;
				b.uin = 90000 + ++bots;
				b.nick = "陪练" + bots;
				b.icon = 10 + bots % 10;
				b.point = 50 + rnd.nextInt(400);
				b.win = rnd.nextInt(30);
				b.lose = rnd.nextInt(30);
				sit(b, t);
				log("opponent " + b.uin + " sits at table " + t.id);
				events(t, b, 3, b, true, null);
				botReady(t, b, botReadyMs);
			});
	}

	private void botReady(final Table t, final Player b, int ms) {
		later(ms, () -> {
			if (b.table != t || t.playing)
				return;
			b.status = 3;
			events(t, b, 5, b, false, null);
			checkStart(t);
		});
	}

	private void later(int ms, final Runnable r) {
		try {
			timer.schedule(() -> {
				synchronized (GameServer.this) {
					try {
						r.run();
					} catch (Exception e) {
						log("timer " + e);
						e.printStackTrace(System.out);
					}
				}
			}, ms, TimeUnit.MILLISECONDS);
		} catch (RuntimeException e) {
			log("not scheduled (stopped): " + e);
		}
	}

	/** Takes p off its table (ev = the 410 event others get: 2 leave, 4 stand up). */
	private void leave(Player p, int ev) {
		Table t = p.table;
		if (t == null)
			return;
		if (t.playing)
			gameOver(t, 1 - p.seat, 3, p);
		t.seats[p.seat] = null;
		p.table = null;
		p.status = 0;
		log("  " + p.uin + " leaves table " + t.id);
		events(t, p, ev, p, false, null);
		boolean client = false;
		for (Player q : t.seats)
			client |= q != null && !q.bot;
		if (!client) {
			for (Player q : t.seats)
				if (q != null)
					q.table = null;
			t.zone.tables.remove(t);
		} else {
			fillLater(t);
		}
	}

	private void kick(Player p, int sq, int uid) {
		Table t = p.table;
		Player v = null;
		if (t != null)
			for (Player q : t.seats)
				if (q != null && q != p && q.uin == uid)
					v = q;
		String why = v == null ? "该玩家已不在桌上" : (p.identity & 0x80) == 0 ? "您没有请人离开的权限" : t.playing ? "游戏中不能请人离开" : null;
		if (why != null) {
			log("  kick " + uid + " refused: " + why);
			p.conn.send(114, 11, sq, new Buf().s(1).i(uid).str(why).toByteArray());
			return;
		}
		t.seats[v.seat] = null;
		v.table = null;
		v.status = 0;
		log("  " + uid + " kicked from table " + t.id + " by " + p.uin);
		p.conn.send(114, 11, sq, new Buf().s(0).i(uid).str("已请该玩家离开桌子").toByteArray());
		event(v, t, 13, v, false, new Buf().i(p.uin).toByteArray());
		events(t, v, 2, v, false, null);
		fillLater(t);
	}

	// ---- find-same round ----

	private void checkStart(Table t) {
		for (Player q : t.seats)
			if (q == null || q.status != 3)
				return;
		t.playing = true;
		t.version++;
		t.mapVer++;
		t.round++;
		byte[] board = board();
		Buf st = new Buf().li(72).li(t.mapVer);
		for (byte id : board)
			st.b(id + 2);
		log("round " + t.version + " starts at table " + t.id);
		for (Player q : t.seats) {
			q.status = 4;
			q.left = 64;
			q.pause = 0;
			event(q, t, 9, q, false, null);
			gameMsg(q, t, -1, 20, new Buf().li(1000).li(0).b(t.zone.id).b(1));
			gameMsg(q, t, -1, 2, st);
			if (q.bot)
				botStep(t, q, t.round);
		}
	}

	/** 127: BE i16 length, LE i32 version, LE i16 actionSeat, LE i16 id, payload. */
	private void gameMsg(Player to, Table t, int seat, int id, Buf payload) {
		if (to == null || to.conn == null)
			return;
		byte[] p = payload.toByteArray();
		log("  game msg " + id + " (seat " + seat + ") to " + to.uin);
		to.conn.send(127, 12, seq++, new Buf().s(8 + p.length).li(t.version).ls(seat).ls(id).raw(p).toByteArray());
	}

	/** The simple opponent clears one pair every botStepMs or so, and reports it with SYNCH. */
	private void botStep(final Table t, final Player b, final int round) {
		later(botStepMs * 3 / 4 + rnd.nextInt(botStepMs / 2 + 1), () -> {
			if (t.round != round || !t.playing || b.table != t)
				return;
			if (b.pause > 0) {
				b.pause--;
			} else {
				b.left -= 2;
				for (Player q : t.seats)
					gameMsg(q, t, b.seat, 4, new Buf().b(1).b(1).b(b.left));
			}
			if (b.left <= 0)
				gameOver(t, b.seat, 1, null);
			else
				botStep(t, b, round);
		});
	}

	private void game(Player p, Table t, DataInputStream d) throws IOException {
		d.skipBytes(2); // the size flag
		int ver = li(d), seat = ls(d), id = ls(d);
		log("  game " + id + " from seat " + seat + " version " + ver + (ver != t.version ? " (table at " + t.version + ")" : ""));
		if (!t.playing) {
			log("  no round running, ignored");
			return;
		}
		Player o = t.seats[1 - p.seat];
		if (id == 3) {
			d.skipBytes(33);
			int combo = d.readUnsignedByte(), max = d.readUnsignedByte();
			d.skipBytes(1);
			p.left = d.readUnsignedByte();
			log("  remaining " + p.left);
			gameMsg(o, t, p.seat, 4, new Buf().b(combo).b(max).b(p.left));
			if (p.left == 0)
				gameOver(t, p.seat, 1, null);
		} else if (id == 7) {
			gameOver(t, 1 - p.seat, 2, null);
		} else if (id == 17) {
			int target = li(d), item = li(d);
			log("  item " + item + " on seat " + target);
			for (Player q : t.seats)
				gameMsg(q, t, p.seat, 18, new Buf().li(target).li(item));
			Player v = target == 0 || target == 1 ? t.seats[target] : null;
			if (v != null && v.bot && item == 23)
				v.left = Math.min(64, v.left + 6);
			else if (v != null && v.bot && (item == 19 || item == 22))
				v.pause += 2;
		} else if (id == 50) {
			int arm = li(d), src = li(d), item = li(d);
			d.skipBytes(8);
			int n = 0;
			for (int i = 0; i < 64; i++)
				n += d.readByte() >= 0 ? 1 : 0;
			log("  remap by seat " + src + " item " + item + " arm " + arm + ": " + n + " tiles");
		}
	}

	/** GAMEOVER 8 to the table but 'except' (one who ran): winner +10, loser -5; then both not ready. */
	private void gameOver(Table t, int winSeat, int overType, Player except) {
		if (!t.playing)
			return;
		t.playing = false;
		t.round++;
		Buf b = new Buf();
		for (int s = 0; s < 2; s++) {
			Player q = t.seats[s];
			int delta = s == winSeat ? 10 : -5;
			if (q != null) {
				q.lastScore = delta;
				q.point += delta;
				if (s == winSeat)
					q.win++;
				else
					q.lose++;
				q.status = 2;
			}
			b.li(s).li(delta).li(q != null ? q.point : 0);
		}
		b.b(winSeat).b(overType);
		log("round " + t.version + " over at table " + t.id + ": winner seat " + winSeat + ", overType " + overType);
		for (Player q : t.seats) {
			if (q != except)
				gameMsg(q, t, -1, 8, b);
			if (q != null && q.bot)
				botReady(t, q, botReadyMs * 2);
		}
	}

	private static int ring(int i) {
		return Math.min(Math.min(i / 10 - 1, i % 10 - 1), Math.min(8 - i / 10, 8 - i % 10));
	}

	/** 64 tile ids (0..23) in 32 pairs, built backwards so that some removal order clears it. */
	private byte[] board() {
		while (true) {
			int[] g = new int[100]; // 10x10 with an empty frame; 0 empty, id+1 placed
			boolean ok = true;
			for (int k = 0; k < 32 && ok; k++) {
				Vector<Integer> free = new Vector<Integer>();
				for (int i = 0; i < 100; i++)
					if (g[i] == 0 && i / 10 % 9 != 0 && i % 10 % 9 != 0)
						free.add(i);
				java.util.Collections.shuffle(free, rnd);
				free.sort((x, y) -> ring(y) - ring(x)); // inner rings first: the outer ones link through the frame at the end
				ok = false;
				for (int a : free) {
					Vector<Integer> to = new Vector<Integer>();
					boolean[] r = reach(g, a);
					for (int c : free)
						if (c != a && r[c] && ring(c) >= ring(a) - 1)
							to.add(c);
					if (to.size() > 0) {
						int id = rnd.nextInt(24) + 1;
						g[a] = id;
						g[to.get(rnd.nextInt(to.size()))] = id;
						ok = true;
						break;
					}
				}
			}
			if (ok) {
				byte[] b = new byte[64];
				for (int i = 0; i < 64; i++)
					b[i] = (byte) (g[(i / 8 + 1) * 10 + i % 8 + 1] - 1);
				return b;
			}
		}
	}

	/** Empty cells reachable from a by at most three straight segments through empty cells. */
	private static boolean[] reach(int[] g, int a) {
		boolean[] seen = new boolean[100];
		Vector<Integer> front = new Vector<Integer>();
		front.add(a);
		int[] dr = { -10, 10, -1, 1 };
		for (int seg = 0; seg < 3; seg++) {
			Vector<Integer> next = new Vector<Integer>();
			for (int c : front)
				for (int d : dr)
					for (int x = c + d; x >= 0 && x < 100 && Math.abs(x % 10 - (x - d) % 10) <= 1 && g[x] == 0; x += d)
						if (!seen[x]) {
							seen[x] = true;
							next.add(x);
						}
			front = next;
		}
		return seen;
	}

	// ---- HTTP side ----

	private void httpRequest(HttpExchange x) throws IOException {
		String m = x.getRequestMethod(), path = x.getRequestURI().getPath();
		if (!m.equals("POST")) {
			String range = x.getRequestHeaders().getFirst("Range");
			log("http " + m + " " + path + (range != null ? " Range: " + range : ""));
			if (!path.endsWith("/findSame.apk")) {
				x.sendResponseHeaders(404, -1);
				return;
			}
			int n = updateFile.length, from = 0, to = n - 1, code = 200;
			if (range != null && range.startsWith("bytes=")) {
				String[] r = range.substring(6).split("-", -1);
				from = Integer.parseInt(r[0]);
				if (!r[1].isEmpty())
					to = Math.min(to, Integer.parseInt(r[1]));
				if (from >= n || from > to) {
					x.getResponseHeaders().set("Content-Range", "bytes */" + n);
					x.sendResponseHeaders(416, -1);
					return;
				}
				code = 206;
				x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
			}
			x.getResponseHeaders().set("Accept-Ranges", "bytes");
			x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			x.sendResponseHeaders(code, to - from + 1);
			x.getResponseBody().write(updateFile, from, to - from + 1);
			log("http -> " + code + " bytes " + from + "-" + to + "/" + n);
			return;
		}
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(x.getRequestBody().readAllBytes()));
		if (d.readByte() != 2) {
			log("http POST " + path + ": no start flag");
			x.sendResponseHeaders(400, -1);
			return;
		}
		d.skipBytes(4 + 2 + 4 + 1);
		String channel = utf2(d), uuid = utf2(d), ua = utf2(d);
		int uin = d.readInt();
		d.skipBytes(4 + 1);
		utf2(d);
		utf2(d);
		int cmd = d.readShort();
		log("http <- " + cmd + " uin=" + uin + " uuid=" + uuid + " ua=" + ua + " channel=" + channel);
		Buf b = new Buf();
		if (cmd == 4097) {
			String addr = "127.0.0.1:" + socketPort + ";1023";
			if (uuid.isEmpty() || uuid.equals("0000000"))
				uuid = UUID.randomUUID().toString();
			utf2(d);
			int up = updateMode, stamp = (int) (startTime / 1000), got = d.readInt();
			b.s(up).str(up > 0 ? "http://127.0.0.1:" + httpPort + "/update/findSame.apk" : "").str(uuid).i(stamp);
			if (got != stamp)
				b.s(1).str(addr).s(1).str(addr);
			else
				b.s(0).s(0);
			log("  start reply: update mode " + up + ", uuid " + uuid + ", stamp " + got + (got != stamp ? " -> " + stamp + ", server " + addr : " current"));
		} else if (cmd == 4098) {
			int u = d.readInt();
			byte[] h = new byte[16];
			d.readFully(h);
			Player p;
			synchronized (this) {
				p = accounts.get(u);
			}
			String key = p != null && Arrays.equals(md5(h), p.pwd) ? hex(md5((u + hex(h) + startTime).getBytes(StandardCharsets.UTF_8))) : "";
			b.str(key);
			log("  login key for " + u + ": " + (key.isEmpty() ? "refused" : key));
		} else {
			log("  unhandled http cmd " + cmd);
			x.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = b.toByteArray();
		byte[] r = new Buf().b(2).i(18 + body.length).s(3).i(10000).i(0).s(cmd).raw(body).b(3).toByteArray();
		x.getResponseHeaders().set("Content-Type", "application/octet-stream");
		x.sendResponseHeaders(200, r.length);
		x.getResponseBody().write(r);
		log("http -> " + cmd + " " + r.length + "B");
	}

	private static String utf2(DataInputStream d) throws IOException {
		byte[] u = new byte[d.readUnsignedShort()];
		d.readFully(u);
		return new String(u, StandardCharsets.UTF_8);
	}
}
