/*
 * Stand-in for the wallet payment SDK's pay request: the pay data string of one order.
 */
package com.qihoo360pp.wallet.thirdpay.model;

import java.io.Serializable;

public class MobilePayModel implements Serializable {
    private final String payData;

    public MobilePayModel(String payData) {
        this.payData = payData;
    }

    public String getPayData() {
        return payData;
    }
}
