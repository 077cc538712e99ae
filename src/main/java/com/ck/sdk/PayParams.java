/*
 * Mutable bean that describes one purchase for an IPay plugin: product, price, order id, custom
 * extension data and notify url. Because it is Serializable, an order can be written out and
 * restored with these fields intact. toString gives a one-line dump for logs.
 */
package com.ck.sdk;

import java.io.Serializable;

/**
 * 支付参数。价格单位为分。
 * 订单保存到本地时会被序列化（TencentOnlineUtils.serialize），所以实现Serializable。
 */
public class PayParams implements Serializable {
    /**
     * A fixed id keeps orders that were already serialized readable after fields are added.
     * Changing this value makes those stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    /**
     * An int count of fen: for example, 6.48 yuan is stored as 648.
     */
    private int price;          //单位：分
    private String orderID;
    private String extension;   //自定义数据
    private String payNotifyUrl;    //充值回调url

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, and a field that was never set prints as
        // 'null'. Use this for logging, not for parsing.
        return "PayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", orderID='" + orderID + '\'' +
                ", extension='" + extension + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                '}';
    }
}
