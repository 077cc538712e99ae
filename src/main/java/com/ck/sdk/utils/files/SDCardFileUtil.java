/*
 * Checks whether external storage is mounted read-write, and whether a path relative to its root
 * exists.
 */
package com.ck.sdk.utils.files;

import android.os.Environment;

import java.io.File;

public class SDCardFileUtil {

	public static boolean isSdCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	}
	
	public static boolean isFileExitInSdCard(String name){
		File file = new File(Environment.getExternalStorageDirectory(), name);
		return file.exists();
	}
}
