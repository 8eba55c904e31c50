package com.beldetro.flashregister.views;

import event.EventCenter;

/**
 * Each second takes one from the view's countdownSeconds and shows the rest; at 0 it stops and
 * posts event 12 with the view's orderId.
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
