package com.tencent.qqgame.core.jbrowser.net;

/**
 * HTTP 消息的处理者；各方法在工作线程上调用
 */
public interface IProcessor {

	/** status: 0 ADD, 1 OPEN, 2 OPENED, 3 GOT_HEAD, 4 GOT_DATA, 5 END; 返回 false 取消该消息 */
	boolean statusChanged(HttpMsg request, HttpMsg response, int status);

	/** 成功：response.getData() 为回复体 */
	void decode(HttpMsg request, HttpMsg response);

	/** 失败：response 为 null（连接出错）或带着非 200 的回复 */
	void handleError(HttpMsg request, HttpMsg response);
}
