/*
 * Lays out tab title views and draws three things beneath them: a thin full-width underline, a
 * thick indicator under the selected tab, and vertical dividers between tabs. The owner calls
 * setSelectedIndicatorPosition while paging. During a scroll, a positionOffset between 0 and 1
 * slides the indicator toward the next tab and blends its colour. Colours come from a custom
 * TabColorizer when one is set, otherwise from the built-in SimpleTabColorizer, which cycles
 * through its colour arrays by tab index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.bestringtone_maker.top100.ringtones.R;
import com.bestringtone_maker.top100.ringtones.SlidingTabLayout;

public class SlidingTabStrip extends LinearLayout {
    /**
     * Index of the tab the indicator starts from; positionOffset is the fraction, 0 to 1, of the
     * way toward the next tab.
     */
    private int selectedPosition;
    private float positionOffset;
    private final int underlineThickness;
    private final int indicatorThickness;
    private final float dividerHeight;
    private final Paint dividerPaint;
    private final Paint indicatorPaint;
    private final Paint underlinePaint;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer defaultColorizer;
    private final int underlineColor;

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw unless this is cleared, so without it no indicator, underline
        // or dividers would appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.foregroundColor, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Keeps the theme foreground's RGB with alpha 38 of 255, about 15%; the divider colour
        // below uses alpha 32.
        this.underlineColor = withAlpha(themeForegroundColor, (byte) 38);
        this.defaultColorizer = new SimpleTabColorizer();
        // A single default indicator colour, so every tab uses it until setSelectedIndicatorColors
        // replaces the array.
        defaultColorizer.setCustomColors(0xFF33B5E5);
        defaultColorizer.setDefaultColors(withAlpha(themeForegroundColor, (byte) 32));

        // Sizes are converted from dp to pixels: on a density-2 screen the underline is 4 px and
        // the indicator 16 px.
        this.underlineThickness = (int) (2 * density);
        this.underlinePaint = new Paint();
        this.underlinePaint.setColor(this.underlineColor);

        this.indicatorThickness = (int) (8 * density);
        this.indicatorPaint = new Paint();
        // Fraction of the strip height each divider spans; onDraw clamps it to 0..1.
        this.dividerHeight = 0.5f;
        this.dividerPaint = new Paint();
        this.dividerPaint.setStrokeWidth((int) (1 * density));
    }

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio weights color1: blending red 200 with 100 at 0.25 gives 200*0.25 + 100*0.75 = 125.
     * Alpha is dropped, so the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1.0f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Called with the current page and scroll offset; invalidate redraws the indicator at its new
     * place.
     */
    public void setSelectedIndicatorPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * The given colours are cycled over the tabs by position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultColorizer.setCustomColors(colors);
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        final float heightFloat = height;
        // Divider length: with a height of 48 px and 0.5, each divider is 24 px long and starts at
        // (48 - 24) / 2 = 12.
        final float maximumDividerHeight = Math.min(Math.max(0f, dividerHeight), 1f);
        final int dividerHeightPx = (int) (maximumDividerHeight * heightFloat);

        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ?
                customTabColorizer : this.defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // Assumes selectedPosition is a valid child index.
            View selectedTitle = getChildAt(selectedPosition);
            int l = selectedTitle.getLeft();
            int r = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Only while moving toward a next tab that exists are the colour and edges
            // interpolated.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Weighted by the offset toward the next colour; skipped when both colours are
                    // equal.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Edges move linearly: with the current left at 0, the next left at 200 and an
                // offset of 0.5, l = 100.
                l = (int) ((positionOffset * nextTitle.getLeft()) +
                        ((1.0f - positionOffset) * l));
                r = (int) ((positionOffset * nextTitle.getRight()) +
                        ((1.0f - positionOffset) * r));
            }

            this.indicatorPaint.setColor(color);
            // The indicator fills the bottom indicatorThickness pixels; the full-width underline
            // is drawn after it, so it is painted over the indicator's lowest rows.
            canvas.drawRect(l, height - this.indicatorThickness, r, heightFloat, this.indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - this.underlineThickness, this.getWidth(), heightFloat, this.underlinePaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // One divider at the right edge of each tab except the last, centred vertically.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, this.dividerPaint);
        }
    }

    static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] customColors;
        private int[] defaultColors;

        private SimpleTabColorizer() {
        }

        @Override
        public final int getIndicatorColor(int position) {
            // Colours repeat by index: with 3 colours, position 4 uses index 1.
            return this.customColors[position % this.customColors.length];
        }

        void setCustomColors(int... colors) {
            this.customColors = colors;
        }

        @Override
        public final int getDividerColor(int position) {
            // Wraps the same way as the indicator colours; by default a single colour serves every
            // divider.
            return this.defaultColors[position % this.defaultColors.length];
        }

        void setDefaultColors(int... colors) {
            this.defaultColors = colors;
        }
    }
}
