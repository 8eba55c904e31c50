/*
 * Keeps AddRegisterActivity's header in step with the week pager by updating the current page,
 * title, page dots and arrows on each page change.
 */
package com.beldetro.flashregister.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldetro.flashregister.R;

/**
 * AddRegisterActivity's week pages: the shown page sets the title, the dots and the arrows.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final AddRegisterActivity activity;

    public PageChangeListener(AddRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        // timeTableTitles and dotsLayout need an entry for every page, since position indexes them
        // directly.
        activity.tableTitle.setText(activity.timeTableTitles[position]);
        for (int i = 0; i < activity.dotsLayout.getChildCount(); i++) {
            activity.dotsLayout.getChildAt(i).setBackgroundResource(i == position ? R.mipmap.ic_dot_selected : R.mipmap.ic_dot_normal);
        }
        activity.leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The left arrow hides on the first page and the right on the last; with one page both
        // hide, because position 0 is both first and last when size is 1.
        activity.rightArrow.setVisibility(position == activity.pageViews.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
