/*
 * Grid of time cells with single choice; setDate wraps the given list in an adapter. A cell with a
 * non-empty date is enabled, shows its price and gets a background that changes when activated.
 * Every other cell shows its week and day text and cannot be tapped.
 */
package com.beldetro.flashregister.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.TableTimeEntity;

import java.util.List;

/**
 * A week table of 8 columns by 4 rows; only free times (cells with a date) show a price and take a tap.
 */
public class DatePickTableView extends GridView {

    public DatePickTableView(Context context) {
        super(context);
        // With 8 columns, a list of 32 cells fills 4 rows.
        setNumColumns(8);
        // Single choice marks the tapped cell as activated, which the state background below
        // shows.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setDate(final List<TableTimeEntity> cells) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cells.size();
            }

            @Override
            public Object getItem(int position) {
                return cells.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                // This same test decides both whether a tap is taken and how getView draws the
                // cell.
                return !cells.get(position).date.isEmpty();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TableTimeEntity cell = cells.get(position);
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                // Two minimum lines give price cells the height of the two-line week and day
                // cells.
                view.setMinLines(2);
                boolean free = isEnabled(position);
                // trim drops the newline when one part is empty; for example, week "" and day "12"
                // gives "12".
                view.setText(free ? getResources().getString(R.string.table_price, cell.price) : (cell.week + "\n" + cell.day).trim());
                if (free) {
                    StateListDrawable background = new StateListDrawable();
                    // A StateListDrawable takes the first state that matches, so the activated
                    // state must come before the empty default set.
                    background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0xff3d8fe0));
                    background.addState(new int[0], new ColorDrawable(0xffd6eaff));
                    view.setBackground(background);
                }
                return view;
            }
        });
    }
}
