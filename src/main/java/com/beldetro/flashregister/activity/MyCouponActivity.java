package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.CouponEntity;
import com.beldetro.flashregister.entity.ListEntity;
import com.beldetro.flashregister.views.TitleView;

import java.util.ArrayList;
import java.util.List;

import api.ApiConstants;
import network.RequestManager;
import network.ResponseListener;
import utils.ToastUtils;

/**
 * The signed-in user's coupons; in select mode a tap answers RESULT_OK with that coupon.
 */
public class MyCouponActivity extends BaseTitleFragmentActivity implements ResponseListener,
        AdapterView.OnItemClickListener {

    private static final String EXTRA_SELECT_MODE = "select_mode";

    public static final String KEY_SELECTED_COUPON = "key_selected_coupon";

    private ListView listView;

    private List<CouponEntity> coupons = new ArrayList<CouponEntity>();

    public static void start(Activity activity, int requestCode, boolean selectMode) {
        Intent intent = new Intent(activity, MyCouponActivity.class);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.my_coupon));
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.lv_coupon);
        if (getIntent().getBooleanExtra(EXTRA_SELECT_MODE, false)) {
            listView.setOnItemClickListener(this);
        }
        ListEntity entity = new ListEntity(CouponEntity.class);
        entity.url = ApiConstants.COUPON_LIST;
        RequestManager.getInstance().request(this, entity, null, this, getString(R.string.loading_data));
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        if (checkResponse(entity, false)) {
            coupons = ((ListEntity) entity).list;
            List<String> rows = new ArrayList<String>();
            for (CouponEntity coupon : coupons) {
                rows.add(getString(R.string.coupon_item, coupon.name, coupon.amount));
            }
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        ToastUtils.show(this, R.string.network_error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_SELECTED_COUPON, coupons.get(position)));
        finish();
    }
}
