/*
 * Builds a tab bar for a ViewPager. setViewPager makes one clickable, centred TextView per page
 * title, and the tabs share the strip's width equally. It also registers a page listener that
 * passes the pager's scroll position and offset to the strip, so the indicator follows a drag. The
 * colour setters only forward to the strip. setViewPager needs the pager's adapter already set: it
 * reads the count and titles at once, and later changes to the adapter's pages are not picked up.
 */
package com.bestringtone_maker.top100.ringtones;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SlidingTabStrip;

/**
 * A horizontally scrolling tab bar: one title per page of a ViewPager, in a SlidingTabStrip that
 * draws the indicator under the selected one and follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator and divider colours for a tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the bar's width when the tabs are narrower, so the
        // weighted tabs share the whole bar instead of shrinking to their text.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Old tabs are cleared so that a repeated call rebuilds the tabs rather than appending to
        // them.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp in pixels: at density 2.0 this is 32 px on each side, and the cast truncates, so
        // density 1.5 gives 24.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            // Copied into a final local so each listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(view -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 splits the strip evenly: two tabs on a 720 px strip get 360 px
            // each.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset the fraction scrolled
                // toward the next one, so halfway from page 0 to page 1 gives (0, 0.5).
                tabStrip.setSelectedIndicatorPosition(position, positionOffset);
            }
        });
    }
}
