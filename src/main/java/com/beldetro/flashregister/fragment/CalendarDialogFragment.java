/*
 * Builds a multi-choice dialog of consecutive days and hands the picked ones to a listener when
 * confirm is pressed. newInstance fills the parallel lists days, labels and checked, which must
 * stay the same length. The index of each tick in the dialog maps back to the Date at that index.
 */
package com.beldetro.flashregister.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.beldetro.flashregister.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks several days, firstDay to maxDays days from today; the seed date starts picked.
 */
public class CalendarDialogFragment extends DialogFragment
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {

    public interface OnDatesSelectedListener {
        void onDatesSelected(List<Date> dates);
    }

    /**
     * Parallel to labels and checked: index i is the Date shown as labels[i].
     */
    private final ArrayList<Date> days = new ArrayList<Date>();
    private String[] labels;
    private boolean[] checked;
    private String seed;
    private OnDatesSelectedListener listener;

    /**
     * Gives maxDays - firstDay + 1 days, starting firstDay days after now. For example, firstDay 1
     * and maxDays 7 give 7 days, from tomorrow to 7 days from today.
     */
    public static CalendarDialogFragment newInstance(String date, int firstDay, int maxDays) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        fragment.seed = date;
        fragment.labels = new String[maxDays - firstDay + 1];
        Calendar calendar = Calendar.getInstance();
        // The Calendar keeps the current time of day, so each Date has today's clock time, not
        // midnight.
        calendar.add(Calendar.DAY_OF_MONTH, firstDay);
        for (int i = 0; i < fragment.labels.length; i++) {
            fragment.days.add(calendar.getTime());
            // Labels use yyyy-MM-dd, so the seed must be in the same format to start ticked.
            fragment.labels[i] = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        fragment.reset();
        return fragment;
    }

    /**
     * Clears every tick and then ticks only the labels equal to the seed. A null seed matches
     * nothing.
     */
    public void reset() {
        checked = new boolean[labels.length];
        for (int i = 0; i < labels.length; i++) {
            checked[i] = labels[i].equals(seed);
        }
    }

    public void setOnDatesSelectedListener(OnDatesSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder gets the live checked array, and the multi-choice onClick keeps it in step
        // with the ticks.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.select_date)
                .setMultiChoiceItems(labels, checked, this)
                .setPositiveButton(R.string.confirm, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    /**
     * Confirm collects the ticked Dates in list order. The listener must be set before this point.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<Date> dates = new ArrayList<Date>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                dates.add(days.get(i));
            }
        }
        listener.onDatesSelected(dates);
    }
}
