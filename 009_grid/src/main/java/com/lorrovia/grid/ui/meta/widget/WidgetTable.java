package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

import java.util.ArrayList;
import java.util.List;

/**
 * Use a widget table to display widgets in rows with one or more columns.<br/>
 * 
 * See the {@link GridPanel} class to learn more about the layout configuration options.
 */
@API
public class WidgetTable extends GridPanel {
    static final String FILE_VERSION = "$Revision: 7095 $ " + "$HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/WidgetTable.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Widget Table column sort options
     */
    public enum SortType {
        NONE,
        STANDARD,
        INTEGER,
        FLOAT,
        CASE_INSENSITIVE
    }

    /**
     * Widget Table row color highlight options
     */
    public enum RowHighlight {
        NONE,
        WEAK,
        MEDIUM,
        STRONG,
        BLUE_WEAK,
        BLUE_MEDIUM,
        BLUE_STRONG,
        RED_WEAK,
        RED_MEDIUM,
        RED_STRONG,
        GREEN_WEAK,
        GREEN_MEDIUM,
        GREEN_STRONG,
        YELLOW_WEAK,
        YELLOW_MEDIUM,
        YELLOW_STRONG,
        GRAY_WEAK,
        GRAY_MEDIUM,
        GRAY_STRONG;
    }

    private boolean          gridLines = true;
    private List<String>     headers;
    /**
     * This is indexed by transformed row, and null means no explicit highlight.
     */
    private RowHighlight[]   rowHighlights;
    /**
     * null means no auto sequencing; NONE is never stored here.
     */
    private RowHighlight     autoSequenceHighlight = null;
    private List<SortType>   sortTypes;
    private boolean          firstRowSticky;
    private boolean          lastRowSticky;

    /**
     * Constructer.
     * Creates the table without title but WITH border and with grid lines.
     */
    public WidgetTable() {
        this(true, true);
    }

    /**
     * Constructer.
     * Creates the table with the title <code>title</code> and WITH border and with grid lines.
     * @param title optional title for the table.
     */
    public WidgetTable(String title) {
        this(title, true, true);
    }

    /**
     * Constructer.
     * Creates the table without title.
     * @param border is <code>true</code> when the table needs margin around.
     * @param gridLines is <code>true</code> when the table has visual header and row separation lines.
     */
    public WidgetTable(boolean border, boolean gridLines) {
        super();
        setBorder(border);
        setGridLines(gridLines);
    }

    /**
     * Constructer.
     * Creates the table with the title <code>title</code>.
     * @param title optional title for the table.
     * @param border is <code>true</code> when the table needs margin around.
     * @param gridLines is <code>true</code> when the table has visual header and row separation lines.
     */
    public WidgetTable(String title, boolean border, boolean gridLines) {
        this(border, gridLines);
        setTitle(title);
    }

    /**
     * If set, every odd row without its own highlight is shown with the given highlight.
     * @param highlight to set, when <code>RowHighlight.NONE</code> this function will remove any auto sequencing
     */
    public void setAutoSequenceRowHighlight(RowHighlight highlight) {
        if (highlight == null || highlight == RowHighlight.NONE) {
            autoSequenceHighlight = null;
        } else {
            autoSequenceHighlight = highlight;
        }
    }

