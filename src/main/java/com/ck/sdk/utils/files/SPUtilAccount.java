/*
 * Stores the player's account data (user name, email, token, password, auth flags and terms
 * version) in one private SharedPreferences file, using static helpers that open that file again
 * on every call. Each write goes through setString or setInt, which commit synchronously, so the
 * value is on disk when the call returns. setUidAndToken keeps a JSON array of uid/token records
 * in two stores, this file and the one behind SDAccountSaveUtils, and merges the new pair into
 * each copy separately. The auth status is the one value that is read and written through SPUtil
 * instead of this file.
 */
package com.ck.sdk.utils.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家的用户信息
 *
 */
public class SPUtilAccount {
    /**
     * Name of the preferences file that every accessor here uses; renaming it leaves values saved
     * under the old name unreachable.
     */
    private final static String PREFERENCES_NAME = "sp_ckaccount";
    public final static String CKAccount_User_USER_ID = "USER_ID";
    public final static String CKAccount_User_WX_lOGIN_ID = "USER_ID_WX";
    public final static String CKAccount_User_WX_AUTH_TIME = "WX_AUTH_TIME";

    public final static String CKAccount_User_List_Key = "ckaccount_user_list";
    public final static String CKAccount_Password_Key = "ckaccount_password_list";
    public final static String CKAccount_User_Name_Key = "ckaccount_user_name";
    public final static String CKAccount_User_Email_Key = "ckaccount_user_email";
    public final static String CKAccount_User_Token_Key = "ckaccount_user_token";
    public final static String CKAccount_User_Password_Key = "ckaccount_user_password";

    public final static String CKAccount_user_auth_status = "user_auth_status";
    public final static String CKAccount_user_auth_control = "user_auth_control";

    public final static String TERMS_VERSION = "terms_version";
    /**
     * Key whose value is the text of a JSON array of {"uid","token"} objects, kept up to date by
     * setUidAndToken.
     */
    public final static String UID_Token = "uid_token";
    public final static String FB_Bind_CKAccount_UserName = "fbBindckAccountUserName";
    public final static String FB_Bind_CKAccount_PassWord = "fbBindckAccountPassword";

    /**
     * A null value is saved as the empty string, so a later getString returns "" for that key
     * rather than the caller's default.
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        if (value == null) {
            mEditor.putString(key, "");
        }else{
            mEditor.putString(key, value);
        }

        // commit() writes on the caller's thread before returning; its boolean result is ignored
        // here.
        mEditor.commit();
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getInt(key, defValue);
    }

    @SuppressLint("NewApi")
    /**
     * 设置一个token和uid的键值对
     */
    public static void setUidAndToken(Context context, String uid, String token) throws JSONException {
        // The two stores are read and merged independently, so their arrays keep their own order
        // and contents and can differ if one was changed on its own.
        String sp_uid_token = SPUtilAccount.getString(context, SPUtilAccount.UID_Token, "");//获取
        String sd_uid_token = SDAccountSaveUtils.getString(context, SPUtilAccount.UID_Token, "");//获取
        JSONArray spJsonArray = setUid_Token(uid,  token,  sp_uid_token);
        JSONArray sdJsonArray = setUid_Token(uid,  token,  sd_uid_token);

        LogUtil.iT("jsonArray", "spJsonArray size:" + spJsonArray.length());
        LogUtil.iT("jsonArray", "sdJsonArray size:" + sdJsonArray.length());
        //重新保存
        SPUtilAccount.setString(context,SPUtilAccount.UID_Token,spJsonArray.toString());
        SDAccountSaveUtils.setString(context,SPUtilAccount.UID_Token,sdJsonArray.toString());
    }

