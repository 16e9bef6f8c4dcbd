/*
 * Keeps one TCP connection to a game server: it picks an address from a server list filtered by
 * network access type, connects on a background thread with retries, and then runs separate
 * receive and send threads. Outgoing byte arrays enter a send queue through sendMsg, and the send
 * thread drains it. Incoming frames are read by their length prefix into a receive queue, and
 * handleSocketMessage takes them out one at a time, parses the header in execute and passes the
 * command to QQGameSystem. Static fields hold the server lists, the current server index, the
 * failure count, the dialog ID and the option data that header building and connecting share.
 * Errors from any thread are only recorded by handleError and are shown later, when
 * handleSocketMessage calls handleErrorUI.
 */
package com.tencent.qqgame.core.communicator;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.APNUtil;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

/**
 * run is the connect loop, and start launches it on its own thread.
 */
public class SocketCommunicatorCenter implements Runnable {

	private static final int SEND_WAIT_MAXTIME = 5000;
	/**
	 * state goes from UNINIT to OPENING in start and openConnector, to OPENED once both streams
	 * exist, and to CLOSED in close.
	 */
	public static final int UNINIT = 0;
	public static final int OPENING = 1;
	public static final int OPENED = 2;
	public static final int CLOSED = 3;
	public static final int MAX_TRY_COUNT=3;
	private Socket socket = null;
	private DataInputStream dis = null;
	private DataOutputStream dos = null;

	private Thread sendThread = null;
	private Thread receiveThread = null;

	/**
	 * Read by the connect, receive and send threads; only close writes it, and only to true, so a
	 * closed instance never reconnects.
	 */
	private volatile boolean exit = false;
	/**
	 * Vector methods are synchronized; the send queue is also the monitor for the send thread's
	 * wait and notify.
	 */
	private final Vector<Object> m_SendQueue = new Vector<Object>();
	private final Vector<Object> m_ReceiveQueue = new Vector<Object>();

	/************** 通信参数 *******************/

	private String conUrl;
	private int state = UNINIT;

	/**
	 * Integer.MAX_VALUE together with a null errorInfo means no error is waiting for
	 * handleErrorUI.
	 */
	private int errorState = Integer.MAX_VALUE;
	private String errorInfo = null;

	/** RMS用来保存服务器列表的存储记录名 */
	public static String RMS_ServerList = "QQRMS_ServerList";

	/**
	 * Each entry is "host:port;mask", and the number after ';' is a bitmask tested against MProxy.
	 */
	public static String servIpArrayDefault[] = new String[] {
		     "203.0.113.1:6666;128",
		     "203.0.113.2:6666;128",
		};
	public static String servCdmaIpArrayDefault[] = new String[] {
                                "10.199.3.230:6666;128",
                        };
	/**
	 * Replaced by loadServerAdr and saveServerAdr.
	 */
	public static String servIpArray[] = servIpArrayDefault;//保存从服务器获取到的地址.
	public static String servCdmaIpArray[] = servCdmaIpArrayDefault;//CDMA保存从服务器获取到的地址.
	
	/**
	 * A negative value makes getcurServerIP pick a start index from the clock; notifyConnectFailed
	 * moves it on by one.
	 */
	public static int curServerIndex = -1;
	public static int tryIndex = 0;//当前连续连接失败的次数

	public static byte AccessType = 0; // 网络接入方式

	/**
	 * Overwritten from every received header by execute and written into every outgoing header.
	 */
	private static short iDialogID = -1; // 对方给你分配的会话ID

	private static byte bFlag = 0;

	public static byte bOptLen = 0;

	public static byte[] pOptData = null;

	/**
	 * Indexed by access type, with one bit per type. For type 0 the bit is 128, so an entry ending
	 * ";128" matches; for type 1 the bit is 4, and 128 & 4 is 0, so that entry is left out.
	 */
	private int MProxy[] = {
				128,			4,				1,		2,				8, 
				16,			32,			64, 	256, 		512
			};

	/**
	 * Returns null when the queue is empty, otherwise removes and returns the oldest message.
	 */
	private Object fetchResponse() {
		Object response = null;
		if (m_ReceiveQueue.size() > 0) {
			response = m_ReceiveQueue.elementAt(0);
			m_ReceiveQueue.removeElementAt(0);
		}
		return response;
	}

