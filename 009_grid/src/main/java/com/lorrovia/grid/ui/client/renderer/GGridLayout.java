package com.lorrovia.grid.ui.client.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Grid layout, like GridBagLayout, but can handle different sized cellContent.<br>
 * Different size means second or third row can be wider or have higher maybe.
 *
 */
public class GGridLayout implements LayoutManager2 {

	static final String FILE_VERSION = "$Revision: 6687 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/GGridLayout.java $";

	/**
	 * When adding components to a GGridLayout, use an instance of this as the constraint.
	 * <pre>
	 *
	 * Example of typical use:
	 *
	 *	GGridLayout ggl = new GGridLayout(5, 5);
	 *
	 *		// This one will be in row 0, column 0, use 3 columns, vertically center itself
	 *	ggl.addLayoutComponent(comp1, new Constraints(0, 0, 3, XAlign.CENTER, YAlign.CENTER));
	 *
	 *		// This one will be in row 0, column 3, will use 1 column, vertically top-align itself
	 *	ggl.addLayoutComponent(comp2, new Constraints(0, 3, 1, XAlign.LEFT,   YAlign.TOP    ));
	 *
	 *		// This one will be in row 1, column 0, use 3 columns (no alignments specified)
	 *	ggl.addLayoutComponent(comp3, new Constraints(1, 0, 3));
	 *
	 *		// This one will be in row 1, column 3, will use 1 column
	 *	ggl.addLayoutComponent(comp4, new Constraints(1, 3));
	 *
	 *		// This one will be in row 1, column 4, will use 1 column
	 *	ggl.addLayoutComponent(comp5, new Constraints(1, 4));
	 * </pre>
	 */
	public static class Constraints {
		/** Row of the component. */
		public int rowIndex;
		/** Column of the component. */
		public int columnIndex;
		/** Number of columns this component spans. */
		public int colSpan;
		/** Horizontal alignment of the component. Make this null for default,
		 * whatever that may be at the time. Current default is LEFT. */
		public GVerticalLayout.XAlign xAlign;
		/** Vertical alignment of the component. Make this null for default,
		 * whatever that may be at the time. Current default is CENTER. */
		public GHorizontalLayout.YAlign yAlign;
		/** For a JLabel: apply xAlign to the label text and let the label fill its cell. */
		public boolean labelFill;
		/**
		 * Constructs a Constraints instance so it can be used to add a component to a GGridLayout.
		 * @param rowIndex row of the component.
		 * @param colIndex column of the component.
		 */
		public Constraints(int rowIndex, int colIndex) {
			this(rowIndex, colIndex, 1, null, null);
		}

		/**
		 * Constructs a Constraints instance so it can be used to add a component to a GGridLayout.
		 * @param rowIndex row of the component.
		 * @param colIndex column of the component.
		 * @param colSpan determines how many columns the component will span.
		 */
		public Constraints(int rowIndex, int colIndex, int colSpan) {
			this(rowIndex, colIndex, colSpan, null, null);
		}

		/**
		 * Constructs a Constraints instance so it can be used to add a component to a GGridLayout.
		 * @param rowIndex row of the component.
		 * @param colIndex column of the component.
		 * @param colSpan determines how many columns the component will span.
		 * @param xAlign [GVerticalLayout.XAlign.LEFT, GVerticalLayout.XAlign.CENTER, GVerticalLayout.XAlign.RIGHT, GVerticalLayout.XAlign.FILL]
		 * @param yAlign [YAlign.TOP, YAlign.CENTER, YAlign.BOTTOM, YAlign.FILL]
		 */
		public Constraints(int rowIndex, int colIndex, int colSpan, GVerticalLayout.XAlign xAlign, GHorizontalLayout.YAlign yAlign) {
			this(rowIndex, colIndex, colSpan, xAlign, yAlign, false);
		}

		/**
		 * Fields are stored exactly as given. A colSpan below 1 and null alignments are normalized
		 * only when the constraint is passed to addLayoutComponent.
		 */
		public Constraints(int rowIndex, int colIndex, int colSpan, GVerticalLayout.XAlign xAlign, GHorizontalLayout.YAlign yAlign, boolean labelFill) {
			this.rowIndex = rowIndex;
			this.columnIndex = colIndex;
			this.colSpan = colSpan;
			this.xAlign = xAlign;
			this.yAlign = yAlign;
			this.labelFill = labelFill;
		}

	}

