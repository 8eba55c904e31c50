/*
 * Coupon screen built on PickListActivity: load() fetches the coupons, rowText formats each row as
 * name and amount, and pick() returns the result key for a chosen coupon.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.CouponEntity;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.views.TitleView;

import api.ApiConstants;
import network.RequestManager;

/**
 * The signed-in user's coupons; in select mode a tap answers RESULT_OK with that coupon.
 */
public class MyCouponActivity extends PickListActivity {

    public static final String KEY_SELECTED_COUPON = "key_selected_coupon";

    public static void start(Activity activity, int requestCode, boolean selectMode) {
        startForResult(activity, MyCouponActivity.class, requestCode, selectMode);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.my_coupon));
    }

    @Override
    protected void load() {
        ListEntity entity = new ListEntity(CouponEntity.class);
        entity.url = ApiConstants.COUPON_LIST;
        // Params are null, so the request adds no fields of its own, and the reply is parsed as a
        // list of CouponEntity.
        RequestManager.getInstance().request(this, entity, null, this, getString(R.string.loading_data));
    }

    @Override
    protected String rowText(Object item) {
        CouponEntity coupon = (CouponEntity) item;
        return getString(R.string.coupon_item, coupon.name, coupon.amount);
    }

    @Override
    protected String pick(Object item) {
        // Returns only the key; unlike the patient screen, nothing about the chosen coupon is
        // stored here.
        return KEY_SELECTED_COUPON;
    }
}