    /**
     * Check if any row highlights have been defined.
     * @return <code>true</code> if any of the setRowHighlights methods have been called.
     */
    public boolean hasRowHighlights() {
        // An auto sequence alone counts, even with no explicit row highlights.
        if (autoSequenceHighlight != null) {
            return true;
        }
        if (rowHighlights != null) {
            for (int i = 0; i < rowHighlights.length; i++) {
                // Cleared rows hold null and do not count.
                if (rowHighlights[i] != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the current {@link RowHighlight} value configured for the displayed table row
     * @param row the row to check
     * @return the highlighting color or {@link RowHighlight#NONE} when there is no highlighting for that row.
     */
    public RowHighlight getRowHighlight(int row) {
        // An explicit highlight wins over the auto sequence, which covers only odd rows 1, 3, 5.
        // The row is used as given, not passed through getTransformedRow as in setRowHighlight.
        if (row >= 0 && rowHighlights != null && rowHighlights.length > row && rowHighlights[row] != null) {
            return rowHighlights[row];
        } else if (autoSequenceHighlight != null && row % 2 == 1) {
            return autoSequenceHighlight;
        }
        return RowHighlight.NONE;
    }

    /**
     * Defines the highlighting to get applied on a specific row
     * @param row the row to modifiy
     * @param highlight the new background style (or {@link RowHighlight#NONE} for removing the color)
     */
    public void setRowHighlight(int row, RowHighlight highlight) {
        // Highlights are stored at the transformed index, and getRowHighlight reads that index
        // directly.
        row = getTransformedRow(row);
        // Clearing stores null rather than NONE and never grows the array; a row past its end
        // already reads as NONE.
        if (highlight == RowHighlight.NONE) {
            if (rowHighlights != null && rowHighlights.length > row) {
                rowHighlights[row] = null;
            }
            // else nothing to do
        } else {
            if (rowHighlights == null) {
                // This leaves ten spare slots: highlighting row 3 first allocates 13 entries, so
                // nearby rows need no copy.
                rowHighlights = new RowHighlight[row+10];
            } else if (rowHighlights.length <= row) {
                //auto expand array (except when we "remove" a highlight so below this special case I do not need this expand logic).
                final RowHighlight[] tmp = new RowHighlight[row+10];
                // Existing highlights keep their indexes in the larger array.
                System.arraycopy(rowHighlights, 0, tmp, 0, rowHighlights.length);
                rowHighlights = tmp;
            }
            rowHighlights[row] = highlight;
        }
    }

    /**
     * Defines multiple headers inside this table
     * @param headers to set
     */
    public void setHeaders(String... headers) {
        if (headers != null) {
            // Runs from the last column, so the first call pads the list to full size and later
            // calls only overwrite.
            for (int i = headers.length-1; i >= 0; i--) {
                setHeader(i, headers[i]);
            }
        }
    }

    /**
     * Defines a single header inside this table
     * @param column the column to edit
     * @param header the header text for this column
     */
    public void setHeader(int column, String header) {
        ensureColumn(column);
        if (headers == null) {
            headers = new ArrayList<String>();
        }
        // Gaps are filled with null so set() never goes past the end; getHeader returns null for
        // them.
        while (headers.size() <= column) {
            headers.add(null);
        }
        headers.set(column, header);
    }

    /**
     * Checks if headers have been defined.
     * @return <code>true</code> if any of the setHeader methods have been called.
     */
    public boolean hasHeaders() {
        // This is true after any setHeader call, even if every header set was null.
        return headers != null;
    }

    /**
     * Returns the header for the specified column.
     * @param column the column to check.
     * @return the header text or <code>null</code> if not defined.
     */
    public String getHeader(int column) {
        if (headers == null) {
            return null;
        }
        String header = null;
        // Columns past the list give null; a negative column throws from List.get.
        if (headers.size() > column) {
            header = headers.get(column);
        }
        return header;
    }

    /**
     * @param gridLines if <code>true</code> a visual seperation lines for columns and rows under the headers are visible
     */
    public void setGridLines(boolean gridLines) {
        this.gridLines = gridLines;
    }

    /**
     * @return the current grid lines option.
     */
    public boolean hasGridLines() {
        return gridLines;
    }

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [\"" + (getTitle() != null ? getTitle() : "") + "\"";
        s += ",(" + nrColumns + "*" + getNrRows() + ")" ;
        s += "," + (hasBorder() ? "Border" : "No Border");
        s += "," + (hasGridLines() ? "GridLines" : "No GridLines");
        s += "," + (hasPadding() ? "Padding" : "No Padding");
        s += "," + (hasSpacing() ? "Spacing" : "No Spacing");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        if (hasHeaders()) {
            s += ",Headers(";
            for (int colIndex = 0; colIndex < headers.size(); colIndex++) {
                if (colIndex > 0) {
                    s += ",";
                }
                final String h = headers.get(colIndex);
                s += (h != null ? h : "");
            }
            s += ")";
        } else {
            s += ",No Headers";
        }
        s += "]";
        return s;
    }

    /**
     * Defines the sort types of multiple columns inside this table
     *
     * @param sortTypes to set
     */
    public void setSortTypes(SortType... sortTypes) {
        if (sortTypes != null) {
            // Uses the same reverse order as setHeaders, so sortTypes is padded once.
            for (int i = sortTypes.length - 1; i >= 0; i--) {
                setSortType(i, sortTypes[i]);
            }
        }
    }

    /**
     * Defines the sort type of a single column inside this table
     *
     * @param column   the column to edit
     * @param sortType the sort type for this column
     */
    public void setSortType(int column, SortType sortType) {
        ensureColumn(column);
        if (sortTypes == null) {
            sortTypes = new ArrayList<SortType>();
        }
        while (sortTypes.size() <= column) {
            sortTypes.add(null);
        }
        sortTypes.set(column, sortType);
    }

    /**
     * @return <code>true</code> when one or more column is configured as sortable by the user (including STANDARD)
     */
    public boolean isSortingEnabled() {
        if (sortTypes != null) {
            for (SortType st : sortTypes) {
                // null and NONE both mean not sortable.
                if (st != null && st != SortType.NONE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return <code>true</code> when the column <code>c</code> is sortable
     */
    public boolean isColumnSortable(int c) {
        if (sortTypes != null && c >= 0 && c < sortTypes.size()) {
            final SortType sortType = sortTypes.get(c);
            return sortType != null && sortType != SortType.NONE;
        }
        return false;
    }

    /**
     * @return the sort types of all configured columns or an empty array when no sort type has been set.
     */
    public SortType[] getColumnSortTypes() {
        if (sortTypes != null) {
            // Unset columns come back as null entries, not NONE.
            return sortTypes.toArray(new SortType[sortTypes.size()]);
        }
        return new SortType[0];
    }

    /**
     * Call this method when the first row should be visually displayed permanently
     */
    public void setFirstRowSticky() {
        // No method clears this flag once it is set.
        firstRowSticky = true;
    }

    /**
     * Call this method when the last row should be visually displayed permanently
     */
    public void setLastRowSticky() {
        lastRowSticky = true;
    }

    /**
     * @return <code>true</code> when the first row stays visible while scrolling
     */
    public boolean isFirstRowSticky() {
        return firstRowSticky;
    }

    /**
     * @return <code>true</code> when the last row stays visible while scrolling
     */
    public boolean isLastRowSticky() {
        return lastRowSticky;
    }
    /**
     * A helper function to highlight rows in a table whenever the value in column <code>valueColumn</code>
     * changes. Consecutive rows with equal values get the same highlight.
     * On each value change the next highlight of <code>highlights</code> is used, starting over with the
     * first one after the last. Rows whose cell is not {@link Sortable} are left unchanged.
     *
     * @param valueColumn the column that determines the grouping of the rows
     * @param groupEmptyValuesWithPreviousValue when <code>true</code> then a blank value is put inside the current group
     * @param highlights the highlight types to use in the order first,second,.... When 0 highlights are given
     * <code>RowHighlight.NONE</code> and <code>RowHighlight.WEAK</code> are used, when one is given it alternates with
     * <code>RowHighlight.NONE</code>
     */
    public void alternateRowHighlightOnValueChange(int valueColumn, boolean groupEmptyValuesWithPreviousValue, RowHighlight... highlights ) {
        // Fewer than two highlights are padded. None gives [NONE, WEAK], and one such as RED_WEAK
        // gives [NONE, RED_WEAK].
        if(highlights.length<2) {
            if(highlights.length==0) {
                highlights = new RowHighlight[]{RowHighlight.NONE,RowHighlight.WEAK};
            } else {
                highlights = new RowHighlight[]{RowHighlight.NONE,highlights[0]};
            }
        }
        // The first Sortable row always differs from the null start value, so the index becomes 1
        // and the first group uses highlights[1]. With the defaults, groups alternate WEAK, NONE,
        // WEAK. A leading empty value grouped with the previous one stays at index 0.
        int highlightGroupIndex=0;
        String currentHighlightGroupValue=null;
        for(int row=0;row<getNrRows();row++) {
            String rowValue = null;
            final GridPanel.Item cell = getData(row, valueColumn);
            if(cell!=null && cell.getWidget()!=null && cell.getWidget() instanceof Sortable) {
                rowValue = ((Sortable)cell.getWidget()).getCompareText();
                // A null compare text is treated as empty.
                if(rowValue==null) {
                    rowValue="";
                }
                // With grouping on, an empty value joins the current group without replacing its
                // value, so A, empty, A stays one group.
                if(!rowValue.equals(currentHighlightGroupValue) && !(groupEmptyValuesWithPreviousValue && rowValue.length()==0)) {
                    highlightGroupIndex++;
                    currentHighlightGroupValue = rowValue;
                }
                // The modulo cycles through the highlights, and NONE entries clear highlights set
                // earlier. setRowHighlight transforms this row index. Rows without a Sortable cell
                // are skipped and do not break a group.
                setRowHighlight(row,highlights[highlightGroupIndex%highlights.length]);
            }
        }
    }

}
