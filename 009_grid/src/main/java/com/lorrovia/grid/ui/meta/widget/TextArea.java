package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;

/**
 * A multi-line text input element.
 */
@API
public class TextArea extends Label implements InputParam {

    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/TextArea.java $";

    private static final long serialVersionUID = 1L;

    /**
     * 0 is the default and means no hint was given. The setters accept any value without checking
     * it.
     */
    private int widthHint = 0;
    private int heightHint = 0;
    private String inputId;
    /**
     * Wrapping is on unless it is turned off.
     */
    private boolean wordWrap = true;
    /**
     * The flag and filterString are independent. Setting a string does not enable the filter, and
     * toString shows the string only while the flag is set.
     */
    private boolean filter;
    /**
     * A string that is used as a filter to preset the allowed input.
     */
    private String filterString;


    /**
     * Create a new instance of a TextArea with an empty text
     */
    public TextArea() {
        this("");
    }

    /**
     * Create a new instance of a TextArea
     *
     * @param text the initial text of the text area
     */
    public TextArea(final String text) {
        // A null size, style and category are passed to Label as the defaults.
        this(text, null, null, null);
    }

    /**
     * Create a new instance of a TextArea with size hints
     *
     * @param text the initial text of the area
     * @param widthHint the preferred number of characters wide to display at any given time.
     * @param heightHint the preferred number of lines to display at any given time.
     */
    public TextArea(final String text, int widthHint, int heightHint) {
        // The hints are applied after Label construction, so they override nothing set there.
        this(text, null, null, null);
        setWidthHint(widthHint);
        setHeightHint(heightHint);
    }

    /**
     * Create a new instance of a TextArea
     *
     * @param text the text to display
     * @param size the size of the text
     * @param style the style of text
     * @param category the category of the text
     */
    public TextArea(final String text, final StyledText.Size size, final StyledText.Style style, final StyledText.Category category) {
        super(text, size, style, category);
    }

    /**
     * Create a new instance of a TextArea
     *
     * @param text the text to display
     * @param textStyle a TextStyle defining size and format of the text
     */
    public TextArea(final String text, final StyledText.TextStyle textStyle) {
        super(text, textStyle);
    }

    /**
     * Sets the preferred number of characters wide to display at any given time.
     *
     * @param widthHint the number of characters (>0)
     */
    public void setWidthHint(int widthHint) {
        this.widthHint = widthHint;
    }

    /**
     * Get the preferred number of characters wide to display at any given time.
     *
     * @return widthHint the number of characters (>0)
     */
    public int getWidthHint() {
        return this.widthHint;
    }


    /**
     * Sets the preferred number of lines to display at any given time.
     *
     * @param heightHint the number of lines (>0)
     */
    public void setHeightHint(int heightHint) {
        this.heightHint = heightHint;
    }

    /**
     * Gets the preferred number of lines to display at any given time.
     *
     * @return heightHint the number of lines (>0)
     */
    public int getHeightHint() {
        return this.heightHint;
    }

    /**
     * Get user defined unique id of input element. This id can be send with UiActions and used to
     * determine origin of an UiAction in a panel with multiple input elements.
     */
    @Override
    public String getId() {
        return inputId;
    }

    /**
     * It is possible to set a user defined unique id for each input element. This id can be send
     * with UiActions and used to determine origin of an UiAction in a panel with multiple input
     * elements.
     */
    @Override
    public void setId(String id) {
        this.inputId = id;
    }

    /**
     * If enabled, lines will be broken at space characters. If not enabled no line breaks (other
     * than inserted new lines) will be inserted.
     *
     * @param wrap true to force the lines to be wrapped
     */
    public void setWordWrap(boolean wrap) {
        this.wordWrap = wrap;
    }

    /**
     * @return true if word wrap is formally enabled for this editor, see {@link #setWordWrap(boolean)}
     */
    public boolean hasWordWrap() {
        return wordWrap;
    }

    /**
     * @param filter true to indicate that the editor has a filter that is specifying something such
     *               as a time field, date field etc
     */
    public void setFilterEnabled(boolean filter) {
        this.filter = filter;
    }

    /**
     * Indicate whether this editor is using a filter, for example time, date, number etc.
     *
     * @return true if a filter is used
     * @see #setFilterEnabled(boolean)
     */
    public boolean hasFilterEnabled() {
        return filter;
    }

    /**
     * Set the filter string that preselects what to display for the user.
     *
     * @param filterString the string
     * @see #filterString
     * @see #setFilterEnabled(boolean)
     */
    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    /**
     * Get the filter string that preselects what to display for the user.
     *
     * @return the filter string or null if not set
     * @see #filterString
     * @see #setFilterEnabled(boolean)
     */
    public String getFilterString() {
        return this.filterString;
    }

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [id=" + getId();
        s += ",widthHint=" + widthHint;
        s += ",heightHint=" + heightHint;
        s += ",wordWrap=" + wordWrap;
        // A filter that is enabled without a string prints as "Filter='null'".
        s += "," + (hasFilterEnabled() ? "Filter='" + getFilterString() + "'" : "No Filter");
        if (getCategory() != null)
            s += "," + getCategory().name();
        if (getSize() != null)
            s += "," + getSize().name();
        if (getStyle() != null)
            s += "," + getStyle().name();
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        // A null text prints as "null" between the quotes.
        s += " \"" + getText() + "\"]";
        return s;
    }

}
