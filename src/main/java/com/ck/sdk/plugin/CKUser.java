/*
 * Wraps a user plugin that PluginFactory loads in init() and forwards login, logout, exit,
 * real-name, account-center, forum and phone calls to it, usually posted to the UI thread of
 * CKSDK's activity. When no plugin was loaded, a few calls fake a result: init reports success,
 * login reports the device IMEI as the user, logout goes straight to CKSDK, and exit toasts and
 * hands control to the game's listener. Most other calls then return false or 0, or do nothing.
 * The event methods turn the game's type codes into SubmitExtraDataUtil reports and CKAppEvents
 * events, and keep the last UserExtraData and GameState.gameLastState. Call init() first, since
 * until then every method takes its no-plugin path.
 */
package com.ck.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.BindIdCardDialogCloseListener;
import com.ck.sdk.interfaces.BindPhoneCallBack;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.interfaces.RealNameAuthCallBack;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.antiaddiction.AntiAddictionUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.OperatingDialog;
import com.ck.sdk.widget.WebViewDialog;

public class CKUser {
	/**
	 * Created by the first getInstance() call and reused after that.
	 */
	private static CKUser instance=null;
	/**
	 * Null until init() loads it, and still null if the factory returns nothing; each public
	 * method checks it to choose between the plugin and the fallback path.
	 */
	private IUser userPlugin;
	private boolean canClickLogin=true;
	/**
	 * Last UserExtraData kept by setEvent() (only when it has a role id), by submitExtraData()
	 * (any non-null value), or by setExtraData().
	 */
	private UserExtraData extraData;
	private BindPhoneCallBack bindPhoneCallBack;
	private RealNameAuthCallBack realNameAuthCallBack;
	private SendUserDataCallBack sendUserDataCallBack;

	public static final String USERFIRSTSTARTTIME="userFirstStartTime";
	/**
	 * Set once, when the class is loaded, not when init() runs.
	 */
	public static long startTime = System.currentTimeMillis();
	public static int ASYNACTION_TYPE0 = 0;

	private  static final String TAG = CKUser.class.getSimpleName();

	/**
	 * 构造函数
	 */
	private CKUser() {
		super();
	}

