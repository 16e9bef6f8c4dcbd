/*
 * Runs a FIFO queue of HttpMsg on one or two daemon worker threads, each message handled by its
 * own processor or, when that is null, by this class. sendMsg asks the processor at ADD, then
 * queues the message and wakes the workers. A worker takes the head and drives it through OPEN,
 * OPENED, GOT_HEAD, GOT_DATA and END, dropping the message the moment statusChanged returns false
 * or close has been called. Code 200 goes to decode; other codes, and exceptions with a null
 * response, go to handleError.
 */
package com.tencent.qqgame.core.jbrowser.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * HTTP 通信：工作线程把队列里每个 HttpMsg 的字节 POST 到它的 URL，
 * 再把回复交给 decode 或 handleError（在工作线程上）
 */
public class HttpCommunicator implements IProcessor {

	public static final int STATUS_ADD = 0;
	public static final int STATUS_OPEN = 1;
	public static final int STATUS_OPENED = 2;
	public static final int STATUS_GOT_HEAD = 3;
	public static final int STATUS_GOT_DATA = 4;
	public static final int STATUS_END = 5;

	private final Vector<HttpMsg> queue = new Vector<HttpMsg>();
	private final int msgQueueCap;
	private final int threadCount;
	private Thread[] workers;
	private volatile boolean closed = false;
	private String userAgent = null;

	/** msgQueueCap 0 = 不限；线程数最多 2 */
	public HttpCommunicator(int msgQueueCap, int threadCount) {
		this.msgQueueCap = msgQueueCap;
		// Clamps to 1..2: a request for 0 gives 1 worker, and 5 gives 2.
		this.threadCount = Math.max(1, Math.min(threadCount, 2));
	}

	public void setUserAgent(String name, String version, String device) {
		userAgent = name + "/" + version + " (" + device + ")";
	}

	public void start() {
		// A second call does nothing, so the threads are created only once.
		if (workers != null)
			return;
		workers = new Thread[threadCount];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new Thread("http-" + i) {
				public void run() {
					work();
				}
			};
			workers[i].setDaemon(true);
			workers[i].start();
		}
	}

	public void sendMsg(HttpMsg msg) {
		if (closed || msg == null)
			return;
		// A processor that refuses ADD keeps the message from ever being queued.
		if (!processorOf(msg).statusChanged(msg, null, STATUS_ADD))
			return;
		synchronized (queue) {
			// When the queue is full, the oldest waiting message is dropped: with cap 3 and 3
			// waiting, the head is removed before the new one goes on the tail.
			if (msgQueueCap > 0 && queue.size() >= msgQueueCap)
				queue.removeElementAt(0);
			queue.addElement(msg);
			queue.notifyAll();
		}
	}

	public void cancelAll() {
		synchronized (queue) {
			queue.removeAllElements();
		}
	}

	public void close() {
		closed = true;
		synchronized (queue) {
			queue.removeAllElements();
			queue.notifyAll();
		}
	}

	private IProcessor processorOf(HttpMsg msg) {
		return msg.getProcessor() != null ? msg.getProcessor() : this;
	}

	private void work() {
		while (!closed) {
			HttpMsg msg = null;
			synchronized (queue) {
				if (queue.isEmpty()) {
					try {
						// The wait is timed, so an idle worker rechecks closed at least once a
						// second.
						queue.wait(1000);
					} catch (InterruptedException e) {
						// An interrupt ends this worker for good.
						return;
					}
				} else {
					msg = queue.elementAt(0);
					queue.removeElementAt(0);
				}
			}
			if (msg != null)
				process(msg);
		}
	}

	private void process(HttpMsg req) {
		IProcessor p = processorOf(req);
		HttpURLConnection conn = null;
		try {
			if (!p.statusChanged(req, null, STATUS_OPEN))
				return;
			conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			if (userAgent != null)
				conn.setRequestProperty("User-Agent", userAgent);
			// A null payload is sent as an empty body of length 0.
			byte[] body = req.getData() != null ? req.getData() : new byte[0];
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// closed is rechecked after each blocking step, so a close during a request stops any
			// further callbacks.
			if (closed || !p.statusChanged(req, null, STATUS_OPENED))
				return;
			int code = conn.getResponseCode();
			if (closed || !p.statusChanged(req, null, STATUS_GOT_HEAD))
				return;
			// From 400 up, the body comes from the error stream, which may be null; that is why
			// the read is guarded.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					bos.write(buf, 0, n);
				in.close();
			}
			// The reply carries the request's URL and the same processor.
			HttpMsg resp = new HttpMsg(req.getUrl(), bos.toByteArray(), p);
			if (closed || !p.statusChanged(req, resp, STATUS_GOT_DATA))
				return;
			// Only 200 counts as success; for example, 201 or 404 goes to handleError with the
			// reply body.
			if (code == HttpURLConnection.HTTP_OK)
				p.decode(req, resp);
			else
				p.handleError(req, resp);
			p.statusChanged(req, resp, STATUS_END);
		} catch (Exception e) {
			System.out.println("HttpCommunicator " + req + " error: " + e);
			if (!closed)
				p.handleError(req, null);
		} finally {
			// Runs on every path, including early returns.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Default processor for messages without their own: it accepts every status and ignores the
	 * results.
	 */
	public boolean statusChanged(HttpMsg request, HttpMsg response, int status) {
		return true;
	}

	public void decode(HttpMsg request, HttpMsg response) {
	}

	public void handleError(HttpMsg request, HttpMsg response) {
	}
}