	/**
	 * One grid cell. Its alignments are never null, because addLayoutComponent fills in defaults
	 * before layout reads them.
	 */
	private class CellData {
		Component component;
		int colSpan;
		GVerticalLayout.XAlign xAlign;
		GHorizontalLayout.YAlign yAlign;
	}

	private int hgap = 5;
	private int vgap = 5;

	// rows of cell datas
	private ArrayList<ArrayList<CellData>> rows = new ArrayList<ArrayList<CellData>>();
	private int[] prefColWidths;
	private int[] prefRowHeights;
	/**
	 * One-element array that serves as the lock for all grid state and also holds the cached
	 * preferred size. A null in slot 0 means column widths, row heights and bounds must be
	 * recomputed on the next layout. The array reference never changes, so every method locks the
	 * same monitor.
	 */
	private Dimension[] prefDimension = { null };

	/**
	 * Creates a GGridLayout object. Each component can have its own specific colSpan.
	 * @param hgap horizontal gap between columns.
	 * @param vgap vertical gap between rows.
	 */
	public GGridLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Any position outside the grid, or an empty slot, counts as span 1. Columns covered by
	 * another cell's span are such empty slots.
	 */
	public int getColSpan(int row, int col) {
		synchronized(prefDimension) {
			if (row < 0 || row >= rows.size()) {
				return 1;
			}
			ArrayList<CellData> rowList = rows.get(row);
			if (col < 0 || col >= rowList.size()) {
				return 1;
			}
			CellData cd = rowList.get(col);
			if (cd == null) {
				return 1;
			}
			return cd.colSpan;
		}
	}

	/**
	 * Returns the preferred height of the row at rowIndex, or 0 if not laid out yet.
	 * @param rowIndex index of the row.
	 */
	public int getPreferredRowHeight(int rowIndex) {
		synchronized (prefDimension) {
			if (prefDimension[0] == null) {
				return 0;
			}
			// The arrays are sized by the last computation, so an index past their end gives 0
			// instead of an exception.
			return prefRowHeights.length > rowIndex ? prefRowHeights[rowIndex] : 0;
		}
	}

	public int getPreferredColumnWidth(int colIndex) {
		synchronized (prefDimension) {
			if (prefDimension[0] == null) {
				return 0;
			}
			return prefColWidths.length > colIndex ? prefColWidths[colIndex] : 0;
		}
	}

	/**
	 * Adds component to the grid. Ties the component to the object that
	 * represents the constraints that are used for the layout of the component.
	 * @param comp Component to be added.
	 * @param constraints instance of Constraints that represents
	 * the constraints that are used for the layout of the component: row and column
	 * indexes, number of columns it spans, and the alignment data.
	 * @throws IllegalArgumentException if constraints is not an instance of
	 * Constraints (the inner class).
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		if (!(constraints instanceof Constraints)) {
			throw new IllegalArgumentException();
		}
		synchronized(prefDimension) {
			// Any added component drops the cached size, so the next layout recomputes the whole
			// grid.
			prefDimension[0] = null;
		}
		Constraints cons = (Constraints)constraints;
		CellData cd = createCellData(cons.rowIndex, cons.columnIndex);
		cd.component = comp;
		// With labelFill, the alignment moves into the label's text and the label itself is
		// stretched across its cell. This changes the Constraints object, so reusing it for
		// another component passes FILL.
		if (cons.labelFill && comp instanceof JLabel && cons.xAlign != null) {
			JLabel jc = (JLabel)comp;
			// FILL has no text-alignment counterpart, so the label's own text alignment is left as
			// it is.
			switch (cons.xAlign) {
			case CENTER: jc.setHorizontalAlignment(SwingConstants.CENTER); break;
			case LEFT:   jc.setHorizontalAlignment(SwingConstants.LEFT);   break;
			case RIGHT:  jc.setHorizontalAlignment(SwingConstants.RIGHT);  break;
			}
			cons.xAlign = GVerticalLayout.XAlign.FILL;
		}
		// Spans below 1 count as 1. LEFT and CENTER replace null so the layout switches never see
		// null.
		cd.colSpan = cons.colSpan < 1 ? 1 : cons.colSpan;
		cd.xAlign  = cons.xAlign  == null ? GVerticalLayout.XAlign.LEFT   : cons.xAlign;
		cd.yAlign  = cons.yAlign  == null ? GHorizontalLayout.YAlign.CENTER : cons.yAlign;
	}

	/**
	 * Pads the row list with empty rows and the row with null slots up to the requested position.
	 * A second add at the same position reuses the cell, so the later component replaces the
	 * earlier.
	 */
	private CellData createCellData(int row, int col) {
		while(rows.size() <= row) {
			rows.add(new ArrayList<CellData>());
		}
		ArrayList<CellData> cols = rows.get(row);
		while(cols.size() <= col) {
			cols.add(null);
		}
		CellData cd = cols.get(col);
		if (cd == null) {
			cols.set(col, cd = new CellData());
		}
		return cd;
	}

