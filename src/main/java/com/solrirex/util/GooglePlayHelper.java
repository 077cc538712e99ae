/*
 * Wraps the Play Billing client to buy one-time in-app products and report each consumed purchase
 * through a Callback. init builds the client with mPurchasesUpdatedListener and starts a
 * connection, which sets the flag read by isInit. Pay stores the product id and pay id, then
 * recharge queries that product and launches the purchase flow. Purchase results arrive in
 * mPurchasesUpdatedListener, which consumes each purchase. When a consume succeeds, onCall
 * receives the purchase JSON, the signature and mPayId. init must run before Pay, because recharge
 * and consume use mBillingClient directly.
 */
package com.solrirex.util;

import android.app.Activity;

import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.solrirex.cityracing3d.GameActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class GooglePlayHelper {
    private static final String TAG = "GooglePlayHelper";

    private static final int GAME_ORDER_ID = 1;
    private GameActivity mActivity;
    private String mSku;
    /**
     * Only this reference is passed to the billing builder and launchBillingFlow. get() returns
     * null once the activity has been collected.
     */
    private final WeakReference<Activity> mActivityRef;//弱引用取得Activity
    /**
     * Reported back as the itemid argument of onCall. Pay overwrites the value given to the
     * constructor.
     */
    private int mPayId; //充值ID
    private String mUserID;
    private String mOrderID;

    private BillingClient mBillingClient;
    /**
     * Stays false until a setup callback reports OK.
     */
    private boolean binit = false;

    private String goods_number;
    /**
     * Becomes "2" when purchases succeed and "1" when the product is already owned.
     */
    private String mConsume = "0";

    /**
     * For a consumed purchase, onCall always receives "buy", 0, the purchase's original JSON,
     * mPayId and the purchase signature.
     */
    public interface Callback {
        void onCall(String ordernum, int stamp, String result, int itemid, String sign);
    }

    private Callback callback;

    public GooglePlayHelper(Activity activity, int payid) {
        mActivityRef = new WeakReference<>(activity);
        mPayId = payid;
        // The cast requires the activity to be a GameActivity, otherwise the constructor throws
        // ClassCastException.
        mActivity = (GameActivity) activity;
    }

    /**
     * 支付完成之后,用户确认收货
     *
     * @param token 商品的token
     */
    private void consume(final String token, final String json, final String sign) {
        // A ready client consumes at once. Otherwise it reconnects and consumes inside the setup
        // callback, and does nothing if the setup fails. Consuming lets the same one-time product
        // be bought again.
        if (mBillingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The callback fires only for an OK consume result and is skipped if none
                        // is set.
                        if (null != callback)
                            callback.onCall("buy", 0, json, mPayId, sign);
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);

        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult == null)
                        return;

                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                    if (null != callback)
                                        callback.onCall("buy", 0, json, mPayId, sign);
                                }
                            }
                        };
                        mBillingClient.consumeAsync(consumeParams, listener);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    private void recharge() {
        // If the client is not connected, Pay returns without querying or opening any purchase
        // screen.
        if (mBillingClient.isReady()) {
            //如果BillingClient准备就绪才能进行购买
            ImmutableList<QueryProductDetailsParams.Product> products = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(mSku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products)
                    .build();
            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    //遍历商品列表
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null) {
                            int size = list.size();
                            // The flow is launched only for the entry whose id equals mSku. Other
                            // entries are passed over.
                            for (ProductDetails ps : list) {
                                String productId = ps.getProductId();
                                ps.getSubscriptionOfferDetails();

                                if (mSku.equals(productId)) {
                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(ps)
                                                    .build()

                                    );
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(mUserID).setObfuscatedProfileId(mOrderID).build();
                                    mBillingClient.launchBillingFlow(mActivityRef.get(), flowParams);
                                } else {
                                    ps.getSubscriptionOfferDetails();
                                }
                            }
                        }
                    }
                }
            };
            mBillingClient.queryProductDetailsAsync(params, listener);
        }
    }

    private void queryHistory() {
    }

    /**
     * 购买完成监听
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult responseCode, List<com.android.billingclient.api.Purchase> purchases) {
        responseCode.getDebugMessage();
            //responseCode.getResponseCode()       0是成功。       1：用户取消。       7:该订单已经支付
            if (purchases != null && purchases.size() > 0) {
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //进行确认收货操作
                    for (com.android.billingclient.api.Purchase purchase : purchases) {

                        mConsume = "2";
                        // mOrderID holds this purchase's order id only for the iteration and is
                        // cleared after the consume request is queued.
                        mOrderID = purchase.getOrderId();
                        String json = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        // consumeAsync returns immediately, so one callback per purchase arrives
                        // later, in no guaranteed order.
                        consume(purchase.getPurchaseToken(), json, signature);
                        mOrderID = null;
                    }

                }
            } else {
                int responseCode1 = responseCode.getResponseCode();
                String debugMessage = responseCode.getDebugMessage();
                // With no purchases in the result, only ITEM_ALREADY_OWNED is acted on.
                // Cancellations and errors are dropped.
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    mConsume = "1";
                    //用户已经拥有该商品时,查询购买历史
                    queryHistory();
                }
            }
        }
    };

    /**
     * 进行支付
     *
     * @param sku
     * @param payId
     */
    public void Pay(String sku, int payId) {
        // The sku must match a product id registered as INAPP, or recharge finds nothing to
        // launch.
        mSku = sku;
        mPayId = payId;
        recharge();
    }

    /**
     * 初始化
     */
    public void init() {
        mBillingClient = BillingClient.newBuilder(mActivityRef.get()).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
        // A freshly built client is not ready, so a connection is started each time init runs.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A disconnect never resets binit, so isInit can stay true after the
                    // connection drops.
                    if (billingResult != null) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            binit = true;
                        } else {
                            binit = false;
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    public boolean isInit() {
        return binit;
    }

    /**
     * Null is allowed, because both consume listeners check for it before calling.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


}
