/*
 * Drives the verification-code login step: it shows the server's code image with an input box,
 * sends typed codes or refresh requests, and reacts to server replies. The constructor and execute
 * both feed BytesReader messages through parse, which fills verifyNums and verifyImage and returns
 * a result code. executeVerifyCode acts on that code: on a new image it uses up one chance, and on
 * result 42 it asks for a new image. While a request is pending a GaugeScene is shown, and the
 * static showGaugeScene and gaugeShowTime fields let isVerifyTimeout measure how long it has been
 * up. showNotify clears that flag when this window comes back.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageItem;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;

// / 游戏专区客户端
// / 输入 - 验证码输入面板
public class VerifyCodeScene extends StudioWindow
{
	private static final String TAG = VerifyCodeScene.class.getSimpleName();
	/** 验证码输入错误, 登录失败 */
	private static final String TIP_ERROR  = "\u9a8c\u8bc1\u7801\u8f93\u5165\u6709\u8bef, \u767b\u5f55\u5931\u8d25";
	/** 获取验证码失败 */
	private static final String TIP_FAILED = "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25";
	/** 验证码输入错误, 请重新输入 */
	private static final String TIP_RETRY  = "\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef, \u8bf7\u91cd\u65b0\u8f93\u5165";
	/** 验证码输入超时, 请重新输入 */
	private static final String TIP_TIMEOUT= "\u9a8c\u8bc1\u7801\u8f93\u5165\u8d85\u65f6, \u8bf7\u91cd\u65b0\u8f93\u5165";
	/** 验证码窗口输入机会, 1 ~ 6 */
	private static final byte  VERIFY_MAX_COUNT = 6;
	/** 显示授权码界面时间戳 */
	private static long  gaugeShowTime  = 0;
	/** 显示授权码界面的标记 */
	private static boolean showGaugeScene = false;
	private static final String EMPTY_STRING = "";
	
	/** 验证码输入框 */
	private InputField verifyInput;
	/** 验证码图片显示项 */
	private ImageItem  verifyItem;
	/** 验证码图片 */
	private Bitmap verifyImage;
	/** 验证码位数 */
	private short verifyNums;
	/** 验证码输入机会 */
	private byte verifyCount = VERIFY_MAX_COUNT;
	/** 是否正在验证 */
	private boolean verifying;
	
	// Constructor
	public VerifyCodeScene(Object iGameMsg, Project iProject)
	{
		this.project = iProject;
		this.loadMapScene(2);
		this.setCmdSize(0, -1);
		this.setFocusChgAction(0, 0);
		// parse must run before the input field is built because it sets verifyNums and
		// verifyImage, which the next lines use.
		this.parse(iGameMsg);
		// 输入长度限制, 至少为20
		int minValue = (verifyNums < 20) ? 20 : verifyNums;
		this.verifyInput = new InputField(EMPTY_STRING, 1, minValue);
		this.verifyInput.setInputMethod(2);
		this.verifyInput.setMotherWindow(this);
		// 设置 验证码输入框
		Base _base = this.getBaseActionInInLayout(0, 1);
		this.verifyInput.setTxtColor(0xffa15237);
		this.verifyInput.setFontSize(20);
		this.verifyInput.setSize(_base.getWidth(), _base.getHeight());
		this.verifyInput.setPosition(_base.getX(), _base.getY());
		this.append(this.verifyInput);
		// 设置 验证码
		this.setVerifyItem(new ImageItem(this.verifyImage));
	}
	
	/** 检查输入的验证码 */
	private boolean checkInputVerifyNums(String iVerifyNums)
	{
		// Any code of four or more characters passes; this does not compare against verifyNums.
		boolean isPassed = (iVerifyNums != null) && (iVerifyNums.length() >= 4);
		if (!isPassed)
		{
			this.showComfirmDialog(TIP_RETRY);
		}
		return isPassed;
	}
	
	/** 检查验证码输入次数 */
	private boolean checkVerifyCount()
	{
		// On failure it closes the socket center, returns to the back UI, shows the error dialog
		// and removes the window, so callers must stop when this returns false.
		boolean isPassed = (this.verifyCount > 0);
		if (!isPassed) {
			QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();
			//还要关闭超时定时器
			LoginGameScene.setGaugeState(false);
			//返回原界面
			showBackUI();
			//弹出框提示
			this.showComfirmDialog(TIP_ERROR);
			//直接将此界面清除掉
			this.remove(this);
		}
		return isPassed;
	}
	
	/** 检查验证码数据是否为空 */
	private boolean checkVerifyImage()
	{
		// verifyImage stays null when parse read no usable image or decoding failed, and that case
		// ends the verification flow the same way as running out of chances.
		boolean isPassed = (verifyImage != null);
		if (!isPassed)
		{
			QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();
			//还要关闭超时定时器
			LoginGameScene.setGaugeState(false);
			//返回原界面
			showBackUI();
			//弹出框提示
			this.showComfirmDialog(TIP_FAILED);
			//直接将此界面清除掉
			this.remove(this);
		}
		return isPassed;
	}
	
	private void executeVerifyCode(Object iMsg)
	{
		// Integer.MAX_VALUE means no RESPONSE result was read, which here means a NOTIFY carrying
		// a new image.
		int result_code = this.parse(iMsg);
		if (result_code == Integer.MAX_VALUE)
		{
			verifyCount--;
			if (checkVerifyCount() && checkVerifyImage())
			{
				verifyInput.setString(EMPTY_STRING);
				setVerifyItem(new ImageItem(verifyImage));
				QQGameSystem.show(this);
				// A new image arriving while a submission is pending means the submitted code was
				// not accepted, so the user is told to retry.
				if (verifying)
				{
					verifying = false;
					showComfirmDialog(TIP_RETRY);
				}
			}
		}
		else if (result_code == 42)
		{
			verifying = false;
			// A refresh is requested only when the gauge is not showing and chances remain;
			// checkVerifyCount tears the window down otherwise.
			if (!showGaugeScene && checkVerifyCount())
			{
				this.refreshCode();
				showComfirmDialog(TIP_TIMEOUT);
			}
		}
		else
		{
			UtilTools.error(TAG, "Unknown return code: " + result_code, null);
		}
	}
	
	/** 判断验证码输入是否超时 */
	public static boolean isVerifyTimeout()
	{
		// The flag is cleared on the first timeout, so a gauge that stays up longer than 120000 ms
		// (two minutes) is reported as timed out only once.
		boolean isTimeout = showGaugeScene 
			&& ((System.currentTimeMillis() - gaugeShowTime) > 120000L); 
		if (isTimeout)
		{
			showGaugeScene = false;
			UtilTools.debug(TAG, "TIMEOUT when verifying code!");
		}
		return isTimeout;
	}
	
	/**
	 * 解析验证码数据: 
	 * 12 NOTIFY: 读取验证码图片数据
	 * 11 RESPONSE: 读取 result, error_msg 两个字段, 返回用户登录结果
	 */
	private int parse(Object iGameMsg)
	{
		BytesReader _reader = (BytesReader) iGameMsg;
		// Stays at this value unless a RESPONSE message's result short is read, which lets callers
		// tell the two message kinds apart.
		int result_code = Integer.MAX_VALUE;
		short code_flag = 0;
		short verify_nums = 0;
		byte[] img_data = null;
		// NOTIFY
		if (_reader.getCurrentMsgType() == 12)
		{
			try
			{
				// Field order matters: dialog id, code flag, digit count, two skipped bytes, image
				// type, then image size, and the reads must stay in this sequence.
				SocketCommunicatorCenter.setIDialogID(_reader.readShort());
				code_flag = _reader.readShort();
				verify_nums = _reader.readShort();
				_reader.skip(2L);                           // verify type
				// 读取图片数据
				short img_type = _reader.readShort();
				short img_size = _reader.readShort();
				UtilTools.debug(TAG, "parsing verify code: "
					+ "imageFormat=" + img_type + ", imageSize=" + img_size);
				// Only image type 1 with a size from 21 to 4095 bytes is read; otherwise img_data
				// stays null and the previous bitmap is kept.
				if (img_type == 1 && img_size > 20 && img_size < 4096) {
					img_data = new byte[img_size];
					for (int i = 0; i < img_size; i++) {
						img_data[i] = _reader.readByte();
					}
				}
			}
			catch (IOException e)
			{
				UtilTools.error(TAG, "reading data from NOTIFY message", e);
			}
		}
		// RESPONSE
		else if (_reader.getCurrentMsgType() == 11)
		{
			try {
				result_code = _reader.readShort();
				short errorMsgSize = _reader.readShort();
				if (errorMsgSize > 0)
				{
					String errorMsg = GameMsgData.getString(_reader, errorMsgSize);
					UtilTools.debug(TAG, "reading data from RESPONSE message: result="
							+ result_code + ", error_msg=" + errorMsg);
				}
			} catch (IOException e) {
				UtilTools.error(TAG, "reading data from RESPONSE message", e);
			}
		}

		UtilTools.debug(TAG, "parse verify code: codeFlag=" + code_flag + ", result=" + result_code);
		// parse verify code data
		verifyNums = verify_nums;
		if (img_data != null && img_data.length > 20)
		{
			// Cleared first so that a failed decode leaves null, which checkVerifyImage then
			// treats as a failure.
			verifyImage = null;
			try
			{
				verifyImage = BitmapFactory.decodeByteArray(img_data, 0, img_data.length);
			}
			catch (Exception e)
			{
				UtilTools.error(TAG, "decoding verify code image from byte[]", e);
			}
		}

		return result_code;
	}
	
	/** 刷新验证码: 清楚验证码输入内容; 重新发送刷新验证码请求 */
	private void refreshCode()
	{
		this.verifyInput.setString(EMPTY_STRING);
		// A type 1 request carries no code, so null is passed and only an empty length is written.
		sendVerifyCodeMsg((short) 1, null);
	}
	
	// 重置显示授权码界面的标记
	public static void reset() {
		UtilTools.debug(TAG, "reset(): set showGaugeScene as false");
		showGaugeScene = false;
	}
	
	/**
	 * 登录验证
	 * 		业务请求
	 * 		cmd		415
	 * 		dt		10
	 * 		body 	0 - 提交输入的验证码
	 *              1 - 刷新验证码
	 */
	private static void sendVerifyCodeMsg(short type, String verifyCode) {
		UtilTools.debug(TAG, "sendVerifyCodeMsg: type=" + type + ", verifyCode=" + verifyCode);
		
    	BytesWriter _writer = SocketCommunicatorCenter.getFixHeadWriter(
    			(short) 415, // cmd
    			(short) 10   // dt
    	);
    	
    	// Body
    	_writer.writeShort(type);
    	// Type 0 body: type short, length short, then one byte per character. For example, "ab12"
    	// produces 0, 4 and then four bytes.
    	if (type == 0)
		{
			char[] _input_verify = new char[verifyCode.length()];
			verifyCode.getChars(0, verifyCode.length(), _input_verify, 0);
			_writer.writeShort((short) _input_verify.length);
			for (int i = 0; i < _input_verify.length; i++)
			{
				_writer.writeByte(_input_verify[i]);
			}
			UtilTools.debug(TAG, "sending verify code: write "
					+ (short) _input_verify.length + " bytes");
		}
		else
		{
			_writer.writeShort(0);
			UtilTools.debug(TAG, "refresh verify code ...");
		}
    	
    	QQGameSystem.getQQGameInstance().sendSocketMsg(_writer.toSocketMsgByteArray());
	}
	
	private void setVerifyItem(ImageItem iItem)
	{
		// The old image item is removed before the new one is appended, so only one image is in
		// the layout at a time.
		if (this.verifyItem != null)
		{
			this.remove(this.verifyItem);
			this.verifyItem = null;
		}
		this.verifyItem = iItem;
		// 设置 验证码Item
		Base _base = this.getBaseActionInInLayout(0, 2);
		this.verifyItem.setPosition(_base.getX(), _base.getY());
		// The item fires item actions, so tapping the image reaches itemAction and triggers a
		// refresh.
		this.verifyItem.mapFireToAction = true;
		this.verifyItem.setActionListener(this);
		this.append(this.verifyItem);
	}
	
	private void showComfirmDialog(String iMessage)
	{
		// The keyboard is closed and existing pop-ups are cleared so that the confirm dialog
		// appears alone and on top.
		if (verifyInput != null && verifyInput.getVirtualKeyboard() != null 
				&& verifyInput.getVirtualKeyboard().isOpen())
		{
			verifyInput.closeVirtualKeyboard();
		}
		QQGameSystem.getRoot().removeAllPopComponent();
		UtilTools.showComfirmDialogCloseAuth(iMessage);
	}
	
	private void showGaugeScene(Component iBackUI)
	{
		UtilTools.debug(TAG, "before showGaugeScene(): showGaugeScene=" + 
						showGaugeScene + ", gaugeShowTime=" + gaugeShowTime);
		GaugeScene _gauge_scene = new GaugeScene(titleLabel, 
				String.valueOf(QQGameSystem.currUinPwd.uin), null, 
				GaugeScene.STATE_VERIFY, project);
		_gauge_scene.setMsgListener(this);
		_gauge_scene.setBackUI(iBackUI);
		QQGameSystem.show(_gauge_scene);
		// The timestamp and flag are set after the gauge is shown; isVerifyTimeout measures from
		// this moment.
		gaugeShowTime  = System.currentTimeMillis();
		showGaugeScene = true;
		UtilTools.debug(TAG, "after showGaugeScene(): showGaugeScene=" + 
				showGaugeScene + ", gaugeShowTime=" + gaugeShowTime);
	}
	
	private void verifyCode(String iVerifyCode)
	{
		// Marks a submission as pending so that the next image NOTIFY is read as a rejection.
		this.verifying = true;
		sendVerifyCodeMsg((short) 0, iVerifyCode);
	}
	
	@Override
	public final boolean execute(int iCmd, Object iData)
	{
		UtilTools.debug(TAG, "execute: CMD=" + iCmd);
		boolean isExecute = true;
		switch(iCmd)
		{
		// Command 415 matches the cmd written by sendVerifyCodeMsg; the replies to those requests
		// arrive here.
		case 415:
			executeVerifyCode(iData);
			break;
		default:
			isExecute = super.execute(iCmd, iData);
			break;
		}
		return isExecute;
	}
	
	@Override
	public void hideNotify()
	{
		UtilTools.debug(TAG, "hideNotify()");
		if (verifyInput != null)
		{
			verifyInput.closeVirtualKeyboard();
		}
		super.hideNotify();
	}
	
	@Override
	public boolean itemAction(Object iItem, Component iContainer)
	{
		UtilTools.debug(TAG, "itemAction item=" + iItem + ", container=" + iContainer);
		boolean isAction = super.itemAction(iItem, iContainer);
		if (!isAction)
		{
			// 接口回调
			if (iContainer instanceof StudioWindow)
			{
				StudioWindow _project_window = (StudioWindow) iContainer;
				if (_project_window.getScene() != null)
				{
					switch(_project_window.getScene().id)
					{
					case 2:
						if (iItem instanceof Sprite)
						{
							switch(((Sprite) iItem).id)
							{
							// Submit button: input shorter than four characters shows the retry
							// tip and sends nothing.
							case 3:
							{
								// 提交
								String _verifyCode = verifyInput.getString();
								if (!this.checkInputVerifyNums(_verifyCode))
								{
									isAction = true;
									break;
								}
								// 切换场景
								showGaugeScene(getBackUI());
								// 发送服务器端
								this.verifyCode(_verifyCode);
								isAction = true;
							}
								break;
							case 2:
								// 返回
								this.showBackUI();
								//没有其它操作了，返回true,否则可能会侦听到不相应的sprite
								isAction = true;
								break;
							}
						}
						break;
					// Scene 4 handles the confirm dialog's OK sprite, whose container is expected
					// to be a StudioDialog.
					case 4:
						if (iItem instanceof Sprite)
						{
							switch(((Sprite) iItem).id)
							{
							case 0: // 对话框, 确定按钮
								((StudioDialog) iContainer).dispose();
								isAction = true;
								break;
							}
						}
						break;
					}
				}
			}
			// 验证码图片
			if (iItem == verifyItem)
			{
				// 刷新验证码
				showGaugeScene(getBackUI());
				this.refreshCode();
				isAction = true;
			}
		}
		return isAction;
	}
	
	@Override
	public boolean keyPressed(int iKeyCode)
	{
		UtilTools.debug(TAG, "keyPressed: keyCode=" + iKeyCode);
		boolean isPressed = false;
		// 弹出对话框之后, 不能有此操作
		if (this.getPopComponentsCount() == 0 && KeyEvent.KEYCODE_DPAD_CENTER == iKeyCode)
		{
			// 提交验证码
			String _verifyCode = this.verifyInput.getString();
			if (_verifyCode != null && _verifyCode.length() > 0)
			{
				if (!this.checkInputVerifyNums(_verifyCode))
				{
					isPressed = true;
				}
				else
				{
					// 切换场景
					showGaugeScene(getBackUI());
					this.verifyCode(_verifyCode);
					isPressed = true;
				}
			}
		}
		// 返回
		if (this.getPopComponentsCount() == 0 && KeyEvent.KEYCODE_BACK == iKeyCode)
		{
			this.showBackUI();
			isPressed = true;
		}
		if (!isPressed)
		{
			isPressed = super.keyPressed(iKeyCode);
		}
		return isPressed;
	}
	
	@Override
	public void showNotify()
	{
		UtilTools.debug(TAG, "showNotify()");
		// The window is visible again, so the gauge is no longer up; clearing the flag stops
		// timeout checks and lets result 42 trigger a refresh.
		showGaugeScene = false;
		super.showNotify();
	}
}
