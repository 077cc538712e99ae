/*
 * Asks the server for the current user agreement version during SDK start and makes the player
 * accept a newer one before checkUserAgreementResult is called. A failed request is retried once
 * automatically, and then a dialog offers a manual retry or exit. When the server flags a version
 * above the one stored locally, the terms dialog is shown, and accepting it stores the new
 * version.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.MyCommonDialog;
import com.ck.sdk.widget.TermsDialog;

import org.json.JSONObject;

/**
 * 用户协议版本检查类
 */
public class UserAgreementUtil {

    private static String TAG = UserAgreementUtil.class.getSimpleName();
    /**
     * Counts automatic retries across calls; it is reset to 0 on any response not treated as a
     * failure and once the retry limit is reached.
     */
    static int reSendAgreementTime = 0;

    public static void checkUserAgreement(final Context context) {

        // A null DomainSuffix parameter falls back to ck in the path under the OL host.
        String url = CKSDK.getInstance().getOLHost() + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "ck" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix")) + "/online/init/agreementVersion";
        RequestBean requestBean = new RoleDataRequestBean();
        requestBean.addParam("ckAppId", CKSDK.getInstance().getSefCKAppID() + "");
        requestBean.addParam("ckChannelId", "" + CKSDK.getInstance().getCurrChannel());
        requestBean.addParam("subCkAppId", CKSDK.getInstance().getSubCKAppId() + "");
        requestBean.setApiUrl(url);

        HttpAsyncTask<JSONObject> task = new HttpAsyncTask<JSONObject>(context) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null result, or one whose a field is missing or not convertible to an int,
                // counts as a network failure. For example, a first failure moves the counter from
                // 0 to 1 and resends; a second failure resets it to 0 and shows the retry dialog.
                if (result == null || result.optInt("a", -1) == -1) {
                    LogUtil.iT(TAG, "网络异常result:" + result);
                    //网络异常则重发一次，如果还是异常，则提示用户
                    if (reSendAgreementTime < 1) {
                        reSendAgreementTime++;
                        checkUserAgreement(context);
                    } else {
                        reSendAgreementTime = 0;
                        showTip(context);
                    }
                } else {
                    reSendAgreementTime = 0;
                    int a = result.optInt("a", 0);
                    int b = result.optInt("b");
                    // The terms dialog appears only when a is 1 and the stored version is lower
                    // than b; for example, stored 2 with b 3 shows it, while b 2 or a 0 continues
                    // straight on.
                    if (a == 1 && SPUtilAccount.getTermsVersion(mContext) < b) {
                        terms(context, b);
                    } else {
                        CKSDK.getInstance().checkUserAgreementResult();
                    }
                }

            }
        };
        task.execute(requestBean);
    }

    static void showTip(final Context context) {
        CommonUtil.showTip(context, "无法连接到服务器，请重新连接", new MyCommonDialog.IMyDialogListener() {
            @Override
            public void clickConfrim() {
                checkUserAgreement(context);
            }

            @Override
            public void clickCancel() {
                // Declining the retry closes the SDK activity and ends the process.
                CKSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        }, false);
    }


    static void terms(final Context mActivity, final int version) {
        final TermsDialog termsDialog = new TermsDialog(mActivity);
        termsDialog.show();
        // A non-zero stored version means an earlier agreement was accepted, so the dialog shows
        // the update tip.
        if (SPUtilAccount.getTermsVersion(mActivity) != 0) {
            termsDialog.setTip(mActivity.getString(UniR.getStringId(mActivity, "account_terms_tips_update")));
        }
        termsDialog.setTermsListener(new MyCommonDialog.IMyDialogListener() {
            @Override
            public void clickConfrim() {
                //记录最新的版本
                SPUtilAccount.setTermsVersion(mActivity, version);
                SubmitExtraDataUtil.submitOrSaveData(1121);
                CKSDK.getInstance().checkUserAgreementResult();
            }

            @Override
            public void clickCancel() {
                MyCommonDialog commonDialog = new MyCommonDialog(mActivity);
                commonDialog.show();
                commonDialog.setTitle(mActivity.getString(UniR.getStringId(mActivity, "ck_account_tips_title")));
                commonDialog.setContent(mActivity.getString(UniR.getStringId(mActivity, "ck_account_tips_content")));
                // Both buttons reopen the terms dialog, so in this flow the player moves on only
                // by accepting.
                commonDialog.setListener(new MyCommonDialog.IMyDialogListener() {
                    @Override
                    public void clickConfrim() {
                        if (termsDialog != null) {
                            termsDialog.show();
                        }
                    }

                    @Override
                    public void clickCancel() {
                        if (termsDialog != null) {
                            termsDialog.show();
                        }
                    }

                });
            }
        });
    }
}
