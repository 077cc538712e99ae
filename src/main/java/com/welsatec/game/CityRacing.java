/*
 * Bridges the native game engine to the Android activity, the CK user and payment SDK, and
 * MobclickAgent analytics. The engine calls the OnJniListener methods (onGameRequest,
 * onEventRecord, onStartIap, onSendAddress), and each call becomes a dialog, toast, web view, SDK
 * call, analytics event or HTTP post. OnCreate must run first: it registers the SDK listener and
 * then initializes the SDK, whose init callback starts login, and the login callback sets the flag
 * that SE_CK_IS_LOGIN returns. Payment results come back through onPayResult with the product id
 * that onStartIap set. Work that touches views is posted to the activity's UI thread, and the
 * network post runs on a new thread.
 */
package com.welsatec.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;
import com.welsatec.isp.SmsIAPListener;
import com.welsatec.util.JniProxy;
import com.welsatec.util.OnJniListener;
import com.welsatec.util.g;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogInterface.OnClickListener so every input dialog can pass this object as its
 * button handler.
 */
public class CityRacing implements OnJniListener, DialogInterface.OnClickListener {

	private Activity mActivity;
	
	/**
	 * Request codes compared in onGameRequest; a code with no case of its own, such as SE_MOREGAME
	 * or SE_LEADERBOARD, reaches default and only returns true.
	 */
	private static final int SE_EXIT							= 0;
	private static final int SE_RATE							= 1;
	private static final int SE_MOREGAME						= 2;
	private static final int SE_VIBRATOR						= 3;
	private static final int SE_LEADERBOARD						= 4;
	private static final int SE_GOOGLEPLUS						= 5;
	private static final int SE_GAME_START						= 12;
	private static final int SE_CHARGE							= 25;
	private static final int SE_UPDATE_USERNAME					= 26;
	private static final int SE_IAP_LIMIT						= 27;
	private static final int SE_INPUT_QQ						= 34;
	private static final int SE_INPUT_ADDRESS					= 35;
	private static final int SE_NOTICE							= 24;
	private static final int SE_CK_IS_LOGIN						= 100;
	private static final int SE_CK_LOGIN						= 101;
	private static final int SE_CK_PRIVACY						= 102;
	private static final int SE_CK_USER_PROTOCOL				= 103;
	private static final int SE_CK_EVENT_315					= 104;
	
    private static String TAG = "CityRacing";
    
    private Vibrator mVibrator;
    private SmsIAPListener mSmsListener;
    /**
     * Set by each onStartIap call and read later by the posted payment runnable to build the
     * product id.
     */
    private int mIapName;

    /**
     * Set true by onLoginResult and not reset anywhere in this class, since onLogout is empty;
     * returned by the SE_CK_IS_LOGIN request.
     */
    private boolean m_bLogin	= false;

    public CityRacing(Activity activity){
    	mActivity	= activity;
    }

