package com.tencent.qqgame.ui.util;

import android.os.Environment;

import java.io.File;

/**
 * this class is a util class ,used for SDCard mainly
 */
public class FileUtil {

	/**
	 * Returns true only when the state is MEDIA_MOUNTED. Shared over USB, read-only, removed or
	 * any other state gives false.
	 */
	public static boolean hasSDCardAcessed() // judge whether SDcard all right
	{
		UtilTools.debug("SdCard State", Environment.getExternalStorageState());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
		{
			return false;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the directory whether or not the card is mounted, so check hasSDCardAcessed first.
	 */
	public static File getSDCardRoot() // get the root dir of SDcard
	{
		return Environment.getExternalStorageDirectory();
	}
 
}
