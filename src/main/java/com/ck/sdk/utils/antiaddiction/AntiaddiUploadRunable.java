/*
 * Sends one anti-addiction report for the current role and schedules the next one from the
 * server's reply. Each run builds the request and sends it on a background task. In onPostExecute
 * the runnable then does one of three things: it reposts itself on the shared handler after the
 * returned number of seconds, asks for real-name verification, or shows a limit notice that ends
 * in logout. Failed requests are retried through resendTime, and a non-positive delay hands
 * control back to AntiAddictionUtil.stopTask.
 */
package com.ck.sdk.utils.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.interfaces.BindIdCardDialogCloseListener;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.ChildThreadAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;
import com.ck.sdk.widget.MyCommonDialog;

import java.util.UUID;

import org.json.JSONObject;

public class AntiaddiUploadRunable implements Runnable {
    protected static final String TAG = AntiaddiUploadRunable.class.getSimpleName();;
    Handler handler = null;
    Context mContext = null;
    /**
     * Counts consecutive failed submissions; only contiPost resets it.
     */
    private int resendTime = 0;
    /**
     * Static, so it is generated once per process and shared by every instance; removing the
     * hyphens leaves 32 hex characters.
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-","");
    /**
     * Kept so that cancleTask can reach the request in flight.
     */
    ChildThreadAsyncTask<Void, Void, JSONObject>  childThreadAsyncTask;
    public AntiaddiUploadRunable(Handler handler, Context context){
        this.handler = handler;
        this.mContext = context;
    }
    @Override
    public void run() {
        submitExtraData();
    }

