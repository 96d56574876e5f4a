package com.lorrovia.grid.ui.client.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A Layout Manager for Containers.
 * <p>
 * Arranges multiple components on one column, using the components' preferred heights. Column widths correspond to the
 * widest component.
 * <p>
 * Components may be added with a Constraint describing how to align them horizontally. The Constraint must be an
 * instance of {@link XAlign}; when no Constraint is given, the default alignment is used. Any other Constraint type is
 * rejected.
 * <p>
 * Useful to lay-out arbitrary width column of components, each column size adjusting to the preferred width of the
 * components it contains.
 * <p>
 * Can be used in conjunction with {@link CPanel} or other classes extending from Container, adding components using the
 * form: <br>
 * <code>add(myComponent, myAlignment)</code>
 */
public class GVerticalLayout2 implements LayoutManager2 {

    static final String FILE_VERSION = "$Revision: 7242 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/GVerticalLayout2.java $";

    /**
     * Create a GVerticalLayout with the given vertical gap(pixels between components) and default X alignment.
     *
     * @param vgap GVerticalLayout Gap in pixels
     * @param defaultXAlign Default horizontal alignment of components
     */
    public GVerticalLayout2(int vgap, XAlign defaultXAlign) {
        // Field initializers run before this body, so vgap here replaces the default of 5, and a
        // null alignment leaves defaultXAlign at LEFT.
        this.vgap = vgap;
        if (defaultXAlign != null) {
            this.defaultXAlign = defaultXAlign;
        }
    }

    /**
     * The possible values for X axis alignment of components in this Layout Manager.
     */
    public enum XAlign {
        /** Align components to the left. */
        LEFT,
        /** Align components to the center. */
        CENTER,
        /** Align components to the right. */
        RIGHT,
        /** Expand component X size to fill available space. */
        FILL
    }

    /** GVerticalLayout gap in Pixels. */
    private int vgap = 5;
    /** Default horizontal alignment of Components, if not specified when added to the Container. */
    private XAlign defaultXAlign = XAlign.LEFT;

    /** Container size cache. null if dirty (invalidated). */
    private Dimension cachedSize = null;
    /** Bounds of components. */
    private Rectangle[] cachedBounds = null;
    /** Components managed by this Layout Manager. */
    private List<Component> components = new ArrayList<>();
    /** X alignment of each managed component. */
    private List<XAlign> aligns = new ArrayList<>();

    /**
     * Does nothing; components are registered through {@link #addLayoutComponent(Component, Object)}.
     * 
     * @see #addLayoutComponent(Component, Object)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /* (non-Javadoc) @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component) */
    public void removeLayoutComponent(Component comp) {
    }

    /* (non-Javadoc) @see java.awt.LayoutManager#layoutContainer(java.awt.Container) */
    public void layoutContainer(Container parent) {

        synchronized (components) {

            // This fills cachedBounds only while cachedSize is null, so bounds are recomputed only
            // after an add or invalidateLayout.
            getChildrenMaxWidthTotalHeight(parent); // make sure bounds are cached

            // The components monitor is always taken before the tree lock, in the same order as in
            // getChildrenMaxWidthTotalHeight; taking them in the opposite order elsewhere could
            // deadlock.
            synchronized (parent.getTreeLock()) {

                // The i-th cached rectangle goes to the i-th registered component, so both lists
                // must stay in container order.
                for (int i = 0; i < cachedBounds.length; i++) {
                    Rectangle bounds = cachedBounds[i];
                    Component c = components.get(i);
                    c.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                }
            }
        }
    }

