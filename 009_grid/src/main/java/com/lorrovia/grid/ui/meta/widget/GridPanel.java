package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>GridPanel</code> is a version of a <code>Panel</code> that allows
 * you to position <code>Widget</code>s in traditional grid/matrix form. I.e.
 * rows and columns form the two dimensions of the grid, which are indexed from
 * left to right and from top to bottom. A cell in the grid is identified by
 * its row and its column. <code>Widget</code>s are always added to a specific
 * location in the grid.<br>
 * <br>
 * There are two ways to populate a <code>GridPanel</code>:<br>
 * 1) Using the {@link #setData} method on the <code>GridPanel</code> the <code>Widget</code>s
 * can be set. Using this method it is always possible to assign alignment to single cells
 * and to set colSpan (cell- span over multiple columns).<br>
 * 2) When initially building a <code>GridPanel</code> the alignment directly
 * on columns can be set conveniently using the {@link #setColumnAlignment}. Also
 * the entire row of <code>Widget</code>s may be added using one of the
 * {@link #setDataRow} methods. Using this scheme all columns will have a colSpan
 * of 1 (ie. span over one column).<br>
 * <br>
 * Cell content without an explicit alignment is aligned by the column or row alignment,
 * otherwise with HAlign.LEFT and VAlign.CENTER as defaults for horizontal respectively
 * vertical alignment.
 */
@API
public class GridPanel extends Container {
    static final String FILE_VERSION = "$Revision: 7095 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/GridPanel.java $";
    private static final long serialVersionUID = 1L;

    /** <code>colSpan</code> value for making a spring column */
    public static final int COLSPAN_SPRING = -1;

    /**
     * Holds a <code>Widget</code>-cell in the grid, together with its
     * <code>colSpan</code> and alignment.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        private Widget widget;
        /** Number of columns this Cell spans over (default 1) */
        private int colSpan = 1;
        private HAlign hAlignment;
        private VAlign vAlignment;

        /** @param widget the <code>Widget</code> the cell holds */
        public void setWidget(Widget widget) {
            this.widget = widget;
        }

        /** @return the <code>Widget</code> the cell holds, maybe <code>null</code> */
        public Widget getWidget() {
            return widget;
        }

        /** @param colSpan how much horizontal space to take up */
        public void setColSpan(int colSpan) {
            this.colSpan = colSpan;
        }

        /** @return how much horizontal space this item takes up */
        public int getColSpan() {
            return colSpan;
        }

        /** @param hAlignment how this widget should be aligned */
        public void setHAlignment(HAlign hAlignment) {
            this.hAlignment = hAlignment;
        }

        /** @return how the <code>Widget</code> is aligned, can be <code>null</code> */
        public HAlign getHAlignment() {
            return hAlignment;
        }

        /** @param vAlignment how this widget should be aligned */
        public void setVAlignment(VAlign vAlignment) {
            this.vAlignment = vAlignment;
        }

        /** @return how the <code>Widget</code> is aligned, can be <code>null</code> */
        public VAlign getVAlignment() {
            return vAlignment;
        }

        /**
         * @return a readable view of this object, i.e. the cell number, the
         *         <code>colSpan</code>, the <code>HAlign</code> and the
         *         <code>VAlign</code>;
         */
        public String toString(int row, int column) {
            String s = "Cell[" + row + "," + column;
            // Any colSpan up to 1, including COLSPAN_SPRING, prints as NoColSpan.
            s += colSpan <= 1 ? ",NoColSpan" : ",ColSpan=" + colSpan;
            // The alignments are appended without a separator, right after the span part.
            if (hAlignment != null)
                s += hAlignment;
            if (vAlignment != null)
                s += vAlignment;
            s += "]";
            return s;
        }

    }

    /** The data to render in this table */
    private Item[][] data;
    /** An optional array with column alignment info, indexed by column. */
    private HAlign[] perColumnAlign;
    /** An optional array with row alignment info, indexed by row. */
    private VAlign[] perRowAlign;
    /** As add() can be called incrementally, we keep track of the row count */
    private int nrRows = 0;
    /** As add() can be called incrementally, we keep track of the column count */
    protected int nrColumns = 0;

    /** Constructor without title, border, padding and spacing */
    public GridPanel() {
        // No title, border, padding or spacing. The two-argument constructor, by contrast, turns
        // padding and spacing on.
        this(null, false, false, false);
    }

    /**
     * Constructor with padding and spacing
     * 
     * @param title optional title
     * @param border whether to draw a border
     */
    public GridPanel(String title, boolean border) {
        this(title, border, true, true);
    }

    /**
     * Full constructor
     * 
     * @param title optional title
     * @param border whether to draw a border
     * @param padding whether to draw padding
     * @param spacing whether to draw spacing
     */
    public GridPanel(String title, boolean border, boolean padding, boolean spacing) {
        super(title, border, padding, spacing);
    }
    
    /**
     * Maps a row number before it is used to store data or row alignment.
     * Subclasses may override this to shift the rows.
     */ 
    protected int getTransformedRow(int row) {
        // Identity here. Only writes go through it (setData, setRowAlignment). getData,
        // getRowAlignment and the cell alignment lookups use the index as it is stored.
        return row;
    }

    /**
     * Set the alignment of all cells in the indicated column. Note that
     * appending any cells later will be aligned using this value.
     * 
     * @param column the column number to set the alignment for
     * @param hAlign how to align this column
     */
    public void setColumnAlignment(int column, HAlign hAlign) {
        // The array grows to exactly column + 1 slots and keeps earlier values. Skipped columns
        // stay null and fall back to HAlign.LEFT. Example: length 2 and column 4 give length 5,
        // with slots 2 and 3 null. column must be zero or more.
        if (perColumnAlign == null)
            perColumnAlign = new HAlign[column + 1];
        else if (perColumnAlign.length <= column) {
            HAlign[] tmp = new HAlign[column + 1];
            System.arraycopy(perColumnAlign, 0, tmp, 0, perColumnAlign.length);
            perColumnAlign = tmp;
        }
        perColumnAlign[column] = hAlign;
    }

    /**
     * Set the alignment for multiple columns in one go. Short-cut for repeated
     * calls of {@link #setColumnAlignment(int, HAlign)}.
     * 
     * @param hAlign a number of <code>HAlign</code>s to align columns with,
     *        starting at column 0.
     */
    public void setColumnAlignment(HAlign... hAlign) {
        for (int i = 0; i < hAlign.length; i++) {
            // Entry i sets column i, so a null entry clears that column's alignment.
            setColumnAlignment(i, hAlign[i]);
        }
    }

    /**
     * Set the alignment of all cells in the indicated row. Note that
     * appending any cells later will be aligned using this value.
     * 
     * @param row the row number to set the alignment for
     * @param vAlign how to align this row
     */
    public void setRowAlignment(int row, VAlign vAlign) {
        // Transformed first, so the alignment lands on the same stored row that setData would use.
        row = getTransformedRow(row);
        // Grows the same way as the column array. Rows without an alignment fall back to
        // VAlign.CENTER.
        if (perRowAlign == null)
            perRowAlign = new VAlign[row + 1];
        else if (perRowAlign.length <= row) {
            VAlign[] tmp = new VAlign[row + 1];
            System.arraycopy(perRowAlign, 0, tmp, 0, perRowAlign.length);
            perRowAlign = tmp;
        }
        perRowAlign[row] = vAlign;
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param widget the widget to insert at this position
     * @return widget
     */
    public <T extends Widget> T setData(int row, int column, T widget) {
        // Span 1 and no cell alignment, so the column and row settings apply.
        return setData(row, column, widget, 1, null, null);
    }
    
    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param widget the widget to insert at this position
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @return widget
     */
    public <T extends Widget> T setData(int row, int column, T widget, int colSpan) {
        return setData(row, column, widget, colSpan, null, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param widget the widget to insert at this position
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @param hAlignment how to align the widget horizontally within the column;
     *        A setting here overrules settings with {@link #setColumnAlignment}
     * @param vAlignment how to align the widget vertically within the column;
     *        A setting here overrules settings with {@link #setRowAlignment}
     * @return widget
     */
    public <T extends Widget> T setData(int row, int column, T widget, int colSpan,
            HAlign hAlignment, VAlign vAlignment) {
        // Transformed before ensure, so the arrays are sized for the stored row.
        row = getTransformedRow(row);
        ensure(row, column);
        // A fresh Item replaces any earlier one; the previous span and alignment are dropped, not
        // merged.
        Item item = new Item();
        item.setWidget(widget);
        item.setColSpan(colSpan);
        item.setHAlignment(hAlignment);
        item.setVAlignment(vAlignment);
        data[row][column] = item;
        return widget;
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text) {
        return setData(row, column, text, null, 1, null, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text, int colSpan) {
        return setData(row, column, text, null, colSpan, null, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param textStyle the <code>TextStyle</code> to render this cell
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text, StyledText.TextStyle textStyle) {
        return setData(row, column, text, textStyle, 1, null, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param textStyle the <code>TextStyle</code> to render this cell
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text, StyledText.TextStyle textStyle, int colSpan) {
        return setData(row, column, text, textStyle, colSpan, null, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param hAlignment how to align the widget horizontally within the column;
     *        A setting here overrules settings with {@link #setColumnAlignment}
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text, HAlign hAlignment) {
        return setData(row, column, text, null, 1, hAlignment, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @param hAlignment how to align the widget horizontally within the column;
     *        A setting here overrules settings with {@link #setColumnAlignment}
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text, int colSpan, HAlign hAlignment) {
        return setData(row, column, text, null, colSpan, hAlignment, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param textStyle the <code>TextStyle</code> to render this cell
     * @param hAlignment how to align the widget horizontally within the column;
     *        A setting here overrules settings with {@link #setColumnAlignment}
     * @return the widget containing the text
     */
    public Label setData(int row, int column, String text, StyledText.TextStyle textStyle, HAlign hAlignment) {
        return setData(row, column, text, textStyle, 1, hAlignment, null);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @param hAlignment how to align the widget horizontally within the column;
     *        A setting here overrules settings with {@link #setColumnAlignment}
     * @param vAlignment how to align the widget vertically within the column;
     *        A setting here overrules settings with {@link #setRowAlignment}
     * @return widget
     */
    public Label setData(int row, int column, String text, int colSpan, HAlign hAlignment,
            VAlign vAlignment) {
        return setData(row, column, text, null, colSpan, hAlignment, vAlignment);
    }

    /**
     * Assign the data in a cell. Any existing data/label/layout in the cell
     * will be erased.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is set
     * @param column the column number (0-based left to right) in the grid at which the data is set
     * @param text the text to show in this cell
     * @param textStyle the <code>TextStyle</code> to render this cell
     * @param colSpan how many columns the cell spans over;
     *        {@link #COLSPAN_SPRING} makes this a spring column.
     * @param hAlignment how to align the widget horizontally within the column;
     *        A setting here overrules settings with {@link #setColumnAlignment}
     * @param vAlignment how to align the widget vertically within the column;
     *        A setting here overrules settings with {@link #setRowAlignment}
     * @return widget
     */
    public Label setData(int row, int column, String text, StyledText.TextStyle textStyle, int colSpan,
            HAlign hAlignment, VAlign vAlignment) {
        // Same steps as the Widget version, but a Label is created from the text; the textStyle is
        // used only when it is not null.
        row = getTransformedRow(row);
        ensure(row, column);
        Item item = new Item();
        Label l;
        if (textStyle != null) {
            l = new Label(text, textStyle);
        } else {
            l = new Label(text);
        }
        item.setWidget(l);
        item.setColSpan(colSpan);
        item.setHAlignment(hAlignment);
        item.setVAlignment(vAlignment);
        data[row][column] = item;
        return l;
    }

    /**
     * Get the data in a cell.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is retrieved
     * @param column the column number (0-based left to right) in the grid at which the data is retrieved
     * @return the instance previously set by {@link #setData}, maybe <code>null</code>
     */
    public Item getData(int row, int column) {
        // Positions outside the arrays or never filled give null instead of an exception. Rows are
        // ragged, so each row's own length is checked.
        return data != null && data.length > row && data[row] != null && data[row].length > column ?
               data[row][column] : null;
    }

    /**
     * Set an entire row of data. The data will be added in the span of columns
     * <code>startColumn</code> (0-based) up to <code>startColumn + widget.length-1</code>.
     * 
     * @param row the row to add
     * @param startColumn the column at which to start adding data
     * @param widget the <code>Widget</code>s to add to the row
     */
    public void setDataRow(int row, int startColumn, Widget... widget) {
        for (int i = 0; i < widget.length; i++) {
            // Each cell goes through setData with span 1 and no cell alignment.
            setData(row, i + startColumn, widget[i]);
        }
    }

    /**
     * Set an entire row of data. The data will be added in the span of columns 0 (0-based)
     * up to <code>widget.length-1</code>.
     * @param row the row to add
     * @param widget the <code>Widget</code>s to add to the row
     */
    public void setDataRow(int row, Widget... widget) {
        setDataRow(row, 0, widget);
    }

    /**
     * Set an entire row of data. The data will be added in the span of columns
     * <code>startColumn</code> (0-based) up to <code>startColumn + text.length-1</code>
     * 
     * @param row the row to add
     * @param startColumn the column at which to start adding data
     * @param text the strings to show in the <code>Label</code> widgets
     */
    public void setDataRow(int row, int startColumn, String... text) {
        for (int i = 0; i < text.length; i++) {
            setData(row, i + startColumn, text[i]);
        }
    }

    /**
     * Set an entire row of data. The data will be added in the span of columns 0 (0-based)
     * up to <code>text.length-1</code>
     * 
     * @param row the row to add
     * @param text the strings to show in the <code>Label</code> widgets
     */
    public void setDataRow(int row, String... text) {
        setDataRow(row, 0, text);
    }

    /**
     * Ensure the data arrays can hold an <code>Item</code> on the given coordinate.
     * 
     * @param row the row number (0-based top down) in the grid
     * @param column the column number (0-based left to right) in the grid
     */
    private void ensure(int row, int column) {
        // Make sure the data array is large enough
        if (data == null)
            data = new Item[row + 1][];
        else if (data.length <= row) {
            Item[][] tmp = new Item[row + 1][];
            System.arraycopy(data, 0, tmp, 0, data.length);
            data = tmp;
        }

        // Each row is sized only to its highest written column, so a row can be shorter than
        // nrColumns. Readers must check data[row].length.
        if (data[row] == null)
            data[row] = new Item[column + 1];
        else if (data[row].length <= column) {
            Item[] tmp = new Item[column + 1];
            System.arraycopy(data[row], 0, tmp, 0, data[row].length);
            data[row] = tmp;
        }
        // nrRows and nrColumns only grow. Example: on an empty grid, setData(3, 2, w) makes data
        // length 4, with rows 0-2 null and row 3 of length 3, and sets nrRows to 4 and nrColumns
        // to 3.
        if (row + 1 > nrRows)
            nrRows = row + 1;
        // The column count is tracked grid-wide, through a hook that subclasses can override.
        ensureColumn(column);
    }

    /**
     * Ensure that a column exists with the given idx at least.
     * 
     * @param column the column number (0-based left to right) in the grid
     */
    protected void ensureColumn(int column) {
        // Keeps the largest column + 1 seen so far.
        if (column + 1 > nrColumns)
            nrColumns = column + 1;
    }

    /** @return the number of rows */
    public int getNrRows() {
        return nrRows;
    }

    /** @return the number of columns */
    public int getNrColumns() {
        return nrColumns;
    }

    /**
     * Get the actual alignment setting of a cell. It will be the cell's explicitly set
     * value, otherwise the column default, otherwise <code>HAlign.LEFT</code> is returned.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is retrieved
     * @param column the column number (0-based left to right) in the grid at which the data is retrieved
     * @return how the widget on the position is aligned
     */
    public HAlign getCellHAlignment(int row, int column) {
        // Check the cell
        Item cell = getData(row, column);
        if (cell != null && cell.getHAlignment() != null)
            return cell.getHAlignment();
        // Check the column
        HAlign columnAlignment = getColumnAlignment(column);
        if (columnAlignment != null)
            return columnAlignment;
        // Use a sane default
        return HAlign.LEFT;
    }

    /**
     * Get the actual alignment setting of a cell. It will be the cell's explicitly
     * set value, otherwise the row default, otherwise <code>VAlign.CENTER</code> is returned.
     * 
     * @param row the row number (0-based top down) in the grid at which the data is retrieved
     * @param column the column number (0-based left to right) in the grid at which the data is retrieved
     * @return how the widget on this position is aligned
     */
    public VAlign getCellVAlignment(int row, int column) {
        // Check the cell
        Item cell = getData(row, column);
        if (cell != null && cell.getVAlignment() != null)
            return cell.getVAlignment();
        // Check the row
        VAlign rowAlignment = getRowAlignment(row);
        if (rowAlignment != null)
            return rowAlignment;
        // Use a sane default
        return VAlign.CENTER;
    }

    /**
     * Get the alignment for a column.
     * 
     * @param column the column number (0-based left to right) in the grid
     * @return the alignment for the column, or null if no alignment set
     */
    public HAlign getColumnAlignment(int column) {
        // Columns past the array, or never set, give null, which getCellHAlignment treats as no
        // column default.
        if (perColumnAlign == null || perColumnAlign.length <= column)
            return null;
        return perColumnAlign[column];
    }

    /**
     * Get the alignment for a row.
     * 
     * @param row the row number (0-based top down) in the grid
     * @return the alignment for the row, or null if no alignment set
     */
    public VAlign getRowAlignment(final int row) {
        if (perRowAlign == null || perRowAlign.length <= row)
            return null;
        return perRowAlign[row];
    }

    /**
     * Get an iterator over the widgets of the cells, row by row. Empty cells
     * and cells that hold no <code>Widget</code> are skipped.
     */
    @Override
    public Iterator<Panel.Wrapper> iterator() {
        return new Iterator<Panel.Wrapper>() {

            /** Index to indicate the current position */
            int cx = -1;
            int cy = 0;

            /** The next <code>Widget</code>, <code>null</code> when done */
            Widget next;

            {
                // Primed at construction so hasNext is correct before the first next(). cx starts
                // at -1, so the first step lands on cell (0,0).
                findNext();
            }

            private void findNext() {
                while (true) {
                    cx = cx + 1;
                    // Walks every row up to nrColumns. Ragged rows are handled by the length check
                    // below.
                    if (cx >= nrColumns) {
                        cy = cy + 1;
                        cx = 0;
                    }
                    if (cy >= nrRows) {
                        next = null; // done!
                        return;
                    }
                    // skip cells without an item
                    if (data != null && data[cy] != null && cx < data[cy].length
                            && data[cy][cx] != null && data[cy][cx].getWidget() != null) {
                        // An Item whose widget is null is skipped like an empty cell, so later
                        // cells are still visited.
                        next = data[cy][cx].getWidget();
                        return;
                    }
                }
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Panel.Wrapper next() {
                Widget rv = next;
                // Advances before returning, so next always holds the element after the one handed
                // out.
                findNext();
                // Create a Wrapper
                return new Panel.Wrapper(rv);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public void toStringRecursive(int indent, List<String> structure) {
        final String indentStep = "  ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append(indentStep);
        }
        // Cell lines are indented one step deeper than this panel, and their widgets two steps.
        String indentString = sb.toString() + indentStep;
        sb.append(toString());
        structure.add(sb.toString());
        for (int row = 0; row < getNrRows(); row++) {
            for (int col = 0; col < getNrColumns(); col++) {
                // The row and column counts are grid-wide, so empty positions in ragged rows come
                // back null from getData and are skipped.
                Item data = getData(row, col);
                if (data != null) {
                    String s = indentString + "Cell [" + row + "," + col;
                    // This is the effective alignment after the column and row fallbacks, not only
                    // the cell's own setting.
                    s += "," + getCellHAlignment(row, col);
                    s += "," + getCellVAlignment(row, col);
                    s += ",colSpan=" + data.colSpan;
                    s += "]";
                    structure.add(s.toString());

                    if (data.getWidget() != null) {
                        if (data.getWidget() instanceof Container) {
                            Container c = (Container) data.getWidget();
                            // indent + 2 puts a nested container at the same depth as the plain
                            // widget lines.
                            c.toStringRecursive(indent + 2, structure);
                        } else {
                            structure.add(indentString + indentStep + data.getWidget().toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [\"" + (getTitle() != null ? getTitle() : "") + "\"";
        // Columns first: 2 columns and 3 rows print as (2*3).
        s += ",(" + nrColumns + "*" + nrRows + ")";
        s += "," + (hasBorder() ? "Border" : "No Border");
        s += "," + (hasPadding() ? "Padding" : "No Padding");
        s += "," + (hasSpacing() ? "Spacing" : "No Spacing");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        return s + "]";
    }
}
