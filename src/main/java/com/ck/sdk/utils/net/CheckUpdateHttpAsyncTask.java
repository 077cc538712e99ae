/*
 * Runs the SDK's startup check: a background POST fetches a notice switch, notice text and a
 * download link. When the switch is 1 and accounts are stored locally, a second task posts those
 * accounts and gets back a bound account list. That list is merged into "name:pass;" lists kept by
 * SPUtilAccount and SDAccountSaveUtils. A non-cancelable dialog then shows the notice with the
 * newest account and password filled in, plus a download button. On Android M and later with a
 * matching target SDK, the external write waits for the storage permission through an activity
 * callback. Cancellation, empty or failed responses, and the branch that skips the dialog call
 * initResult.
 */
package com.ck.sdk.utils.net;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.DownLoadManager;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.files.SPUtilAccount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class CheckUpdateHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {
	// 权限常量
	private static final int WRITE = 2;
	/**
	 * Log tag shared by this class and its inner task, which reads it through the outer instance.
	 */
	private String TAG = CheckUpdateHttpAsyncTask.class.getSimpleName();
	/**
	 * Handed to CKSDK by initResult; only the three-argument Activity constructor assigns it, so
	 * the other constructors pass null on.
	 */
	private InitResult mResult;// 初始化结果
	/**
	 * Download link copied from the first response in onPostExecute and read later by the dialog's
	 * install button; the local url in doInBackground is a different variable.
	 */
	String url;// 下载地址
	Button btInstall;
	/**
	 * The account dialog built by showBindAccount; saveCurrentImage reads its window, so it must
	 * have been shown before the delayed capture runs.
	 */
	AlertDialog dialog;

	/**
	 * Account list from the second response; resolveData reads it, possibly much later, after a
	 * permission round trip.
	 */
	private JSONArray accountArray;// 所有账号

	public CheckUpdateHttpAsyncTask(Activity context, InitResult result,
			List<ICKSDKListener> listeners) {
		// showDialog false and cancelAble true, the same order the three-argument constructor
		// forwards.
		super(context, false, true);
		this.mResult = result;
	}

	public CheckUpdateHttpAsyncTask(Context context) {
		super(context);
	}

	public CheckUpdateHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	@Override
	protected Result doInBackground(JSONObject... params) {

		JSONObject request = params[0];

		// Built on each run, so the host comes from CKSDK's current value rather than a cached
		// one.
		String url = CKSDK.getInstance().getOLHost() + "/login/init/getMsg";

		LogUtil.iT(TAG, "url:" + url);
		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url,
				request.toString());
		LogUtil.iT(TAG, "resultObj:" + resultObj);
		// A task cancelled while the POST was in flight yields null, and onPostExecute treats that
		// the same as a failed request.
		if (resultObj != null && !this.isCancelled()) {
			return (Result) resultObj;
		} else {
			return null;
		}

	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		// A cancelled task still calls initResult, so CKSDK's init flow continues even without the
		// notice.
		if (this.isCancelled()) {// 任务取消
			initResult();
		} else {

			if (result == null) {
				initResult();
				return;
			}

			JSONObject jsonObject = (JSONObject) result;

			LogUtil.iT(TAG, "result:" + jsonObject.toString());

			// optInt gives 0 when "switch" is missing or not a number, so such responses go
			// straight to initResult.
			int flag = jsonObject.optInt("switch");

			if (flag == 1) {
				String accounts = SPUtilAccount.getString(mContext,
						"uid_token", "");
				int showAccount = CKSDK.getInstance().getSDKParams()
						.getInt("showSDKLogin");

				LogUtil.iT(TAG, "showSDKLogin:" + showAccount);

				// With SDK login shown and no stored "uid_token" list, the user is new: the
				// account-switch flag is set and no account lookup is made.
				if (showAccount == 1 && TextUtils.isEmpty(accounts)) {
					LogUtil.iT(TAG, "双号 新用户");
					SPUtil.setInt(mContext, "change_ck_account", 1);
					initResult();
				} else {
					// doc and url are stored before the account check so that showBindAccount and
					// the install button can use them later.
					doc = jsonObject.optString("doc");
					url = jsonObject.optString("url");

					if (!TextUtils.isEmpty(accounts)) {
						// Request keys: "a" the own app id, "b" the sub app id, "c" the current
						// channel, "t" the stored token list parsed as a JSON array.
						JSONObject request = new JSONObject();
						try {
							JSONArray jsonArray = new JSONArray(accounts);
							request.put(
									"a",
									CKSDK.getInstance().getSefCKAppID());
							request.put(
									"b",
									CKSDK.getInstance().getSubCKAppId());

							request.put(
									"c",
									CKSDK.getInstance().getCurrChannel());
							request.put("t", jsonArray);
						} catch (JSONException e) {
							// A stored token string that is not a JSON array ends the flow here
							// with initResult, and no lookup is made.
							initResult();
							e.printStackTrace();
							return;
						}

						// Hands control to the inner task, whose onPostExecute decides whether to
						// call initResult or go on to the dialog.
						new GetAccountsHttpAsyncTask<>(mContext).execute(request);
					} else {
						initResult();
					}
				}
			} else {
				initResult();
			}
		}
	}

	/**
	 * 初始化结果
	 */
	private void initResult() {
		LogUtil.i(TAG, "initResult listener");
		// Ends this check by passing the stored init result to CKSDK's permission step.
		CKSDK.getInstance().initRequestPermisson(mResult);
	}

	/**
	 * Order matters: showBindAccount creates the dialog and writes the newest account to
	 * SPUtilAccount before the external list is rewritten, and an empty accountArray makes it
	 * throw before any external write.
	 */
	public void resolveData() throws JSONException {
		showBindAccount(accountArray);
		SaveAccountToSD(accountArray);
	}

	/**
	 * Insertion-ordered, so the first entry when serialized becomes the "current" account; putting
	 * a value for an existing key changes the value but keeps its position.
	 */
	LinkedHashMap<String, String> sdMap = new LinkedHashMap<String, String>();// sd卡
	LinkedHashMap<String, String> spMap = new LinkedHashMap<String, String>();// sp

	/**
	 * Parses "name:pass;name:pass" from external storage, splitting each entry at its first colon
	 * and skipping entries without a colon or with an empty password.
	 */
	private void getSdData() {
		String sdDatas = SDAccountSaveUtils.getString(
				mContext, "ckaccount_user_list", "");
		String[] sdArray = sdDatas.split(";");

		for (int i = 0; i < sdArray.length; i++) {
			if (sdArray[i].contains(":")){
				String uname = sdArray[i].substring(0, sdArray[i].indexOf(":"));
				String upass = sdArray[i].substring(sdArray[i].indexOf(":") + 1, sdArray[i].length());
				if (!TextUtils.isEmpty(upass)) {
					sdMap.put(uname, upass);
				}
			}
		}
	}

	/**
	 * Same parsing as getSdData but for the SPUtilAccount list; the inner task calls it on its
	 * background thread before posting, so spMap is filled before SaveAccountToSP merges into it.
	 */
	public void getSpData() {
		String spData = SPUtilAccount.getString(
				mContext, "ckaccount_user_list", "");
		String[] spArray = spData.split(";");

		for (int i = 0; i < spArray.length; i++) {
			if (spArray[i].contains(":")){
				String uname = spArray[i].substring(0, spArray[i].indexOf(":"));
				String upass = spArray[i].substring(spArray[i].indexOf(":") + 1, spArray[i].length());
				if (!TextUtils.isEmpty(upass)) {
					spMap.put(uname, upass);
				}
			}
		}
	}

	/**
	 * Locks on the outer instance, the same lock SaveAccountToSD takes, so the two merges of the
	 * shared maps never interleave.
	 */
	private void SaveAccountToSP(JSONArray array) throws JSONException {
		synchronized (this) {
			// Walks from the last element to the first, adding entries with a non-empty "p" to
			// both maps. Example: spMap {u1:p1} and array [{a:u2,p:x},{a:u1,p:y}] give u1→y,
			// keeping its place, then u2→x appended, which serializes as "u1:y;u2:x;".
			for (int i = array.length() - 1; i >= 0; i--) {
				JSONObject jsonObject = array.getJSONObject(i);
				if (!TextUtils.isEmpty(jsonObject.optString("p"))) {
					sdMap.put(jsonObject.optString("a"),
							jsonObject.optString("p"));

					spMap.put(jsonObject.optString("a"),
							jsonObject.optString("p"));
				}
			}

			String sp = getData(spMap);

			String temp[] = sp.split(";");
			// An empty map serializes to "", which splits to one empty element without a colon, so
			// the current username and password stay unchanged.
			if (temp.length > 0 && temp[0].contains(":")) {
				// Splits at the last colon, while the parsers split at the first; they agree only
				// when a password contains no colon.
				int lastIndex = temp[0].lastIndexOf(":");
				String username = temp[0].substring(0, lastIndex);
				String pWord = temp[0].substring(lastIndex + 1,
						temp[0].length());

				SPUtilAccount.setUsername(mContext, username);
				SPUtilAccount.setPassword(mContext, pWord);
			}

			SPUtilAccount.setString(mContext,
					"ckaccount_user_list", sp);
		}
	}

	/**
	 * Second request, posting the stored tokens and receiving the account list; it uses the outer
	 * instance's maps, fields and initResult.
	 */
	class GetAccountsHttpAsyncTask<Results> extends BaseAsyncTask<JSONObject, Void, Results> {

		public GetAccountsHttpAsyncTask(Context context) {
			// Unlike the outer task in its Activity constructor, this passes true as the first
			// flag.
			super(context, true, true);
		}

		@Override
		protected Results doInBackground(JSONObject... params) {
			JSONObject request = params[0];

			// 查询SP保存的账号
			getSpData();

			String url = CKSDK.getInstance().getOLHost() + "/login/init/ckAccount";

			LogUtil.iT(TAG, "url:" + url);
			JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url,
					request.toString());
			if (resultObj != null && (!this.isCancelled())) {
				return (Results) resultObj;
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(Results result) {
			super.onPostExecute(result);
			if (this.isCancelled()) {// 任务取消
				initResult();
			} else {// 任务未取消
				if (result == null) {
					initResult();
					return;
				}

				JSONObject jsonObject = (JSONObject) result;
				int code = jsonObject.optInt("code");
				if (code == 0) {
					// optJSONArray gives null when "accounts" is absent or not an array.
					accountArray = jsonObject.optJSONArray("accounts");
					try {
						SaveAccountToSP(accountArray);
						// With SDK login shown, the merged list is saved to preferences only; the
						// dialog and external-storage write are skipped.
						int showAccount = CKSDK.getInstance().getSDKParams().getInt("showSDKLogin");
						if (showAccount == 1) {
							SPUtil.setInt(mContext, "change_ck_account", 1);
							initResult();
						} else {
							// 是否需要sd卡存储权限
							final int targetSdkVersion = mContext.getApplicationInfo().targetSdkVersion;
							// Runtime permissions apply only when both the device and the app's
							// target SDK are at least M; otherwise the write permission is granted
							// at install time and resolveData runs at once.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
								// 动态申请存储权限，保存文件
								setActivityCallBack();
								// The callback is registered just before this request so that
								// CKSDK can deliver the result with request code WRITE (2) to it.
								ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CheckUpdateHttpAsyncTask.WRITE);
							} else {
								// 显示账号
								resolveData();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						initResult();
					}
				} else {
					initResult();
				}
			}

		}
	}

	/**
	 * Reloads the external list into sdMap, which already holds the new accounts from
	 * SaveAccountToSP, then applies the array again. The result puts new accounts first, in
	 * reverse array order, then accounts found only on external storage, with passwords from the
	 * array winning.
	 */
	private void SaveAccountToSD(JSONArray array) throws JSONException {
		synchronized (this) {

			String sdDatas = SDAccountSaveUtils.getString(
					mContext, "ckaccount_user_list", "");
			String[] sdArray = sdDatas.split(";");

			for (int i = 0; i < sdArray.length; i++) {
				if (sdArray[i].contains(":")){
					String uname = sdArray[i].substring(0, sdArray[i].indexOf(":"));
					String upass = sdArray[i].substring(sdArray[i].indexOf(":") + 1, sdArray[i].length());
					if (!TextUtils.isEmpty(upass)) {
						sdMap.put(uname, upass);
					}
				}
			}

			for (int i = array.length() - 1; i >= 0; i--) {
				JSONObject jsonObject = array.getJSONObject(i);
				if (!TextUtils.isEmpty(jsonObject.optString("p"))) {
					sdMap.put(jsonObject.optString("a"),
							jsonObject.optString("p"));
				}
			}

			// The full "name:pass;" list, passwords included, is what gets written to external
			// storage below.
			String sd = getData(sdMap);

			String temp[] = sd.split(";");
			if (temp.length > 0 && temp[0].contains(":")) {
				int lastIndex = temp[0].lastIndexOf(":");
				String username = temp[0].substring(0, lastIndex);

				// 当前账号的密码只存SP，不写入外部存储
				SDAccountSaveUtils.setUsername(mContext, username);
			}

			SDAccountSaveUtils.setString(mContext,
					"ckaccount_user_list", sd);
		}
	}

	/**
	 * Serializes each entry as "key:value;" in the map's order, with a trailing semicolon; an
	 * empty map yields "".
	 */
	private String getData(Map map) {

		StringBuilder sb = new StringBuilder();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry next = (Map.Entry) iterator.next();
			String key = (String) next.getKey();
			String value = (String) next.getValue();

			sb.append(key);
			sb.append(":");
			sb.append(value);
			sb.append(";");
		}
		return sb.toString();
	}

	private void showBindAccount(JSONArray array)
			throws JSONException {
		// 显示公告，账号
		String content = "";
		StringBuilder sb = new StringBuilder();

		// Each ';'-separated part of doc becomes one tab-indented line; a doc without ';' becomes
		// a single line.
		String[] s = doc.split(";");
		for (int i = 0; i < s.length; i++) {
			sb.append("\t");
			sb.append(s[i]);
			sb.append("\n");
		}

		content = sb.toString();

		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
		dialog = builder1.create();

		View view = View.inflate(mContext,
				UniR.getLayoutId("sdk_dialog_update"), null);

		scrollView = (ScrollView) view.findViewById(UniR
				.getViewID("slShowBindAccount"));
		tvShowContent = (TextView) view.findViewById(UniR
				.getViewID("tvShowBindAccount"));
		btInstall = (Button) view
				.findViewById(UniR.getViewID("bt_install"));

		// Uses the last array element as the current account; an empty array still asks for index
		// 0, and getJSONObject then throws JSONException to the caller.
		int index = array.length() - 1 < 0 ? 0 : array.length() - 1;

		JSONObject jsonObject = array.getJSONObject(index);

		String account = jsonObject.optString("a");
		String pass = jsonObject.optString("p");

		// Runs after SaveAccountToSP, so the array's last element replaces whichever account that
		// method set from the first map entry.
		SPUtilAccount.setUsername(mContext,
				account);
		SPUtilAccount.setPassword(mContext,
				pass);

		// 当前账号的密码只存SP，不写入外部存储
		SDAccountSaveUtils.setUsername(mContext,
				account);

		// The notice text acts as a format pattern: its first two specifiers receive the account
		// and then the password.
		String des = String.format(content, account, pass);

		tvShowContent.setText(des);

		btInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LogUtil.iT(TAG, "下载：" + url);
				// The cast requires mContext to be an Activity.
				DownLoadManager.getInstance().startDownLoad((Activity) mContext, url);
			}
		});
		// The dialog cannot be dismissed by back or by touching outside.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Called after show() so the custom view replaces the content the AlertDialog installs
		// when it is first shown.
		dialog.setContentView(view);
	}


	/**
	 * 设置Activity回调
	 */
	private void setActivityCallBack() {
		// Replaces whatever activity callback CKSDK held, so only this adapter sees the permission
		// result.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onRequestPermissionsResult(int requestCode,
					String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				LogUtil.iT(TAG, "requestCode:" + requestCode);
				for (int i = 0; i < grantResults.length; i++) {
					LogUtil.iT(TAG, "permissions:"+i+"=="+ permissions[i]+"grantResult"+i+"=="+grantResults[i]);
				}

				if (requestCode == WRITE) {
					// An empty result array, as when the request is interrupted, leads to no
					// action at all.
					if (grantResults.length > 0) {
						int permission_WRITE = grantResults[0];
						if (permission_WRITE == PackageManager.PERMISSION_GRANTED) {
							LogUtil.iT(TAG, "设备信息 已经获取对应权限");

							try {
								resolveData();
								// The only path that captures the dialog: resolveData shows it
								// first, and prtscreen delays the capture.
								prtscreen();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							LogUtil.iT(TAG,
									"设备信息 未获取到授权，弹出权限说明框");
							// A denial goes to checkPermission, which re-reads the permission
							// state and shows the explanation dialog if it is still denied.
							checkPermission();
						}
					}
				}
			}
		});
	}

	/**
	 * 检查权限
	 */
	private void checkPermission() {
		// 权限检查
		int writePermission = ContextCompat.checkSelfPermission(
				mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		LogUtil.iT(TAG, "permission_READ_PHONE_STATE"
				+ "=" + writePermission);
		if (writePermission == PackageManager.PERMISSION_DENIED) {
			LogUtil.iT(TAG, "READ_PHONE_STATE"
					+ " 未同意");

			// After a denial this is true if the system dialog can be shown again and false if the
			// user chose not to be asked again.
			boolean can_ask_permission = ActivityCompat
					.shouldShowRequestPermissionRationale((Activity) mContext,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (can_ask_permission) {
				LogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
			} else {
				LogUtil.iT(TAG, "被拒绝，且点击不再提示的");
			}
			// The boolean decides between re-requesting the permission and sending the user to the
			// app's settings.
			showWritePermission(mContext, can_ask_permission);// 弹出权限说明框
		} else {
			LogUtil.iT(TAG, "READ_PHONE_STATE"
					+ " 已同意");
			try {
				// Reached when the permission is already held by the time of the check; the dialog
				// is shown, but no screenshot is taken on this path.
				resolveData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 弹出写入权限请求框 如果可以再次弹出请求框，当用户点击确定后，弹出系统对话框，如果用户再一次拒绝，进入onRequestPermissionsResult()方法
	 * 如果不可再次弹出请求框，当用户点击确定后，进入权限设置页面，用户同意后，执行resolveData()方法
	 * 
	 * @param canAskPermission
	 *            是否可以继续申请权限
	 */
	private void showWritePermission(final Context context,
			final boolean canAskPermission) {
		
		// Dialogs must be built on the UI thread, and the caller may not be on it.
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, "弹出权限说明框");
				// 设置窗口
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog permissionDialog = builder.create();
				permissionDialog.setCancelable(false);
				permissionDialog.setCanceledOnTouchOutside(false);// 点击外面区域不会让窗口消失

				View view = View.inflate(context,
						UniR.getLayoutId(context,
								"sdk_dialog_permission_des"), null);

				final Button toSetting = (Button) view.findViewById(UniR
						.getViewID("toSetting"));
				TextView des = (TextView) view.findViewById(UniR
						.getViewID("bt_permission_des"));
				Button exitGame = (Button) view.findViewById(UniR
						.getViewID("exitGame"));

				// A request that can still be asked shows only a confirm button; a blocked one
				// shows a settings button plus a second button that rechecks the permission.
				if (canAskPermission) {
					des.setText(context.getString(UniR
							.getStringId("yx_writepermissiondes_2")));
					toSetting.setText(context.getString(UniR
							.getStringId("yx_confirm")));
					exitGame.setVisibility(View.GONE);
				} else {
					des.setText(context.getString(UniR
							.getStringId("yx_writepermissiondes_1")));
					toSetting.setText(context.getString(UniR
							.getStringId("yx_tosetting")));
					exitGame.setVisibility(View.VISIBLE);
				}
				permissionDialog.show();
				// Set after show() for the same reason as in showBindAccount.
				permissionDialog.setContentView(view);

				toSetting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.iT(TAG, "进入权限设置页");
						if (canAskPermission) {
							// Re-requesting with code WRITE sends the answer back to the callback
							// from setActivityCallBack, so a second denial goes through
							// checkPermission again.
							ActivityCompat.requestPermissions(
									CKSDK.getInstance()
											.getContext(),
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									CheckUpdateHttpAsyncTask.WRITE);
							permissionDialog.dismiss();
						} else {
							// The dialog stays open, so after returning from settings the user
							// presses the second button to recheck.
							DeviceUtil.getAppDetailSettingIntent(context);
						}
					}
				});
				exitGame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.iT(TAG, "继续游戏");
						int writePermission = ContextCompat
								.checkSelfPermission(mContext,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);
						// Continuing is only allowed once the permission is granted; otherwise a
						// toast repeats the explanation and the dialog stays open.
						if (writePermission == PackageManager.PERMISSION_GRANTED) {
							permissionDialog.cancel();
							try {
								resolveData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(
									context,
									context.getString(UniR
											.getStringId("yx_writepermissiondes_1")),
									Toast.LENGTH_LONG).show();
						}

					}
				});
			}
		});
	}

	/**
	 * The capture waits 100 ms on the main looper so the dialog just shown by showBindAccount has
	 * had time to lay out and draw.
	 */
	public void prtscreen() {
		// 获取屏幕
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				saveCurrentImage();
			}
		}, 100);
    }

    /**
     * Reads the dialog field, so it must run after showBindAccount; a null dialog or window throws
     * here, outside the try block.
     */
    public void saveCurrentImage() {
        //获取当前窗口的大小
        int width = dialog.getWindow().getDecorView().getRootView().getWidth();
        int height = dialog.getWindow().getDecorView().getRootView().getHeight();
        //生成相同大小的图片
        Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //找到当前页面的跟布局
        View view = dialog.getWindow().getDecorView().getRootView();

        //设置缓存
        view.setDrawingCacheEnabled(true);
        // The bitmap comes from the root view's drawing cache, which holds the dialog window as
        // last drawn.
        view.buildDrawingCache();
        //从缓存中获取当前屏幕的图片
        temBitmap = view.getDrawingCache();
        //判断SD卡是否已挂载
        String storage = Environment.getExternalStorageState();
        // Without mounted external storage, or with no DCIM directory, the method returns and
        // nothing is saved.
        if (storage.equals(Environment.MEDIA_MOUNTED)) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (dcim == null) {
                return;
            }
        } else {
            return;
        }

        FileOutputStream outStream = null;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "game_login_" + System.currentTimeMillis() + ".png");
        try {
        	if(!file.exists()){  
				file.createNewFile();  
			}
        	
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            temBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

            if (file.exists()) {
                // After the file is written, it is registered with the gallery so that it appears
                // there.
                saveImageToPhoto(mContext, file);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display size in pixels as {width, height}, read from the application context's
     * resources.
     */
    public static final Integer[] getDisplayMetrics(Context context) {
        // 获取屏幕信息
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Integer[]{screenWidth, screenHeight};
    }

    // 向Images插入原图的记录
    private void saveImageToPhoto(Context context, File file) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = getImageContentValues(context, file, System.currentTimeMillis());
        //向Media中插入原图的记录
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // 通知媒体库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * All three time columns receive the same millisecond value passed in by the caller.
     */
    private  ContentValues getImageContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        // 这两个属性 可以用于排序
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time);
        // 这是选择角度  大概方向
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // DATA points the record at the PNG's absolute path, and SIZE is the file length read
        // after the write.
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return values;
    }

	/**
	 * Notice text with ';' as line separators and format specifiers for the account and password;
	 * onPostExecute assigns it and showBindAccount reads it.
	 */
	String doc;
	ScrollView scrollView;
	/**
	 * Bound in showBindAccount to the dialog's text view, which receives the formatted notice.
	 */
	TextView tvShowContent;
}
