/*
 * Runs the sandbox free-login flow: login and autoLogin post a message to LoginHandler, which
 * picks a stored login-info string and passes it to requestCloudCheck. requestCloudCheck sends a
 * CloudCheckRequest, and CloudCheckCallback turns the reply into a success notification, a sandbox
 * authorization launch or a failure notification. Every notification goes through notifyGameLogin,
 * which stores the result in loginRet before calling the listener. Call setUserListener before
 * login or autoLogin, because a result delivered while no listener is set is only cached in
 * loginRet. logout clears both loginRet and the info held by FreeLoginManager.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.http.HttpManager;
import com.tencent.ysdk.framework.http.ResponseCallback;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.sandbox.SandboxEnv;
import com.tencent.ysdk.module.sandbox.auth.SandboxAuthActivity;
import com.tencent.ysdk.module.sandbox.pipe.SandboxPipe;
import com.tencent.ysdk.module.sandbox.report.ReportEvents;
import com.tencent.ysdk.module.sandbox.request.CheckSdkLoginRequest;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.IUserModule;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.CloudCheckOfferResponse;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.CloudCheckRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeUserModule extends BaseModule implements IUserModule {
    public static final String TAG = "SandboxLog_login";
    /**
     * Built in the constructor on the looper that YsdkContext returns. login and autoLogin only
     * post messages here, so the cloud check starts on that looper's thread and not on the
     * caller's.
     */
    private Handler handler;
    private UserListener listener;
    /**
     * Holds the last result given to the listener. logout sets it back to null, and getLoginRecord
     * then replaces it with a placeholder.
     */
    private UserLoginRet loginRet;

    public FreeUserModule() {
        YsdkLog.info(TAG, "FreeUserModule init start");
        Looper looper = YsdkContext.getInstance().getLooper(0);
        this.handler = new LoginHandler(looper);
        YsdkLog.info(TAG, "FreeUserModule init end");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        YsdkLog.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void logout() {
        YsdkLog.info("YSDK", "Free logout!");
        // Both the in-memory result and the persisted info are cleared, so the next getLoginRecord
        // returns a fresh placeholder.
        this.loginRet = null;
        FreeLoginManager.getInstance().clearLoginInfo();
    }

    @Override
    public void loginWithLaunchRecord() {
        YsdkLog.warn(TAG, "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public UserLoginRet getLoginRecord() {
        YsdkLog.info("YSDK", "Free login getLoginRecord");
        // When no login has finished yet, or after logout, a new record with only platform 8 set
        // is cached and returned, so this method never returns null.
        if (this.loginRet == null) {
            this.loginRet = new UserLoginRet();
            this.loginRet.platform = 8;
        }
        return this.loginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        YsdkLog.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public Object getPlatformObject() {
        YsdkLog.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public void init() {
        super.init();
        // The sandbox login check starts as soon as the module initializes, and its outcome goes
        // to SandboxLoginCallback, which gets this module.
        CheckSdkLoginRequest.checkLogin(new SandboxLoginCallback(this));
    }

    @Override
    public void setUserListener(UserListener listener) {
        this.listener = listener;
    }

    @Override
    public void login() {
        YsdkLog.info("YSDK_DOCTOR", "Free login OK-login");
        // LoginHandler sends what = 1 to loginWithUnverifiedInfo.
        Message message = new Message();
        message.what = 1;
        this.handler.sendMessage(message);
    }

    @Override
    public void autoLogin(boolean isAuto) {
        YsdkLog.info(TAG, "free login with local login info");
        // isAuto is ignored, and what = 2 goes to loginWithLocalInfo.
        Message message = new Message();
        message.what = 2;
        this.handler.sendMessage(message);
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        YsdkLog.info(TAG, "FreeUserModule:<queryUserInfo> start query user info");
        // A null listener makes this call do nothing. With no stored record the listener gets ret
        // = 1 and no person; otherwise it gets ret = 0 and one PersonInfo copied from the record.
        if (listener != null) {
            UserRelationRet ret = new UserRelationRet();
            FreeLoginRecord loginRecord = FreeLoginManager.getInstance().getLoginRecord();
            if (loginRecord == null) {
                ret.ret = 1;
                listener.OnRelationNotify(ret);
                return;
            }
            ret.ret = 0;
            ret.info_type = 1;
            PersonInfo person = new PersonInfo();
            person.openId = loginRecord.getOpenId();
            person.nickName = loginRecord.getNickName();
            person.pictureMiddle = loginRecord.getPictureMiddle();
            ret.persons.add(person);
            listener.OnRelationNotify(ret);
        }
    }

    private void notifyGameLogin(FreeLoginResult result) {
        // A null result becomes a failure (ret 1, flag 3104), so the listener still gets a
        // notification. loginRet is assigned before the listener runs, so getLoginRecord called
        // inside the callback already sees the new result. Only ret == 0 reports the success
        // event.
        if (result == null) {
            result = new FreeLoginResult();
            result.ret = 1;
            result.flag = 3104;
            result.msg = "notify game login ret is null";
        }
        result.setLoginType(0);
        this.loginRet = toUserLoginRet(result);
        if (this.listener != null) {
            this.listener.OnLoginNotify(this.loginRet);
        }
        if (result.ret == 0) {
            ReportEvents.reportLoginEvent("cloud_check_success");
        }
    }

    private void reportLoginEvent(FreeLoginResult result, long startTime) {
        YsdkLog.print("reportFreeLoginEvent");
        Map<String, String> extra = new HashMap<>();
        // The extra fields are filled best-effort: an exception is logged, and the report is still
        // sent with the entries put before it.
        try {
            extra.put("isFirst", String.valueOf(result.getUserType()));
            extra.put("channel", YsdkContext.getInstance().getChannel());
            extra.put("regChannel", result.getRegChannel());
            extra.put("offerid", YsdkContext.getInstance().getOfferId());
        } catch (Exception e) {
            YsdkLog.printException("sandbox", e);
        }
        StatReporter.report("YSDK_User_Login_LocalLogin_FREELOGIN", result.flag, result.msg, 7, result.open_id, extra, startTime, true);
    }

    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any what other than 1 or 2 is ignored.
            switch (msg.what) {
                case 1:
                    loginWithUnverifiedInfo();
                    break;
                case 2:
                    loginWithLocalInfo();
                    break;
            }
        }
    }

    private void requestCloudCheck(String loginInfo) {
        // startTime is in seconds (milliseconds / 1000) and travels in the callback to the stat
        // report. Null or empty info skips the network call and notifies the game at once with the
        // 3104 failure.
        long startTime = System.currentTimeMillis() / 1000;
        CloudCheckCallback callback = new CloudCheckCallback(startTime, loginInfo);
        if (!android.text.TextUtils.isEmpty(loginInfo)) {
            CloudCheckRequest request = new CloudCheckRequest(loginInfo, callback);
            HttpManager.getInstance().sendRequest(request);
            ReportEvents.reportLoginEvent("request_cloud_check");
            return;
        }
        YsdkLog.error(TAG, "login info is null");
        notifyGameLogin(null);
    }

    private UserLoginRet toUserLoginRet(FreeLoginResult result) {
        YsdkLog.info(TAG, "FreeLoginRet2UserLoginRet");
        // The token list gets one entry of type 6 holding result.token.
        UserLoginRet loginRet = new UserLoginRet(result);
        if (result != null) {
            UserToken bodyToken = new UserToken();
            bodyToken.type = 6;
            bodyToken.value = result.token;
            loginRet.token.add(bodyToken);
        }
        return loginRet;
    }

    /**
     * Keeps its own copy of the login info sent with the request; appendOfferId rewrites this copy
     * on success.
     */
    private class CloudCheckCallback implements ResponseCallback {
        private long startTime;
        private String loginInfo;

        public CloudCheckCallback(long startTime,String loginInfo) {
            this.startTime = startTime;
            this.loginInfo = loginInfo;
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((CloudCheckOfferResponse) response);
        }

        public void handleResponse(CloudCheckOfferResponse response) {
            YsdkLog.info(TAG, "response.ret == " + response.ret);
            if (response.ret == 0) {
                // onCloudCheckSuccess runs first, so loginInfo already carries the offerid when it
                // is saved and when fillFromResponse copies it. The listener is notified before
                // the stat report is sent.
                onCloudCheckSuccess(response);
                FreeLoginResult result = new FreeLoginResult();
                result.fillFromResponse(response, loginInfo);
                notifyGameLogin(result);
                reportLoginEvent(result, startTime);
                return;
            }
            switch (response.ret) {
                case -5:
                    // Only these three subcodes under ret -5 start sandbox authorization instead
                    // of failing, and that branch sends no login notification from this callback.
                    if (response.subCode == -40002 || response.subCode == -30005 || response.subCode == -4003) {
                        launchSandboxAuth();
                        return;
                    } else {
                        onCloudCheckFail(response);
                        return;
                    }
                default:
                    onCloudCheckFail(response);
                    return;
            }
        }

        private void launchSandboxAuth() {
            // This reads getUnverifiedLoginInfo, which neither login path uses for the request.
            // Empty info only logs an error. Inside the sandbox environment the host is asked
            // through SandboxPipe with the package name, the login type parsed from the info and
            // the app id; outside it the auth activity is started.
            String info = FreeLoginManager.getInstance().getUnverifiedLoginInfo();
            if (TextUtils.isEmpty(info)) {
                YsdkLog.error(TAG, "there has no unVerified Login Info, please make sure running game with sandbox");
            } else if (SandboxEnv.checkSandboxEnv()) {
                Bundle bundle = new Bundle();
                bundle.putString("package_name", YsdkContext.getInstance().getContext().getPackageName());
                bundle.putInt("login_type", FreeLoginRecord.parseLoginType(info));
                bundle.putString("game_id", YsdkContext.getInstance().getAppId());
                SandboxPipe.sendToHost("request_host_free_login", bundle);
            } else {
                SandboxAuthActivity.startAuth(YsdkContext.getInstance().getContext());
            }
        }

        private void onCloudCheckSuccess(CloudCheckOfferResponse response) {
            appendOfferId(response);
            SandboxEnv.setLoginType(1);
            FreeLoginManager.getInstance().saveLoginInfo(loginInfo);
            ReportEvents.reportCgiResult(2000, response.msg, response.dataRet, response.dataErrMsg, "CloudCheckLogin");
        }

        /**
         * Every reply except success and the three auth subcodes ends here. The listener gets ret
         * 1, flag 100105 and the server message, and the CGI report keeps the original response
         * code.
         */
        private void onCloudCheckFail(CloudCheckOfferResponse response) {
            FreeLoginResult result = new FreeLoginResult();
            result.ret = 1;
            result.flag = 100105;
            result.msg = response.msg;
            notifyGameLogin(result);
            reportLoginEvent(result, startTime);
            ReportEvents.reportLoginEvent("cloud_check_fail");
            ReportEvents.reportCgiResult(response.ret, response.msg, response.dataRet, response.dataErrMsg, "CloudCheckLogin");
        }

        /**
         * Adds or overwrites the offerid key in the stored JSON. If loginInfo does not parse as a
         * JSON object, the exception is printed and loginInfo stays unchanged.
         */
        private void appendOfferId(CloudCheckOfferResponse response) {
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                jsonObject.put("offerid", response.offerId);
                loginInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loginWithUnverifiedInfo() {
        YsdkLog.info(TAG, "FreeUserModule:<loginAsync> :start request cloud check login with unVerified login info");
        // Reads getLoginInfo in every environment.
        requestCloudCheck(FreeLoginManager.getInstance().getLoginInfo());
    }

    private void loginWithLocalInfo() {
        YsdkLog.info(TAG, "FreeUserModule:<loginAsync> :start request cloud check login with local login info");
        // Inside the sandbox environment the info comes from getLoginInfo, outside it from
        // getLocalLoginInfo. Empty info is turned into the 3104 failure by requestCloudCheck.
        String info = SandboxEnv.checkSandboxEnv() ? FreeLoginManager.getInstance().getLoginInfo() : FreeLoginManager.getInstance().getLocalLoginInfo();
        requestCloudCheck(info);
    }
}
