package com.galdedex.wzh_lib.pay;

import com.galdedex.wzh_lib.enums.WzhPayType;

import java.io.Serializable;

/**
 * An order to pay: the server's order string, the amount, the channel and whether it was paid.
 */
public class PayMoneyModel implements Serializable {

    private String orderInfo;
    private float payMoney;
    private WzhPayType orderPayType;
    private boolean success;

    public PayMoneyModel() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public void setOrderPayType(WzhPayType orderPayType) {
        this.orderPayType = orderPayType;
    }
}
