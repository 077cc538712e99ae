/*
 * Callback interface for billing events. Each method has an empty default body, so an implementer
 * overrides only the notifications it needs, and the string constants give shared names callers
 * can use.
 */
package mm.purchasesdk;

import java.util.HashMap;

/**
 * 计费回调接口
 *
 */
public interface OnPurchaseListener {
    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     */
    public static final String ORDERID = "OrderId";
    public static final String PAYCODE = "Paycode";
    public static final String LEFTDAY = "LeftDay";
    public static final String TRADEID = "TradeID";
    public static final String ORDERTYPE = "OrderType";

    /**
     * The apply and download hooks come in before/after pairs and take no arguments.
     */
    default void onBeforeApply() {
    }

    default void onAfterApply() {
    }

    default void onBeforeDownload() {
    }

    default void onAfterDownload() {
    }

    /**
     * 查询数据反馈
     */
    default void onQueryFinish(String paycode, HashMap<String, Object> result) {
    }

    /**
     * 计费结果反馈
     */
    default void onBillingFinish(String paycode, HashMap<String, String> result) {
    }

    /**
     * 退订操作反馈
     */
    default void onUnsubscribeFinish(String result) {
    }

    /**
     * 初始化结果反馈
     */
    default void onInitFinish(String result) {
    }
}