	/**
	 * Appends the body prefix after the header: the body start mark, a short 0, the uin and the
	 * int 500.
	 */
	public static BytesWriter fixMsgHead(BytesWriter bw) {
		bw.setBodyStartIndex();
		bw.writeShort(0);
		bw.writeInt((int) QQGameSystem.currUinPwd.uin);
		System.out.println("SocketCommunicatorCenter.fixMsgHead(),uin="
				+ QQGameSystem.currUinPwd.uin);
		bw.writeInt(500);
		return bw;
	}

	/**
	 * 获取构建消息头的字节流，以便填充
	 * 
	 * @param cmd
	 * @param msgType
	 * @return
	 */
	public static BytesWriter getFixHeadWriter(short cmd, short msgType) {
		System.out.println("[package]  CMD= 0x" + Integer.toHexString(cmd)
				+ "(" + cmd + ") msgType:" + msgType + " QQ:"
				+ QQGameSystem.currUinPwd.uin);
		// The length slot is written as 0 here; nothing in this method fills it in.
		BytesWriter lw = new BytesWriter();
		lw.writeShort(0);// iLength
		lw.writeShort(1608);// iVersion
		lw.writeShort(iDialogID);// iDialogID 客户端收到服务器消息时 要改变
		// iMobileTypeID
		lw.writeShort(20507 + 664);
		lw.writeByte(-120);// msgUserTypeID
		lw.writeByte(bFlag);// bFlag
		lw.writeInt((int) QQGameSystem.currUinPwd.uin);// iPlayerID
		lw.writeByte(bOptLen);// bOptLen
		if (bOptLen > 0 && pOptData != null) {
			lw.write(pOptData);// pOptData//大于0才写
		}
		lw.writeShort(cmd);// iCMDID
		lw.writeShort(msgType);// iMsgID
		// Command 0x0064 resets the sequence to 20100 before getNextILastMsgSeqNo is called, so
		// the login message's number comes from that reset value.
		if (cmd == 0x0064) {
			// 如果登陆游戏
			GameMsgData.iLastMsgSeqNo = 20100;
		}
		// Hello messages carry speedTestMsgSeq and do not call getNextILastMsgSeqNo.
		if(cmd == MsgHandle.CMD_HELLO){
			lw.writeInt(GameMsgData.speedTestMsgSeq);
		}else{
			lw.writeInt(GameMsgData.getNextILastMsgSeqNo());// iLastMsgSeqNo
		}
		return SocketCommunicatorCenter.fixMsgHead(lw);
	}

	/**
	 * 根据登陆AccessType接入方式获取对应的IP
	 * 
	 * @param accessType
	 * @return
	 */
	private String[] getGroupServerIP(byte accessType) {
		// Returns null when accessType is out of range, when nothing matches or when an exception
		// occurs. The CDMA list is chosen by the static AccessType, not by the parameter.
		String[] result = null;
		if (accessType >= 0 && accessType < MProxy.length) {
			Vector<String> vct = new Vector<String>();
			String servIpArray[] = SocketCommunicatorCenter.servIpArray;
			if (AccessType == 9) {
				servIpArray = SocketCommunicatorCenter.servCdmaIpArray;
			}
			String temp = null;
			int numProxy = 128;
			try {
				for (int i = 0; servIpArray != null && i < servIpArray.length; i++) {
					int position = servIpArray[i].indexOf(";");
					// Entries without ';' are skipped entirely.
					if (position != -1) {
						temp = servIpArray[i].substring(position + 1);
					} else {
						continue;
					}
					System.out.println("temp=" + temp);
					try {
						numProxy = Integer.parseInt(temp);
					} catch (Exception e) {
						// An unparsable mask counts as 128, so that entry matches access type 0
						// only.
						numProxy = 128;
					}
					if ((numProxy & MProxy[accessType]) == MProxy[accessType]
							&& !servIpArray[i].startsWith("0.0.0.0")) {
						System.out.println("servIpArray[" + i + "]="
								+ servIpArray[i] + ",accessType=" + accessType
								+ ",MProxy[accessType]=" + MProxy[accessType]);
						vct.addElement(servIpArray[i]);
					}

				}
				int length = vct.size();
				if (length > 0) {
					result = new String[length];
					vct.copyInto(result);
					vct.removeAllElements();
				}
			} catch (Exception ex) {

			}
		}
		return result;
	}

