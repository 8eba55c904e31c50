package com.beldetro.flashregister.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import event.EventCenter;

/**
 * The WeChat SDK's answer to a pay request: event 4 with whether it was paid.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = getIntent().getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, -1) == 0;
        EventCenter.getInstance().post(new EventCenter.EventMessage(4, Boolean.valueOf(paid)));
        finish();
    }
}
