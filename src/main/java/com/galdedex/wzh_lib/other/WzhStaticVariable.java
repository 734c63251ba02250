package com.galdedex.wzh_lib.other;

import com.galdedex.wzh_lib.pay.PayMoneyModel;

public class WzhStaticVariable {

    /**
     * The order last handed to WzhPayApp.pay; its isSuccess() tells whether it was paid.
     */
    public static PayMoneyModel sPayMoneyModel;
}