	/**
	 * Reads the stream line by line and appends a newline after every line, so "a\nb" becomes
	 * "a\nb\n". On an IOException it prints the error and returns what was read so far. The stream
	 * is closed in finally in both cases.
	 */
	public static String ConvertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			System.out.println("Error=" + e.toString());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				System.out.println("Error=" + e.toString());
			}
		}

		return sb.toString();
	}

    /**
     * Sends commands to g.OnConsole in a fixed order: HideExit always, then Jinli and HideQQ only
     * when the JniProxy meta flags of those names are true, then yyb for channel 17, and clear
     * last.
     */
    private void GameStart()
    {
    	g.OnConsole("HideExit", "");
    	if( JniProxy.GetMetaBoolean("JinliApk") )
    		g.OnConsole("Jinli", "");
    	if( JniProxy.GetMetaBoolean("HideQQ") )
    		g.OnConsole("HideQQ", "");
    	CKSDK sdk	= CKSDK.getInstance();
    	if(sdk.getCurrChannel() == 17)//17-应用宝渠道号
    		g.OnConsole("yyb", "");
    	g.OnConsole("clear", "");
    }
    
	/**
	 * The SDK chooses the exit path. showExit means the game must confirm with its own dialog, and
	 * onFinish means the SDK has already confirmed. Both paths release the SDK, finish the
	 * activity and end the process, and a cancel does nothing.
	 */
	public void ExitGame(){
		
		CKSDK.getInstance().exitGame(new ExitIAPListener(){
			@Override
			public void showExit() {
				//接入方进行退出确认弹框
				new AlertDialog.Builder(mActivity)
				.setMessage("退出游戏")
				.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which ) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// The SDK is released before System.exit because nothing runs after the
						// process ends.
						CKSDK.getInstance().release();
						mActivity.finish();
						System.exit(0);
					}
				})
					.create()
					.show();
			}
			
			@Override
			public void onFinish() {
				CKSDK.getInstance().release();
				mActivity.finish();
				System.exit(0);
			}
			
			@Override
			public void onCancle() {
			}
		});
	}

	/**
	 * The listener is set before init because the init callback is what starts login; calling init
	 * first could deliver that callback with no listener in place.
	 */
	public void OnCreate(Bundle savedInstanceState){
		
		mSmsListener = new SmsIAPListener(mActivity);
		
		CKUser.getInstance().setGameType( 1, mActivity );
		CKSDK.getInstance().setSDKListener( new ICKSDKListener(){

			@Override
			public void onAuthResult(boolean success, int code, String message,
					String extra) {

			}

			@Override
			public void onInitResult(InitResult result) {
				// Login starts on any init result; the result itself is not checked.
				CKUser.getInstance().login();
			}

			@Override
			public void onLoginResult(LoginResult result) {
				// Any login result counts as logged in, because its content is not inspected.
				m_bLogin	= true;
			}

			@Override
			public void onLogout() {

			}

			@Override
			public void onPayResult(PayResult result) {
				// onStartIap set the product id to the decimal iap index, so parseInt recovers it,
				// e.g. "3" gives 3; a non-numeric id would throw NumberFormatException here.
				g.f(Integer.parseInt(result.getProductID()), g.i(7));
			}

			@Override
			public void onResult(int code, String message) {

			}

			@Override
			public void onSwitchAccount() {

			}

			@Override
			public void onSwitchAccount(LoginResult result) {

			}

		});


		CKSDK.getInstance().init( mActivity );
	}

	/**
	 * Runs on the calling thread. startActivity throws ActivityNotFoundException if no app handles
	 * the URI.
	 */
	public void OpenURL( String url )
	{
		Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
		mActivity.startActivity(browserIntent);
	}

	public void SetVibrator(Vibrator vibrator){
		mVibrator = vibrator;
	}
	public void ShowCKURL( final String url )
	{
		mActivity.runOnUiThread(new Runnable(){
			public void run() 
			{
				CKUser.getInstance().showWV( mActivity, url );
			}
		});
	}

	/**
	 * The title is a string resource id. Both buttons report to this object's onClick, which acts
	 * only on the positive one, so the dialog itself never says which request opened it.
	 */
	public void ShowInputDialog( final int title )
	{
		mActivity.runOnUiThread(new Runnable(){
			public void run() 
			{
				View dialog_view = LayoutInflater.from( mActivity ).inflate( UniR.getLayoutId("input_view"), null);
		        AlertDialog.Builder AddDialog = new AlertDialog.Builder( mActivity );
		        AddDialog.setTitle( title);
		        AddDialog.setIcon(UniR.getDrawableId("ic_launcher"));
		        AddDialog.setView(dialog_view);
		        AddDialog.setPositiveButton(UniR.getStringId("cityracing_confirm"), CityRacing.this);
		        AddDialog.setNegativeButton(UniR.getStringId("cityracing_cancel"), CityRacing.this);
		        AddDialog.create().show();
			}
		});
	}

	/**
	 * This int overload treats the value as a string resource id, while the String overload below
	 * shows literal text.
	 */
	void ShowToastText( final int text )
	{
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
        		Toast.makeText( mActivity, text, Toast.LENGTH_SHORT ).show();
			}
		});
	}
		
	void ShowToastText( final String text )
	{
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
        		Toast.makeText( mActivity, text, Toast.LENGTH_SHORT ).show();
			}
		});
	}
	
	public void ShowWeb(){
		mActivity.runOnUiThread(new Runnable(){
			public void run(){
				 new CsfcDialog(mActivity).show();
			}
		});
	}

    /**
     * Reads the EditText with id editText_prompt from the dialog. Empty input is dropped, and
     * otherwise the text and its char count go to g.OnInputText, e.g. "abc" with 3. The negative
     * button falls through and does nothing.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (whichButton == android.content.DialogInterface.BUTTON_POSITIVE)
        {
    		AlertDialog ad = (AlertDialog) dialog;
    		EditText et = (EditText) ad.findViewById(UniR.getViewID("editText_prompt"));
    		String str = et.getText().toString();
    		if( str.length() <= 0 )
    			return;

    		g.OnInputText( str, str.length() );
        }
    }

    @Override
	public void onEventRecord(final String eventId ) {
		// Six shop, garage and win/lose ids are dropped, and any other id is logged on the UI
		// thread. A null eventId would throw at the first equals.
		if( eventId.equals("entershop") )
			return;
		else if( eventId.equals("leaveshop") )
			return;
		else if( eventId.equals("enter_garage") )
			return;
		else if( eventId.equals("leave_garage") )
			return;
		else if( eventId.equals("enter_winlose") )
			return;
		else if( eventId.equals("exit_winlose") )
			return;
		mActivity.runOnUiThread(new Runnable(){
			public void run() 
			{
				//自定义事件
				MobclickAgent.onEvent(mActivity, eventId);
			}
		});
	}

    @Override
	public void onEventRecord(final String eventId, final String param) {
		// GetQBi opens the web dialog instead of being logged, race_begin and race_over are
		// dropped, and any other id is logged together with its param.
		if( eventId.equals("GetQBi") )
		{
			ShowWeb();
			return;
		}
		else if( eventId.equals("race_begin") )
			return;
    	else if( eventId.equals("race_over") )
    		return;

		mActivity.runOnUiThread(new Runnable(){
			public void run() 
			{
				//自定义事件
				MobclickAgent.onEvent(mActivity, eventId, param);
			}
		});
	}

    @Override
	public void onEventRecordBegin(String eventId ) {
	}

    @Override
	public void onEventRecordEnd(String eventId ) {
	}

    /**
     * Returns m_bLogin only for SE_CK_IS_LOGIN and true for every other code, including unknown
     * ones. Exit is posted to the UI thread because it may build a dialog.
     */
    @Override
	public boolean onGameRequest(int request) {
        switch( request )
        {
        case SE_EXIT:
        	mActivity.runOnUiThread(new Runnable(){
				public void run() 
				{
					ExitGame();
				}
			});
        	break;
        case SE_RATE:
        	JniProxy.RateGame();
            break;
        case SE_GOOGLEPLUS:
        	try {
        		// ACTION_CALL needs the CALL_PHONE permission; a SecurityException or a missing
        		// handler is caught and logged, and the request still returns true.
        		mActivity.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:5550100")));
        	} catch (Exception e) {
        		Log.e(TAG, "Failed to invoke call", e);
        	}
        	break;
        case SE_GAME_START:
        	GameStart();
        	break;
        case SE_CHARGE:
        	// Charge, rename, notice, QQ and address requests open the same input dialog with only
        	// the title changed. Notice, QQ and address even share one title, so their input
        	// reaches g.OnInputText the same way.
        	ShowInputDialog( UniR.getStringId("cityracing_gift") );
        	break;
        case SE_UPDATE_USERNAME:
        	ShowInputDialog( UniR.getStringId("cityracing_rename") );
        	break;
        case SE_NOTICE:
        	ShowInputDialog( UniR.getStringId("cityracing_input_message") );
        	break;
        case SE_IAP_LIMIT:
        	ShowToastText( UniR.getStringId("cityracing_iap_limit") );
        	break;
        case SE_INPUT_QQ:
        	ShowInputDialog( UniR.getStringId("cityracing_input_message") );
        	break;
        case SE_INPUT_ADDRESS:
        	ShowInputDialog( UniR.getStringId("cityracing_input_message") );
        	break;
        case SE_CK_LOGIN:
        	CKUser.getInstance().login();
        	break;
        case SE_CK_IS_LOGIN:
        	return m_bLogin;
        case SE_CK_PRIVACY:
        	ShowCKURL( "https://dls.game.example/csfc/private.html" );
        	break;
        case SE_CK_USER_PROTOCOL:
        	ShowCKURL( "https://dls.game.example/csfc/protocol.html" );
        	break;
        case SE_CK_EVENT_315:
        {
        	// Fills a UserExtraData with fixed role, zone, server and party values and sends it to
        	// the SDK as event 315 with an empty second argument.
        	UserExtraData data = new UserExtraData();
        	data.setRoleID("111");
        	data.setRoleName("role1");
        	data.setRoleCTime(1000000L);
        	data.setZoneId("1");
        	data.setZoneName("zone1");
        	data.setServerID("11");
        	data.setServerName("server1");
        	data.setVip(2);
        	data.setRemainingSum(1000L);
        	data.setRoleLevel("100");
        	data.setPower(100L);
        	data.setPartyid(100);
        	data.setPartyname("联盟1");
        	data.setProfessionid("100");
        	data.setProfession("职业名1");
        	data.setGender("男");
        	data.setFriendCount(3);
        	
        	CKUser.getInstance().setEvent(315, "", data);
        	break;
        }
        case SE_VIBRATOR:
        default:
            break;
        }
		return true;
	}

    @Override
	public void onInterstitialAd() {
	}

    @Override
	public void onSendAddress(final String phoneNo, final String addr, final String sid) {
		// The runnable posted to the UI thread starts a new thread, because Android forbids
		// network calls on the main thread. The JSON body carries the app id as a string, the
		// device id, sid, phone number and address. Only a 200 response has its body read and
		// printed; other statuses are ignored, and exceptions are printed.
		mActivity.runOnUiThread(new Runnable(){
			public void run() 
			{
				// 提交地址信息
				new Thread(new Runnable() {
							public void run() {
								HttpPost httpPost = new HttpPost(
										"https://su8.game.example/race/playerinfo");
								
								JSONObject object = new JSONObject();
								try {
									object.put("ckAppId", Integer
											.toString(CKSDK.getInstance().getCKAppID()));
									object.put("uid", JniProxy.GetDeviceId());
									object.put("sid", sid);
									object.put("phoneNo", phoneNo);
									object.put("addr", addr);

									System.out.print(object.toString());

									httpPost.setHeader("Content-Type",
											"application/json");
									httpPost.setEntity(new StringEntity(object
											.toString(), "UTF-8"));

									HttpResponse httpResponse = new DefaultHttpClient()
											.execute(httpPost);

									if (httpResponse.getStatusLine()
											.getStatusCode() == 200) {
										System.out
												.print("tag:"
														+ CityRacing
																.ConvertStreamToString(httpResponse
																		.getEntity()
																		.getContent()));

									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
			}
		});
	}

    @Override
	public void onStartIap(final int iapIndex) {
    	// Stored before posting so the runnable can read it for the product id; price and name are
    	// looked up from the final iapIndex parameter instead.
    	mIapName= iapIndex;
		mActivity.runOnUiThread(new Runnable(){
			public void run() 
			{
				PayParams payParams = new PayParams();
				// The index as a decimal string, which onPayResult parses back into an int.
				payParams.setProductId(mIapName + "");
				payParams.setPrice(Integer.valueOf(SmsIAPListener.GetIapPrice(iapIndex)));
				payParams.setProductName(SmsIAPListener.GetIapName(iapIndex));
				payParams.setExtension("gameData");				//自定义数据
				payParams.setPayNotifyUrl("www.cp.server");	//充值回调url
				CKPay.getInstance().pay(payParams);
			}
		});
	}

    @Override
	public void onSubmitAchievement(String achievementId, float percentComplete ) {
	}

    @Override
	public void onSubmitLeaderBoard(String id, int score) {
	}
}