	/**
	 * Falls back step by step: the requested type, then type 0, then the hardcoded defaults. The
	 * result is never null.
	 */
	private String[] getGroupServerIPOrDefault(byte accessType) {
		String[] iplist = getGroupServerIP(accessType);
		if (iplist == null) {
			iplist = getGroupServerIP((byte) 0);
			if (iplist == null) {
				System.out
						.println("SocketCommunicatorCenter.getGroupServerIPOrDefault() servIpArrayDefault");
				if (AccessType == 9) {
					iplist = servCdmaIpArrayDefault;
				} else {
					iplist = servIpArrayDefault;
				}
			}
		}
		return iplist;
	}

	private String getRealIP(String ipStr) {
		String ret = null;
		if (ipStr == null) {
			return null;
		} else {
			int position = ipStr.indexOf(";");
			if (position != -1) {
				ret = ipStr.substring(0, position);
			} else {
				ret = ipStr;
			}
		}
		return ret;
	}

	/**
	 * 按当前接入方式获取要连接的服务器地址
	 */
	public String getcurServerIP() {
		String[] iplist = getGroupServerIPOrDefault(AccessType);
		if (curServerIndex < 0) {
			// The start index is tenths of a second modulo the list size. For example, 123456789
			// ms gives 1234567 % 3 = 1 with three entries.
			curServerIndex = (int) ((System.currentTimeMillis() / 100) % iplist.length);
		}
		// The list can shrink between calls, for example after the access type changes, or the
		// index can move past the end after failures, so it wraps back to 0.
		if (curServerIndex >= iplist.length) {
			curServerIndex = 0;
		}
		System.out.println("curServerIndex:" + curServerIndex
				+ " iplist[curServerIndex]:" + iplist[curServerIndex]);
		return getRealIP(iplist[curServerIndex]);
	}

	/**
	 * Only records the error, because this runs on worker threads. The connection is closed and
	 * reconnect data reset unless close already ran or Common says to ignore errors.
	 */
	private void handleError(int state, String info) {
		System.out.println("SocketCommunicatorCenter.handleError()" + state
				+ ",exit=" + exit + "," + Common.ifIgnoreError());
		errorState = state;
		errorInfo = info;

		if (!exit && !Common.ifIgnoreError()) {// 主动关闭时不管
			close();
			Common.initReConnectData();

		}

	}

	private void handleErrorUI() {
		// Shows each recorded error once and then clears it.
		if (errorState != Integer.MAX_VALUE && errorInfo != null) {
			Project project = ((StudioWindow) SystemManager.getRoot()).getProject();
			// The current project is passed on only when its path is null or "/CommHall.pak".
			if (project.getPath() != null
					&& !project.getPath().equals("/CommHall.pak")) {
				project = null;
			}
			QQGameSystem.show(new LoginGameScene(project));
			UtilTools.showComfirmDialogCloseAuth(errorInfo);
			errorState = Integer.MAX_VALUE;
			errorInfo = null;
		}
	}

	/**
	 * LOAD服务器RMS
	 */
	public static void loadServerAdr() {

		SharedPreferences preferences = SystemManager.getInstance().getContext().getSharedPreferences(RMS_ServerList, Context.MODE_PRIVATE);  
		
	    // With nothing saved the count is 0, the arrays are empty, getGroupServerIP finds no match
	    // and the defaults are used.
	    int count = preferences.getInt("Count",0);
	    // 定义数组
	    String[] serverArray = new String[count];
	    for(int i=0;i<serverArray.length;i++){
	    	serverArray[i] = preferences.getString("serverList_"+i,"");
	    }
	    servIpArray = serverArray;
	    
	    int cdma_count = preferences.getInt("Count_cdma",0);
	    String[] cdmaServerArray = new String[cdma_count];
	    for(int i=0;i<cdmaServerArray.length;i++){
	    	cdmaServerArray[i] = preferences.getString("serverList_cdma"+i,"");
	    }
	    servCdmaIpArray = cdmaServerArray;
	}

