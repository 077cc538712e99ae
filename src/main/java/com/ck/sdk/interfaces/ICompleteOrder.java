/*
 * Single-callback hook invoked to consume an order.
 */
package com.ck.sdk.interfaces;

public interface ICompleteOrder {
    /**
     * 消耗订单
     */
    void onConsume();
}
