/*
 * Keeps up to three sort levels, primary first, each ascending or descending, and uses them to
 * reorder a WidgetTable's rows and to pick header arrow icons. setFirstColumn updates the levels
 * on each column choice. sort wraps every entry of a 1-based row order in a WTRowWrapper and sorts
 * them with compareTo, which applies sticky first and last rows, keeps position 0 in front, then
 * compares the levels in order through compInternal and the per-column sortTypes. The level list
 * is shared by these methods and guarded by synchronizing on it.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

public class WTSorter {
	static final String FILE_VERSION = "$Revision: 5694 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/WTSorter.java $";
	/**
	 * Sort levels, primary first; setFirstColumn keeps each column index at most once and at most
	 * MAX_SORT_LEVEL entries.
	 */
	private LinkedList<Col> columns = new LinkedList<Col>();
	private int MAX_SORT_LEVEL = 3; // Maximum sort levels (nr columns to use in sorting)
	/**
	 * Comparison mode per column index; may be null or shorter than the column count, in which
	 * case compInternal falls back to plain String comparison.
	 */
	private final WidgetTable.SortType[] sortTypes;

	public WTSorter(WidgetTable.SortType[] sortTypes) {
		this.sortTypes = sortTypes;
	}

	public static class Col {
		int columnIndex;
		SortOrder order;

		public Col(int colIndex) {
			this.columnIndex = colIndex;
			this.order = SortOrder.ASCENDING;
		}

		/**
		 * NONE is left unchanged; only ASCENDING and DESCENDING toggle.
		 */
		public void flip() {
			if (order == SortOrder.ASCENDING) {
				order = SortOrder.DESCENDING;
			} else if (order == SortOrder.DESCENDING) {
				order = SortOrder.ASCENDING;
			}
		}
	}

	public static enum SortOrder {
		NONE,
		ASCENDING,
		DESCENDING
	}

	/**
	 * Clicking the current primary column only flips its direction; any other column leaves its
	 * old level, becomes primary as ascending, and levels past MAX_SORT_LEVEL are dropped. Example
	 * with levels [2, 5, 7]: choosing 7 gives [7, 2, 5], then choosing 9 gives [9, 7, 2].
	 */
	public void setFirstColumn(int colIndex) {
		synchronized (this.columns) {
			// If the col is first - flip its order (asc/desc)
			if (columns.size() > 0 && columns.getFirst().columnIndex == colIndex) {
				columns.getFirst().flip();
				return;
			}

			// Remove col from sorting
			Iterator<Col> it = columns.iterator();
			while (it.hasNext()) {
				Col next = it.next();
				if (next.columnIndex == colIndex) {
					it.remove();
				}
			}
			columns.addFirst(new Col(colIndex));
			while (columns.size() > MAX_SORT_LEVEL) {
				columns.removeLast();
			}
		}
	}

	/**
	 * Reports the direction at whichever level holds colIndex, or NONE if it is not a level.
	 */
	public SortOrder getColumnSort(int colIndex) {
		synchronized (this.columns) {
			for (Col col : this.columns) {
				if (col.columnIndex == colIndex) {
					return col.order;
				}
			}

			return SortOrder.NONE;
		}
	}

    /**
     * dataOrder holds 1-based row numbers, with the header at position 0; null means the unsorted
     * order 0..getNrRows(). Each entry becomes a wrapper with its 0-based row (the header's 0
     * becomes -1), and the sorted wrappers are turned back into 1-based numbers. Example with 3
     * rows: null gives [0, 1, 2, 3], wrappers with rows -1, 0, 1, 2, and a result such as [0, 3,
     * 1, 2].
     */
    @SuppressWarnings("boxing")
	public int[] sort(WidgetTable wt, int[] dataOrder) {
    	if (dataOrder == null) {
    		dataOrder = new int[wt.getNrRows() + 1];
    		for (int i = 0; i < dataOrder.length; i++) {
    			dataOrder[i] = i;
    		}
    	}

    	List<WTRowWrapper> wrappers = new ArrayList<WTRowWrapper>();
    	for (int i = 0; i < dataOrder.length; i++) {
    		WTRowWrapper o = new WTRowWrapper(wt, dataOrder[i] - 1, i);
    		wrappers.add(o);
    	}
    	// Collections.sort is stable, so rows equal on all levels keep their order from dataOrder.
    	Collections.sort(wrappers);

    	int[] newOrder = new int[dataOrder.length];
    	for (int i = 0; i < dataOrder.length; i++) {
    		newOrder[i] = wrappers.get(i).row + 1;
    	}

    	return newOrder;
    }

    class WTRowWrapper implements Comparable<WTRowWrapper> {
    	private final int row;
    	private final int index;
    	private final WidgetTable wt;

		WTRowWrapper(WidgetTable wt, int fromRow, int index) {
			this.wt = wt;
			this.row = fromRow;
			this.index = index;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (Col col : columns) {
				if (sb.length() > 0) sb.append(", ");
				if (this.row < 0) { // The header row
					sb.append(this.wt.getHeader(col.columnIndex));
				}
				else {
					GridPanel.Item data = this.wt.getData(this.row, col.columnIndex);
					sb.append(data==null ? "<null>" : data.getWidget().toString());
				}
			}

			sb.append(" --> actualRow=" + this.row + " index=" + this.index);

			return sb.toString();
		}

		@Override
		public int compareTo(WTRowWrapper o) {
			// With a sticky first row, table row 0 goes ahead of every other row; position 0 is
			// left to the check below.
			if (this.wt.isFirstRowSticky() && this.index != 0 && o.index != 0) {
				if (this.row == 0 && o.row != 0) { return -1; }
				if (o.row == 0 && this.row != 0) { return 1; }
			}
			if (this.wt.isLastRowSticky()) {
				if (this.row == this.wt.getNrRows()-1) { return 1; }
				if (o.row == this.wt.getNrRows()-1) { return -1; }
			}

			// Position 0 always comes first, since the other index is positive, e.g. 0 - 4 = -4.
			int headerComp = this.index - o.index;
			if (this.index == 0 || o.index == 0) {
				return headerComp;
			}

			int rc = 0;
			synchronized (columns) {
				// The first level whose cells differ decides, negated for descending.
				for (Col col : columns) {
					rc = compInternal(o, col.columnIndex);
					if (rc != 0) {
						return (col.order==SortOrder.ASCENDING ? rc : -rc);
					}
				}
			}

			return 0;
		}

		/**
		 * Missing item or widget sorts first, then non-Sortable widgets, then null compare text,
		 * each before a present value. Texts then follow sortTypes[col]: INTEGER parses base-10
		 * longs, with unparsable text taken as Long.MIN_VALUE so it comes first. FLOAT accepts a
		 * comma separator, e.g. "1,5" reads as 1.5. CASE_INSENSITIVE ignores case, and anything
		 * else uses String.compareTo.
		 */
		public int compInternal(WTRowWrapper o, int col) {
			GridPanel.Item data1 = this.wt.getData(this.row, col);
			GridPanel.Item data2 = this.wt.getData(o.row, col);
			Widget w1 = (data1 != null ? data1.getWidget() : null);
			Widget w2 = (data2 != null ? data2.getWidget() : null);

			// Check if any is empty / one is empty
			if (w1 == null && w2 == null) return 0;
			if (w1 == null) return -1;
			if (w2 == null) return 1;

			Sortable s1 = (w1 instanceof Sortable ? (Sortable)w1 : null);
			Sortable s2 = (w2 instanceof Sortable ? (Sortable)w2 : null);

			// Check if any is empty / one is empty
			if (s1 == null && s2 == null) return 0;
			if (s1 == null) return -1;
			if (s2 == null) return 1;

			String m1 = s1.getCompareText();
			String m2 = s2.getCompareText();

			// Check if any is empty / one is empty
			if (m1 == null && m2 == null) return 0;
			if (m1 == null) return -1;
			if (m2 == null) return 1;

			if (sortTypes != null && sortTypes.length > col) {
	            if (sortTypes[col] == WidgetTable.SortType.INTEGER) {
	            	long v1 = Long.MIN_VALUE, v2 = Long.MIN_VALUE;
	            	try { v1 = Long.parseLong(m1, 10); } catch (NumberFormatException ignore) {}
	            	try { v2 = Long.parseLong(m2, 10); } catch (NumberFormatException ignore) {}
	            	if (v1 < v2) return -1;
	            	else if (v1 > v2) return 1;
	            	return 0;
	            }
	            else if (sortTypes[col] == WidgetTable.SortType.FLOAT) {
	            	double v1 = Double.MIN_VALUE, v2 = Double.MIN_VALUE;
	            	try { v1 = Double.parseDouble(m1.replace(',', '.')); } catch (NumberFormatException ignore) {}
	            	try { v2 = Double.parseDouble(m2.replace(',', '.')); } catch (NumberFormatException ignore) {}
	            	if (v1 < v2) return -1;
	            	else if (v1 > v2) return 1;
	            	return 0;
	            }
	            else if (sortTypes[col] == WidgetTable.SortType.CASE_INSENSITIVE) return m1.compareToIgnoreCase(m2);
			}

			return m1.compareTo(m2);
		}
    }

	// Small sort icon for a column header; only the first sort column gets an arrow
	public Icon getSorterIconForColumn(int colIndex) {

		synchronized (columns) {
			if (columns.size() > 0) {
				Col col = columns.getFirst();
				if (col.columnIndex == colIndex) {
					if (col.order == SortOrder.ASCENDING) {
						return ICON_ASCENDING;
					}
					if (col.order == SortOrder.DESCENDING) {
						return ICON_DESCENDING;
					}
				}
			}
		}

		return ICON_NONE;
	}

	/**
	 * The two direction icons are opaque filled arrows; ICON_NONE is a faint upward outline with
	 * alpha (int)(0.2 × 255) = 51.
	 */
	private static final Icon ICON_ASCENDING  = new SorterIcon(SortOrder.ASCENDING, 1f);
	private static final Icon ICON_DESCENDING = new SorterIcon(SortOrder.DESCENDING, 1f);
	private static final Icon ICON_NONE       = new SorterIcon(null, .2f);

	/**
	 * Draws an 8 by 8 triangle: base at the top pointing down for descending, base at the bottom
	 * pointing up otherwise.
	 */
	private static class SorterIcon implements Icon {
		Color color;
		boolean fill;
		boolean desc;

		SorterIcon(SortOrder order, float fillFact) {
			// fillFact sets the alpha; only a factor of exactly 1 also fills the shape.
			color = new Color(0,0,0, (int)(fillFact*255));
			fill = fillFact == 1;
			desc = order == SortOrder.DESCENDING;
		}

		@Override
		public int getIconHeight() {
			return 8;
		}

		@Override
		public int getIconWidth() {
			return 8;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int[] xp = new int[]{x+1, x+8-1, x+4};
			int[] yp = desc ? new int[]{y+1, y+1, y+8-1} : new int[]{y+8-1, y+8-1, y+1};
			g.setColor(color);
			Graphics2D g2d = (Graphics2D) g;
			// The caller's antialiasing hint is saved and restored, so painting the icon leaves
			// the Graphics state as it was.
			Object renderingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (fill) g.fillPolygon(xp, yp, 3);
			g.drawPolygon(xp, yp, 3);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
		}
	}

}
