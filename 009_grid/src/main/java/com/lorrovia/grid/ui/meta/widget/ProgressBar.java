package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.AbstractWidget;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

import java.text.DecimalFormat;

/**
 * A ProgressBar shows a filled bar to indicate something like a count being filled up.
 */
@API
public class ProgressBar extends AbstractWidget implements Sortable {
    private static final long serialVersionUID = 1L;

    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/ProgressBar.java $";

    /**
     * Fill color. Defaults to the color blue.
     * 
     * @see #getFillColor()
     */
    public static enum FillColor {
        RED, GREEN, YELLOW, BLUE, GRAY,
    }

    /**
     * Height of the bar itself (excluding text). Defaults to medium.
     * 
     * @see #getBarHeight()
     */
    public static enum BarHeight {
        SMALL, MEDIUM, BIG, HUGE,
    }

    /**
     * Bar height. Defaults to medium.
     */
    private BarHeight barHeight = BarHeight.MEDIUM;

    /**
     * Fill color. Defaults to blue.
     */
    private FillColor fillColor = FillColor.BLUE;

    /**
     * Optional text.
     */
    private String text;

    /**
     * Bar width.
     */
    private int width;

    /**
     * A value between 0 and 1 indicating how much of the bar that should be filled (0 is empty bar, 1 is full bar).
     */
    private float fillFactor;

    /**
     * No text, width 0 and fill factor 0. Color and height keep their defaults of blue and medium.
     */
    public ProgressBar() {
    }

    /**
     * Create new filled bar with width and relative fill.
     */
    public ProgressBar(int width, float fillFactor) {
        this(null, width, fillFactor);
    }

    /**
     * Create new filled bar with width and relative fill.
     */
    public ProgressBar(String text, int width, float fillFactor) {
        this.text = text;
        this.width = width;
        this.fillFactor = fillFactor;
    }

    // Sort item compare text
    private static final DecimalFormat df = new DecimalFormat("000000");

    /**
     * Returns text for sort comparator, the fill factor capped at 1 scaled to six digits.
     */
    public String getCompareText() {
        // Six zero-padded digits make text order match numeric order. Values above 1 are capped,
        // so 1.5 and 1 both give 999999, and 0 gives 000000.
        return df.format(Math.min(fillFactor, 1) * 999999);
    }

    /**
     * Set fill factor (a relative number between 0 and 1, were 0 is empty and 1 is full).
     */
    public void setFillFactor(float fillFactor) {
        // The value is stored as given, outside 0 to 1 as well; only getCompareText caps it.
        this.fillFactor = fillFactor;
    }

    /**
     * Get fill factor (a relative number between 0 and 1, were 0 is empty and 1 is full).
     */
    public float getFillFactor() {
        return fillFactor;
    }

    /**
     * Set bar width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Get bar width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Optional text displayed on the bar.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Optional text displayed on the bar.
     */
    public String getText() {
        return text;
    }

    /**
     * Set fill color.
     */
    public void setFillColor(FillColor fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Get fill color.
     */
    public FillColor getFillColor() {
        return fillColor;
    }

    /**
     * Set height of the bar itself (excluding text).
     */
    public void setBarHeight(BarHeight barHeight) {
        this.barHeight = barHeight;
    }

    /**
     * Get height of the bar itself (excluding text).
     */
    public BarHeight getBarHeight() {
        return barHeight;
    }

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [";
        // A null text prints as NoText; otherwise the text is quoted.
        s += text == null ? "NoText" : '"' + this.text + '"';
        s += ",Width=" + width;
        s += "," + fillColor;
        s += "," + barHeight;
        s += ",fillFact=" + fillFactor;
        s += "]";
        return s;
    }
}
