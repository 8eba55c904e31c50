/*
 * Home screen, titled with the app name; start() opens it from any activity with a plain explicit
 * intent.
 */
package com.beldetro.flashregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.flashregister.activity.BaseTitleFragmentActivity;
import com.beldetro.flashregister.views.TitleView;

/**
 * The launcher, and the screen backToMain lands on.
 */
public class MainActivity extends BaseTitleFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base setContentView binds the title view to createTitleView() and then calls
        // initViews(), so the title is built during this call.
        setContentView(R.layout.activity_main);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.app_name));
    }
}
