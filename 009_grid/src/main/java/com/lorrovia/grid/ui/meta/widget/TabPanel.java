package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TabPanel is a simple tab-based container where each tab holds a panel as content.
 * <p>
 * A tab panel does not have title, padding, spacing or a visible border.
 */
@API
public class TabPanel extends Container implements Id {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/TabPanel.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Current tab index.
     */
    private int selectedIx = -1;

    /**
     * Tabs of this panel.
     */
    private final List<Tab> tabs = new ArrayList<Tab>();

    /**
     * String used to identify this tab panel.
     */
    private String id;

    /**
     * Create a (borderless) tab panel without title.
     */
    public TabPanel() {
        // Null title and all three flags false, matching the class comment: no border, padding or
        // spacing.
        super(null, false, false, false);
    }

    /**
     * Add a tab to tab panel.
     */
    public void addTab(String tabName, Panel t1) {
        tabs.add(new Tab(tabName, t1));
    }

    /**
     * Add a tab to tab panel.
     */
    public void addTab(String tabName, String toolTip, Panel t1) {
        tabs.add(new Tab(tabName, toolTip, t1));
    }

    /**
     * Add one or more tabs to tab panel.
     */
    public void addTab(Tab... tabs) {
        // An empty call adds nothing, and null entries are not rejected.
        for (Tab t : tabs) {
            this.tabs.add(t);
        }
    }

    /**
     * Set the currently selected tab. The index must refer to an existing tab, otherwise a runtime exception is thrown.
     */
    public void setSelectedIndex(int selectedIx) {
        // The index is checked against the current tab count, so tabs must be added first.
        // Example: with two tabs only 0 and 1 are accepted, and with none every index throws.
        if (selectedIx < 0 || selectedIx >= tabs.size()) {
            throw new RuntimeException("bad tab index " + selectedIx);
        }
        this.selectedIx = selectedIx;
    }

    /**
     * Returns current tab. 0 is first tab. Negative number is no tab selected (default tab selection).
     */
    public int getSelectedIndex() {
        // Stays -1 until setSelectedIndex is called.
        return selectedIx;
    }

    /**
     * Returns all tabs.
     */
    public List<Tab> getTabs() {
        return tabs;
    }

    @Override
    public Iterator<Panel.Wrapper> iterator() {
        return new Iterator<Panel.Wrapper>() {
            // Each call gives a new iterator over the live tab list. Every tab panel gets a new
            // Wrapper without layout data, and tab names and tooltips are not exposed.
            int currentIdx = 0;

            public boolean hasNext() {
                return currentIdx < tabs.size();
            }

            public Panel.Wrapper next() {
                return new Panel.Wrapper(tabs.get(currentIdx++).getContainer());
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [" + getTitle();
        s += "," + (hasBorder() ? "Border" : "No Border");
        s += "," + (hasPadding() ? "Padding" : "No Padding");
        s += "," + (hasSpacing() ? "Spacing" : "No Spacing");
        s += "," + ",selected=" + selectedIx;
        if (tabs != null) {
            s += ",tabs(";
            boolean first = true;
            for (Tab t : tabs) {
                if (!first) {
                    s += ",";
                }
                s += t.name;
                first = false;
            }
            s += ")";
        }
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
        String indentString = sb.toString() + indentStep;
        sb.append(toString());
        structure.add(sb.toString());

        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            // Tab numbers are zero-based, matching getSelectedIndex. A null tooltip prints as
            // null.
            String tabInfo = "*Tab " + i + "* [\"" + t.name + "\", toolTip=" + t.toolTip + "]";
            structure.add(indentString + tabInfo);
            // Each tab's panel is nested at indent + 2, under its tab line. A tab without a
            // container throws NullPointerException here.
            t.container.toStringRecursive(indent + 2, structure);
        }
    }

    /**
     * A tab contains a tab name/label, an optional tooltip and its panel content.
     * <p>
     * Name or panel container value can later be changed.
     */
    public static class Tab implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Tab name.
         */
        private String name;

        /**
         * Optional tooltip.
         */
        private String toolTip;

        /**
         * Tab container.
         */
        private Panel container;

        /**
         * All fields stay null.
         */
        private Tab() {
        }

        /**
         * Create a Tab instance and add panel.
         */
        public Tab(String name, Panel container) {
            this(name, null, container);
        }

        /**
         * Create a Tab instance and add panel.
         */
        public Tab(String name, String toolTip, Panel container) {
            setName(name);
            setContainer(container);
            setToolTip(toolTip);
        }

        /**
         * Set container.
         */
        public void setContainer(Panel container) {
            this.container = container;
        }

        /**
         * Get container.
         */
        public Panel getContainer() {
            return container;
        }

        /**
         * Set tab name.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Get tab name.
         */
        public String getName() {
            return name;
        }

        /**
         * Set tool tip.
         */
        public void setToolTip(String toolTip) {
            this.toolTip = toolTip;
        }

        /**
         * Get tool tip.
         */
        public String getToolTip() {
            return toolTip;
        }

        /**
         * Returns true if non empty tooltip.
         */
        public boolean hasToolTip() {
            // An empty tooltip counts as none.
            return toolTip != null && toolTip.length() > 0;
        }
    }

    /**
     * Returns the id of this tab panel.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id of this tab panel.
     */
    public void setId(String id) {
        this.id = id;
    }
}
