/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here). Every payment
 * answers unpaid (resultStatus 6001, cancelled); only a test's own call to answerForTest may set
 * another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String sAnswer = UNPAID;
    /** The order string of the last payment. */
    public static volatile String lastOrder;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result string that payments answer from now on (null: unpaid). */
    public static void answerForTest(String answer) {
        sAnswer = answer == null ? UNPAID : answer;
    }

    /**
     * Answers at once; Alipay's pay opens its payment screen and waits.
     */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return sAnswer;
    }
}
