/*
 * Base activity that stays registered with EventCenter from onCreate to onDestroy and binds an
 * optional title_view after each setContentView. Subclasses get four hooks: initViews after
 * layout, createTitleView for the title config, onEventHandler for posted events, and helpers to
 * check a response's error and to finish.
 */
package com.beldetro.flashregister.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;
import com.beldetro.flashregister.views.TitleView;

import event.EventCenter;
import utils.ToastUtils;

/**
 * Base of every screen: the title bar bound to createTitleView() and EventCenter's messages.
 */
public class BaseTitleFragmentActivity extends FragmentActivity {

    protected String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and removal in onDestroy depend on subclasses calling super in both
        // methods.
        EventCenter.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        if (titleView != null) {
            // Runs inside setContentView before initViews, so an overridden createTitleView must
            // not use views that initViews looks up.
            titleView.bind(createTitleView());
        }
        initViews();
    }

    protected void initViews() {
    }

    public TitleView.Config createTitleView() {
        return buildTitle(String.valueOf(getTitle()));
    }

    public TitleView.Config buildTitle(String title) {
        TitleView.Config config = new TitleView.Config();
        config.title = title;
        return config;
    }

    public void onEventHandler(EventCenter.EventMessage message) {
    }

    public boolean checkResponse(BaseEntity entity, boolean silent) {
        // Only a JsonEntity can carry an error; any other entity, or one whose errorMessage is
        // null, counts as success.
        String error = entity instanceof JsonEntity ? ((JsonEntity) entity).errorMessage : null;
        if (error == null) {
            return true;
        }
        if (!silent) {
            ToastUtils.show(this, error);
        }
        return false;
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public void backToMain() {
        // This only finishes the current screen, so it returns to whatever activity lies below it
        // in the stack.
        finish();
    }
}
