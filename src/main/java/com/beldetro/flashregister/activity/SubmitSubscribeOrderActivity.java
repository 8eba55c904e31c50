/*
 * Hosts SubmitOrderFragment for the SubscribeStatusEntity passed in the intent, gives the screen
 * its title, and passes successful activity results on to the fragment it created.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.SubscribeStatusListEntity.SubscribeStatusEntity;
import com.beldetro.flashregister.fragment.SubmitOrderFragment;
import com.beldetro.flashregister.views.TitleView;

/**
 * 提交预约
 */
public class SubmitSubscribeOrderActivity extends BaseTitleFragmentActivity {

    /**
     * Assigned only when onCreate adds the fragment on a first launch.
     */
    private SubmitOrderFragment orderFragment;

    public static void start(Activity context, SubscribeStatusEntity statusEntity) {
        Intent intent = new Intent(context, SubmitSubscribeOrderActivity.class);
        intent.putExtra("key_subscribe_status_info", statusEntity);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        SubscribeStatusEntity entity = intent.getParcelableExtra("key_subscribe_status_info");

        setContentView(R.layout.activity_submit_subscribe_order);
        // After recreation the fragment manager keeps the fragment, so none is added here and the
        // field stays null.
        if (savedInstanceState == null) {
            orderFragment = SubmitOrderFragment.newInstance(entity);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, orderFragment)
                    .commit();
        }
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.title_submit_registration));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are passed on, and only when this instance created the fragment.
        if (resultCode == RESULT_OK) {
            if (orderFragment != null) {
                orderFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
