/*
 * Helpers for a Tencent channel: string storage in a private preferences file, a single saved slot
 * for serialized payment parameters, and handling of YSDK anti-addiction instructions. serialize
 * turns payment parameters into a URL-encoded string through Java object serialization, saveObject
 * stores that string, and getObject followed by deSerialization restores it. executeInstruction
 * shows either a dialog or a full-screen web popup. A shared static flag stops a second
 * instruction from opening while one is on screen, and only the dialog or popup button clears it.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TencentOnlineUtils {


    /**
     * Name of the preferences file used by the string helpers. It is not final, so changing it
     * moves every later read, write and removal to another file.
     */
    static String TENCENT_PREFERENCES_NAME = "tencent_sharedpreferences";
    /**
     * 共享参数文件基础名称
     */
    static final String TENCENT_PREFERENCES_NAME_BASE = "tencent_sharedpreferences";

    private static SharedPreferences.Editor mEditor;

    /**
     * 设置业务公共参数
     * */
    public static void setString(Context context, String key, String value) {

        SharedPreferences spPreferences = context
                .getSharedPreferences(TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }
    /**
     * 获取业务公共参数
     *
     * @param key
     *              键
     * @param defValue
     *              默认值
     * @return 公共参数值
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences spPreferences = context
                .getSharedPreferences(TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getString(key, defValue);
    }
    public static List<String> getSharedValues(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE );
        Map<String, ?> map = sharedPreferences.getAll() ;
        List<String> values = new ArrayList<String>() ;
        for(String key : map.keySet()) {
            // Each stored value is cast to String, so a non-string entry in this file would throw
            // ClassCastException.
            values.add((String) map.get(key)) ;
        }

        // Values come back in reverse of the map's iteration order. They therefore do not line up
        // index by index with getSharedKeys, which keeps the forward order.
        Collections.reverse(values) ;
        return values ;
    }
    public static List<String> getSharedKeys(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE );
        Map<String, ?> map = sharedPreferences.getAll() ;
        List<String> keys = new ArrayList<String>() ;
        for(String key : map.keySet()) {
            keys.add(key) ;
        }
        return keys ;
    }

    /**
     * 删除指定键的数据
     */
    public static boolean remove(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(TENCENT_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.edit().remove(key).commit();

    }

    public static Map<String, ?> getSharedMap(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();

    }

    public static String serialize(PayParams payParams) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(payParams);
        // ISO-8859-1 maps each byte to exactly one character and back, so the binary stream
        // survives conversion to a String. URL encoding then turns non-ASCII and control
        // characters into %XX escapes so the result can be stored as text.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        LogUtil.iT("serial","serialize str ="+serStr);
        return serStr;
    }
    public static PayParams deSerialization( String serializedStr) throws IOException,
            ClassNotFoundException {
        // Reverses serialize step by step: URL-decode, convert back to bytes with the same
        // ISO-8859-1 mapping, then read the object. A string from any other source fails with an
        // IOException or ClassNotFoundException, or with a ClassCastException if the object is not
        // a PayParams.
        String decodedStr=URLDecoder.decode(serializedStr, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                decodedStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        PayParams payParams = (PayParams) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        LogUtil.iT("deSerialization","serialize str ="+payParams);
        return payParams;
    }

    public static void saveObject(Context context, String strObject) {
        // Uses a separate preferences file with one fixed key, so each save replaces the
        // previously stored payment parameters.
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("payParams",strObject);
        editor.commit();
    }
    public static String getObject(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        // Returns null when nothing has been saved or after removeObject.
        return sp.getString("payParams", null);
    }
    public static boolean removeObject(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UN_CHECK_PAY_REQUEST_IDS", Context.MODE_PRIVATE);
        return sp.edit().remove("payParams").commit();
    }

    /*
     *防沉迷执行状态
     */
    public static boolean mAntiAddictExecuteState = false;

    // 回调处理AntiAddictRet指令
    public static void executeInstruction(final Activity sActivity, final AntiAddictRet ret) {
        View popwindowView = null;
        Button closeButton = null;
        // modal is copied into a final local so the click handlers created below can read it; a
        // value of 1 logs the player out when they close the notice.
        final int modal = ret.modal;
        // Types 1 and 2 both show a dialog, and type 3 opens a web page. Any other type falls
        // through the switch and is neither shown nor reported.
        switch (ret.type) {

            // 弹窗指令
            case 1:
            case 2: {
                // If a notice is already on screen, this one is dropped without being shown or
                // reported.
                if (mAntiAddictExecuteState) {
                    return;
                }
                mAntiAddictExecuteState = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (modal == 1) {
                                    TencentOnlineSDK.getInstance().logout();
                                }
                                changeExecuteState(false);

                            }

                        });
                // The dialog is not cancelable, so the flag is reset only through the positive
                // button, and back or outside taps cannot leave it stuck at true.
                builder.setCancelable(false);
                builder.show();
                // Execution is reported to YSDK with the current time right after the dialog is
                // shown, not when the player dismisses it.
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
            break;

            // 打开网页指令
            case 3: {
                if (mAntiAddictExecuteState) {
                    return;
                }
                mAntiAddictExecuteState = true;
                popwindowView = View.inflate(sActivity, UniR.getLayoutId("pop_window_web_layout"), null);
                WebView webView = (WebView) popwindowView.findViewById(UniR.getViewID("pop_window_webview"));
                closeButton = (Button) popwindowView.findViewById(UniR.getViewID("pop_window_close"));
                WebSettings settings = webView.getSettings();
                // JavaScript is enabled, and a plain WebViewClient is set so that links load
                // inside this WebView instead of an external browser.
                settings.setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(ret.url);
                WindowManager wm = sActivity.getWindow().getWindowManager();
                WindowManager.LayoutParams attributes = sActivity.getWindow().getAttributes();
                Display display = wm.getDefaultDisplay();
                // The popup is sized to the full width and height of the default display.
                attributes.width = display.getWidth();
                attributes.height = display.getHeight();
                final PopupWindow popupWindow = new PopupWindow(popwindowView,
                        attributes.width, attributes.height);
                popupWindow.setTouchable(true);
                // Outside touches do not dismiss the popup, so the close button is the path that
                // dismisses it and clears the flag.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (modal == 1) {
                            TencentOnlineSDK.getInstance().logout();
                        }
                        popupWindow.dismiss();
                        changeExecuteState(false);
                    }
                });
                // The popup is shown centered, then reported to YSDK with the current time, as in
                // the dialog case.
                popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
            break;
        }
    }

    private static void changeExecuteState(boolean state) {
        // Both click handlers call this to release the flag that executeInstruction set.
        mAntiAddictExecuteState = state;
    }

}
