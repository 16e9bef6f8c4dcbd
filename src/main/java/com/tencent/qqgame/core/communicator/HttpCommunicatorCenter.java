/*
 * Builds the binary header for HTTP requests and decodes binary replies. HTTP worker callbacks
 * queue request and response pairs in responseList through decode. handleHttpMessage takes the
 * oldest pair and passes its response bytes to execute, which checks the start flag, skips the
 * header, and hands the command ID and a reader to QQGameSystem. Each header carries the channel,
 * device model, screen size, uin and network names, all taken from static fields set in the
 * constructor, the static block and start.
 */
package com.tencent.qqgame.core.communicator;

import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.jbrowser.net.HttpCommunicator;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.core.jbrowser.net.IProcessor;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.APNUtil;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Vector;

public class HttpCommunicatorCenter extends HttpCommunicator implements IProcessor{
	
	/**
	 * FIFO of HttpMsg[2] arrays holding the request first and the response second; Vector's
	 * methods are synchronized.
	 */
	private final Vector<Object> responseList = new Vector<Object>();
	private HttpMsg[] fetchResponse()
	{
		HttpMsg[] obj = null;
		if (responseList.size() > 0)
		{
			// Takes the oldest pair; returns null when the queue is empty.
			obj = (HttpMsg[])responseList.elementAt(0);
			responseList.removeElementAt(0);
		}
		return obj;
	}
	
	public static final byte startFlag = 2;
	public static final byte endFlag = 3;
	
	public static short ProtocolVer = 3;
	public static byte Platform = 65;
	public static String UUID = "0000000";
	public static int headLength = 0;

	public static String Channel = "211310012";

	private static String NetworkName = "MOBILE";
	private static String APNName = "cmnet";
	private static byte APNType = 0;

	/**
	 * Stays null if reading Build.MODEL throws; string concatenation then writes "null" into the
	 * header's device field.
	 */
	public static String UA_deviceName = null; // 手机型号
	static{
		try
		{
			UA_deviceName = Build.MODEL;
		}
		catch (Exception e)
		{}
	}
	
	/** 首次连接服务器时使用网址 */
	public static String FIRST_URL = "http://portal.example/ghall/m/";
	public static String GAME_HALL_URL = "http://portal.example/ghall/m/";
	public static String ResourceBaseUrl = "http://203.0.113.10/mobile/data/";
	public static String KEY = "";
	public static int MProxyType = 0;
	
	public HttpCommunicatorCenter(int msgQueueCap, int threadCount) {
		super(msgQueueCap, threadCount);
		// Channel is a decimal string; with a user type ID of 3 it becomes 1200000000 + 300000 +
		// 21171 = 1200321171.
		Channel = Integer.toString(1200000000 + Common.getUserTypeId() * 100000 + 21171);
		UtilTools.debug("HttpCommunicatorCenter", "ChannelID == " + Channel);
	}
	
	public static BytesWriter getFixHeadWriter(short cmd) {
		BytesWriter out = new BytesWriter();
		out.writeByte(startFlag);
		out.writeInt(0);
		out.writeShort(ProtocolVer);
		out.writeInt(10000);
		out.writeByte(Platform); 
		out.writeUTF2(Channel);
		out.writeUTF2(UUID);
		
		// Each size field is the pixel dimension times scaledDensity, rounded by adding 0.5 before
		// truncating: 480 × 1.5 = 720.0, plus 0.5 is 720.5, which truncates to 720.
		DisplayMetrics dm = QQGameSystem.getInstance().getDisplayMetrics();
		
		out.writeUTF2(UA_deviceName
				+ "/sz_"
				+(int)(dm.widthPixels*dm.scaledDensity+0.5f)
				+"_"
				+(int)(dm.heightPixels*dm.scaledDensity+0.5f));
		// The cast keeps only the low 32 bits of the long uin.
		out.writeInt((int)QQGameSystem.currUinPwd.uin);
		
		out.writeInt(182);
		
		// The network fields keep their initial values until start() refreshes them.
		out.writeByte(APNType);
		out.writeUTF2(NetworkName);
		out.writeUTF2(APNName);
		
		// The command ID is the last header field; the caller writes the body after it.
		out.writeShort(cmd);
		
		UtilTools.debugFilter("afeng","UA_deviceName="+(UA_deviceName
				+ "/sz_"
				+(int)(dm.widthPixels*dm.scaledDensity+0.5f)
				+"_"
				+(int)(dm.heightPixels*dm.scaledDensity+0.5f))+",displayMetrics="+dm+",uin="+QQGameSystem.currUinPwd.uin
				+",channel="+Channel);
		return out;
	}
	
	
	@Override
	public void handleError(HttpMsg request, HttpMsg response)
	{
		System.out.println("handleError request:"+request+", response:"+response);
	}
	
