/*
 * Stand-in for the TYR channel SDK's pay result: the payment id and the amount.
 */
package com.tygrm.sdk.bean;

public final class TYRPayBean {

    private final String payID;
    private final String money;

    public TYRPayBean(String payID, String money) {
        this.payID = payID;
        this.money = money;
    }

    public String getPayID() {
        return payID;
    }

    public String getMoney() {
        return money;
    }
}