  /**
   * Unimplemented.
   * @throws UnsupportedOperationException always.
   */
  @Override
	public void addLayoutComponent(String name, Component comp) {
		throw new UnsupportedOperationException();
	}

  /**
   * Unimplemented.
   * @throws UnsupportedOperationException always.
   */
  @Override
  public void removeLayoutComponent(Component comp) {
		// Container.remove calls this, so removing a child from a container using this layout
		// throws.
		throw new UnsupportedOperationException();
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
	 * Force re-layout the content.
	 * @param target not used.
	 */
	@Override
	public void invalidateLayout(Container target) {
		synchronized(prefDimension) {
			prefDimension[0] = null;
		}
	}

	/**
	 * @return number of rows, i.e. the highest row index given to addLayoutComponent() plus one.
	 */
	public int getRowCount() {
		// actually each row could have a different # of columns..
		synchronized(prefDimension) {
			// Counts rows up to the highest index added, including rows that hold no cells.
			return rows.size();
		}
	}

	/**
	 * @return highest number of columns in any row.
	 */
	public int getColumnCount() {
		// Rows may differ in length; the longest one sizes the column width array.
		int maxCols = 0;
		synchronized(prefDimension) {
			for(int row = 0; row < rows.size(); row++) {
				ArrayList<CellData> cols = rows.get(row);
				if (cols != null) {
					maxCols = Math.max(maxCols, cols.size());
				}
			}
		}
		return maxCols;
	}

	/**
	 * Layouts this GGridLayout objects content, that means: distribute the
	 * components on this Container object.
	 * Every component has rowIndex and columnIndex, which gives its place.
	 * Row heights and column widths are taken from the preferred sizes of the
	 * components; components spanning several columns widen those columns if needed.
	 * <br>
	 * The layout manager can position components in x direction (left, center,
	 * right) or make them "fill" their assigned space.
	 * @param parent the Container object in which to position the child components.
	 */
	@Override
	public void layoutContainer(Container parent) {
		synchronized(prefDimension) {
			// Sizes and component bounds are computed only while the cache is empty. While it is
			// valid this method does nothing and components keep their last bounds.
			if (prefDimension[0] == null) {
				int nrRows = getRowCount();
				int nrCols = getColumnCount();
				for(int row = 0; row < nrRows; row++) {
					ArrayList<CellData> cols = rows.get(row);
					for(int col = 0; cols != null && col < cols.size(); col++) {
						CellData cd = cols.get(col);
						if (cd != null && cd.component != null) {
							nrCols = Math.max(nrCols, col + cd.colSpan);
						}
					}
				}
				prefRowHeights = new int[ nrRows ];
				prefColWidths  = new int[ nrCols ];

				// First pass: every component can raise its row height, but only single-column
				// cells set column widths, so a spanning cell doesn't inflate its first column
				// alone.
				for(int row = 0; row < nrRows; row++) {
					ArrayList<CellData> cols = rows.get(row);
					if (cols == null) {
						continue;
					}
					for(int col = 0; col < cols.size(); col++) {
						CellData cd = cols.get(col);
						if (cd != null && cd.component != null) {
							Dimension size = cd.component.getPreferredSize();
							prefRowHeights[row] = Math.max(prefRowHeights[row], size.height);
							if (cd.colSpan == 1) {
								prefColWidths [col] = Math.max(prefColWidths [col], size.width);
							}
						}
					}
				}

				// make sure colspans are satisfied too
				for(int row = 0; row < nrRows; row++) {
					ArrayList<CellData> cols = rows.get(row);
					if (cols == null) {
						continue;
					}
					for(int col = 0; col < cols.size(); col++) {
						CellData cd = cols.get(col);
						if (cd != null && cd.component != null && cd.colSpan > 1) {
							// Second pass: a spanning cell wider than the sum of its columns
							// spreads the shortfall across them.
							int spannedWidth = 0;
							for(int c = 0; c < cd.colSpan; c++) {
								spannedWidth += prefColWidths[ col + c ];
							}
							int diff = cd.component.getPreferredSize().width - spannedWidth;
							if (diff > 0) {
								// Integer share per column; the last column absorbs the remainder.
								// Example: a shortfall of 10 over 3 columns adds 3, 3 and 4.
								int adder = diff / cd.colSpan;
								for(int c = 0; c < cd.colSpan; c++) {
									if (c == cd.colSpan - 1) {
										prefColWidths[col + c] += diff;
									} else {
										prefColWidths[col + c] += adder;
										diff -= adder;
									}
								}
							}
						}
					}
				}

				Insets insets = parent.getInsets();
				// Third pass places the components, starting at the top inset with vgap between
				// rows.
				int y = insets.top;
				for(int row = 0; row < nrRows; row++) {
					if (row > 0) {
						y += vgap;
					}
					int x = insets.left;
					int h = prefRowHeights[row];
					ArrayList<CellData> cols = rows.get(row);
					if (cols != null) {
						for(int col = 0; col < cols.size(); col++) {
							if (col > 0) {
								x += hgap;
							}
							CellData cd = cols.get(col);
							if (cd != null && cd.component != null) {
								// Cell width is its columns plus the gaps between them. Example:
								// span 2, widths 40 and 60, hgap 5 gives 105.
								int width = 0;
								for(int i = 0; i < cd.colSpan; i++) {
									if (i > 0) {
										width += hgap;
									}
									width += prefColWidths[col + i];
								}

								Dimension d = cd.component.getPreferredSize();
								int x1 = x;
								int y1 = y;
								int w1 = d.width;
								int h1 = d.height;

								// LEFT and TOP leave the start position unchanged. Except for
								// FILL, each component keeps its preferred size inside the cell.
								switch(cd.xAlign) {
									case CENTER: { x1 += (width - w1) / 2; } break;
									case RIGHT:  { x1 += (width - w1); } break;
									case FILL:   { w1 = width; } break;
								}

								switch(cd.yAlign) {
									case CENTER: { y1 += (h - h1) /2; } break;
									case BOTTOM: { y1 += (h - h1); } break;
									case FILL:   { h1 = h; } break;
								}
								cd.component.setBounds(x1, y1, w1, h1);
							}
							// x advances one column per index. The slots a span covers are null,
							// so the loop still steps over each covered column and its gap.
							x += prefColWidths[col];
						}
					}
					y += h;
				}

				// Preferred width is the column widths plus gaps plus insets. Example: widths 40
				// and 60, hgap 5, insets of 2 on each side give 109.
				int w = 0;
				for(int i = 0; i < prefColWidths.length; i++) {
					if (i > 0) {
						w += hgap;
					}
					w += prefColWidths[i];
				}
				int h = 0;
				for(int i = 0; i < prefRowHeights.length; i++) {
					if (i > 0) {
						h += vgap;
					}
					h += prefRowHeights[i];
				}
				// Setting this marks the cache valid until the next add, invalidateLayout or
				// reordering.
				prefDimension[0] = new Dimension(
					w + insets.left + insets.right,
					h + insets.top + insets.bottom
				);
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized(prefDimension) {
			if (prefDimension[0] == null) {
				// Computing the preferred size here also sets every component's bounds, since
				// layoutContainer does both.
				layoutContainer(parent);
			}
			return prefDimension[0];
		}
	}

	/**
	 * Returns <b>approximately</b> the smallest size that this layout manager can handle.
	 * @param parent for getting the insets.
	 * @return preferredLayoutSize(parent).
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum, maximum and preferred are identical, so the grid neither shrinks nor stretches
		// in layouts that honour them.
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	/**
	 * Test procedure.
	 *
	 * @param args not used.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("Test");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(new GGridLayout(5, 5)) {
			private static final long serialVersionUID = 1L;
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.BLACK);
				GGridLayout ggl = (GGridLayout)getLayout();
				int nrRows = ggl.getRowCount();
				int nrCols = ggl.getColumnCount();
				int y = 0;
				for(int row = 0; row < nrRows; row++) {
					if (row > 0) {
						y += ggl.vgap;
					}
					// Lines are drawn at the bottom edge of each row and the right edge of each
					// column, using the last computed sizes.
					y += ggl.prefRowHeights[row];
					g.drawLine(0, y, this.getWidth(), y);
				}
				int x = 0;
				for(int col = 0; col < nrCols; col++) {
					if (col > 0) {
						x += ggl.hgap;
					}
					x += ggl.prefColWidths[col];
					g.drawLine(x, 0, x, this.getHeight());
				}
			}
		};
		f.getContentPane().add(panel);
		for(int y = 0; y < 10; y++) {
			for(int x = 0; x < 10; x++) {
				GVerticalLayout.XAlign xAlign = null;
				GHorizontalLayout.YAlign yAlign = null;
				// Positions beyond the enum length get null alignment, which exercises the
				// defaults.
				if (x < GVerticalLayout.XAlign.values().length) {
					xAlign = GVerticalLayout.XAlign.values()[x];
				}
				if (y < GHorizontalLayout.YAlign.values().length) {
					yAlign = GHorizontalLayout.YAlign.values()[y];
				}
				JLabel label = new JLabel("Test");
				if (Math.random() < 0.1) {
					label.setText("<html>This is a<br>bigger label</html>");
				}
				int colSpan = 1;
				// Spans of up to 3 start only at column 7 or earlier, so no span reaches past
				// column 9.
				if (x <= 7) {
					colSpan = 1 + (int)(Math.random() * 3);
				}
				label.setOpaque(true);
				label.setBackground(Color.GREEN);
				panel.add(label, new Constraints(y, x, colSpan, xAlign, yAlign));
				// Skip the columns this span covers, leaving them as empty slots.
				x += colSpan - 1;
			}
		}

		f.pack();
		f.setVisible(true);
	}

	/**
	 * Shuffles whole rows, optionally keeping row 0 on top, then drops the cache so the next
	 * layout repositions everything.
	 */
	public void randomOrder(boolean skipRow0) {
		synchronized (prefDimension) {
			long seed = new Random().nextLong();
			ArrayList<CellData> headers = null;
			if (skipRow0 && rows.size() > 0) {
				headers = rows.remove(0);
			}
			Collections.shuffle(rows, new Random(seed));
			if (headers != null) {
				rows.add(0, headers);
			}
			if (layoutOrder != null) {
				ArrayList<Integer> order = new ArrayList<Integer>();
				for(int id : layoutOrder) {
					order.add(id);
				}
				Integer header = headers != null && !order.isEmpty() ? order.remove(0) : null;
				Collections.shuffle(order, new Random(seed));
				if (header != null) {
					order.add(0, header);
				}
				int[] shuffled = new int[order.size()];
				for(int i = 0; i < shuffled.length; i++) {
					shuffled[i] = order.get(i);
				}
				layoutOrder = shuffled;
			}
		}
		invalidateLayout(null);
	}

	// current order of the rows, created on first use
	private int[] layoutOrder = null;

	/**
	 * Position i of the result holds the row whose id is newLayoutOrder[i]. Ids are looked up in
	 * the current order, so they are original row indexes, not current positions. Example: current
	 * {0,1,2}, new {2,0,1} puts old row 2 first; passing {0,1,2} later restores the start. An id
	 * not found is dropped; a repeated id puts the same row list at several positions.
	 */
	public void newOrder(int[] newLayoutOrder) {
		int[] oldLayoutOrder = getLayoutOrder();
		ArrayList<ArrayList<CellData>> newRows = new ArrayList<ArrayList<CellData>>();
		for(int i = 0; i < newLayoutOrder.length; i++) {
			int actRow = newLayoutOrder[i];
			for(int j = 0; j < oldLayoutOrder.length; j++) {
				int row = oldLayoutOrder[j];
				if (row == actRow) {
					newRows.add(rows.get(j));
					break;
				}
			}
		}
		rows = newRows;
		layoutOrder = newLayoutOrder;
		invalidateLayout(null);
	}

	/**
	 * Created lazily as the identity order for the row count at the first call. The internal array
	 * is returned directly, so a caller's changes to it affect later reorders.
	 */
	public int[] getLayoutOrder() {
		if (layoutOrder == null) {
			int[] layoutOrder = new int[rows.size()];
			for(int i = 0; i < layoutOrder.length; i++) {
				layoutOrder[i] = i;
			}
			this.layoutOrder = layoutOrder;
		}
		return layoutOrder;
	}
}