	/**
	 * 保存服务器RMS
	 */
	public static void saveServerAdr(String[] serverArray, String[] cdmaServerArray) {

		// The static arrays are replaced even with null. A null array yields no match, and the
		// defaults are then used.
		servIpArray = serverArray;
		servCdmaIpArray = cdmaServerArray;

		SharedPreferences sharedPreferences = SystemManager.getInstance()
				.getContext()
				.getSharedPreferences(RMS_ServerList, Context.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// A null array writes nothing, so the count saved before stays in the preferences.
		if (serverArray != null) {
			editor.putInt("Count", serverArray.length);
			for (int i = 0; i < serverArray.length; i++) {
				editor.putString("serverList_" + i, serverArray[i]);
				UtilTools.debug("", "save serverList:" + serverArray[i]);
			}
		}

		if (cdmaServerArray != null) {
			editor.putInt("Count_cdma", cdmaServerArray.length);
			for (int i = 0; i < cdmaServerArray.length; i++) {
				editor.putString("serverList_cdma" + i, cdmaServerArray[i]);
				UtilTools.debug("", "save serverList_cdma:" + cdmaServerArray[i]);
			}
		}

		editor.commit();
	}

	/**
	 * handleMsg 消息处理
	 * 
	 * @param receiveData
	 */
	public void execute(Object receiveData) {
		System.out.println("execute receiveData=" + receiveData);
		if (receiveData != null) {
			// The array excludes the 2-byte length prefix, which is why 2 is added back. The reads
			// follow the header order of getFixHeadWriter. The fixed fields total
			// 2+2+2+2+1+1+4+1+2+2+4 = 23 bytes, plus the option bytes.
			BytesReader br = new BytesReader((byte[]) receiveData);
			try {
				int msgiLength = ((byte[]) receiveData).length + 2;
				short msgiVersion = br.readShort();
				// The server-assigned dialog ID is stored so that later outgoing headers echo it.
				setIDialogID(br.readShort());
				short msgiMobileTypeID = br.readShort();
				byte msgUserTypeID = br.readByte();
				byte msgbFlag = br.readByte();
				int msgiPlayerID = br.readInt();
				// pOptData;
				byte msgbOptLen = br.readByte();
				byte[] opt = new byte[msgbOptLen];
				br.read(opt, 0, opt.length);

				short cmd = br.readShort();
				br.setCurrentMsgType(br.readShort());

				br.setCurrentMsgSeq(br.readInt());
				int length = msgiLength - 23
						- opt.length;

				// Skips the short that fixMsgHead writes first, then marks the start of the body
				// before dispatch.
				br.readShort();
				br.mark();

				System.out.println("[unpackage]  CMD= 0x"
						+ Integer.toHexString(cmd) + "(" + cmd + ") msgiLength="
						+ msgiLength + ",msgiVersion=" + msgiVersion
						+ " msgiDialogID = 0x" + Integer.toHexString(iDialogID)
						+ " msgiMobileTypeID=" + msgiMobileTypeID
						+ " msgUserTypeID=" + msgUserTypeID + " msgbFlag:"
						+ msgbFlag + " msgiPlayerID:" + msgiPlayerID
						+ " msgbOptLen:" + msgbOptLen + " msgbFlag:" + msgbFlag
						+ " msgSeq:" + br.getCurrentMsgSeq());
				// Runs on whichever thread calls handleSocketMessage, not on the receive thread.
				QQGameSystem.getQQGameInstance().execute(cmd, br);
			} catch (Exception e) {
				UtilTools.error("SocketCommunicatorCenter", "消息处理异常[ " + e
						+ " ] at " + QQGameSystem.getRoot(), e);
			}
		}
	}

	/**
	 * 设置对方给你分配的会话ID
	 * 
	 * @param dialogID
	 */
	public static void setIDialogID(short dialogID) {
		iDialogID = dialogID;
	}

	/**
	 * The exit flag means this acts only once. The streams and socket are closed on a new thread,
	 * so the caller never blocks. notifyAll wakes a waiting send thread so that it sees exit.
	 */
	public void close() {
		if (!exit) {
			exit = true;
			state = CLOSED;
			new Thread() {
				public void run() {
					synchronized (m_SendQueue) {
						m_SendQueue.notifyAll();
					}
					if (dis != null) {
						try {
							dis.close();
						} catch (Throwable ee) {
						}
					}

					if (dos != null) {
						try {
							dos.close();
						} catch (Throwable ee) {
						}
					}
					closeSocket();
					System.out.println("SocketCommunicatorCenter close()");
				}
			}.start();

		}
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable ee) {
			}
		}
	}

	/**
	 * Handles at most one received message per call, then any pending error.
	 */
	public void handleSocketMessage() {
		Object msg = fetchResponse();
		if (msg != null) {
			execute(msg);
		}
		handleErrorUI();
	}
	
	/**
	 * tryIndex is static and reset only on success, so failures count across instances.
	 */
	public boolean isTryMaxTimes(){
		if(tryIndex >= MAX_TRY_COUNT){
			return true;
		}else{
			return false;
		}
	}
	
	public void notifyConnectSuccess(){
		tryIndex = 0;
	}
	
	/**
	 * Both counters advance, so the next openConnector tries the next server; getcurServerIP wraps
	 * the index.
	 */
	public void notifyConnectFailed(){
		tryIndex++;
		curServerIndex++;
	}

	/**
	 * Returns 0 on success, otherwise a code from 40 to 46. The host and port come from splitting
	 * conUrl at its last ':'. The connect timeout is 30000 ms.
	 */
	public int openConnector() {
		int errorCode = 0;
		// 创建Connection

		try {
			state = OPENING;
			conUrl = getcurServerIP();
			int position = conUrl.lastIndexOf(":");
			System.out.println("open Socket Url: " + conUrl.substring(0,position) + " port:"+Integer.parseInt(conUrl.substring(position+1,conUrl.length())));

			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(conUrl.substring(0,position), Integer.parseInt(conUrl.substring(position+1,conUrl.length())));
			socket.connect(socketAddress, 30000);  
			
			socket.setTcpNoDelay(true);
			socket.setSoLinger(true, 2000);// 2000ms时
		} catch (IllegalArgumentException iaex) {
			iaex.printStackTrace();
			errorCode = 40;// 非法的参数（如主机名不符合规则）
			return errorCode;

		} catch (SecurityException sex) {
			sex.printStackTrace();
			errorCode = 42;// 由于没有互联网权限
			return errorCode;

		} catch (IOException ioex) {
			ioex.printStackTrace();
			errorCode = 43;// IO错误
			return errorCode;

		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode = 44;// Exception
			return errorCode;
		}
		// 创建输出流
		try {
			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());
		} catch (IOException ioex) {
			ioex.printStackTrace();
			errorCode = 45;// 打开流失败
			return errorCode;

		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode = 46;// 打开流时Exception异常
			return errorCode;
		}
		// OPENED is set only after both streams are created.
		state = OPENED;
		return errorCode;
	}

	/**
	 * Retries until a connection succeeds or three failures in a row occur. tryIndex runs 1, 2, 3,
	 * and at 3 handleError is called. Code 42 stops at once, but on the third failure the general
	 * message is shown because the maximum is checked first.
	 */
	public void run() {
		// 启动线程
		int errorCode = 0;
		try {
			Thread.sleep(80);
		} catch (Exception ex) {
		}
		while (!exit) {
			errorCode = openConnector();
			if (errorCode == 0) {
				notifyConnectSuccess();
				break;
			} else {
				closeSocket();
				notifyConnectFailed();
				if(isTryMaxTimes()){
					handleError(errorCode, "网络异常，请尝试重新登录！");
					return;
				}
				if (errorCode == 42) {
					handleError(errorCode,
							"程序无法获得访问网络的权限，请退出程序后在系统中设置允许程序访问网络，重新启动程序，看到允许访问网络的提示时选择“确认”。");
					return;
				}
			}
		}
		try {
			Thread.sleep(80);
		} catch (Exception ex) {
		}
		// The worker threads start only if close has not run.
		if (!exit) {
			startReceiveThread();
			startSendThread();
		} else {
			// close() ran before this connect finished, so it could not close this socket.
			closeSocket();
		}

	}

	/**
	 * sendMsg 发送消息
	 * 
	 * @param msg
	 */
	public void sendMsg(byte[] msg) {
		synchronized (m_SendQueue) {
			m_SendQueue.addElement(msg);
			// Wakes the send thread if it is waiting on an empty queue.
			m_SendQueue.notifyAll();
		}
	}

	public void start() {
		if (state == UNINIT) {
			state = OPENING;
			Thread t1 = new Thread(this);
			t1.setPriority(Thread.MIN_PRIORITY);
			t1.start();
		}

		// AccessType is assigned after the connect thread starts; that thread sleeps 80 ms before
		// getcurServerIP reads it.
		AccessType = APNUtil.getApnType(SystemManager.getInstance()
				.getContext());
	}

	public void startReceiveThread() {
		receiveThread = new Thread(new Runnable() {
			public void run() {
				while (!exit) {
					try {
						int len = 0;
						// Polls available() and sleeps 100 ms when nothing is waiting. The length
						// read includes its own two bytes: a length of 30 reads 28 body bytes, and
						// a length of 2 or less is dropped.
						if (dis.available() > 0) {
							len = dis.readUnsignedShort();
							if (len > 2) {
								// Every frame that has a body resets the hello data.
								Common.initHelloData();
								byte[] receiveData = new byte[len - 2];
								dis.readFully(receiveData, 0, receiveData.length);
								m_ReceiveQueue.addElement(receiveData);
								if (receiveData != null) {
									System.out.println("[ReceiveThread] Receive data:"
											+ (receiveData != null ? receiveData.length
													: 0));
									String data = "\nReceiveMsg:\n";
									for (int i = 0; i < (receiveData != null ? receiveData.length
											: 0); i++) {
										data += "," + (receiveData[i]&0xFF);
									}
									System.out.println(data);

								}

							}

						} else {
							try {
								Thread.sleep(100);
							} catch (Exception ex) {
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Any read failure ends the thread after recording the error.
						handleError(49, "网络异常！");
						break;
					} catch (Throwable t) {
						t.printStackTrace();
						handleError(50, "系统异常！");
						break;
					}
				}
				System.out.println("[Thread] ReceiveThread end");
			}
		});
		receiveThread.setPriority(Thread.NORM_PRIORITY);
		receiveThread.start();
	}

	public void startSendThread() {
		sendThread = new Thread(new Runnable() {

			public void run() {
				while (!exit) {

					try {
						byte[] msg = null;
						// Sends one message per pass. The wait below happens only when the queue
						// is empty, so a backlog goes out without pauses.
						if (!m_SendQueue.isEmpty()) {
							msg = (byte[]) m_SendQueue.elementAt(0);
							m_SendQueue.removeElementAt(0);
						}
						if (msg != null) {
							dos.write(msg, 0, msg.length);
							dos.flush();
						}
						if (msg != null) {
							System.out.println("[SendThread] Send Data:"
									+ msg.length);
							String data = "\nSendMsg:\n";
							for (int i = 0; i < msg.length; i++) {
								data += "," + (msg[i]&0xFF);
							}
							System.out.println(data);
						}
					} catch (IOException ex) {
						handleError(51, "网络异常，请重新连接！");
						break;
					} catch (Throwable t) {
						handleError(52, "系统异常！");
						break;
					}
					// 队列为空时最多等待SEND_WAIT_MAXTIME毫秒，直到有新消息
					synchronized (m_SendQueue) {
						// Waits up to SEND_WAIT_MAXTIME ms and wakes early on sendMsg or close.
						if (m_SendQueue.isEmpty()) {
							try {
								m_SendQueue.wait(SEND_WAIT_MAXTIME);
							} catch (Throwable t) {

							}
						}
					}

				}

				System.out.println("[Thread] SendThread end");

			}
		});
		sendThread.setPriority(Thread.NORM_PRIORITY);
		sendThread.start();
	}

}
