/*
 * Keeps account fields as one JSON object in a single file on external storage, encrypted through
 * SDCryptoTools and Base64-encoded. Each write reads and decrypts the whole file, puts one key,
 * then encrypts and overwrites the file. Each read decrypts the whole file. Every method works on
 * the shared File field, which checkOrCreateFile resolves and which writes resolve again if it is
 * missing. If the stored text cannot be parsed as JSON, the file is deleted and rebuilt from
 * SharedPreferences by writeSpDataToSdCard, while writeSDDataToSP copies file values into
 * SharedPreferences. Synchronized methods share this instance's monitor.
 */
package com.ck.sdk.utils.files;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.ck.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDAccountFileUtils {
	
	// 非线程安全的懒加载
	private static SDAccountFileUtils instance;
	public static SDAccountFileUtils getInstance(){
		if (instance == null) {
			instance = new SDAccountFileUtils();
		}
		return instance;
	}

    
    private String TAG =  "AccountFileUtils";

    public static String storedKeyBlob = "fS5rftxC";
    
    /**
     * Field initializers run before the constructor body, so the constructor only retries when
     * this came back null, which happens when checkOrCreateFile hit an exception.
     */
    private File file = checkOrCreateFile();
    
    private SDAccountFileUtils(){
	    if (file == null) {
	    	file = checkOrCreateFile();
		}
    }

    /**
     * Returns without writing when external storage is not mounted or the file still cannot be
     * made to exist. A null content removes the key, because that is what JSONObject.put does with
     * null.
     */
    public synchronized void writeFileByFileNameToSD(Context context, String key,String content) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		
		if (file == null || !file.exists()) {
			file = checkOrCreateFile();
			if (file == null || !file.exists()) {
				return;
			}
		}
		
		String string = readFileByDir();
		JSONObject json = null;
		try {
			LogUtil.iT(TAG, "file.:" + file.getAbsolutePath());
			// An empty or freshly created file starts a new object, so the first write yields a
			// one-key object.
			if (TextUtils.isEmpty(string)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(string);
			}
			json.put(key, content);
			writeByFileNameToSD(context,json.toString());
		} catch (JSONException e) {
			LogUtil.iT(TAG, "json解析失败");
			boolean re = deleteFileByDir(file.getAbsolutePath());
			if (re) {
				writeSpDataToSdCard(context);
			}
			e.printStackTrace();
		}
	}
    
    private boolean hasExternalStoragePermission(Context context){
		boolean havP = false;
		int perm = context.checkCallingOrSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		havP = perm == PackageManager.PERMISSION_GRANTED;
		LogUtil.iT(TAG, "have android.permission.WRITE_EXTERNAL_STORAGE = " + havP);
		return havP;
	}
    
    /**
     * Overwrites the whole file with the encrypted form of value. It returns silently without
     * write permission or an existing file, and swallows every failure.
     */
    public synchronized void writeByFileNameToSD(Context context,String value) {
    	if (!hasExternalStoragePermission(context) || file == null || !file.exists()) {
    		return;
		}
    	
		String string;
		 FileOutputStream os = null;
		try {
			// Encrypting before the stream is opened matters because FileOutputStream truncates
			// the file on open. An encryption failure therefore leaves the old contents in place.
			string = encrypt(value);
			os = new FileOutputStream(file.getAbsoluteFile());
			os.write(string.getBytes());
		} catch (JSONException e) {
			LogUtil.iT(TAG, "json解析失败");
			boolean re = deleteFileByDir(file.getAbsolutePath());
			if (re) {
				writeSpDataToSdCard(context);
			}
			e.printStackTrace();
		}catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}finally{
		    CloseUtils.close(os);
		}
    }
    
    //同步sp文件到sd
    public synchronized void writeSpDataToSdCard(Context context){
    	// Each non-empty SharedPreferences field goes through SDAccountSaveUtils back into
    	// writeFileByFileNameToSD on this instance. That makes a full read, decrypt, encrypt and
    	// write cycle per field, up to four here. Those writes are dropped without permission or a
    	// mounted card.
    	long time = System.currentTimeMillis();
    	if (!TextUtils.isEmpty(SPUtilAccount.getUsername(context))) {
			SDAccountSaveUtils.setUsername(context, SPUtilAccount.getUsername(context));
		}
    	// 当前账号的密码只留在应用私有的SP中，不写入其他应用可读的外部存储
    	if (!TextUtils.isEmpty(SPUtilAccount.getString(context, "ckaccount_user_list", ""))) {
    		SDAccountSaveUtils.setString(context, "ckaccount_user_list", SPUtilAccount.getString(context, "ckaccount_user_list", ""));;
		}
    	if (!TextUtils.isEmpty(SPUtilAccount.getUserAuthStatus(context))) {
			SDAccountSaveUtils.setUserAuthStatus(context, SPUtilAccount.getUserAuthStatus(context));
		}
    	if (!TextUtils.isEmpty(SPUtilAccount.getUserAuthControl(context))) {
			SDAccountSaveUtils.setUserAuthControl(context, SPUtilAccount.getUserAuthControl(context));
		}
    	if (!TextUtils.isEmpty(SPUtilAccount.getEmail(context))) {
			SDAccountSaveUtils.setEmail(context, SPUtilAccount.getEmail(context));
		}
    	long times = System.currentTimeMillis() - time;
    	LogUtil.iT("writeSpDataToSdCardTime", times + "");
    }
    
    //同步sd文件到sp
    public synchronized void writeSDDataToSP(Context context){
    	// A field is copied only when the SharedPreferences value is empty and the file value is
    	// not, so existing preference values are never overwritten. Every getter decrypts the
    	// whole file again.
    	long time = System.currentTimeMillis();
    	if (TextUtils.isEmpty(SPUtilAccount.getUsername(context))) {
    		if(!TextUtils.isEmpty(SDAccountSaveUtils.getUsername(context))){
    			SPUtilAccount.setUsername(context, SDAccountSaveUtils.getUsername(context));
    		}
		}
    	if (TextUtils.isEmpty(SPUtilAccount.getPassword(context))) {
    		if(!TextUtils.isEmpty(SDAccountSaveUtils.getPassword(context))){
    			SPUtilAccount.setPassword(context, SDAccountSaveUtils.getPassword(context));
    		}
		}
    	if (TextUtils.isEmpty(SPUtilAccount.getString(context, "ckaccount_user_list", ""))) {
    		if(!TextUtils.isEmpty(SDAccountSaveUtils.getString(context, "ckaccount_user_list", ""))){
    			SPUtilAccount.setString(context, "ckaccount_user_list", SDAccountSaveUtils.getString(context, "ckaccount_user_list", ""));;
    		}
		}
    	// SDAccountSaveUtils returns "0" for a missing auth key, and "0" is not empty. So an empty
    	// preference becomes "0" even when the file lacks the key.
    	if (TextUtils.isEmpty(SPUtilAccount.getUserAuthStatus(context))) {
    		if(!TextUtils.isEmpty(SDAccountSaveUtils.getUserAuthStatus(context))){
    			SPUtilAccount.setUserAuthStatus(context, SDAccountSaveUtils.getUserAuthStatus(context));
    		}
		}
    	if (TextUtils.isEmpty(SPUtilAccount.getUserAuthControl(context))) {
    		if(!TextUtils.isEmpty(SDAccountSaveUtils.getUserAuthControl(context))){
    			SPUtilAccount.setUserAuthControl(context, SDAccountSaveUtils.getUserAuthControl(context));
    		}
		}
    	if (TextUtils.isEmpty(SPUtilAccount.getEmail(context))) {
    		if(!TextUtils.isEmpty(SDAccountSaveUtils.getEmail(context))){
    			SPUtilAccount.setEmail(context, SDAccountSaveUtils.getEmail(context));
    		}
		}
    	long times = System.currentTimeMillis() - time;
    	LogUtil.iT("writeSDDataToSP", times + "");
    }

    /**
     * Builds <external storage root>/ckhd/ckAccount.ck, creating the one missing directory level
     * and an empty file. Any exception yields null, which callers treat as "no file".
     */
    private File checkOrCreateFile(){
    	File destDir = null;
    	File file = null;
    	try {
    		// filePath 文件路径
    		String filePath = "ckhd";
    		// fileName 文件名
    		String fileName = "ckAccount.ck";
			String pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filePath + File.separator;
			destDir = new File(pathName);
			file = new File(destDir, fileName);
			LogUtil.iT(TAG,"file:"+file.getAbsolutePath());
			if (!destDir.exists()) {
				LogUtil.iT(TAG,"创建文件夹:");
				destDir.mkdir();
			}
			if(!file.exists()){
				LogUtil.iT(TAG,"创建文件:");
				file.createNewFile();
			}
    	} catch (Exception e) {
    		return null;
		}
		return file;
    }
    
    public Boolean checkFileExist(String fileAbsolutePath){
    	File f = new File(fileAbsolutePath);
    	return f.exists(); 	
    }
    
    //读取账号文件内容并解密
    public String readFileByDir(){
    		
    	// The whole read runs under the same monitor as the synchronized writers, so it never sees
    	// a half-written file from this instance.
    	synchronized (this) {
    		String result = "";
    		if (file != null) {
				if(file.exists()){
					LogUtil.iT(TAG,"文件已创建，file:"+file.getAbsolutePath());
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
						StringBuffer sb = new StringBuffer();
						byte[] buffer = new byte[1024];
						int size;
						while((size = fis.read(buffer)) != -1){
							// Decoding each 1024-byte chunk separately is harmless here because
							// the file holds ASCII Base64 text.
							sb.append(new String(buffer, 0, size));
						}
						result = sb.toString();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally{
						CloseUtils.close(fis);
					}
				}
			} else {
				// A null file means checkOrCreateFile failed, so there is nothing to read.
				LogUtil.iT(TAG,"文件未创建，没有申请到write权限");
				return "";
			}
			LogUtil.iT(TAG,"result length:"+result.length());
			if (!TextUtils.isEmpty(result)) {
				try {
					// If decrypt throws, result keeps the undecrypted file text. Callers then fail
					// to parse it as JSON.
					result = decrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtil.iT(TAG,"result length:"+result.length());
			return result;
		}
    }
    private String decrypt(String content) throws Exception,UnsupportedEncodingException{
		// This reverses encrypt: Base64 first, then SDCryptoTools.ees3DecodeECB, with UTF-8 on
		// both ends.
		byte[] tmpt = Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT);
		tmpt = SDCryptoTools.ees3DecodeECB(tmpt);
        return new String(tmpt, "UTF-8");
    }
    private String encrypt(String json) throws UnsupportedEncodingException, Exception{
    	byte[] temp = SDCryptoTools.des3EncodeECB(json.getBytes("UTF-8"));
        // Base64.DEFAULT inserts line breaks into long output. decrypt's DEFAULT decode accepts
        // them.
        return new String(Base64.encode(temp,Base64.DEFAULT),"UTF-8");
    }

    //根据路径，读取文件内容
    public String readFileByDir(String fileAbsolutePath){
    	// Reads any path as text using the platform charset, with no decryption. Lines are joined
    	// without separators, so "a\nb" becomes "ab". A missing or unreadable file gives "".
    	String result = "";
    	File file = new File(fileAbsolutePath);    	
    	String path = file.getAbsolutePath();       	
    	file = new File(path);
    	if(file.exists()){
    		FileInputStream fileIS = null;
    		BufferedReader buf = null;
    		try {
    			fileIS = new FileInputStream(path);
    			StringBuffer sb = new StringBuffer();
    			
    			buf = new BufferedReader(new InputStreamReader(fileIS));

    			String readString;
    			   while((readString = buf.readLine())!= null){
    			    sb.append(readString);
    			   }
    			result = sb.toString();
    		} catch (FileNotFoundException e) {
    		} catch (IOException e) {
    		}finally{
    			CloseUtils.close(fileIS);
    			CloseUtils.close(buf);
    		}
    	}
    	return result;
    }
    
    //根据路径，删除文件
    public Boolean deleteFileByDir(String fileAbsolutePath){
    	// The result reports only that the file existed; the boolean from delete is not checked.
    	Boolean result = false;
    	File file = new File(fileAbsolutePath);
    	String path = file.getAbsolutePath();    	
    	file = new File(path);
    	if(file.exists()){
    		file.delete();
    		result = true;
    	}
    	return result;
    }
}
