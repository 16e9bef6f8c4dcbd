/*
 * Downloads one URL on a daemon thread and resumes after interruption. The volatile length,
 * progress and finished fields are written by that thread and read by the UI through getPercent
 * and isFinished. A resume needs both the partial file and its .info file. Without both, the
 * download starts from zero. A 206 reply continues from the bytes on disk, while a 200 reply
 * restarts. stop() only sets a flag that the copy loop checks, and it leaves both files in place
 * for the next start.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tencent.qqgame.client.scene.UpdateScene;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

/**
 * 断点续传下载：文件存到 saveDir/名字，下载中旁边有 名字.info（存总长度），完成后删掉它。
 * 续传用 Range 请求，在自己的线程里进行。出错时告诉正在显示的 UpdateScene：连不上为网络异常，
 * 读数据出错或没读完为下载出错。
 */
public class ResumeDownload implements Runnable {

	private final String url;
	private final String saveDir;
	private final String fileName;

	/**
	 * -1 until the length is read from the .info file or from the response.
	 */
	private volatile long fileLength = -1;
	/**
	 * Bytes on disk. It starts at the existing file length when resuming.
	 */
	private volatile long downloaded = 0;
	private volatile boolean finished = false;
	private volatile boolean stopped = false;
	/**
	 * Non-null while a download runs. It is cleared under the same lock in run's finally, so
	 * startDownload can start again later.
	 */
	private Thread thread;

	/** threadNum 与 listener 不用（UpdateScene 传 1 与 null） */
	public ResumeDownload(String url, String saveDir, int threadNum, Object listener) {
		this.url = url;
		this.saveDir = saveDir;
		// The file name is everything after the last '/', or the whole URL when it contains none.
		fileName = url.substring(url.lastIndexOf('/') + 1);
	}

	public String getDownLoadFileName() {
		return fileName;
	}

	public synchronized void startDownload() {
		// A call made while a thread is running does nothing.
		if (thread == null) {
			stopped = false;
			thread = new Thread(this, "ResumeDownload");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void stop() {
		stopped = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/** 总长度（字节），未知时为 -1 */
	public long getFileLength() {
		return fileLength;
	}

	/** 0..1 */
	public float getPercent() {
		if (finished)
			return 1f;
		// For example, 2,500,000 of 10,000,000 bytes gives 0.25. An unknown length gives 0 until
		// the download finishes.
		return fileLength > 0 ? (float) downloaded / fileLength : 0f;
	}

	public void run() {
		File dir = new File(saveDir);
		File file = new File(dir, fileName);
		File info = new File(dir, fileName + ".info");
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		boolean reading = false;
		try {
			dir.mkdirs();
			// Without both files, any partial file is deleted and the download starts from zero.
			if (info.exists() && file.exists()) {
				fileLength = readInfo(info);
				downloaded = file.length();
			} else {
				file.delete();
				downloaded = 0;
			}
			// A file already at its recorded length is finished without any network request.
			if (fileLength > 0 && downloaded >= fileLength) {
				info.delete();
				finished = true;
				return;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (downloaded > 0)
				conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
			int code = conn.getResponseCode();
			// 200 means the whole file is coming, so progress restarts at 0 and the length comes
			// from Content-Length, which may be -1.
			if (code == HttpURLConnection.HTTP_OK) {
				downloaded = 0;
				fileLength = conn.getContentLength();
			} else if (code == HttpURLConnection.HTTP_PARTIAL) {
				// For 206, Content-Length is the remaining part; for example, 4000 on disk plus
				// 6000 remaining gives 10000.
				if (fileLength <= 0)
					fileLength = downloaded + conn.getContentLength();
			} else {
				throw new java.io.IOException("HTTP " + code);
			}
			// From here on, a failure is reported as a read error instead of a connection error.
			reading = true;
			// The .info file is written before any data, so an interruption leaves a state that
			// can be resumed.
			writeInfo(info, fileLength);
			out = new RandomAccessFile(file, "rw");
			// Truncates or extends the file to the resume point. After a 200 this discards the old
			// bytes.
			out.setLength(downloaded);
			out.seek(downloaded);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while (!stopped && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				downloaded += n;
			}
			in.close();
			// A download is complete when the length is unknown or has been reached. The length is
			// then set to the bytes actually received.
			if (!stopped && (fileLength <= 0 || downloaded >= fileLength)) {
				fileLength = downloaded;
				out.close();
				out = null;
				info.delete();
				finished = true;
			} else if (!stopped) {
				// A stream that ends short without a stop request is treated as a read error.
				throw new java.io.IOException("incomplete: " + downloaded + " of " + fileLength);
			}
		} catch (Exception e) {
			System.out.println("ResumeDownload " + url + " error: " + e);
			// No dialog is shown when the download was stopped on request.
			if (!stopped)
				showError(reading);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
			synchronized (this) {
				thread = null;
			}
		}
	}

	private static void showError(boolean reading) {
		Component root = SystemManager.getRoot();
		// An error is shown only when the root is an UpdateScene. Otherwise it is just printed.
		if (root instanceof UpdateScene) {
			if (reading)
				((UpdateScene) root).setShowReadExceptionDialog(true);
			else
				((UpdateScene) root).setShowConnExceptionDialog(true);
		}
	}

	/**
	 * Any failure returns -1, which run then treats as an unknown length.
	 */
	private static long readInfo(File info) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(info));
			long n = in.readLong();
			in.close();
			return n;
		} catch (Exception e) {
			return -1;
		}
	}

	private static void writeInfo(File info, long length) throws java.io.IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(info));
		out.writeLong(length);
		out.close();
	}
}
