package com.lorrovia.grid.ui.client.renderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * HorizontalLayout that places components in a single row.
 */
public class GHorizontalLayout implements LayoutManager2 {

	static final String FILE_VERSION = "$Revision: 5566 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/GHorizontalLayout.java $";

	private int hgap = 5;

	/** Vertical alignment options for a component. */
	public static enum YAlign {
		/** Component will be positioned at its top. */
		TOP,
		/** Component will be positioned at its middle. */
		CENTER,
		/** Component will be positioned at its bottom. */
		BOTTOM,
		/** Component will occupy all vertical space. */
		FILL
	}

	/** Default setting (whatever that may be at the time) whenever in doubt. */
	private YAlign defaultYAlign = YAlign.CENTER;

	// these remember what was calculated before. Saves calculations.
	private Dimension cachedSize = null;
	/**
	 * Bounds per component index, recomputed together with cachedSize.
	 */
	private Rectangle[] cachedBounds = null;

	/**
	 * Parallel lists: aligns entry i belongs to component i. Both only grow.
	 */
	private List<Component> components = new ArrayList<Component>();
	private List<YAlign> aligns = new ArrayList<YAlign>();

	/**
	 * Creates this GHorizontalLayout Object.
	 * @param hgap horizontal gap between components.
	 * @param defaultYAlign default alignment for components.
	 */
	public GHorizontalLayout(int hgap, YAlign defaultYAlign) {
		this.hgap = hgap;
		// A null default keeps CENTER.
		if (defaultYAlign != null) {
			this.defaultYAlign = defaultYAlign;
		}
	}

	/**
	 * Unimplemented, no purposeful implementation exists.
	 *
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Unimplemented. No purposeful implementation exists.
	 *
	 */
	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Actually layout the components into the parent component.<br>
	 * Position the Component objects that were previously added
	 * to this layout manager in this layout manager's parent Container object.
	 *
	 * @param parent Container in which to "plug in" the components.
	 */
	@Override
	public void layoutContainer(Container parent) {
		// Lock order is the component list first, then the AWT tree lock. The cache is recomputed
		// if it was invalidated, then applied by index.
		synchronized(components) {
			getChildrenTotalWidthMaxHeight(parent);
			synchronized(parent.getTreeLock()) {
				for(int i = 0; i < cachedBounds.length; i++) {
					Rectangle bounds = cachedBounds[i];
					Component c = components.get(i);
					c.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
				}
			}
		}
	}

	/**
	 * Distributes the components (previously added to this layout manager)
	 * on a single row.<br>
	 * Calculates the size this Container will have.
	 *
	 * @param parent Container in which to "plug in" the components.
	 * @return Dimension object which would be sufficient to hold this layout manager's parent container.
	 */
	private Dimension getChildrenTotalWidthMaxHeight(Container parent) {
		synchronized(components) {
			if (cachedSize == null) {
				Insets insets = parent.getInsets();

			// bounds of each child, filled below
				cachedBounds = new Rectangle[components.size()];
				int maxHeightInParent = parent.getHeight() - (parent.getInsets().top + parent.getInsets().bottom) - (insets.top - insets.bottom);

			// sum up the children widths and calc the maximum of their heights
				int kidsTotalWidth = insets.left;
				int kidsMaxHeight = 0;
				synchronized(parent.getTreeLock()) {
					// Preferred sizes come from the parent's children by index. This relies on the
					// container's children matching the registered components one to one and in
					// the same order.
					for(int i = 0; i < parent.getComponentCount(); i++) {
						if (i > 0) {
							kidsTotalWidth += hgap;
						}
						Dimension d = parent.getComponent(i).getPreferredSize();
						// Children run left to right from the top inset with hgap between them.
						// Example: left inset 2, widths 30 and 40, hgap 5 give x = 2 and 37.
						cachedBounds[i] = new Rectangle(kidsTotalWidth, insets.top, d.width, d.height);
						kidsTotalWidth += d.width;
						kidsMaxHeight = Math.max(kidsMaxHeight, d.height);
					}
					for(int i = 0; i < cachedBounds.length; i++) {
						// Vertical positions need the tallest child, so they are set only after
						// all sizes are known. TOP keeps the top inset.
						switch (aligns.get(i)) {
						case CENTER: {
							// Example: tallest 20, this child 10 gives y = top inset + 5.
							cachedBounds[i].y = insets.top + (kidsMaxHeight - cachedBounds[i].height) / 2;
							break;
						}
						case BOTTOM: {
							cachedBounds[i].y = insets.top + kidsMaxHeight - cachedBounds[i].height;
							break;
						}
						case FILL: {
							// FILL stretches to the larger of the tallest child and the space in
							// the parent. The reported preferred height still uses the tallest
							// child only.
							cachedBounds[i].height = Math.max(kidsMaxHeight, maxHeightInParent);
						}
						}
					}
				}
				kidsTotalWidth += insets.right;
				// With the example above and a right inset of 2, the width is 2 + 30 + 5 + 40 + 2
				// = 79.
				cachedSize = new Dimension(kidsTotalWidth, kidsMaxHeight + insets.top + insets.bottom);
			}
			return cachedSize;
		}
	}

	/**
	 * Returns <b>approximately</b> the biggest size that this layout manager can handle.
	 *
	 * @param target the container to lay out.
	 * @return preferredLayoutSize(target).
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		// Minimum, maximum and preferred are identical.
		return preferredLayoutSize(target);
	}

	/**
	 * Returns <b>approximately</b> the smallest size that this layout manager can handle.
	 * @param parent for getting the insets.
	 * @return preferredLayoutSize(parent).
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return getChildrenTotalWidthMaxHeight(parent);
	}

	/**
	 * Remembers the Component to be laid out together with the constraints
	 * or alignment, if any (null is allowed). The constraints here is the type
	 * to use for this component. When null is given it will end up
	 * being set to "default YAlign". See constructor.
	 *
	 * @param comp Component to be laid out in this layout.
	 * @param constraints type to use for this component.
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized(components) {
			// Any add invalidates the cached size and bounds.
			cachedSize = null; // Force recalculation
			if (constraints == null) {
				components.add(comp);
				aligns.add(defaultYAlign);
			} else if(constraints instanceof YAlign){
				components.add(comp);
				aligns.add((YAlign)constraints);
			} else {
				// Only a YAlign or null is accepted as a constraint.
				throw new IllegalArgumentException("Constraints type is " + constraints.getClass() + ", expected " + YAlign.class);
			}
		}
	}

	/**
	 * Returns 0.5F, the alignment for this layout manager.
	 * @return 0.5F
	 */
	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5F;
	}

	/**
	 * Returns 0.5F, the alignment for this layout manager.
	 * @return 0.5F
	 */
	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5F;
	}

	/**
	 * Force recalculation of the layout.
	 *
	 * @param target not used.
	 */
	@Override
	public void invalidateLayout(Container target) {
		synchronized(components) {
			cachedSize = null;
		}
	}
}
