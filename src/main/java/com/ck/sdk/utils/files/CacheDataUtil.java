/*
 * Stores the OAID string through SPUtil under one key, tells whether any value has been stored,
 * hands the server "" instead of the unkonwOAID marker, and checks for a named entry under
 * META-INF on the class path.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;

public class CacheDataUtil {

	public final static String unkonwOAID = "unknow";
	public final static String OAID = "OAID";

	//OAID是否已经初始化过了
	public static boolean oaidInit(Context context) {
		return !TextUtils.isEmpty(SPUtil.getString(context, OAID, ""));
	}

	//设置OAID
	public static void setOAID(String oaidData, Context context) {
		SPUtil.setString(context, OAID, oaidData);
	}
	
	//提交给服务器的oaid，未知时返回空串
	public static String getOAIDToServer(Context context) {
		String aoid = SPUtil.getString(context, OAID, "");
		if(unkonwOAID.equals(aoid)) {
			return "";
		} else {
			return aoid;
		}
	}

	public static boolean isMETA_INFFileExist(String fileName){

		URL url = CacheDataUtil.class.getClassLoader().getResource("META-INF/"+fileName);
		
		// getResource returns null when the class loader has no such entry.
		if(url == null){
			return false;
		}
		return true;
	}
	
}
