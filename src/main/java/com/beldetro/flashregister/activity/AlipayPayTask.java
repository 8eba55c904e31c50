package com.beldetro.flashregister.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs the Alipay SDK's pay and hands its answer to the screen's handler as message 1.
 */
public class AlipayPayTask implements Runnable {

    private final WaitingPayActivity activity;
    private final String orderInfo;

    public AlipayPayTask(WaitingPayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        String result = new PayTask(activity).pay(orderInfo);
        Message msg = activity.handler.obtainMessage(1, result);
        activity.handler.sendMessage(msg);
    }
}
