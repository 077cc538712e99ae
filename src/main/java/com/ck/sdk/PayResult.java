/*
 * Payment outcome given to the game through ICKSDKListener.onPayResult: product id, product name
 * and an int price in fen, each filled by a setter.
 */
package com.ck.sdk;

/**
 * 支付结果，回调给游戏
 */
public class PayResult {
    private String productID;
    private String productName;
    private int price;          //单位：分

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
