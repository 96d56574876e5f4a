package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Input;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page is a WUI widget containing other (non-page) widgets. It may optionally have a top and a bottom widget around its center
 * content.
 */
@API
public class Page extends Panel {
    static final String FILE_VERSION = "$Revision: 7480 $ $HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Page.java $";

    private static final long serialVersionUID = 1L;

    // Default navigation activity ("ENTER")
    private Activity defaultNavigation;
    // Default Input widget to have focus on the page
    private Widget defaultFocus;

    // Optional widgets on the top and bottom of the page
    private Widget topWidget;
    private Widget bottomWidget;

    // Auto-refresh interval in seconds, 0 means disabled
    private int refreshSeconds;

    protected Page() {
    }

    /**
     * Create a new page widget with a title, with padding and spacing.
     */
    public Page(String title) {
        this(title, true, true);
    }

    @Override
    public List<Widget> getExtraPostProcessWidgets() {
        // The default navigation activity is handed to addEPPW together with the inherited list,
        // because it is held in a field and is not reachable through the children.
        return addEPPW(super.getExtraPostProcessWidgets(), defaultNavigation);
    }

    /**
     * Create a new page widget with a title.
     */
    public Page(String title, boolean padding, boolean spacing) {
        // A page always has a border and a vertical layout. Padding and spacing are set after the
        // superclass constructor, so the caller's values replace whatever it applied.
        super(title, true);

        setPadding(padding);
        setSpacing(spacing);
    }

    @Override
    public Iterator<Wrapper> iterator() {
        // This iterates over a copy, so the border widgets can be appended without touching the
        // children list, and changes made through the iterator do not reach the page. The order is
        // center children, then top, then bottom. toStringRecursive prints the top widget first
        // instead.
        List<Wrapper> copy = new ArrayList<Wrapper>(super.getChildren());

        if (topWidget != null) {
            copy.add(new Wrapper(topWidget));
        }

        if (bottomWidget != null) {
            copy.add(new Wrapper(bottomWidget));
        }

        return copy.iterator();
    }

    /**
     * Assigns the default activity of the page, used with the ENTER key.
     */
    public void setDefaultNavigation(Activity defaultNavigation) {
        this.defaultNavigation = defaultNavigation;
    }

    /**
     * Gets the default activity associated with the ENTER key.
     */
    public Activity getDefaultNavigation() {
        return defaultNavigation;
    }

    /**
     * Sets default Input widget to have focus on the page.
     */
    public void setDefaultFocus(Input widget) {
        this.defaultFocus = widget;
    }

    /**
     * Gets default Input widget to have focus on the page.
     */
    public Widget getDefaultFocus() {
        return defaultFocus;
    }

    /**
     * Pages and Dialogs are never collapsable. The value of collapsable cannot be set and a runtime exception will be thrown if true
     * is passed as the collapsable parameter.
     */
    @Override
    public void setCollapsable(boolean collapsable) {
        // Passing false does nothing and Panel's setter is never reached, so isCollapsable is
        // always false for a page.
        if (collapsable) {
            throw new RuntimeException("Root panels such as Page and Dialog can not be collapsable");
        }
        // else ignore
    }

    /**
     * Pages and Dialogs are never collapsable. A runtime exception is always thrown.
     */
    @Override
    public void setCollapsed(boolean collapsed) {
        // This throws even for false, because Panel's version would first mark the panel
        // collapsable.
        throw new RuntimeException("Root panels such as Page and Dialog can not be collapsable");
    }

    /**
     * Sets a widget to be built up at the top of the page, with the rest of the page contents going into the center.
     */
    public void setTopWidget(Widget topWidget) {
        this.topWidget = topWidget;
    }

    /**
     * Returns the widget set to be built up at the top of the page, with the rest of the page contents going into the center.
     */
    public Widget getTopWidget() {
        return topWidget;
    }

    /**
     * Sets a widget to be built up at the bottom of the page, with the rest of the page contents going into the center.
     */
    public void setBottomWidget(Widget bottomWidget) {
        this.bottomWidget = bottomWidget;
    }

    /**
     * Returns the widget set to be built up at the bottom of the page, with the rest of the page contents going into the center.
     */
    public Widget getBottomWidget() {
        return bottomWidget;
    }

    /**
     * Returns true if a Top Widget or Bottom Widget is set.
     */
    public boolean hasBorderWidgets() {
        return topWidget != null || bottomWidget != null;
    }

