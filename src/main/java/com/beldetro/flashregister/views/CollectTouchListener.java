/*
 * Touch filter for the collect control: while logged in it passes every touch through, and
 * otherwise it consumes the whole gesture and opens login when the finger lifts.
 */
package com.beldetro.flashregister.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.beldetro.flashregister.activity.LoginActivity;

import utils.SessionUtils;

/**
 * The collect box: signed out, a touch opens LoginActivity instead of toggling it.
 */
public class CollectTouchListener implements View.OnTouchListener {

    private final DoctorBaseView view;

    public CollectTouchListener(DoctorBaseView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view handle the touch as usual.
        if (SessionUtils.isLoggedIn())
            return false;
        // Only ACTION_UP opens login, so one gesture opens it once; DOWN and MOVE are still
        // consumed, which keeps the view from toggling.
        if (event.getAction() == MotionEvent.ACTION_UP)
            LoginActivity.start((Activity) view.getContext());
        return true;
    }
}