    /**
     * 新增或更新一个uid和token
     * @param uid
     * @param token
     * @param uid_token
     * @return
     * @throws JSONException
    */
    private static JSONArray setUid_Token(String uid, String token, String uid_token) throws JSONException {
        JSONArray jsonArray;
        JSONObject json;
        // Null or empty stored text starts a new array holding just this pair.
        if (TextUtils.isEmpty(uid_token)) {
            jsonArray = new JSONArray();
            json = new JSONObject();
            json.put("uid", uid);
            json.put("token", token);
            jsonArray.put(json);
        } else {
            // indexOf is a plain substring test on the raw JSON text, so it can also match when
            // uid appears inside another uid or a token; the loop below decides on exact matches
            // through found.
            int flag = uid_token.indexOf(uid);
            if (flag > -1) { //sp里面有该uid
                //通过遍历相同uid的token key设置新的
                JSONObject jsonObject;
                boolean found = false;
                // Throws JSONException if the stored text does not parse as a JSON array.
                jsonArray = new JSONArray(uid_token);

                LogUtil.iT("jsonArray", "jsonArray1 size:" + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException if an element has no "uid" key.
                    if (uid.equals(jsonObject.getString("uid"))) {
                        found = true;
                    }
                    // For a same-uid entry with a different token, the last element is copied into
                    // slot i and the updated entry goes into the last slot. Example: [A,B,C] with
                    // a new token for A becomes [C,B,C] and then [C,B,A']; at i=2 the tokens now
                    // match, so nothing moves again. The same token leaves the array untouched.
                    if (uid.equals(jsonObject.getString("uid")) && !token.equals(jsonObject.getString("token"))) {
                        jsonArray.put(i,jsonArray.getJSONObject(jsonArray.length() - 1));
                        jsonObject.put("uid", uid);
                        jsonObject.put("token", token);
                        jsonArray.put(jsonArray.length()-1,jsonObject);
                    }
                }
                // uid只是作为子串出现，没有完全相同的记录时新增
                if (!found) {
                    json = new JSONObject();
                    json.put("uid", uid);
                    json.put("token", token);
                    jsonArray.put(json);
                }
            } else {
                // Uid not found in the text: the existing records stay in order and the pair is
                // appended at the end.
                jsonArray = new JSONArray(uid_token);
                json = new JSONObject();
                json.put("uid", uid);
                json.put("token", token);
                jsonArray.put(json);
            }
        }
        return jsonArray;
    }

    public static String getString(Context context, String key, String defValue) {
        // With a null context this returns defValue without touching storage; the other accessors
        // here call the context directly.
        if (context == null)
            return defValue;
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getString(key, defValue);
    }

    /**
     * Returns commit()'s result, true when the removal was written.
     */
    public static boolean remove(Context context, String key) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.edit().remove(key).commit();
    }

    public static String getUsername(Context context){
        return getString(context, CKAccount_User_Name_Key, "");
    }

    public static void setUsername(Context context,String userName){
        setString(context, CKAccount_User_Name_Key, userName);
    }

    public static String getEmail(Context context){
        return getString(context, CKAccount_User_Email_Key, "");
    }

    public static void setEmail(Context context,String uEmail){
        setString(context, CKAccount_User_Email_Key, uEmail);
    }

    public static String getToken(Context context){
        return getString(context, CKAccount_User_Token_Key, "");
    }

    public static void setToken(Context context,String token){
        setString(context, CKAccount_User_Token_Key, token);
    }

    public static String getPassword(Context context){
        return getString(context, CKAccount_User_Password_Key, "");
    }

    public static void setPassword(Context context,String password){
        setString(context, CKAccount_User_Password_Key, password);
    }

    public static String getUserAuthControl(Context context){
        // Defaults to "0" when never set, while the name, email, token and password getters
        // default to "".
        return getString(context, CKAccount_user_auth_control, "0");
    }

    public static void setUserAuthControl(Context context,String authControl){
        setString(context, CKAccount_user_auth_control, authControl);
    }

    public static String getUserAuthStatus(Context context){
        // Goes through SPUtil, so this value is kept apart from this class's preferences file, and
        // remove() here does not clear it.
        return SPUtil.getString(context, CKAccount_user_auth_status, "0");
    }

    public static void setUserAuthStatus(Context context,String authStatus){
        SPUtil.setString(context, CKAccount_user_auth_status, authStatus);
    }

    public static void setTermsVersion(Context context, int version) {
        setInt(context, TERMS_VERSION, version);
    }

    public static int getTermsVersion(Context context) {
        // Returns 0 when no terms version has been saved.
        return getInt(context, TERMS_VERSION, 0);
    }
}
