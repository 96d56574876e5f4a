package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Containers are WUI widgets that can contain other widgets. A panel base class with support for layout. More specific panels are
 * built upon this panel such as pages and dialogs etc.
 * <p>
 * A panel may be vertical or horizontal based on its setting. Other properties are border, padding and spacing.
 * <p>
 * Panels may be scrollable.
 * <p>
 * Panels may be collapsable meaning visibly hidden by collapsing if supported.
 */
@API
abstract public class Panel extends Container implements Serializable {
    static final String FILE_VERSION = "$Revision: 7050 $ $HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Panel.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Panels are stacked from top to down.
     * 
     * @see #getLayout()
     */
    public static final int VERTICAL_LAYOUT = 0;
    /**
     * Panels are stacked from left to right.
     * 
     * @see #getLayout()
     */
    public static final int HORIZONTAL_LAYOUT = 1;

    /**
     * Wrap widget children with layout meta data.
     */
    protected List<Wrapper> children = new ArrayList<Wrapper>();

    /**
     * Complex layouts is made up of panels inside panels with alternating horizontal/vertical layout. The default layout is vertical
     * but this can be changed per panel.
     */
    private int layout;

    // Potential scrollable section
    private boolean scrollable = false;

    // Scrollable section width / height hints
    private int scrollableWidthHint = 100;

    private int scrollableHeightHint = 100;

    /**
     * Set to true to arrange collapsable content.
     */
    private boolean collapsable;

    /**
     * Current collapsed state used if collapsable attribute is set to true.
     */
    private boolean collapsed;

    /**
     * Create a vertical panel without title or visually drawn border.
     */
    public Panel() {
        this(VERTICAL_LAYOUT);
    }

    /**
     * Create a panel with the given layout, without title or visually drawn border.
     */
    public Panel(int layout) {
        this(null, false, layout);
    }

    /**
     * Create a panel. Use a null title for no title.
     * <p>
     * Default layout is {@link #VERTICAL_LAYOUT}.
     */
    public Panel(String title, boolean border) {
        this(title, border, VERTICAL_LAYOUT);
    }

    /**
     * Create a panel. Use a null title for no title.
     */
    public Panel(String title, boolean border, int layout) {
        super(title, border, true, true);
        setLayout(layout);
    }

    /**
     * Add a widget to this panel with default layout data. See {@link #add(Widget, LayoutData)} which allows you to give layout data
     * for the added widget. Return the widget to allow chained calls.
     */
    public <T extends Widget> T add(T widget) {
        // The default alignment follows the stacking direction. A horizontal panel aligns children
        // to the top, and any other layout aligns them left. A new LayoutData is made for each
        // child, so changing one child's alignment later leaves the others as they are.
        if (layout == HORIZONTAL_LAYOUT) {
            return add(widget, new LayoutData(Container.VAlign.TOP));
        } else {
            return add(widget, new LayoutData(Container.HAlign.LEFT));
        }
    }

    /**
     * Add a widget to this panel with layout format. See alternative {@link #add(Widget)} if format is not needed. Return the widget
     * to allow chained calls.
     */
    public <T extends Widget> T add(T widget, LayoutData layouData) {
        // Neither a null widget nor a repeated one is rejected. Each call appends one more
        // wrapper, and insertion order is the iteration order.
        children.add(new Wrapper(widget, layouData));
        return widget;
    }

    /**
     * Add a label to this panel with layout format. Return the label to allow chained calls.
     */
    public Label add(String text, StyledText.TextStyle textStyle, LayoutData layoutData) {
        return add(new Label(text, textStyle), layoutData);
    }

    /**
     * Add a label to this panel with layout format. Return the label to allow chained calls.
     */
    public Label add(String text, LayoutData layoutData) {
        return add(new Label(text), layoutData);
    }

    /**
     * Add a default label to this panel. Return the label to allow chained calls.
     */
    public Label add(String text, StyledText.TextStyle textStyle) {
        // Without layout data the label gets the default alignment for this panel's layout.
        return add(new Label(text, textStyle));
    }

    /**
     * Add a default label to this panel. Return the label to allow chained calls.
     */
    public Label add(String text) {
        return add(new Label(text));
    }

