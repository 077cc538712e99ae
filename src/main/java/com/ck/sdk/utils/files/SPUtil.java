/*
 * Static get/set wrappers over one private SharedPreferences file that the SDK shares. Every
 * setter writes through Editor.commit, which blocks until the value is stored. setStringForResult
 * hands that commit's result back to the caller. Only getString tolerates a null Context,
 * returning the default; every other method dereferences the context at once.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	/**
	 * All methods open this same file, so keys from different features share one namespace, and a
	 * repeated key overwrites the earlier value.
	 */
	private static final String PREFERENCES_NAME = "default_sharedpreferences";

	/**
	 * These key constants are used by other classes. What is stored on disk is each constant's
	 * value, not its name, so changing a value leaves data saved under the old key unreadable.
	 */
	public static final String CKAccount_user_auth_control = "user_auth_control";
	public static final String CKAccount_user_auth_status = "user_auth_status";
	public static final String CFGParam = "cfgparam";
	public static final String UPDATE_APK_DATA = "updateApkData";
	public static final String PAY_USER_REALNAME_CONTROL = "pay_user_realname_control";
	public static final String EVENT_INTERVAL = "event_interval";
	public static final String USER_ID_TO_ACCOUNT = "USER_ID_TO_ACCOUNT";
	private final static String ORDER_NAME = "ORDER_SP";
	public static final String SID = "USER_ID";
	public final static String OPERATIONALACTIVITIES = "operational_activities";
    public final static String PAY_USE_CHANNEL = "payUseChannel";
    public static final String CHANGE_SDKACCOUNT = "change_ck_account";
    public static final String AD_CONFIG = "ad_config";
    public static final String GAME_TYPE = "game_type";
    public static final String CURRENT_START = "currentStartTime";
    public static final String UPLOAD_TIME = "uploadTime";
    public static final String FORCEAND = "forceAndgame";
	public static final String TOTALMONEY = "totalMoney";
	public static final String USERPAYTOTALMONEY = "userPayTotalMoney";
	public static final String JSONSDKRESULT = "jsonSdkResult";
	public static final String LOGIN_TYPE_KEY = "login_type_key";

	/**
	 * 保存整数
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setInt(Context context, String key, int value) {
		// Each setter fetches the preferences and a fresh Editor per call, so separate calls are
		// separate commits, not one batch.
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spPreferences.edit();
		mEditor.putInt(key, value);
		// The boolean returned by commit is dropped here; only setStringForResult reports it.
		mEditor.commit();
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spPreferences.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	/**
	 * The boxed Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public static void setBoolean(Context context, String key, Boolean value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	/**
	 * 获取整数
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static int getInt(Context context, String key, int defValue) {
		// If the key holds a value of another type, such as a String, SharedPreferences throws
		// ClassCastException instead of returning defValue.
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getLong(key, defValue);
	}

	/**
	 * defValue is unboxed as well, so a null default throws NullPointerException even when the key
	 * exists.
	 */
	public static boolean getBoolean(Context context, String key,
			Boolean defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getBoolean(key, defValue);
	}

	/**
	 * 保存字符串
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setString(Context context, String key, String value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}


	/**
	 * 保存字符串
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return 判断是否成功保存
	 */
	public static boolean setStringForResult(Context context, String key,
			String value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spPreferences.edit();
		mEditor.putString(key, value);
		// Returns true only when commit wrote the new value to storage.
		return mEditor.commit();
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
	public static String getString(Context context, String key,
			String defValue) {
		// A null context skips storage entirely. For example, getString(null, "k", "x") returns
		// "x".
		if (context == null) {
			return defValue;
		} else {
			SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			return spPreferences.getString(key, defValue);
		}
	}

	/**
	 * Removing a key that is not present still commits and changes nothing.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = spPreferences.edit();
		mEditor.remove(key);
		mEditor.commit();
	}
}
