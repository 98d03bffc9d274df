/*
 * Checks the tab indicator by rendering the strip into a bitmap and reading pixels; native
 * graphics makes draw produce real colours. Each test launches the list screen and takes the app's
 * strip. Two tests replace the content with their own bar over a two-page pager, so that scrolling
 * and colours per tab can be seen. Indicator pixels are sampled five pixels above the strip's
 * bottom, and the row ten pixels up is expected to be transparent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bestringtone_maker.top100.ringtones.Main_activities;
import com.bestringtone_maker.top100.ringtones.R;
import com.bestringtone_maker.top100.ringtones.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tab bar's indicator, read from what the strip draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingTabStripTest {
    private Main_activities activity;
    private SlidingTabStrip strip;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Main_activities.class).setup().visible().get();
        // The strip is the bar's only child; twoTabs later points this field at the new bar's
        // strip.
        strip = (SlidingTabStrip) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    private int pixel(int x, int y) {
        // A fresh bitmap on each call, so every read shows the strip's state after the latest
        // change.
        Bitmap bitmap = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Colour of the strip's indicator row (above the thin underline) at x. */
    private int indicatorAt(int x) {
        // For a strip 48 px high this reads row y = 43.
        return pixel(x, strip.getHeight() - 5);
    }

    /** Puts a tab bar over a pager of two pages on screen, in place of the app's one-page bar. */
    private SlidingTabLayout twoTabs(ViewPager pager) {
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public CharSequence getPageTitle(int position) {
                // Titles are only text: tab widths come from the equal weights set in
                // setViewPager.
                return "Tab " + position;
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity, null);
        tabs.setViewPager(pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        // The pager gets the full width and a fixed height, so fakeDragBy has pixels to move
        // through.
        root.addView(pager, LinearLayout.LayoutParams.MATCH_PARENT, 200);
        activity.setContentView(root);
        // Idling lets the new layout be measured and laid out before any widths are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The field must follow the new bar, otherwise pixel would draw the app's strip, which is
        // no longer shown.
        strip = (SlidingTabStrip) tabs.getChildAt(0);
        return tabs;
    }

    @Test
    public void appTabBarDrawsTheIndicatorUnderTheSelectedTab() {
        // The single app tab fills the strip, so its middle lies under the selected indicator.
        View tab = strip.getChildAt(0);
        int middle = (tab.getLeft() + tab.getRight()) / 2;
        assertEquals(0xFF33B5E5, indicatorAt(middle));
        // Ten pixels up is above the indicator and must be transparent, so the strip paints
        // nothing there.
        assertEquals(0, Color.alpha(pixel(middle, strip.getHeight() - 10)));
    }

    @Test
    public void indicatorSlidesAndBlendsWhileThePagerScrolls() {
        ViewPager pager = new ViewPager(activity);
        // With red and blue set, a half-way mix gives the (127, 0, 127) checked below.
        twoTabs(pager).setSelectedIndicatorColors(Color.RED, Color.BLUE);
        int tabWidth = strip.getChildAt(0).getWidth();

        pager.beginFakeDrag();
        // Dragging left by half the pager's width scrolls halfway to page 1, so onPageScrolled
        // reports position 0 with offset 0.5.
        pager.fakeDragBy(-pager.getWidth() / 2f);

        // The expected mix is 127, not 128, so half of 255 is taken downward.
        int blend = Color.rgb(127, 0, 127);
        // The indicator has moved half a tab and now spans tabWidth/2 to 3·tabWidth/2, for example
        // 180 to 540 for 360 px tabs; the pixels just outside that span are transparent.
        assertEquals(0, Color.alpha(indicatorAt(tabWidth / 2 - 1)));
        assertEquals(blend, indicatorAt(tabWidth / 2));
        assertEquals(blend, indicatorAt(tabWidth * 3 / 2 - 1));
        assertEquals(0, Color.alpha(indicatorAt(tabWidth * 3 / 2)));
    }

    @Test
    public void customColorizerWinsUntilIndicatorColorsAreSet() {
        // The colorizer is set after setViewPager, and the strip uses it on the next draw.
        SlidingTabLayout tabs = twoTabs(new ViewPager(activity));
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            public int getIndicatorColor(int position) {
                return Color.GREEN;
            }

            public int getDividerColor(int position) {
                return Color.GRAY;
            }
        });
        // x = 10 lies inside the first tab, which is selected.
        assertEquals(Color.GREEN, indicatorAt(10));

        // Setting indicator colours afterwards replaces the colorizer, so red is drawn instead of
        // green.
        tabs.setSelectedIndicatorColors(Color.RED);
        assertEquals(Color.RED, indicatorAt(10));
    }
}
