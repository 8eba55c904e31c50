// Stand-in for the WeChat SDK's factory (billing: a plain stand-in). Its answer to a pay request
// starts the app's receiver <package>.wxapi.WXPayEntryActivity with EXTRA_ERR_CODE: -2 (unpaid),
// or 0 (paid) only after a test's own call sets answerPaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static final String EXTRA_ERR_CODE = "errCode";

    public static boolean answerPaid;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, answerPaid ? 0 : -2)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
