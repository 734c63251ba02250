package com.galdedex.wzh_lib.enums;

/**
 * Pay channel of a PayMoneyModel.
 */
public enum WzhPayType {
    ALIPAY_TYPE, WECHAT_TYPE
}
