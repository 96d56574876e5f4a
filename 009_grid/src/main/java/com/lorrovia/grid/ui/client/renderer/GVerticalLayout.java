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
 * Layout that places components in a single column.
 */
public class GVerticalLayout implements LayoutManager2 {

	static final String FILE_VERSION = "$Revision: 7050 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/GVerticalLayout.java $";

	private int vgap = 5;

	/** Horizontal alignment options to give to components. */
	public static enum XAlign {
		/** Position components at the left. */
		LEFT,
		/** Position components at the center. */
		CENTER,
		/** Position components at the right. */
		RIGHT,
		/** Stretch the components to fill all the parent's available horizontal space. */
		FILL
	}

	/** The preferred default XAlign. Whatever that may be. */
	private XAlign defaultXAlign = XAlign.LEFT;

	// cached data so the calculation doesn't have to be done all over for nothing

	private Dimension cachedSize = null;
	// cachedSize stores the total size of all child Component objects plus
	// this layout container's insets; null when it has to be recalculated.

	private Rectangle[] cachedBounds = null;
	// cachedBounds contains the size and place of each Component that is inside the
	// parent Container managed by this instance of GVerticalLayout

	private List<Component> components = new ArrayList<Component>();
	// A collection of child components that will be put into the parent
	// Container; used by layoutContainer() and getChildrenMaxWidthTotalHeight()

	private List<XAlign> aligns = new ArrayList<XAlign>();
	// This is the List in which alignments are stored for horizontal alignment;
	// used by getChildrenMaxWidthTotalHeight() and addLayoutComponent()

	/**
	 * Creates this GVerticalLayout Object.
	 * @param vgap int amount of space to insert vertically between this layout manager's
	 * child components.
	 * @param defaultXAlign alignment setting to be used by default, i.e. when no
	 * alignment is given in addLayoutComponent().
	 */
	public GVerticalLayout(int vgap, XAlign defaultXAlign) {
		this.vgap = vgap;
		// A null default keeps LEFT.
		if (defaultXAlign != null) {
			this.defaultXAlign = defaultXAlign;
		}
	}

	/**
	 * Unimplemented, no purposeful implementation exists.<br>
	 * The attempt to add a String value {@code name} to an instance
	 * of this {@code LayoutManager2} does nothing.
	 * @param name String to associate w/ {@code comp}.
	 * @param comp Component to associate w/this {@code name}.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp){ }

	/**
	 * Unimplemented. No purposeful implementation exists.
	 * @param comp the {@code Component} instance to remove
	 */
	@Override
	public void removeLayoutComponent(Component comp) { }

	/**
	 * Actually layout the components into the parent component.<br>
	 * Position the Component objects that were previously added
	 * to this layout manager in this layout manager's parent Container object.
	 *
	 * @param parent Container in which to "plug in" the components.
	 */
	@Override
	public void layoutContainer(Container parent)
	{
		// Lock order is the component list first, then the AWT tree lock. The cache is recomputed
		// if it was invalidated, then applied by index.
		synchronized(components)
		{
			getChildrenMaxWidthTotalHeight(parent);
			// this recalculates the cached bounds if they are invalid.

			synchronized(parent.getTreeLock())
			{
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
	 * on a single column.<br>
	 * Calculates the size this Container will have.
	 *
	 * @param parent Container in which to "plug in" the components.
	 * @return Dimension object which would be sufficient to hold this layout manager's parent container.
	 */
	private Dimension getChildrenMaxWidthTotalHeight(Container parent)
	{
		synchronized(components)
		{
			if (cachedSize == null) // if cachedSize is invalid
			{
				Insets insets = parent.getInsets();

			// bounds of each child, filled below
				cachedBounds = new Rectangle[components.size()];
				int maxWidthInParent = parent.getWidth() - (parent.getInsets().left + parent.getInsets().right) - (insets.left - insets.right);

			// sum up the children heights and calc the maximum of their widths
				int kidsTotalHeight = insets.top, kidsMaxWidth = 0;
				synchronized(parent.getTreeLock()) {
					// Preferred sizes come from the parent's children by index. This relies on the
					// container's children matching the registered components one to one and in
					// the same order.
					for(int i = 0; i < parent.getComponentCount(); i++) {
						if (i > 0) {
							kidsTotalHeight += vgap;
						}
						Dimension d = parent.getComponent(i).getPreferredSize();
						// Children run top to bottom from the left inset with vgap between them.
						// Example: top inset 2, heights 20 and 30, vgap 5 give y = 2 and 27.
						cachedBounds[i] = new Rectangle(insets.left, kidsTotalHeight, d.width, d.height);
						kidsTotalHeight += d.height;
						kidsMaxWidth = Math.max(kidsMaxWidth, d.width);
					}
					for(int i = 0; i < cachedBounds.length; i++) {
						// Horizontal positions need the widest child, so they are set only after
						// all sizes are known. LEFT keeps the left inset.
						switch (aligns.get(i)) {
						case CENTER: {
							// Example: widest 100, this child 60 gives x = left inset + 20.
							cachedBounds[i].x = insets.left + (kidsMaxWidth - cachedBounds[i].width) / 2;
							break;
						}
						case RIGHT: {
							cachedBounds[i].x = insets.left + kidsMaxWidth - cachedBounds[i].width;
							break;
						}
						case FILL: {
							// FILL stretches to the larger of the widest child and the space in
							// the parent. The reported preferred width still uses the widest child
							// only.
							cachedBounds[i].width = Math.max(kidsMaxWidth, maxWidthInParent);
						}
						}
					}
				}

				kidsTotalHeight += insets.bottom;
				// With the example above and a bottom inset of 2, the height is 2 + 20 + 5 + 30 +
				// 2 = 59.
				cachedSize = new Dimension(kidsMaxWidth + insets.left + insets.right, kidsTotalHeight);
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
		// Minimum, maximum and preferred are identical, so the column neither shrinks nor
		// stretches in layouts that honour them.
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

	/**
	 * Gives Container objects' {@code preferredSize} result to this layout manager.
	 * @return {@link #getChildrenMaxWidthTotalHeight(Container)}.
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return getChildrenMaxWidthTotalHeight(parent);
	}

	/**
	 * Remembers the Component to be laid out together with the constraints
	 * or alignment, if any (null is allowed). The constraints here is the type
	 * to use for this component. When null is given it will end up
	 * being set to "default XAlign". See constructor.
	 *
	 * <p>
	 * So this is used to tell this layout manager what constraints or
	 * alignment to apply to which Component. This way the managing data
	 * structure gets updated, not the component itself.<br></p><p>
	 * Therefore, <b>nothing visually changes</b> here!</p>
	 * @param comp Component to be (eventually) laid out in this layout
	 * manager.
	 * @param constraints type to use for this Component object {@code comp}.
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized(components) {
			// Any add invalidates the cached size and bounds, so the next layout or size query
			// recomputes them.
			cachedSize = null; // Force recalculation
			if (constraints == null) {
				components.add(comp);
				aligns.add(defaultXAlign);
			} else if(constraints instanceof XAlign){
				components.add(comp);
				aligns.add((XAlign)constraints);
			} else {
				// Only an XAlign or null is accepted as a constraint. Any other type is rejected
				// before anything is stored.
				throw new IllegalArgumentException("Constraints type is " + constraints.getClass() + ", expected " + XAlign.class);
			}
		}
	}

	/**
	 * Returns 0.5F, the alignment for this layout manager.<br>
	 * The trailing F distinguishes this float primitive value
	 * from a double value 0.5D.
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