    @Override
    public Iterator<Wrapper> iterator() {
        // This iterates the live children list, so removing through the iterator changes the
        // panel. Page overrides this with a copy.
        return getChildren().iterator();
    }

    /**
     * Set layout of widget (horizontal or vertical).
     * <p>
     * Default layout is vertical {@link #VERTICAL_LAYOUT} if nothing else is specified.
     */
    public void setLayout(int layout) {
        // Any int is accepted. Other code checks only for HORIZONTAL_LAYOUT, so an unknown value
        // behaves as vertical.
        this.layout = layout;
    }

    /**
     * Get layout of widget children.
     */
    public int getLayout() {
        return layout;
    }

    /**
     * Set panel scrollable.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returns true if panel is scrollable, false otherwise.
     */
    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Sets the scrollable width hint. Default is 100.
     */
    public void setScrollableWidthHint(int scrollableWidthHint) {
        this.scrollableWidthHint = scrollableWidthHint;
    }

    /**
     * Gets the scrollable width hint.
     */
    public int getScrollableWidthHint() {
        return scrollableWidthHint;
    }

    /**
     * Sets the scrollable height hint. Default is 100.
     */
    public void setScrollableHeightHint(int scrollableHeightHint) {
        this.scrollableHeightHint = scrollableHeightHint;
    }

    /**
     * Gets the scrollable height hint.
     */
    public int getScrollableHeightHint() {
        return scrollableHeightHint;
    }

    /**
     * Set to true to arrange collapsable content. Default is false. Only panels with a title can be collapsable.
     */
    public void setCollapsable(boolean collapsable) {
        // The title is checked only when enabling; turning collapsable off is always allowed. Page
        // overrides this method and never reaches here.
        if (collapsable && getTitle() == null) {
            throw new RuntimeException("Panels can only be collapsable if they have a title");
        }
        this.collapsable = collapsable;
    }

    /**
     * Returns true if collapsable content.
     */
    public boolean isCollapsable() {
        return collapsable;
    }

    /**
     * Set the collapsed state of a panel. Collapsable will also be set true.
     */
    public void setCollapsed(boolean collapsed) {
        // This is called first so that a panel without a title throws before the collapsed state
        // changes. A call with false still leaves the panel collapsable.
        setCollapsable(true);
        this.collapsed = collapsed;
    }

    /**
     * Returns true if collapsed.
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public String toString() {
        String s = getSimpleName(this);
        // A null title prints as empty quotes, e.g. Panel ["",Vertical,No Border,...].
        s += " [\"" + (getTitle() != null ? getTitle() : "") + "\"";
        s += "," + (getLayout() == HORIZONTAL_LAYOUT ? "Horizontal" : "Vertical");
        s += "," + (hasBorder() ? "Border" : "No Border");
        s += "," + (hasPadding() ? "Padding" : "No Padding");
        s += "," + (hasSpacing() ? "Spacing" : "No Spacing");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        // The collapsed state is shown only for collapsable panels.
        s += "," + (isCollapsable() ? "Collapsable(" + (isCollapsed() ? "Collapsed" : "Expanded") + ")" : "Not Collapsable");
        s += "]";
        return s;
    }

    /**
     * Layout data contains the horizontal and vertical alignment of a widget in its parent panel. Static constants for commonly used
     * values are added to make code more readable.
     */
    public static class LayoutData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Widget horizontal alignment. <code>null</code> signals don't care/default.
         */
        private HAlign hAlign;

        /**
         * Widget vertical alignment. <code>null</code> signals don't care/default.
         */
        private VAlign vAlign;

        /**
         * Shared instance for left horizontal alignment.
         */
        public static final LayoutData HORIZONTAL_LEFT = new LayoutData(HAlign.LEFT);

        /**
         * Shared instance for centered horizontal alignment.
         */
        public static final LayoutData HORIZONTAL_CENTER = new LayoutData(HAlign.CENTER);

        /**
         * Shared instance for right horizontal alignment.
         */
        public static final LayoutData HORIZONTAL_RIGHT = new LayoutData(HAlign.RIGHT);