    /**
     * Get auto refresh rate specified in seconds.
     */
    public int getAutoRefresh() {
        return refreshSeconds;
    }

    /**
     * Set auto refresh rate in seconds. Default is that auto refresh timer is disabled. Setting the rate to 0 means also turning off
     * the refresh timer; negative values are treated as 0.
     */
    public void setAutoRefresh(int seconds) {
        // Example: -5 is stored as 0, which switches auto refresh off.
        if (seconds < 0) {
            seconds = 0;
        }

        this.refreshSeconds = seconds;
    }

    @Override
    public String toString() {
        // Any layout other than VERTICAL_LAYOUT prints as Horizontal. Unlike Panel, the title is
        // not quoted and the enabled and collapse states are left out.
        String s = getSimpleName(this) + " [" + getTitle() + "," + (getLayout() == VERTICAL_LAYOUT ? "Vertical" : "Horizontal") + ","
                + (hasBorder() ? "Border" : "No Border") + "," + (hasPadding() ? "Padding" : "No Padding") + ","
                + (hasSpacing() ? "Spacing" : "No Spacing") + "," + (hasBorderWidgets() ? "BorderWidgets" : "No BorderWidgets");
        s += "]";
        return s;
    }

    @Override
    public void toStringRecursive(int indent, List<String> structure) {
        String indentStep = "  ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append(indentStep);
        }
        // Example: indent 1 gives a two-space prefix for this line and four spaces for the section
        // markers. Nested containers get indent + 2, which starts them at six spaces, the same as
        // plain child lines.
        String indentString = sb.toString() + indentStep;
        sb.append(toString());
        structure.add(sb.toString());

        Widget borderWidget;

        // The variable is reused for the bottom widget. Containers recurse, and any other widget
        // prints as a single line.
        if ((borderWidget = getTopWidget()) != null) {
            structure.add(indentString + "*Page Top Widget*");

            if (borderWidget instanceof Container) {
                Container c = (Container) borderWidget;
                c.toStringRecursive(indent + 2, structure);
            } else {
                structure.add(indentString + indentStep + borderWidget.toString());
            }
        }

        structure.add(indentString + "*Page Center*");

        // Loop through one level of child widgets, containers recursively
        for (Panel.Wrapper w : getChildren()) {
            if (w.getWidget() instanceof Container) {
                Container c = (Container) w.getWidget();
                c.toStringRecursive(indent + 2, structure);
            } else {
                structure.add(indentString + indentStep + w.toString());
            }
        }

        if ((borderWidget = getBottomWidget()) != null) {
            structure.add(indentString + "*Page Bottom Widget*");

            if (borderWidget instanceof Container) {
                Container c = (Container) borderWidget;
                c.toStringRecursive(indent + 2, structure);
            } else {
                structure.add(indentString + indentStep + borderWidget.toString());
            }
        }
    }

    /**
     * @return defaultFocus - the first input widget found or null. Best effort if runtime problems while scanning for input widgets.
     */
    public Widget setFocusToFirstInputWidget() {
        try {
            // Clearing first matters. The helper stops as soon as getDefaultFocus is non-null, so
            // a focus left from an earlier call could end the scan early and be returned again.
            setDefaultFocus(null);
            setFocusToFirstInputWidgetHelper(this, this);
            return getDefaultFocus();
        } catch (Exception ignore) {
            // ignored
        }
        // This is reached only when the scan threw. The exception is swallowed and null is
        // returned.
        return null;
    }

    /**
     * Recursive helper algorithm, looping through the widgets in the page and its inner panels. Keeps track of the first Input widget
     * and stops searching when the first Input widget is found.
     */
    private static void setFocusToFirstInputWidgetHelper(Page page, Panel childPanel) {
        // The search is depth-first in child order, and the first Input met at any depth wins.
        // Only Panel children are searched, so top and bottom widgets and the tabs of a TabPanel
        // are never visited.
        if (childPanel.getChildren() != null) {
            for (Panel.Wrapper w : childPanel.getChildren()) {
                Widget widget = w.getWidget();
                // Wrappers holding a null widget are skipped.
                if (widget != null) {
                    if (widget instanceof Panel) {
                        // recursive loop through one more level
                        setFocusToFirstInputWidgetHelper(page, (Panel) widget);

                        // stop once the inner panel has found an input widget
                        if (page.getDefaultFocus() != null) {
                            return;
                        }
                    } else if (widget instanceof Input) {
                        page.setDefaultFocus((Input) widget);
                        return;
                    }
                }
            }
        }
    }
}
