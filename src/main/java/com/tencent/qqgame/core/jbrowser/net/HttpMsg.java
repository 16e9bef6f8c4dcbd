/*
 * Holds a URL, a byte array and the IProcessor for one request or reply; HttpCommunicator builds
 * each reply from the request's URL and processor.
 */
package com.tencent.qqgame.core.jbrowser.net;

/**
 * 一个 HTTP 消息：请求时 data 是 POST 的字节，回复时 data 是回复体
 */
public class HttpMsg {

	private String url;
	private byte[] data;
	private IProcessor processor;
	private int priority;

	public HttpMsg(String url, byte[] data, IProcessor processor) {
		this.url = url;
		// The array reference is stored as given, without a copy.
		this.data = data;
		this.processor = processor;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getData() {
		return data;
	}

	public IProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(IProcessor processor) {
		this.processor = processor;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String toString() {
		return "HttpMsg[" + url + ", " + (data != null ? data.length : 0) + " B]";
	}
}