        /**
         * Shared instance for top vertical alignment.
         */
        public static final LayoutData VERTICAL_TOP = new LayoutData(VAlign.TOP);

        /**
         * Shared instance for centered vertical alignment.
         */
        public static final LayoutData VERTICAL_CENTER = new LayoutData(VAlign.CENTER);

        /**
         * Shared instance for bottom vertical alignment.
         */
        public static final LayoutData VERTICAL_BOTTOM = new LayoutData(VAlign.BOTTOM);

        /**
         * Both alignments stay null, meaning default on both axes.
         */
        protected LayoutData() {
        }

        /**
         * Create horizontal only layout data.
         * 
         * @param hAlign
         *            widget horizontal alignment, may be <code>null</code> for default
         */
        public LayoutData(HAlign hAlign) {
            // Only the horizontal axis is set, and vertical stays null. The shared constants are
            // built this way and can be changed through the setters, so a setter call on one of
            // them changes it for every wrapper holding it.
            this.hAlign = hAlign;
        }

        /**
         * Create vertical only layout data.
         * 
         * @param vAlign
         *            widget vertical alignment, may be <code>null</code> for default
         */
        public LayoutData(VAlign vAlign) {
            // This mirrors the horizontal constructor; horizontal alignment stays null.
            this.vAlign = vAlign;
        }

        /**
         * Set widget horizontal alignment or <code>null</code> for default.
         */
        public void setHAlign(HAlign hAlign) {
            this.hAlign = hAlign;
        }

        /**
         * Get widget horizontal alignment or <code>null</code> if default.
         */
        public HAlign getHAlign() {
            return hAlign;
        }

        /**
         * Set widget vertical alignment or <code>null</code> for default.
         */
        public void setVAlign(VAlign vAlign) {
            this.vAlign = vAlign;
        }

        /**
         * Get widget vertical alignment or <code>null</code> if default.
         */
        public VAlign getVAlign() {
            return vAlign;
        }

        @Override
        public String toString() {
            // Example: HAlign.LEFT alone gives [LEFT,], and no alignment gives [,].
            return "[" + (hAlign == null ? "" : hAlign.name()) + "," + (vAlign == null ? "" : vAlign.name()) + "]";
        }
    }

    /**
     * Simple widget wrapper allowing for parent widget layout data.
     */
    public static class Wrapper implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The actual widget.
         */
        private Widget widget;

        /**
         * Widget format in parent container, i.e. horizontal alignment.
         */
        private LayoutData format;

        /**
         * Widget and layout data stay null, so the alignment getters return null.
         */
        protected Wrapper() {
        }

        /**
         * Create a widget wrapper without additional formatting.
         */
        public Wrapper(Widget widget) {
            // With no layout data, getHAlign and getVAlign return null and toString prints [,] for
            // the format.
            this.widget = widget;
        }

        /**
         * Create a widget wrapper with additional widget format data.
         */
        public Wrapper(Widget widget, LayoutData format) {
            this.widget = widget;
            setLayoutData(format);
        }

        /**
         * Set widget.
         */
        public void setWidget(Widget widget) {
            this.widget = widget;
        }

        /**
         * Get widget.
         */
        public Widget getWidget() {
            return widget;
        }

        /**
         * Set widget layout data.
         */
        public void setLayoutData(LayoutData format) {
            this.format = format;
        }

        /**
         * Get widget layout data.
         */
        public LayoutData getLayoutData() {
            return format;
        }

        @Override
        public String toString() {
            // Example: a widget with LEFT alignment prints as [LEFT,] followed by the widget's own
            // text. A null widget prints as null.
            return "" + (format != null ? format : "[,]") + " " + widget;
        }

        /**
         * Returns the horizontal alignment, or null if no layout data.
         */
        public HAlign getHAlign() {
            return format == null ? null : format.getHAlign();
        }

        /**
         * Returns the vertical alignment, or null if no layout data.
         */
        public VAlign getVAlign() {
            return format == null ? null : format.getVAlign();
        }
    }

    /**
     * Get children widgets.
     */
    public List<Wrapper> getChildren() {
        // This returns the live list, not a copy. Page's focus search and toStringRecursive walk
        // it directly, so they do not see the border widgets.
        return children;
    }
}
