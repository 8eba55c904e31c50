package com.beldetro.flashregister.views;

import event.EventCenter;

/**
 * Counts the view's countdownSeconds down each second; at 0 it posts event 12 with the view's orderId.
 */
public class CountdownRunnable implements Runnable {

    private final DoctorBaseOrderBaseStatusView view;

    public CountdownRunnable(DoctorBaseOrderBaseStatusView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int seconds = --view.countdownSeconds;
        view.timerView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        if (seconds > 0)
            view.handler.postDelayed(this, 1000);
        else
            EventCenter.getInstance().post(new EventCenter.EventMessage(12, view.orderId));
    }
}