	/**
	 * 将请求与回复放入队列，等待 handleHttpMessage 处理
	 */
	@Override
	public void decode(HttpMsg request, HttpMsg response) {
		HttpMsg[] obj = new HttpMsg[2];
		obj[0] = request;
		obj[1] = response;
		// Only queues the pair; nothing is dispatched until handleHttpMessage is called.
		responseList.addElement(obj);
	}

    public void execute(byte[] data) {
		System.out.println("execute receiveData=" + data);
		if(data!=null){
			
		BytesReader reader = new BytesReader(data);
		try {
			// The reply header differs from the request header: start flag, length, protocol
			// version, version, an extension length, and then the command.
			byte flag = reader.readByte();
			// (1).验证协议开头标记是否合法
			if (startFlag != (int) flag) {
				// 报文错误
				System.out.println("  >>[error] unpackage no startFlag ! flag="+flag);
				
				return;
			}
			int packageLength = reader.readInt();
			short protocolVer = reader.readShort();
			int version = reader.readInt();
			int extLength = reader.readInt(); // 扩展包头长度
			// The extension bytes are read only to move past them.
			if (extLength > 0) {
				// 跳过扩展包头
				byte[] extHeadDatas = new byte[extLength];
				reader.read(extHeadDatas, 0, extLength);
			}
			int cmd = (int) reader.readShort();
			// Marks the reader at the start of the body, right after the command ID, before
			// dispatch.
			reader.mark();
			System.out.println("[unpackage]  CMD= 0x"+Integer.toHexString(cmd)+"("+cmd+")"+"flag="+flag+",protocolVer="+protocolVer+",packageLength="+packageLength+",version="+version);
			// The same reader is passed on, so the handler for cmd starts reading at the body; any
			// exception, including one thrown by the handler, is caught and logged.
			QQGameSystem.getQQGameInstance().execute(cmd, reader);
		} catch (Exception e) {
			System.out.println("  >>execute err=" + e);
		}
		}//end of if null
	}
    
	public void handleHttpMessage(){
		HttpMsg[] messages = fetchResponse();
		if (messages != null){
			// Only the response of the pair is used; the request is dropped.
			execute(messages[1].getData());
		}
	}
	
	public void start() {
		// The network name, APN name and APN type are read after the base class starts, so only
		// headers built afterwards carry them.
		super.start();
		NetworkName = APNUtil.getNetWorkName(SystemManager.getInstance().getContext());
		APNName = APNUtil.getApnName(SystemManager.getInstance().getContext());
		APNType = APNUtil.getApnType(SystemManager.getInstance().getContext());
		UtilTools.debug("", "NetworkName:"+NetworkName+" APNName:"+APNName+" APNType:"+APNType);
	}
	
	public boolean statusChanged(HttpMsg request, HttpMsg response, int status){
		// status indexes this array, so it must be between 0 and 5 for the log line.
		String[] names = {"STATUS_ADD", "STATUS_OPEN", "STATUS_OPENED",
				"STATUS_GOT_HEAD", "STATUS_GOT_DATA", "STATUS_END"
		};

		System.out.println("statusChanged status:"+names[status]+",request:"+request+", response:"+response+" data:"+((response!=null)?response.getData():null));
		// Always returns true.
		return true;
	}
	
			
}