    /**
     * Nothing is sent or scheduled when no role data is set, which ends the loop until
     * AntiAddictionUtil starts it again.
     */
    public void submitExtraData() {
        String api = "/z/11a";

        String url = CKSDK.getInstance().getOLHost() + api;
        RoleDataRequestBean roleDataRequestBean = new RoleDataRequestBean();
        roleDataRequestBean.setApiUrl(url);
        roleDataRequestBean.addParam("a1", CKSDK.getInstance().getSefCKAppID());
        roleDataRequestBean.addParam("a2", CKSDK.getInstance().getSubCKAppId());
        roleDataRequestBean.addParam("a3", CKSDK.getInstance().getCurrChannel());
        roleDataRequestBean.addParam("a4", CKSDK.getInstance().getSubChannelID());
        roleDataRequestBean.addParam("a5", DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));
        roleDataRequestBean.addParam("a7", SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID_TO_ACCOUNT", "unknow"));
        if(CKUser.getInstance().getExtraData()!=null){
            roleDataRequestBean.addParam("a8", CKUser.getInstance().getExtraData().getRoleID());
            roleDataRequestBean.addParam("a6", CKUser.getInstance().getExtraData().getServerID());
            roleDataRequestBean.addParam("a9", sessionId);
            // Defaults to "0" here, unlike AntiAddictionUtil, which reads a missing status as "1".
            roleDataRequestBean.addParam("a10",  SPUtil.getString(CKSDK.getInstance().getContext(), AntiAddictionUtil.user_auth_status, "0"));
            roleDataRequestBean.addParam("a11",System.currentTimeMillis());
            // Milliseconds elapsed since CKUser.startTime.
            roleDataRequestBean.addParam("a12", System.currentTimeMillis()-CKUser.startTime);
            roleDataRequestBean.addParam("a13",SPUtil.getString(CKSDK.getInstance().getContext(), "login_type_key", "") );
            // Read with a null default so that a missing key can be told apart from the "" used
            // above. a13 is then added again, preferring CKApplication.login_type over the stored
            // value.
            String login_type = SPUtil.getString(CKSDK.getInstance().getContext(), "login_type_key", null);
            if(CKApplication.login_type!=null){
                roleDataRequestBean.addParam("a13",CKApplication.login_type);
            }else if(login_type!=null){
                roleDataRequestBean.addParam("a13",login_type);
            }
            childThreadAsyncTask = new ChildThreadAsyncTask<Void, Void, JSONObject>(CKSDK.getInstance().getContext()) {

                @Override
                protected JSONObject doInBackground(Void... params) {
                    return HttpPostUtil.doHttpPostReturnJsonObject(context, roleDataRequestBean);
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    String tip_1st = "根据《关于防止未成年人沉迷网络游戏的通知》相关规定，";
                    // A null reply, or one without resultCode (read as -1), counts as a failure.
                    // Any other code not handled below does nothing and ends the loop.
                    if (result != null && result.optInt("resultCode", -1) != -1) {
                        int code = result.optInt("resultCode", -1);
                        // Seconds until the next report; when it is absent this is 0, which makes
                        // contiPost stop the task.
                        int time = result.optInt("data", 0);
                        String continue_tip = null;
                        if (code == 1
                                || code == 2
                                || code == 3
                                || code == 10
                                || code == 11
                                || code == 20) {
                            // 提交成功
                            LogUtil.iT(TAG,"防沉迷数提交成功+"+result.toString());
                            contiPost(time);
                        } else if (code == 12) {
                            //未实名账号试玩满60分钟，需实名认证
                            String tip = tip_1st+"未实名验证的账号试玩满60分钟后，需要进行实名认证才能进入游戏。请在下方填入对应信息进行认证。";
                            // mContext must be an Activity here or the cast throws. Finishing
                            // verification resumes reporting with the same delay, and cancelling
                            // logs the user out.
                            CKUser.getInstance().realNameAuthWithoutTipDialog((Activity) mContext, 0, tip, new BindIdCardDialogCloseListener() {
                                @Override
                                public void onFinish() {
                                    contiPost(time);
                                }

                                @Override
                                public void onCancel() {
                                    if(CKUser.getInstance().isSupportLogout()){
                                        CKUser.getInstance().logout();
                                    }else{
                                        CKSDK.getInstance().onLogout();
                                    }
                                }
                            });
                        } else if (code == 21) {
                            //             晚上10点--早上8点.不允许登陆
                            continue_tip = tip_1st+"由于您的账号处于防沉迷限制，22时至次日8时将无法登陆游戏。";
                        } else if (code == 22) {
                            //不允许登陆
                            continue_tip = tip_1st+"您的账号当天登陆累计时长已达90分钟，处于防沉迷限制，将无法登陆游戏。次日8点解除防沉迷限制，即可正常登陆。";
                        } else if (code == 23) {
                            //不允许登陆
                            continue_tip = tip_1st+"您的账号于法定节假日当天登陆累计时长已达180分钟，处于防沉迷限制，将无法登陆游戏。次日8点解除防沉迷限制，即可正常登陆。";
                        }
                        // Set only for codes 21, 22 and 23. Both buttons of the notice log out,
                        // and nothing reschedules the report on these paths.
                        if(continue_tip!=null){
                            CommonUtil.showTip(mContext, continue_tip , new MyCommonDialog.IMyDialogListener() {
                                @Override
                                public void clickConfrim() {
                                    // Uses the channel logout when it is supported, otherwise the
                                    // SDK's own onLogout.
                                    if(CKUser.getInstance().isSupportLogout()){
                                        CKUser.getInstance().logout();
                                    }else{
                                        CKSDK.getInstance().onLogout();
                                    }
                                }

                                @Override
                                public void clickCancel() {
                                    if(CKUser.getInstance().isSupportLogout()){
                                        CKUser.getInstance().logout();
                                    }else{
                                        CKSDK.getInstance().onLogout();
                                    }
                                }
                            });
                        }
                    } else {
                        LogUtil.iT(TAG,"防沉迷数提交失败 resendTime="+resendTime);
                        // Trace: the first and second failures raise resendTime to 1 and 2 and
                        // resubmit at once, so three attempts go out back to back. From the third
                        // failure on, each retry waits 60 seconds until a success resets the
                        // count.
                        resendTime++;
                        if(resendTime<=2){
                            submitExtraData();
                        }else {
                            // Reposting the runnable rebuilds the whole request, including fresh
                            // timestamps in a11 and a12.
                            handler.postDelayed(AntiaddiUploadRunable.this,1000 * 60);
                        }
                    }

                }
            };
            childThreadAsyncTask.execute();
        }
    }

    /**
     * Cancels the current request, allowing its thread to be interrupted.
     */
    public void cancleTask(){
        if(childThreadAsyncTask!=null){
            childThreadAsyncTask.cancel(true);
        }
    }

    /**
     * Example: data = 300 reposts after 300000 ms. A time of 0 or less, or no handler, calls
     * stopTask, which drops the handler and this runnable so that a later start creates new ones.
     */
    private void contiPost(int time){
        // Any accepted reply clears the failure count, so the next failure again gets the quick
        // retries.
        resendTime = 0;
        if(time>0&&handler!=null){
            handler.postDelayed(this, 1000 * time);
        }else {
            AntiAddictionUtil.getInstance().stopTask();
        }
    }
}
