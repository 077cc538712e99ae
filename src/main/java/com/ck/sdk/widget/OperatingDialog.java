/*
 * Shows a full-screen web page for an operating event whose settings were stored earlier under a
 * key. onCreate first checks that a role and a server are known. It then reads the JSON saved
 * under id through SPUtil and takes its activityUrl. getUrl adds the app, channel, user, role,
 * server, area and language as query parameters before the web view loads the page. A stored value
 * that fails to parse loads a small inline error page instead, and a missing role or server only
 * shows a toast.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 运营活动网页对话框
 */
public class OperatingDialog extends Dialog {

    private static final String TAG = "OperatingDialog";
    private ImageButton close;

    String roleId = "";
    String serverId = "";
    String fromArea = "";
    private String id;
    private String errorHtml;//网页未找到
    private BaseWebView webView;
    private Context context;

    public OperatingDialog(Activity context, String id, String roleId,
                           String serverId, String fromArea) {
        super(context, UniR.getStyleId("SDK_Theme_Dialog_Custom"));
        this.context = context;
        this.id = id;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_operations_dialog");
        // A missing layout returns before setContentView, so the dialog shows empty and close and
        // webView stay null.
        if (layoutId == 0) {
            Log.e("test", "ck_operations_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        Display display = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值

        // Setting the size after setContentView makes the window cover the whole display, whatever
        // size the layout itself declares.
        params.width = display.getWidth(); // 宽度占屏幕宽度
        params.height = display.getHeight(); // 高度占屏幕高度
        LogUtil.iT("width ", params.width);
        LogUtil.iT("height ", params.height);
        getWindow().setAttributes(params);

        close = (ImageButton) findViewById(UniR.getViewID("iv_operation_close"));
        webView = (BaseWebView) findViewById(UniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LogUtil.iT(TAG,"roleId:" +roleId);
        LogUtil.iT(TAG,"serverID:" +serverId);
        LogUtil.iT(TAG,"fromArea:" +fromArea);
        // Both ids must be non-empty; otherwise nothing is loaded, and the toast text comes from
        // the ck_abnormal_event string resource.
        if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(serverId)) {
            errorHtml = "<html><body><h1>Page not find！</h1></body></html>";
            String loadUrl = "";
            // A missing entry yields "", which JSONObject rejects; the error page is shown then.
            String operations = SPUtil.getString(context,id,"");
            try {
                JSONObject object = new JSONObject(operations);
                String activityId= object.optString("activityId");
                String activityUrl= object.optString("activityUrl");
                String activityName= object.optString("activityName");
                String styleId= object.optString("styleId");
                // optString yields "" for a missing activityUrl, and getUrl still turns that into
                // a query string that begins with "?".
                loadUrl = getUrl(activityUrl);
                webView.loadUrl(loadUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                webView.loadData(errorHtml, "text/html; charset=UTF-8", null);
            }
        }else {
            String abnormal_event = context.getString(UniR.getStringId(context, "ck_abnormal_event"));
            Toast.makeText(context, "" + abnormal_event, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds activityUrl, then "?", then eight name=value pairs joined by "&" in a fixed order:
     * appId, subAppId, channelId, userId, roleId, serverId, fromArea, language. Each value is
     * passed through Utils.toURLEncoded. For example, a device locale of zh_CN ends the URL with
     * language=zh-CN.
     */
    private String getUrl(String activityUrl) {
        String country = DeviceUtil.getlanCountry(context);
        LogUtil.iT("","country:" + country);
        // replace swaps every underscore, not only the first; the contains check only skips that
        // work when there is none.
        if(country.contains("_")){
            country = country.replace("_", "-");
        }
        StringBuilder sb = new StringBuilder("");
        sb.append(activityUrl);
        sb.append("?");

        sb.append("appId");
        sb.append("=");
        // Appending "" turns each returned value into a string before it is encoded, whatever its
        // type.
        sb.append(Utils.toURLEncoded(CKSDK.getInstance().getSefCKAppID() + ""));
        sb.append("&");

        sb.append("subAppId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(CKSDK.getInstance().getSubCKAppId() + ""));
        sb.append("&");

        sb.append("channelId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(CKSDK.getInstance().getCurrChannel() + ""));
        sb.append("&");

        sb.append("userId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(CKUser.getUserId()));
        sb.append("&");

        sb.append("roleId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(roleId + ""));
        sb.append("&");

        sb.append("serverId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(serverId + ""));
        sb.append("&");

        sb.append("fromArea");
        sb.append("=");
        // An empty or null fromArea is sent as an empty value, so the parameter is always present
        // in the URL.
        sb.append(Utils.toURLEncoded(TextUtils.isEmpty(fromArea) ? "" : fromArea + ""));
        sb.append("&");
        sb.append("language");
        sb.append("=");
        sb.append(Utils.toURLEncoded(country));;

        LogUtil.iT(TAG,"sb:" + sb.toString());
        return sb.toString();
    }
}
