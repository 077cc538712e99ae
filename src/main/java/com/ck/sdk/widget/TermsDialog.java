/*
 * Shows the user terms notice and turns two fixed phrases in a string resource into links, each
 * opening a WebViewDialog with the matching URL resource. initView finds the views and wires close
 * and cancel to clickCancel and confirm to clickConfrim, each after dismissing. It then calls
 * terms to build the styled text. The listener uses MyCommonDialog's callback interface.
 */
package com.ck.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 *@Description   用户条约和隐私条款对话框
 */
public class TermsDialog  extends MyBaseDialog {

    protected static final String TAG = TermsDialog.class.getSimpleName();
    private TextView tv_terms_tips;
    private TextView tv_terms_content;
    private TextView tv_terms_cancel;
    private TextView tv_terms_confirm;
    /**
     * Optional; while it is null, taps only dismiss the dialog.
     */
    private MyCommonDialog.IMyDialogListener listener;

    public TermsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext,"dialog_terms");
    }

    @Override
    protected void initView() {
        tv_terms_tips = (TextView) rootView.findViewById(UniR.getId(mContext,"tv_terms_tips"));
        tv_terms_content = (TextView) rootView.findViewById(UniR.getId(mContext,"tv_terms_content"));
        tv_terms_cancel = rootView.findViewById(UniR.getId(mContext,"tv_terms_cancel"));
        tv_terms_confirm = rootView.findViewById(UniR.getId(mContext,"tv_terms_confirm"));
        RelativeLayout rl_terms_close = rootView.findViewById(UniR.getId(mContext,"rl_terms_close"));
        rl_terms_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.clickCancel();
            }
        });
        tv_terms_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.clickCancel();
            }
        });
        tv_terms_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.clickConfrim();
            }
        });

        // terms writes into tv_terms_content, so it must come after the findViewById calls above.
        terms();
    }

    /**
     * 弹窗说明
     * @param tip
     */
    public void setTip(String tip){
        // There is no null check here; call this only after initView has assigned tv_terms_tips.
        tv_terms_tips.setText(tip);
    }

    /**
     * 接口回调事件
     * @param termsListener
     */
    public void setTermsListener(MyCommonDialog.IMyDialogListener termsListener){
        this.listener = termsListener;
    }

    @Override
    public void show() {
        super.show();
    }

    /*
    * 查看隐私条款
    * */
    private int userAgreementStart;
    /**
     * Character offsets of the two phrases in the terms text. They are computed only when the text
     * contains the user agreement phrase; otherwise they keep their default of 0.
     */
    private int userAgreementEnd;
    private int privacyAgreementStart;
    private int privacyAgreementEnd;
    private SpannableStringBuilder style;
    private void terms() {
        String agreeClause = mContext.getString(UniR.getStringId(mContext, "ck_account_terms_content"));
        style = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(agreeClause) && agreeClause.contains("用户协议")) {
            // Both phrases are four characters long, so a phrase found at offset 5 gives a span
            // from 5 to 9, with the end exclusive. The search and the spans use the same string,
            // so the offsets line up with the builder's text.
            userAgreementStart = agreeClause.indexOf("用户协议");
            userAgreementEnd = agreeClause.indexOf("用户协议")+"用户协议".length();
            privacyAgreementStart = agreeClause.indexOf("隐私政策");
            privacyAgreementEnd = agreeClause.indexOf("隐私政策")+ "隐私政策".length();
        }
        style.append(agreeClause);

        // The URLs are read once here and captured by the click spans, so each tap opens the URL
        // that was current when the text was built.
        String service_url = mContext.getResources().getString(UniR.getStringId(mContext,"service_url"));
        String privacy_url = mContext.getResources().getString(UniR.getStringId(mContext,"privacy_url"));

        ClickableSpan statementSpan ;
        ClickableSpan clauseSpan ;
        ForegroundColorSpan statementColorSpan;
        ForegroundColorSpan clauseColorSpan;
        statementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtil.iT(TAG, "点击用户协议:");
                showTermContent(service_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link drawing, and then only the underline is turned
                // off.
                super.updateDrawState(ds);
                //去除下划线
                ds.setUnderlineText(false);
            }
        };
        clauseSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtil.iT(TAG, "点击隐私条款:");
                showTermContent(privacy_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去除下划线
                ds.setUnderlineText(false);
            }
        };

        // The ClickableSpans make the phrase ranges tappable; the colour spans below give both
        // phrases the same fixed colour.
        style.setSpan(statementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clauseSpan, privacyAgreementStart,privacyAgreementEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        statementColorSpan = new ForegroundColorSpan(Color.parseColor("#FD2E2E"));
        clauseColorSpan = new ForegroundColorSpan(Color.parseColor("#FD2E2E"));

        // EXCLUSIVE_INCLUSIVE would extend the colour to text inserted right after a phrase; the
        // builder is not edited again after this point.
        style.setSpan(statementColorSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(clauseColorSpan, privacyAgreementStart,privacyAgreementEnd,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_terms_content.setText(style);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        tv_terms_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showTermContent(String url){
        // Each tap creates a new WebViewDialog on top, and the terms dialog stays open beneath it.
        WebViewDialog dialog = new WebViewDialog(mContext,url);
        dialog.show();
    }
}
