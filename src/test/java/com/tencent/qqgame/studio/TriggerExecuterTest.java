/*
 * Builds trigger programs as nested byte nodes and checks what TriggerExecuter.handleEvent does
 * with them. Every helper wraps node, which puts the node's total length and a command byte before
 * its body, so nodes nest by passing one as a part of another. run places a program after the
 * event byte and hands the buffer to handleEvent. The tests then read the executer's static flags
 * and properties.
 */
package com.tencent.qqgame.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Trigger programs run by handleEvent. A node is [length][command][parameters or child nodes].
 * Flags and properties are static: each test uses its own indices.
 */
public class TriggerExecuterTest {

	/**
	 * Integer parts go in as one byte each, since write keeps only the low 8 bits; byte arrays go
	 * in whole. n[0] counts the two header bytes, so setState(1, 1) gives {4, 65, 1, 1}.
	 */
	static byte[] node(int cmd, Object... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof byte[]) {
				b.write((byte[]) p, 0, ((byte[]) p).length);
			} else {
				b.write((Integer) p);
			}
		}
		byte[] body = b.toByteArray();
		byte[] n = new byte[body.length + 2];
		n[0] = (byte) n.length;
		n[1] = (byte) cmd;
		System.arraycopy(body, 0, n, 2, body.length);
		return n;
	}

	static byte[] seq(Object... children) {
		return node(32, children);
	}

	static byte[] ifElse(Object... children) {
		return node(33, children);
	}

	static byte[] num(int v) {
		// The value is split big-endian into four bytes, so num(-2) gives the six-byte node {6,
		// 64, 0xff, 0xff, 0xff, 0xfe}.
		return node(64, v >>> 24 & 0xff, v >>> 16 & 0xff, v >>> 8 & 0xff, v & 0xff);
	}

	static byte[] setState(int i, int v) {
		return node(65, i, v);
	}

	static byte[] getState(int i) {
		return node(66, i);
	}

	static byte[] setProp(int i, int v) {
		// The value is masked to one byte, so setProp(23, -1) stores 0xff, which getProp reads
		// back as -1.
		return node(72, i, v & 0xff);
	}

	static byte[] getProp(int i) {
		return node(73, i);
	}

	/** The event's buffer: byte 1 names the event, the program starts at byte 2. */
	static void run(byte event, byte[] program) {
		byte[] b = new byte[program.length + 2];
		b[1] = event;
		System.arraycopy(program, 0, b, 2, program.length);
		TriggerExecuter.handleEvent(event, b);
	}

	@Test
	public void anEventRunsItsProgram() {
		run(TriggerExecuter.Event_LoadScene, seq(setState(1, 1), setProp(2, 7)));
		assertTrue(TriggerExecuter.getState(1));
		assertEquals(7, TriggerExecuter.getProp(2));

		// a program stored for another event does not run
		byte[] b = new byte[6];
		b[1] = TriggerExecuter.Event_LeaveScene;
		// setState gives a four-byte node, which exactly fills bytes 2 to 5.
		System.arraycopy(setState(3, 1), 0, b, 2, 4);
		TriggerExecuter.handleEvent(TriggerExecuter.Event_LoadScene, b);
		assertFalse(TriggerExecuter.getState(3));
	}

	@Test
	public void controlNodes() throws Exception {
		byte e = TriggerExecuter.Event_UserDefine1;
		run(e, seq(setProp(10, 5),
				ifElse(node(38, getProp(10), num(3)), setState(11, 1), setState(12, 1)), // 5 > 3
				ifElse(node(39, getProp(10), num(3)), setState(13, 1), setState(14, 1)), // 5 < 3
				ifElse(node(40, num(1), num(2)), setState(15, 1)), // no else: nothing
				// while (!flag 16) flag 16 = true
				node(34, node(35, getState(16)), setState(16, 1)),
				ifElse(node(37, getState(11), getState(12)), setState(17, 1), setState(18, 1)), // and
				ifElse(node(36, getState(12), getState(11)), setState(19, 1)), // or
				// (7 + -2) * 2 == 30 / 3, 2 - 5 <= -3, 4 >= 5
				ifElse(node(40, node(45, node(43, num(7), num(-2)), num(2)), node(46, num(30), num(3))), setState(20, 1)),
				ifElse(node(42, node(44, num(2), num(5)), num(-3)), setState(21, 1)),
				ifElse(node(41, num(4), num(5)), setState(22, 1)),
				// a property holds a signed byte
				ifElse(node(40, setProp(23, -1), getProp(23)), setState(24, 1)),
				// after 1 x 100 ms, on its own thread
				node(47, num(1), setState(25, 1))));
		// These are flags 11 to 24 in order. For example, 5 > 3 sets flag 11 but not 12. The "and"
		// of flags 11 and 12 is false, so 18 is set instead of 17. Flag 23 is never set.
		boolean[] want = { true, false, false, true, false, true, false, true, true, true, true, false, false, true };
		for (int i = 0; i < want.length; i++) {
			assertEquals("flag " + (11 + i), want[i], TriggerExecuter.getState(11 + i));
		}
		assertEquals(-1, TriggerExecuter.getProp(23));
		assertFalse(TriggerExecuter.getState(25));
		// The delayed node sets flag 25 on another thread, so this polls every 20 ms for up to 2
		// s.
		for (int t = 0; t < 2000 && !TriggerExecuter.getState(25); t += 20) {
			Thread.sleep(20);
		}
		assertTrue(TriggerExecuter.getState(25));
	}
}
