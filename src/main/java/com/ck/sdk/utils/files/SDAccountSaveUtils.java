/*
 * Exposes static getters and setters for fixed account keys on top of the JSON file managed by
 * SDAccountFileUtils. A write needs WRITE_EXTERNAL_STORAGE and a mounted card, or it is silently
 * dropped. A read needs only the permission and otherwise returns the supplied default. Every get
 * decrypts and parses the whole file, and every set reads, merges and rewrites it.
 */
package com.ck.sdk.utils.files;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SDAccountSaveUtils {
	
	public final static String storedValueBlob = "OAuXnbfV";
	
	/**
	 * 保存字符串
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setString(Context context, String key, String value) {
		boolean sdCardExist = SDCardFileUtil.isSdCardExist();
		int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The empty branch means a write without permission or card does nothing and reports
		// nothing.
		if (permission_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED || !sdCardExist) {
            //permission not granted!
        }else {
        	SDAccountFileUtils.getInstance().writeFileByFileNameToSD(context,key,value);
        }
	}
	
	/**
	 * 获取字符串
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static String getString(Context context, String key, String defValue) {
		// defValue is what comes back without permission, with an empty file, or on any
		// JSONException. That includes a missing key, because JSONObject.getString throws for
		// absent names. For example, getUserAuthStatus on a file without that key yields "0".
		String value = defValue;
		
		int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            //permission not granted!
        }else {
        	JSONObject mJSONObject;
        	String content =  SDAccountFileUtils.getInstance().readFileByDir();
        	
        	if (TextUtils.isEmpty(content)) {
				return defValue;
			}
        	try {
				mJSONObject = new JSONObject(content);
				value = mJSONObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        
        
		return value;
	}
	
	/**
	 * Returns true once the parsed object minus key has been handed to writeByFileNameToSD. This
	 * holds even if the key was absent or that method skipped the write for lack of a file. An
	 * empty file or no permission gives false.
	 */
	public static boolean remove(Context context, String key) {
		int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
        	JSONObject mJSONObject;
        	String content =  SDAccountFileUtils.getInstance().readFileByDir();
        	boolean result = false;
        	
        	if (TextUtils.isEmpty(content)) {
				return result;
			}
        	try {
				mJSONObject = new JSONObject(content);
				mJSONObject.remove(key);
				SDAccountFileUtils.getInstance().writeByFileNameToSD(context, mJSONObject.toString());
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	return result;
        
        } else {
			return false;
		}
	}
	
	/**
	 * 获取当前用户名
	 * @param context
	 */
	public static String getUsername(Context context){
		return getString(context, "ckaccount_user_name", "");
	}
	
	public static void setUsername(Context context,String username){
		setString(context,"ckaccount_user_name",username);
	}
	
	/**
	 * 获取当前用户email
	 * @param context
	 */
	public static String getEmail(Context context){
		return getString(context, "ckaccount_user_email", "");
	}
	
	public static void setEmail(Context context,String email){
		setString(context,"ckaccount_user_email", email);
	}
	
	/**
	 * 获取token
	 * @param context
	 */
	public static String getToken(Context context){
		return getString(context, "ckaccount_user_token", "");
	}
	
	public static void setToken(Context context,String token){
		setString(context,"ckaccount_user_token",token);
	}
	
	/**
	 * 获取password
	 * @param context
	 */
	public static String getPassword(Context context){
		return getString(context, "ckaccount_user_password", "");
	}
	
	public static void setPassword(Context context,String password){
		setString(context,"ckaccount_user_password",password);
	}
	
	/**
	 * The auth keys are SPUtil constants, shared with the SharedPreferences side. They default to
	 * "0" rather than "".
	 */
	public static String getUserAuthControl(Context context){
		return getString(context, SPUtil.CKAccount_user_auth_control, "0");
	}
	
	public static void setUserAuthControl(Context context,String authControl){
		setString(context,SPUtil.CKAccount_user_auth_control,authControl);
	}
	
	public static String getUserAuthStatus(Context context){
		return getString(context, SPUtil.CKAccount_user_auth_status, "0");
	}
	
	public static void setUserAuthStatus(Context context,String authStatus){
		setString(context,SPUtil.CKAccount_user_auth_status,authStatus);
	}
}
