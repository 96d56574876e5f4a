package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

/**
 * Use a vertical panel to stack widgets on top of each other.
 * <p>
 * When adding a widget to this panel its justification is
 * {@value com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign#LEFT} per default.
 */
@API
public class VerticalPanel
    extends Panel
{
    static final String FILE_VERSION = "$Revision: 6326 $ " + "$HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/VerticalPanel.java $";

    private static final long serialVersionUID = 1L;

    /**
     * This is the alignment for widgets added without one. Because it is transient, a serialized
     * panel does not carry it and reads null after deserialization.
     */
    private final transient Container.HAlign defaultHorizontalAlignment;


    /**
     * Creates the panel with justification {@link com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign#LEFT} and no title,
     * no border, no spacing and no padding
     */
    public VerticalPanel() {
        this(null, false, Container.HAlign.LEFT);
    }

    /**
     * Creates the panel with justification <code>defaultHorizontalAlignment</code> and no title,
     * no border, no spacing and no padding
     * @param defaultHorizontalAlignment is the default justification that the next added widget uses.
     */
    public VerticalPanel(Container.HAlign defaultHorizontalAlignment) {
        this(null, false, defaultHorizontalAlignment);
    }

    /**
     * Creates the panel with justification {@value com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign#LEFT} and no spacing
     * and no padding
     * @param title - optional tile above the panel
     * @param border - when `true` a border is added around the panel
     */
    public VerticalPanel(String title, boolean border) {
        this(title, border, Container.HAlign.LEFT);
    }

    /**
     * Creates the panel with justification <code>defaultHorizontalAlignment</code>  and no spacing
     * and no padding
     * @param title - optional tile above the panel
     * @param border - when `true` a border is added around the panel
     * @param defaultHorizontalAlignment is the default justification that the next added widget uses.
     */
    public VerticalPanel(String title, boolean border, Container.HAlign defaultHorizontalAlignment) {
        super(title, border, 0);
        this.defaultHorizontalAlignment = defaultHorizontalAlignment;
    }

    /**
     * @param spacing true if there must be minimal spacing between widguts
     * @param padding true if there must be minimal padding around widguts
     */
    public VerticalPanel(boolean spacing, boolean padding) {
        // Spacing and padding are set after construction. Alignment is LEFT, with no title and no
        // border.
        this(null, false, Container.HAlign.LEFT);
        setSpacing(spacing);
        setPadding(padding);
    }

    /**
     * @param spacing true if there must be minimal spacing between widguts
     * @param padding true if there must be minimal padding around widguts
     * @param defaultHorizontalAlignment is the default justification that the next added widget uses.
     */
    public VerticalPanel(boolean spacing, boolean padding, Container.HAlign defaultHorizontalAlignment) {
        // Delegates through the alignment constructor, so there is no title and no border.
        this(defaultHorizontalAlignment);
        setSpacing(spacing);
        setPadding(padding);
    }

    /**
     * @param title optional title above the panel
     * @param border true if there must be a border around the panel widgets
     * @param spacing true if there must be minimal spacing between the widgets
     * @param padding true if there must be minimal padding around the panel widgets
     */
    public VerticalPanel(String title, boolean border, boolean spacing, boolean padding) {
        // Goes through the LEFT-aligned title constructor.
        this(title, border);
        setSpacing(spacing);
        setPadding(padding);
    }


    @Override
    public <T extends Widget> T add(T widget) {
        // Routes the inherited single-widget add through this panel's default alignment.
        return add(widget, defaultHorizontalAlignment);
    }

    /**
     * Add multiple widgets to the panel
     *
     * @param w Widget(s) to add
     */
    public void add(Widget... w) {
        // Widgets are added in argument order, each with the default alignment. A null array
        // throws NullPointerException.
        for (int i = 0; i < w.length; i++) {
            add(w[i], defaultHorizontalAlignment);
        }
    }

    /**
     * Add the widget `widget` to this panel
     *
     * @param widget - widget to add.
     * @param horizontalAlignment where in the panel is this widget placed
     * @return the input parameter (just added widget)
     */
    public <T extends Widget> T add(T widget, Container.HAlign horizontalAlignment) {
        // Every add in this class ends here, wrapping the alignment in Panel layout data.
        return super.add(widget, new Panel.LayoutData(horizontalAlignment));
    }

    /**
     * Adds a new label with the selected alignment
     * @param text the text for the new label
     * @param horizontalAlignment where in the panel is this widget placed
     * @return the new label
     */
    public Label add(String text, Container.HAlign horizontalAlignment) {
        // The label is created here, so this overload cannot take an existing label.
        return add(new Label(text), new Panel.LayoutData(horizontalAlignment));
    }

    /**
     * Adds a new label using the <code>textStyle</code> and the alignment <code>horizontalAlignment</code>
     * @param text the text to set
     * @param textStyle the style to use
     * @param horizontalAlignment the horizontal alignment
     * @return the new label
     */
    public Label add(String text, StyledText.TextStyle textStyle, Container.HAlign horizontalAlignment) {
        return add(new Label(text, textStyle), new Panel.LayoutData(horizontalAlignment));
    }

}
