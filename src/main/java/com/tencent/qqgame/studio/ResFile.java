/*
 * Holds one image file's encoded bytes and, once decoded, its Bitmap, with a use count that
 * decides when they are released. Project sets the bytes through setFileData and raises or lowers
 * the count. getImage decodes lazily and passes the size to setSize. When the count reaches zero
 * the bitmap is recycled, and the bytes are dropped too unless saveFileData is set.
 */
package com.tencent.qqgame.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqgame.ui.util.UtilTools;

import java.io.DataInputStream;

/**
 * 资源文件类.
 */
public class ResFile extends Base {
	private static final String TAG = "ResFile";
	private byte [] fileData;
	private Bitmap bmp;
	private boolean saveFileData = true;
	
	public void addUsedTime() {
		usedTime++;
	}
	/**
	 * Number of current users; it never goes below zero because decUsedTime ignores calls at zero.
	 */
	private int usedTime;
	public void decUsedTime() {
		if (usedTime <= 0) {
			return;
		}
		usedTime--;
		if (usedTime == 0) {
			if (!saveFileData) {
				fileData = null;
			}
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				System.out.println("delete Bitmap fileID:" + fileID);
			}
		}
	}
	public byte[] getData() {
		return fileData;
	}
	public int getFileID() {
		return fileID;
	}
	public Bitmap getImage() {
		if(bmp == null && fileData != null){
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 is requested; a result with no config and no alpha is copied to RGB_565
				// and the first bitmap recycled.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;	
				opts.inDither = true;
				bmp = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, opts);
				if (bmp.getConfig() == null && !bmp.hasAlpha()) {
					Bitmap decoded = bmp;
					bmp = bmp.copy(Bitmap.Config.RGB_565, false);
					decoded.recycle();
				}
				// 设置图片尺寸
				setSize( bmp.getWidth(), bmp.getHeight());
				// Without saveFileData the bytes go now, so once decUsedTime frees the bitmap it
				// cannot be rebuilt until new data is set.
				if (!saveFileData) {
					fileData = null;
				}
				System.out.println("create Bitmap fileID:" + fileID+" config:"+bmp.getConfig()+" hasAlpha:"+bmp.hasAlpha());
			}
			catch (Exception e) {
				UtilTools.debug(TAG, ""+e);
			}
		}
		return bmp;
	}
	@Override
	public void inputStream(DataInputStream is, int version) throws Exception {
		// The length prefix follows Project.readArray: an unsigned short, or 65535 followed by an
		// int.
		fileData = (byte[])Project.readArray(is, 0, Project.TYPE_BYTE);
	}
	/**
	 * Project fetches bytes only for files where this is false.
	 */
	public boolean isInited() {
		return fileData != null || bmp != null;
	}
	public void recycle() {
		fileData = null;
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
			System.out.println("delete Bitmap fileID:" + fileID);
		}
	}
	public void setFileData(byte[] fileData, boolean saveFileData) {
		this.fileData = fileData;
		this.saveFileData = saveFileData;
	}
	private final int fileID;
	public ResFile(int id) {
		fileID = id; 
	}
}
