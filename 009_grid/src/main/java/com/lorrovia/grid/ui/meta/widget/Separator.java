package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.AbstractWidget;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

/**
 * Separator label in panels such as menus.
 */
@API
public class Separator extends AbstractWidget implements Sortable {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Separator.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Optional text.
     */
    private String text;

    /**
     * True to show a line. Otherwise only text is displayed. Defaults to true.
     */
    private boolean line = true;

    /**
     * Create a separator with a line and no text.
     */
    public Separator() {
    }

    /**
     * Create a separator with or without a line.
     */
    public Separator(boolean line) {
        // The text stays null.
        setLine(line);
    }

    /**
     * Create a separator with text and a line.
     */
    public Separator(String text) {
        // The line keeps its default of true.
        setText(text);
    }

    /**
     * Create a separator with text.
     */
    public Separator(String text, boolean line) {
        setText(text);
        setLine(line);
    }

    /**
     * Set text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get text.
     */
    public String getText() {
        return text;
    }

    /**
     * Set separator line.
     */
    public void setLine(boolean line) {
        this.line = line;
    }

    /**
     * Returns true if separator line.
     */
    public boolean isLine() {
        return line;
    }

    /**
     * Returns compare text for sorting.
     */
    public String getCompareText() {
        // Null when no text was set, e.g. after the no-argument constructor.
        return text;
    }

    @Override
    public String toString() {
        // A null text prints as empty quotes.
        String s = getSimpleName(this) + " [\"" + (getText() != null ? getText() : "") + "\"";
        s += "," + (isLine() ? "Line" : "No Line");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        s += "]";
        return s;
    }
}