	/**
	 * 初始化插件
	 */
	public void init() {
		// The factory's result for the user plugin type is cast to IUser, so a plugin of another
		// type would fail here.
		userPlugin	= (IUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
		LogUtil.iT(TAG,"userPlugin:"+userPlugin);
		// With no plugin, an empty InitResult is still sent to CKSDK so the game gets its init
		// callback, and a toast marks the result as simulated.
		if(userPlugin==null){
			CKSDK.getInstance().onInitResult(new InitResult());
			Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,初始化成功", Toast.LENGTH_SHORT).show();
		}
	}

	public static CKUser getInstance() {
		if(instance==null){
			instance=new CKUser();
		}
		return instance;
	}
	/**
	 * 登陆
	 */
	public void login() {
		LogUtil.iT(TAG,"login called; userPlugin=="+userPlugin);

		// A repeated tap is dropped, and the game gets no login callback for it.
		if (CommonUtil.isDoubleClick()) {
			LogUtil.iT(TAG,"isDoubleClick=true");
			return;
		}else{
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Fallback login: the IMEI is stored under USER_ID, where getUserId() reads it
					// back, and is passed twice to LoginResult along with the channel and app id
					// as strings.
					if(userPlugin==null){
						SPUtil.setString(CKSDK.getInstance().getContext(), "USER_ID", DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));

						LoginResult result=new LoginResult(DeviceUtil.getIMEI(CKSDK.getInstance().getContext()),
								CKSDK.getInstance().getCurrChannel()+"", DeviceUtil.getIMEI(CKSDK.getInstance().getContext()),
								CKSDK.getInstance().getSefCKAppID()+"");
						CKSDK.getInstance().onLoginResult(result);
						Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,登陆成功", Toast.LENGTH_SHORT).show();
					}else{
						// Before the plugin's own login, code 205 is reported and the game state
						// becomes "login".
						SubmitExtraDataUtil.submitOrSaveData(205);

						GameState.gameLastState="login";
						userPlugin.login();
					}
				}
			});

		}
	}


	/**
	 * 登陆 需要传递账号数据，用来登陆
	 */
	public void login(final String customData) {
		LogUtil.iT(TAG,"login called ");
		// This overload has no fallback, so without a plugin nothing happens and no callback
		// follows.
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				userPlugin.login(customData);

			}
		});
	}

	/**
	 * 是否支持注销功能
	 * 
	 * @return
	 */
	public boolean isSupportLogout() {
		if(userPlugin==null) return false;
		return userPlugin.isSupportLogout();

	}

	/**
	 * 更换账号，注销
	 */
	public void logout() {
		LogUtil.iT(TAG,"logout called ");
		
		// Without a plugin, CKSDK is told of the logout at once, so the game's logout callback
		// still fires.
		if (userPlugin == null) {
			CKSDK.getInstance().onLogout();
		} else {
			userPlugin.logout();
		}
	}
	
	/**
	 * 用户中心到后台的数据，如进入游戏提交，游戏结束提交
	 */
	public void setEvent(final int type,final String eventName, final UserExtraData extraData) {
		// Reports a game event in three independent parts: role data (only when extraData has a
		// role id), a numeric code derived from type, and an optional named event.
		LogUtil.iT(TAG,"setEvent called ; type="+type+" ;eventName= "+eventName);

		if(userPlugin==null) {
			LogUtil.iT(TAG,"userPlugin is null");
			return;
		};
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(extraData!=null&&extraData.getRoleID()!=null){
					// The raw type becomes the callType first; only the four known types below
					// replace it with the callType that submitExtraData() switches on.
					extraData.setCallType(type);
					CKUser.this.extraData=extraData;

					if(type == 315)
						LogUtil.iT(TAG,"type = " + 315 +"; extraData="+extraData.toString());

					// Type 315 reports the data as kind 2, resets callType to 0 and starts
					// anti-addiction; 101 gives kind 1 and callType 3, 1001 kind 10 and callType
					// 2, 1101 kind 11 and callType 1.
					if(type == 315){
						SubmitExtraDataUtil.submitExtraData(extraData, 2);

						GameState.gameLastState="play";
						extraData.setCallType(0);

						//初始化防沉迷
						AntiAddictionUtil.getInstance().init(CKSDK.getInstance().getContext());
					}else if(type == 101){

						GameState.gameLastState="play";
						SubmitExtraDataUtil.submitExtraData(extraData, 1);

						extraData.setCallType(3);
					}else if(type == 1001){

						SubmitExtraDataUtil.submitExtraData(extraData, 10);
						extraData.setCallType(2);
					}else if(type == 1101){

						SubmitExtraDataUtil.submitExtraData(extraData, 11);
						extraData.setCallType(1);
					}

					CKAppEvents.getInstance().setEvent(extraData);
					// The plugin and CKAppEvents both get the data only after its callType has
					// been rewritten.
					userPlugin.submitExtraData(extraData);
				}

				// Types 20 to 99 are scoped to the app: app id 12 with type 25 sends 1225. Nothing
				// is sent while the app id is Integer.MIN_VALUE; other non-negative types, such as
				// 315, are sent unchanged, and negative types send no code.
				if(type > 19 && type < 100){
					if(CKSDK.getInstance().getSefCKAppID() != Integer.MIN_VALUE){
						SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getSefCKAppID() * 100 + type, null, null, null, null);
					}
				}else if(type >= 0){
					SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null);
				}

				// The named event is sent even when extraData was null or had no role id.
				if (!TextUtils.isEmpty(eventName)) {
					CKAppEvents.getInstance().setEvent(eventName);
				}
			}
		});

	}

	/**
	 * 用户中心到后台的数据，如进入游戏提交，游戏结束提交
	 */
	public void submitExtraData(final UserExtraData extraData) {
		LogUtil.iT(TAG,"submitExtraData called");
		if(userPlugin==null) {
			LogUtil.iT(TAG,"userPlugin is null");
			return;
		};

		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The plugin gets the data before the null check, so it is also called with null;
				// only the local reporting below is skipped.
				userPlugin.submitExtraData(extraData);
				if (extraData!=null) {
					CKUser.this.extraData=extraData;
					LogUtil.iT(TAG, "CallType="+extraData.getCallType());
					// Reverse of the mapping in setEvent(): callType 3, 2 and 1 also send codes
					// 101, 1001 and 1101, but callType 0 sends no 315 code, only the kind-2 data
					// and anti-addiction start.
					if(extraData.getCallType()==0){

						SubmitExtraDataUtil.submitExtraData(extraData, 2);

						GameState.gameLastState="play";
						//初始化防沉迷
						AntiAddictionUtil.getInstance().init(CKSDK.getInstance().getContext());
					}else if(extraData.getCallType()==3){

						GameState.gameLastState="play";
						SubmitExtraDataUtil.submitOrSaveData(101);

						SubmitExtraDataUtil.submitExtraData(extraData, 1);

					}else if(extraData.getCallType()==2){

						SubmitExtraDataUtil.submitOrSaveData(1001);
						SubmitExtraDataUtil.submitExtraData(extraData, 10);
					}else if(extraData.getCallType()==1){

						SubmitExtraDataUtil.submitExtraData(extraData, 11);
						SubmitExtraDataUtil.submitOrSaveData(1101);
					}

					CKAppEvents.getInstance().setEvent(extraData);

				} else {
					LogUtil.iT(TAG, "extraData is null");
				}

			}
		});


	}

	/**
	 * 提交扩展事件及错误信息
	 */
	public void submitOlExtraEvent(final int type, final String errMsg){
		LogUtil.iT(TAG,"submitOlExtraEvent called");

		if(userPlugin==null) {
			LogUtil.iT(TAG,"userPlugin is null");
			return;
		}

		LogUtil.iT(TAG,"type="+type);
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Codes of 100 and up go out as they are, with errMsg; 10 to 99 become app id ×
				// 100 + type, so app 7 and type 15 give 715. Types below 10 send nothing, which is
				// wider than setEvent(), where this scoping starts at 20.
				if(type >= 100){
					SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, errMsg, null);
				}else if(type > 9 && type < 100){
					if(CKSDK.getInstance().getSefCKAppID() != Integer.MIN_VALUE){
						SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getSefCKAppID() * 100 + type, null, null, errMsg, null);
					}
				}
			}
		});
	}

	/**
	 * 自由埋点
	 * @param type    自由埋点类型
	 * @param eventName  非必填
	 */
	public void postUserDefinedEvent(final int type,final String eventName ){
		LogUtil.iT(TAG,"postUserDefinedEvent called type = "+type + "; eventName = "+ eventName);

		if(userPlugin==null) {
			LogUtil.iT(TAG,"userPlugin is null");
			return;
		}

		// A call with neither a positive type nor a name is dropped before anything is posted.
		if(type<=0 && TextUtils.isEmpty(eventName)){
			return;
		}

		// Posted through CKSDK.runOnMainThread rather than the activity's runOnUiThread, which the
		// event methods above use.
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Types 9 and below send no code; the event name, as in setEvent(), goes to the app
				// events whatever the type.
				if(type >= 100){
					SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null);
				}else if(type > 9 && type < 100){
					if(CKSDK.getInstance().getSefCKAppID() != Integer.MIN_VALUE){
						SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getSefCKAppID() * 100 + type, null, null, null, null);
					}
				}

				if (!TextUtils.isEmpty(eventName)) {
					CKAppEvents.getInstance().setEvent(eventName);
				}
			}
		});

	}
	
	/**
	 * 退出
	 */
	public void exit(final ExitIAPListener exitIAPListener){
		LogUtil.iT(TAG,"exit called ");
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without a plugin, the listener's showExit() is called directly so the game shows
				// its own exit, which means the listener must be non-null on this path.
				if (userPlugin == null) {
					showTip();
					exitIAPListener.showExit();
				} else {
					userPlugin.exit(exitIAPListener);
				}
			}
		});

	}
	
	
	private void showTip(){
		Toast.makeText(CKSDK.getInstance().getContext(), "模拟功能实现,默认使用cp退出", Toast.LENGTH_SHORT).show();
	}


	/**
	 * 设置游戏类型（已废弃）
	 */
	@Deprecated
	public void setGameType(int gameType) {
		LogUtil.iT(TAG,"setGameType:这是废弃接口，请参考最新文档重新接入"+gameType);
		// Both overloads write the same "game_type" preference; this one always uses CKSDK's
		// context.
		SPUtil.setInt(CKSDK.getInstance().getContext(), "game_type",gameType);

	}

	/**
	 * 设置游戏类型
	 */
	public void setGameType(int gameType, Context context) {
		LogUtil.iT(TAG,"setGameType:"+gameType);
		SPUtil.setInt(context, "game_type",gameType);
	}
	
	
	public void toOLStore(){
		LogUtil.iT(TAG,"toOLStore called ");
	}
	
	
	/**
	 * 在主线程中执行
	 */
	private void toastMsg(final String msg){
		// Posting to the main thread lets toastMsg() be called from any thread, for example from
		// showWV().
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CKSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 测试设置的sendUserDataCallBack
	 */
	private void sendUserResultTest(){
		// The negative button, labelled as the success test, fires sendUserDataSuccess() and the
		// positive button fires the failure callback, so sendUserDataCallBack must be set first.
		AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(CKSDK.getInstance().getContext())
		.setMessage("点击\"成功测试\"，会收到发送用户信息成功回调;点击\"失败测试\"，会收到发送用户信息回调")
		.setNegativeButton("成功测试", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendUserDataCallBack.sendUserDataSuccess();
			}
		})
		.setPositiveButton("失败测试", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendUserDataCallBack.sendUserDataFail("模拟发送失败");
				
			}
		});
		dialogBuilder.create().show();
	}
	
	public void asyncAction(String extra, int type) {
		LogUtil.iT("CKUser","asyncAction called ");
		if(userPlugin==null) return;
		// Unlike most calls here, this runs on the caller's thread and is not posted to the UI
		// thread.
		userPlugin.asyncAction(extra, type);
	}
	public UserExtraData getExtraData() {
		return extraData;
	}
	public void setExtraData(UserExtraData extraData) {
		this.extraData = extraData;
	}
	
	
	/**
	 * 判断是否支持账号中心
	 * @return
	 */
	public boolean isSupportAccountCenter(){
		LogUtil.iT(TAG,"isSupportAccountCenter called ");
		if(userPlugin==null) return false;
		return userPlugin.isSupportAccountCenter();
	
	}
	

	/**
	 * 显示账号中心悬浮窗
	 * @return
	 */
	public boolean showAccountCenter(){
		LogUtil.iT("CKUser","showAccount called ");
		if(userPlugin==null) return false;
		// True only means the request was forwarded to the plugin, not that anything was shown.
		userPlugin.showAccountCenter();
		return true;
	}
	
	/**
	 * 是否支持实名认证
	 * @return
	 */
	public boolean supportRealNameAuth(){
		LogUtil.iT(TAG,"supportRealNameAuth called");
		if(userPlugin==null) return false;
		return userPlugin.supportRealNameAuth();
	}
	
	/**
	 * 实名制
	 */
	public void realNameAuth(){
		LogUtil.iT(TAG,"realNameAuth called ");
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.realNameAuth();				
			}
		});
		
	}


	/**
	 * 实名认证
	 * @param context
	 */
	public void realNameAuth(final Activity context) {
		LogUtil.iT(TAG,"realNameAuth called ");
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
                userPlugin.realNameAuth(context);
			}
		});
	}

	/**
	 * 实名认证-不弹出待填写的提示框
	 * @param context
	 */
	public void realNameAuthWithoutTipDialog(final Activity context, final int user_auth_control, final String tipContent, final BindIdCardDialogCloseListener bindIdCardDialogCloseListener) {
		LogUtil.iT(TAG,"realNameAuth called ");
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.realNameAuthWithoutTipDialog(context, user_auth_control, tipContent, bindIdCardDialogCloseListener);
			}
		});
	}

	
	/**
	 * 获取当前id
	 * @return
	 */
	public static String getUserId(){
		// Returns the id saved by the fallback login, or "unknow" if nothing was ever stored.
		return SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "unknow");
	}

	public RealNameAuthCallBack getRealNameAuthCallBack() {
		return realNameAuthCallBack;
	}


	public void setRealNameAuthCallBack(RealNameAuthCallBack realNameAuthCallBack) {
		this.realNameAuthCallBack = realNameAuthCallBack;
	}
	
	/**
	 * 是否支持官方论坛
	 * @return
	 */
	public int supportForum(){
		LogUtil.iT(TAG,"supportForum called ");
		// Without a plugin, 0 is returned as the "not supported" value.
		if(userPlugin==null) return 0;
		return userPlugin.supportForum();
	}
	
	/**
	 * 跳转至论坛
	 */
	public void junmpToForum(){
		LogUtil.iT("CKUser","junmpToForum called ");
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.junmpToForum();
			}
		});
	}
	
	/**
	 * 展示账号中心 的某个页面
	 */
	public void showAccountCenterByRoute(final Activity context,final String route){
		LogUtil.iT("CKUser","showAccountCenterByRoute");
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.showAccountCenterByRoute(context, route);
			}
		});
	}
	
	
	public void initChannelSDK(final Activity context){
		LogUtil.iT("CKUser","showAccountCenterByRoute");
		if(userPlugin==null) return;
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.initChannelSDK(context);
			}
		});
	}
	
	
	/**
	 * 显示运营活动；本地没有该活动id时先拉取活动列表
	 */
	public void operatingActivities(final String id, final String roleId, final String serverId, final String fromArea) {
		// No plugin is needed here; the activity id itself is the preference key that marks a
		// locally known activity.
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(TextUtils.isEmpty(SPUtil.getString(CKSDK.getInstance().getContext(), id, ""))){
					LogUtil.iT(TAG,"没有这个活动id："+id);
					// The activity list is fetched with the same id, role, server and area, and
					// the flag is passed as true.
					CKSDK.getInstance().initActivitiesList(true, id, roleId, serverId, fromArea);
				}else {
					// A stored entry for the id shows the dialog at once, without going to the
					// network.
					new OperatingDialog(CKSDK.getInstance().getContext(),id,roleId,serverId,fromArea).show();
				}

			}
		});
	}


	/**
	 * 验证手机号
	 */
	public void verifyPhone(final Activity context) {
		LogUtil.iT("CKUser","verifyPhone");

		if(userPlugin==null) return;
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.verifyPhone(context);
			}
		});
	}

	public BindPhoneCallBack getBindPhoneCallBack() {
		return bindPhoneCallBack;
	}

	public void setBindPhoneCallBack(BindPhoneCallBack bindPhoneCallBack) {
		this.bindPhoneCallBack = bindPhoneCallBack;
	}

	/**
	 * 展示自定义WV
	 */
	public void showWV(final Activity activity, final String url) {
		LogUtil.iT(TAG,"showWV aa="+url);
		// The web view dialog does not use the plugin, but without one the call stops and the
		// player is asked by toast to restart.
		if(userPlugin == null) {
			toastMsg("初始化失败，请重启游戏。");
			return;
		}
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				new WebViewDialog(activity,url).show();
			}
		});
	}

	public boolean needRequestPermission(){
		if(userPlugin==null) return false;
		return userPlugin.needRequestPermission();
	}
	
	public void deliverySuccess(int type) {
		LogUtil.iT(TAG,"deliverySuccess type = "+type);
		// Without a plugin the delivery type is only logged.
		if(pluginNoNull())
		userPlugin.deliverySuccess(type);
	}
	private boolean pluginNoNull(){
		if(userPlugin!=null)
			return true;
		return false;
	}
}
