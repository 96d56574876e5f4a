package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.DateTime;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A label that displays {@link Date}s. It differentiates from a normal {@link Label}
 * in that it can transform the <code>java.util.Date</code> into a rendered, human-readable
 * form. In contrast to a regular {@link Label} you do <b>not</b> set the text to be displayed
 * but instead the {@link Date}. On rendering the date object will be transformed to text
 * based on the display type (see {@link DisplayType}).
 * 
 * @see Label
 */
@API
public class DateTimeLabel extends StyledText implements DateTime, Sortable {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/DateTimeLabel.java $";
    /** The date this label will display */
    private Date date;
    /** The way to display the date. Default is both the date and time. */
    private DisplayType type = DisplayType.DATE_AND_TIME;

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [\"" + (date != null ? date.toString() : "");
        // name() is called without a null check; the field starts as DATE_AND_TIME and both public
        // constructors assign it.
        s += "," + getType().name();
        if (getCategory() != null) {
            s += "," + getCategory().name();
        }
        if (getSize() != null) {
            s += "," + getSize().name();
        }
        if (getStyle() != null) {
            s += "," + getStyle().name();
        }
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        return s + "]";
    }

    /** No-arg constructor */
    protected DateTimeLabel() {
    }

    /**
     * Create a <code>DateTimeLabel</code> with date and time
     * 
     * @param date the date to display
     */
    public DateTimeLabel(Date date) {
        this(date, DisplayType.DATE_AND_TIME);
    }

    /**
     * Create a <code>DateTimeLabel</code>
     * 
     * @param date the date to display
     * @param type the way to display the date
     */
    public DateTimeLabel(Date date, DisplayType type) {
        // Goes through setDate rather than the field, so an overriding setDate also sees the
        // constructor value.
        setDate(date);
        this.type = type;
    }

    /** Format for the compare text, for easy string comparison */
    private static final SimpleDateFormat SORT_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /** Implement the {@link Sortable} interface */
    @Override
    public String getCompareText() {
        if (date != null) {
            // The fields are fixed-width and most significant first (4+2+2+2+2+2+3 = 17 digits),
            // so string order matches time order for four-digit years. The JVM default time zone
            // is used.
            synchronized (SORT_FORMAT) {
                return SORT_FORMAT.format(date);
            }
        }
        // A null date gives a null compare text, not an empty string.
        return null;
    }

    /**
     * Set how the date should be rendered.
     * 
     * @param type the desired type
     */
    public void setType(DisplayType type) {
        this.type = type;
    }

    /**
     * @return how the date will be rendered.
     */
    public DisplayType getType() {
        return type;
    }

    /**
     * Set the date of this <code>DateTimeLabel</code>
     * 
     * @param date a <code>java.util.Date</code>
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the date of this <code>DateTimeLabel</code>,
     *         may be <code>null</code>
     */
    public Date getDate() {
        return date;
    }
}
