package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.Panel;

import java.io.Serializable;
import java.util.List;

/**
 * Base for widgets that hold wrapped children; iterating yields Panel.Wrapper entries. The title
 * doubles as the sort text.
 */
@API
public abstract class Container extends AbstractWidget implements Id, Iterable<Panel.Wrapper>, Serializable, Sortable {
	public enum VAlign {
		TOP, CENTER, BOTTOM, FILL
	}

	public enum HAlign {
		LEFT, CENTER, RIGHT, FILL
	}

	/**
	 * Style of container border to be drawn around containers when rendering.
	 */
    public enum BorderStyle {
        /**
         * A thin solid line.
         */
        SOLID,
        /**
         * A thin dashed line.
         */
        DASHED,
        /**
         * Only 2 corners are drawn.
         */
        TWO_CORNERED,
        /**
         * Only 4 corners are drawn.
         */
        FOUR_CORNERED,
        /**
         * Nothing is drawn (but child components within retain their spaces.)
         */
        INVISIBLE,
        /**
         * The container has no border (and does not retain sub-component spaces.)
         */
        NONE
    }

    private static final long serialVersionUID = 1L;

    /**
     * Default border to be drawn around children.
     */
    private BorderStyle border = BorderStyle.SOLID;

    /**
     * Default spacing within this container.
     */
    private boolean padding = true;

    /**
     * Default spacing between children.
     */
    private boolean spacing = true;

    /**
     * Optional title of static text to be drawn at the top of the container.
     */
    private String title;

    private String id;

    private EnableController enableController;

    /**
     * These shared LayoutData instances are static, so every container uses the same object for
     * each alignment.
     */
    public static final Panel.LayoutData VAlign_TOP = new Panel.LayoutData(VAlign.TOP);
    public static final Panel.LayoutData VAlign_CENTER = new Panel.LayoutData(VAlign.CENTER);
    public static final Panel.LayoutData VAlign_BOTTOM = new Panel.LayoutData(VAlign.BOTTOM);
    public static final Panel.LayoutData VAlign_FILL = new Panel.LayoutData(VAlign.FILL);
    public static final Panel.LayoutData HAlign_LEFT = new Panel.LayoutData(HAlign.LEFT);
    public static final Panel.LayoutData HAlign_CENTER = new Panel.LayoutData(HAlign.CENTER);
    public static final Panel.LayoutData HAlign_RIGHT = new Panel.LayoutData(HAlign.RIGHT);
    public static final Panel.LayoutData HAlign_FILL = new Panel.LayoutData(HAlign.FILL);

    protected Container() {}

    public Container(String title, boolean border, boolean padding, boolean spacing) {
        this.title = title;
        // A boolean border maps only to SOLID or NONE. The other styles need setBorderStyle.
        this.border = border ? BorderStyle.SOLID : BorderStyle.NONE;
        this.padding = padding;
        this.spacing = spacing;
    }

    /**
     * This may be null when no title is set.
     */
    public String getCompareText() {
        return title;
    }

    public void setBorder(boolean border) {
        this.border = (border ? BorderStyle.SOLID : BorderStyle.NONE);
    }

    public void setBorderStyle(BorderStyle border) {
        this.border = border;
    }

    /**
     * @return True if the this container has a border that will take up some layout space (e.g. may or may not be
     * 'solid' or 'invisible'). False if the container does not have a border and will not take up any layout space.
     */
    public boolean hasBorder() {
        // A null style counts as no border, like NONE. INVISIBLE counts as a border because it
        // keeps its layout space.
        return border != null && border != BorderStyle.NONE;
    }

    public BorderStyle getBorderStyle() {
        return border;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }

    public boolean hasPadding() {
        return padding;
    }

    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
    }

    public boolean hasSpacing() {
        return spacing;
    }

    /**
     * Each of these setters replaces any existing controller.
     */
    public void setEnabledController(Input input, boolean valuesEnables, String... values) {
        this.enableController = new EnableController(input, valuesEnables, values);
    }

    public void setEnabledController(Input input, String regExpEnables) {
        this.enableController = new EnableController(input, regExpEnables);
    }

    /**
     * Appends one line per widget: this container first, then its children one level deeper, with
     * two spaces per level. Nested containers recurse. For example, at indent 1 this line has 2
     * spaces and plain children have 4.
     */
    public void toStringRecursive(int indent, List<String> structure) {
        String indentStep = "  ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append(indentStep);
        }
        // One step deeper than this container. This matches the depth a nested container gets from
        // indent + 1.
        String indentString = sb.toString() + indentStep;

        sb.append(toString());
        structure.add(sb.toString());
        for (Panel.Wrapper w : this) {
            if (w.getWidget() instanceof Container) {
                Container c = (Container) w.getWidget();
                c.toStringRecursive(indent + 1, structure);
            }
            else {
                structure.add(indentString + w.toString());
            }
        }
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setEnableController(EnableController enableController) {
        this.enableController = enableController;
    }

    public EnableController getEnableController() {
        return enableController;
    }
}