    /**
     * Calculates the width necessary to display all children, using the width of the widest child component.
     *
     * @param parent Container containing the components to lay-out
     * @return Container required size
     */
    private Dimension getChildrenMaxWidthTotalHeight(Container parent) {
        synchronized (components) {
            if (cachedSize == null) {
                Insets insets = parent.getInsets();
                cachedBounds = new Rectangle[components.size()];
                // The width inside the insets, used only by FILL.
                int maxWidthInParent = parent.getWidth()
                        - (parent.getInsets().left + parent.getInsets().right);

                int kidsMaxWidth = 0;
                // y starts below the top inset and vgap is added only between components. For
                // example, three 20 px children with vgap 5 get y = 0, 25, 50, for a height of 70
                // plus the bottom inset.
                int kidsTotalHeight = insets.top;
                synchronized (parent.getTreeLock()) {
                    for (int i = 0; i < parent.getComponentCount(); i++) {
                        if (i > 0) {
                            kidsTotalHeight += this.vgap;
                        }
                        Component k = parent.getComponent(i);
                        Dimension d = k.getPreferredSize();
                        cachedBounds[i] = new Rectangle(insets.left, kidsTotalHeight, d.width, d.height);
                        kidsTotalHeight += d.height;
                        kidsMaxWidth = Math.max(kidsMaxWidth, d.width);
                    }

                    // Fix up alignments
                    for (int i = 0; i < cachedBounds.length; i++) {
                        // Alignment is relative to the widest child, not to the parent. With left
                        // inset 3, widest 100 and width 40: CENTER gives x = 3 + 30 = 33, and
                        // RIGHT gives x = 63.
                        switch (aligns.get(i)) {
                        case CENTER:
                            cachedBounds[i].x = insets.left + (kidsMaxWidth - cachedBounds[i].width) / 2;
                            break;
                        case RIGHT:
                            cachedBounds[i].x = insets.left + kidsMaxWidth - cachedBounds[i].width;
                            break;
                        case FILL:
                            // A FILL child stays at x = left inset and takes the larger of the
                            // widest child and the parent's inner width. The preferred size still
                            // counts only kidsMaxWidth.
                            cachedBounds[i].width=Math.max(kidsMaxWidth, maxWidthInParent);
                            break;
                        default: // LEFT
                            // already handled
                        }
                    }
                }
                kidsTotalHeight += insets.bottom;

                // Widest child plus both side insets by the summed height. This stays cached until
                // the next add or invalidateLayout.
                cachedSize = new Dimension(kidsMaxWidth + insets.left + insets.right, kidsTotalHeight);
            }
            return cachedSize;
        }
    }

    /*
     * (non-Javadoc) @see java.awt.LayoutManager#maximumLayoutSize(java.awt.Container)
     */
    public Dimension maximumLayoutSize(Container target) {
        // Effectively unbounded; Short.MAX_VALUE is the usual AWT cap.
        return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    /*
     * (non-Javadoc) @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        // fixed minimum size.
        return new Dimension(60, 60);
    }

    /*
     * (non-Javadoc) @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {
        return getChildrenMaxWidthTotalHeight(parent);
    }

    /**
     * Adds a Component to be managed by the Layout Manager, with X alignment being applied.
     * 
     * @param comp the component to be added.
     * @param constraints an instance of {@link XAlign}, or null for the default alignment.
     * @exception IllegalArgumentException If Constraints is neither null nor an XAlign.
     */
    public void addLayoutComponent(Component comp, Object constraints) {

        synchronized (components) {
            // Any add marks the cache dirty, so the next layout rebuilds every bound.
            cachedSize = null;
            if (constraints == null) {
                // use default:
                components.add(comp);
                aligns.add(defaultXAlign);
            } else {
                // Other constraint types throw before anything is recorded, so components and
                // aligns stay the same length.
                if (constraints instanceof XAlign) {
                    components.add(comp);
                    aligns.add((XAlign) constraints);
                } else {
                    // Unable to handle this, throw exception instead:
                    throw new IllegalArgumentException("Constraints type is " + constraints.getClass() + ", expected " + XAlign.class);
                }
            }
        }
    }

    /*
     * (non-Javadoc) @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
     */
    public float getLayoutAlignmentX(Container target) {
        // Asks LayoutManager2-aware parents to centre this container on both axes.
        return 0.5f;
    }

    /*
     * (non-Javadoc) @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /* (non-Javadoc) @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container) */
    public void invalidateLayout(Container target) {
        synchronized (components) {
            // cachedBounds is left in place but is rebuilt because cachedSize is null.
            cachedSize = null;
        }
    }

    /**
     * Test harness.
     *
     * @param args Not used
     */
    public static void main(String[] args) {

        final JFrame frame = new JFrame("Frame");
        // A null alignment falls back to LEFT, with a 10 px gap.
        final CPanel panel = new CPanel(new GVerticalLayout2(10, null), true, new Settings());
        frame.getContentPane().add(panel);
        panel.add(newJLabel("This is left aligned and much longer than the others"), XAlign.LEFT);
        panel.add(newJLabel("left"), XAlign.LEFT);
        panel.add(newJLabel("center"), XAlign.CENTER);
        panel.add(newJLabel("right"), XAlign.RIGHT);
        panel.add(newJLabel("fill"), XAlign.FILL);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Creates a JLabel, with a PINK background colour to better see it's bounds. Used by the test harness.
     *
     * @param t JLabel text value
     * @return A pink background JLabel
     */
    private static JLabel newJLabel(String t) {
        JLabel label = new JLabel(t);
        label.setBackground(Color.PINK);
        // JLabel is not opaque by default, so without this the pink background would not paint.
        label.setOpaque(true);
        return label;
    }
}
